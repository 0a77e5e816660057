package com.valtavan.tuokebao.bean;

/**
 * 城市开通的会员类型（客户意向）
 */
public class CityMemTypeModel {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
