/*
 * Extends BaseModel with a province id and name, both read-only.
 */
package com.valtavan.tuokebao.bean;

public class ProviceAndCityModel extends BaseModel {


    /**
     * provinceId : 1
     * provinceName : 广东
     *
     */
    private String provinceId;
    private String provinceName;

    public  String getProvinceId() {
        return provinceId;
    }


    public String getProvinceName() {
        return provinceName;
    }
}
