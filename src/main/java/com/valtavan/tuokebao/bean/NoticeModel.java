/*
 * Holds member status, member rank name, a private-change count and a list of activities, turning
 * the stored rank name into a RankType on demand.
 */
package com.valtavan.tuokebao.bean;

import com.valtavan.tuokebao.qenum.RankType;

import java.util.List;

public class NoticeModel {

    /**
     * memberStatus : 0
     * memberRank : 会员类型
     * changePrivateCount : 1
     */
    private int memberStatus;
    private String memberRank;
    private String changePrivateCount;
    private List<ActivityModel> activities;

    public List<ActivityModel> getActivities() {
        return activities;
    }

    public int getMemberStatus() {
        return memberStatus;
    }

    public String getChangePrivateCount() {
        return changePrivateCount;
    }

    public RankType getMemberRank() {
        // Looks the enum up on every call via RankType.getEnumByName; the raw memberRank string
        // has no getter of its own.
        return RankType.getEnumByName(memberRank);
    }
}
