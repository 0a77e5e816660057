package com.valtavan.tuokebao.bean;

/**
 * 通讯录中已注册拓客宝的好友
 */
public class ContactFriendModel {

    private String id;
    private String name;
    private String phone;
    private String icon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getIcon() {
        return icon;
    }
}
