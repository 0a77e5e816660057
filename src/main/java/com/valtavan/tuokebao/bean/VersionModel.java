/*
 * Holds an upgrade flag, version number, update URL and update text.
 */
package com.valtavan.tuokebao.bean;

/**
 * 更新的model
 */
public class VersionModel {
    //是否升级
    private int upgrade;
    // 版本号
    private String number;

    private String upUrl;

    private String upContent;

    public String getUpContent() {
        return upContent;
    }


    /**
     * Only an upgrade value of exactly 1 returns true; 0 or any other number returns false.
     */
    public boolean getUpgrade() {
        return 1 == upgrade ? true : false;
    }

    public String getNumber() {
        return number;
    }

    public String getUpUrl() {
        return upUrl;
    }
}
