/*
 * Carries the registration data as a url, a token and a free-membership flag with its title and
 * description, all read through getters only.
 */
package com.valtavan.tuokebao.bean;

/**
 * 行客宝注册所需数据实体
 */
public class RegisterModel {
    private String url;
    private String token ;
    private boolean freeMember ;
    private String freeDesc ;
    private String freeTitle;

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }

    public boolean getFreeMember() {
        return freeMember;
    }

    public String getFreeDesc() {
        return freeDesc;
    }

    public String getFreeTitle() {
        return freeTitle;
    }

}
