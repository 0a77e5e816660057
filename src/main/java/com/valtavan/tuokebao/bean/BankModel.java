package com.valtavan.tuokebao.bean;

import java.io.Serializable;

/**
 * 银行
 */
public class BankModel implements Serializable {

    private String name;
    private String desc;
    private String icon;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }
}
