/*
 * Exposes a share result read-only: no setter or constructor assigns the fields, so qbCount stays
 * null and isShared false unless filled from outside.
 */
package com.valtavan.tuokebao.bean;

public class NewsShareResultModel {

    /**
     * "qbCount":100,//当前总趣币数
     "isShared":1 // 是否已经分享过此新闻，0=未分享过，1=已经分享过
     */
    private String qbCount;
    private boolean isShared;

    public boolean isShared() {
        return isShared;
    }

    public String getQbCount() {
        return qbCount;
    }
}
