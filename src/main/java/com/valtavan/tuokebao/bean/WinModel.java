/*
 * Holds a user's lottery draw counts, the points won, a draw-allowed flag and a customer-source
 * id.
 */
package com.valtavan.tuokebao.bean;

/**
 * 抽奖用的实体
 */
public class WinModel {

    private int drawTotalCount;//总抽奖次数
    private int drawUsedCount;//已使用抽奖次数
    /**
     * Stored, not derived from total minus used, so the three counts can disagree.
     */
    private int drawRemainderCount;//剩余抽奖次数
    private int drawChanceCount;//可能获抽奖次数
    private int rewardCount;//获得拓客宝积分
    private int isDraw;//是否可以抽奖
    private String privateId;//客源Id

    public int getDrawRemainderCount() {
        return drawRemainderCount;
    }

    /**
     * Returns true only when isDraw is exactly 1; any other value, 0 included, means no draw.
     */
    public boolean IsDraw() {
        return isDraw == 1 ? true : false;
    }

    public String getPrivateId() {
        return privateId;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public int getDrawTotalCount() {
        return drawTotalCount;
    }

    public int getDrawChanceCount() {
        return drawChanceCount;
    }

    public int getDrawUsedCount() {
        return drawUsedCount;
    }
}
