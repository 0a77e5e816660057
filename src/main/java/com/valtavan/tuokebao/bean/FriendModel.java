package com.valtavan.tuokebao.bean;

import com.valtavan.tuokebao.qenum.RankType;

/**
 * 我邀请的好友，也用作好友列表中的分享行和提示行
 */
public class FriendModel implements Comparable<FriendModel> {

    private String name;
    private String phone;
    private String icon;
    private String memberStatus;
    private RankType memberRank;
    private String sortKey;
    private int icon_id;
    private String title;
    private String content;

    public FriendModel(String sortKey, int iconId, String title) {
        this.sortKey = sortKey;
        this.icon_id = iconId;
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public String getIcon() {
        return icon;
    }

    public String getMemberStatus() {
        return memberStatus;
    }

    public RankType getMemberRank() {
        return memberRank;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public int getIcon_id() {
        return icon_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int compareTo(FriendModel another) {
        return this.sortKey.charAt(0) - another.getSortKey().charAt(0);
    }
}
