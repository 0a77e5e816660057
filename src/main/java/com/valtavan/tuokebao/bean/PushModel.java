/*
 * Serializable push message with name text, push time, id, target page, message id, optional page
 * title and read flag. The nested PushEnum lists the pages a push can open, each with a display
 * name. No field has a setter, so values stay as first filled.
 */
package com.valtavan.tuokebao.bean;

import java.io.Serializable;

public class PushModel implements Serializable {

    /**
     * name : 北京天安门广场北京
     * pushTime : 2014-11-11 10:00
     * id : 2014111023555413267
     * readStatus : false
     */
    /**
     * name  广告词
     */
    private String name;
    private String pushTime;
    private String id;
    /**
     * 广告页面
     */
    private PushEnum view;
    /**
     * 广告词id
     */
    private String msgId;

    /**
     * 今日任务才有的字段， 打开的页面标题
     */
    private String title;
    /**
     * Primitive boolean, so a missing value reads as false, i.e. unread.
     */
    private boolean readStatus;

    public String getPushTime() {
        return pushTime;
    }

    public boolean isReadStatus() {
        return readStatus;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns null when no target page was set.
     */
    public PushEnum getView() {
        return view;
    }

    /**
     * 广告词Id
     */
    public String getMsgId() {
        return msgId;
    }

    /**
     * Nested enums are implicitly static, so PushEnum is usable without a PushModel, and Java
     * serialization writes its constants by name.
     */
    public enum PushEnum {
        /**
         * 首页：HOME_PAGE
         * 好友首页：FRIENDS_HOME
         * 奖金详情：BONUS_DETAILS
         * 奖金列表：BONUS_LIST
         * 咨询详情：INFORMATION_DETAILS
         * 资讯列表：INFO_LIST
         * 收支详情：PAYMENT_DETAILS
         * 收支列表：PAYMENT_LIST
         * 套餐详情：MEMBER_DETAILS
         */
        HOME_PAGE("首页"),FRIENDS_HOME("好友首页"),BONUS_DETAILS("奖金详情"),BONUS_LIST("奖金列表"),INFORMATION_DETAILS("咨询详情"),INFO_LIST("资讯列表"),
        /**
         * WEBVIEW's display name is the same text as its constant name.
         */
        PAYMENT_DETAILS("收支详情"),PAYMENT_LIST("收支列表"),MEMBER_DETAILS("套餐详情"),WEBVIEW("WEBVIEW"),
        DAILY_TASK("今日任务"),ACT_LIST("活动专区"),INFO_ACT_HOME("资讯&活动")
        ;

        private String name;

        /**
         * Enum constructors are implicitly private; each constant passes its display text here.
         */
        PushEnum(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
