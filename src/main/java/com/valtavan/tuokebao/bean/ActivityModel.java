package com.valtavan.tuokebao.bean;

import java.io.Serializable;

/**
 * 拓客宝活动
 */
public class ActivityModel implements Serializable {

    private String id;
    private String name;
    private String description;
    private String url;
    private String coverImg;
    private String coverZoomImg;
    private int count;//分享条数
    private int qbCount;//获得拓客币
    private int introCount;//邀请人数
    private int totalPrivate;//获得私客数

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getCoverZoomImg() {
        return coverZoomImg;
    }

    public int getCount() {
        return count;
    }

    public int getQbCount() {
        return qbCount;
    }

    public int getIntroCount() {
        return introCount;
    }

    public int getTotalPrivate() {
        return totalPrivate;
    }
}
