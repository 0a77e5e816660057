/*
 * Groups home-screen data: two lists of notice templates, unread counts for notices, push
 * messages, reports and strategies, a task-finished flag, an activity image string and a
 * LongHuModel entry. All fields are read through getters only, and no field has a setter.
 * TempleteModel and LongHuModel are non-static inner classes, so each of their instances belongs
 * to an enclosing MarqueeModel.
 */
package com.valtavan.tuokebao.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MarqueeModel{
    /**
     * No list is created here, so both notice lists stay null unless filled.
     */
    private ArrayList<TempleteModel> constantNotices;
    private ArrayList<TempleteModel> templateNotices;
    /**
     * Primitive counts default to 0, so a missing count cannot be told apart from zero unread.
     */
    private int unreadNoticeCount;
    private int unreadPushMsgCount;
    private int unreadReportCount;
    private int unreadStrategyCount;
    private boolean isTaskIsFinish;//是否是可领奖状态（挑战任务是否已经完成）
    private String activityImages;
    private LongHuModel longhu;

    public String getActivityImages() {
        return activityImages;
    }

    public int getUnreadReportCount() {
        return unreadReportCount;
    }

    public int getUnreadStrategyCount() {
        return unreadStrategyCount;
    }

    public int getUnreadPushMsgCount() {
        return unreadPushMsgCount;
    }

    public ArrayList<TempleteModel> getConstantNotices() {
        return constantNotices;
    }

    public ArrayList<TempleteModel> getTemplateNotices() {
        return templateNotices;
    }

    public int getUnreadNoticeCount() {
        return unreadNoticeCount;
    }

    public boolean isTaskIsFinish() {
        return isTaskIsFinish;
    }

    public LongHuModel getLongHuModel() {
        return longhu;
    }

    /**
     * Inner class pairing a notice id with its display content.
     */
    public class TempleteModel{
        private String id;
        private String content;

        public String getId() {
            return id;
        }
        public String getContent() {
            return content;
        }
    }
    public class LongHuModel implements Serializable {
        /**
         * 状态（0是未开通,1是试用中,3开通）
         */
        private String status;
        /**
         * 页面地址（添加参数 id=id&backTo=my）
         */
        private String url;

        /**
         * 介绍
         */
        private String description;

        /**
         * 名称
         */
        private String title;
        private String id;
        /**
         * 图片地址
         */
        private String icon;


        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
