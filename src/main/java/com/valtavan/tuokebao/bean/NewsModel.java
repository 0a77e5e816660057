/*
 * Serializable news item carrying type, description, id, title, thumbnail, pin flag, content,
 * share state and share reward. Only the shared flag can change after creation, through setShared.
 * The fixed serialVersionUID keeps serialized instances compatible across builds.
 */
package com.valtavan.tuokebao.bean;

import com.valtavan.tuokebao.qenum.NewsEnum;

import java.io.Serializable;

public class NewsModel implements Serializable{
    private static final long serialVersionUID = 2009554363466304685L;
    /**
     * "type":1,//1为首页新闻列表，2为好友首页推送，
     "typeDesc":"首页新闻", //类型的描述
     "id":"2014101618342510819", //新闻ID
     "title":"十一黄金周新鲜事多 三匹马争当幕后黑手", // 新闻标题
     "thumbnail":""//新闻缩率图
     "isTop":1,//0不置顶，1置顶
     "content":"新闻内容"
     "isShared":false // true表示已被分享过， false表示还未被分享过,
     "shareGiveQb":10//分享之后给的趣币数
     */
    private NewsEnum type;
    private String typeDesc;
    private String id;
    private String title;
    private String thumbnail;
    /**
     * Pin flag is a string although the notes describe 0 or 1, so compare it as text.
     */
    private String isTop;
    private String content;
    private boolean isShared;
    private int shareGiveQb;

    /**
     * Static accessor for the serialization id; it needs no instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public NewsEnum getType(){
        return type;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getIsTop() {
        return isTop;
    }

    public String getContent() {
        return content;
    }

    public boolean isShared() {
        return isShared;
    }

    /**
     * Marks the item shared in memory only; nothing in this class persists the change.
     */
    public void setShared(boolean isShared) {
        this.isShared = isShared;
    }

    public int getShareGiveQb() {
        return shareGiveQb;
    }
}
