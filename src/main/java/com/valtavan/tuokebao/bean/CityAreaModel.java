package com.valtavan.tuokebao.bean;

/**
 * 选择城市model
 *
 */
public class CityAreaModel {

    private String name;
    private String id;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
