/*
 * Holds a city's name and id for city selection, exposed through read-only getters.
 */
package com.valtavan.tuokebao.bean;

import java.io.Serializable;

/**
 * 选择城市model
 *
 */
public class CityAreaModel implements Serializable {

    private String name;
    private String id;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
