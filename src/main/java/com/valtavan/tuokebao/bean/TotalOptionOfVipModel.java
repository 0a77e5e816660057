/*
 * Describes the value-added membership offer: the current member type, recommendation count, usage
 * status as an enum with a text description, a custom rank, and a list of cards to choose from.
 * Each card in Members carries its rank, daily limits, price, buy flag, discount type with
 * discounted price, and a list of PackageDesc title pairs. All fields are read through getters
 * only.
 */
package com.valtavan.tuokebao.bean;

import com.valtavan.tuokebao.qenum.FavorableTypeEnum;
import com.valtavan.tuokebao.qenum.MemberStatusEnum;
import com.valtavan.tuokebao.qenum.RankType;

import java.util.ArrayList;

/**
 * 拓客宝增值服务实体
 */
public class TotalOptionOfVipModel {
    private String memberTypeName;//会员名称
    private int introCount;//推荐抢房网会员数
    private ArrayList<Members> members;//会员选择列表
    private RankType renewMemberRank;//自定义的级别
    private MemberStatusEnum memberUsedStatus;//状态
    private String memberUsedStatusDesc;//状态描述
    private boolean notCusSet;

    public String getMemberTypeName() {
        return memberTypeName;
    }

    public boolean isNotCusSet() {
        return notCusSet;
    }

    public int getIntroCount() {
        return introCount;
    }

    public ArrayList<Members> getMembers() {
        return members;
    }

    public RankType getRenewMemberRank() {
        return renewMemberRank;
    }

    public MemberStatusEnum getMemberUsedStatus() {
        return memberUsedStatus;
    }
    public String getMemberUsedStatusDesc() {
        return memberUsedStatusDesc;
    }


    /**
     * Members is a non-static inner class, so each instance is tied to an enclosing
     * TotalOptionOfVipModel; creating one outside needs outer.new Members().
     */
    public class Members {
        private String id;// 会员卡ID
        private RankType rank;// 会员等级 1金牌，2银牌，3铜牌
        private int resourcePerDay;// 每日资源推送上限（套）
        private double price;// 会员卡价格
        private int privatePerDay;// 推送上限（人）
        /**
         * An int flag, 0 not purchasable and 1 purchasable, with no boolean getter, so callers
         * compare the number themselves.
         */
        private int canBuy;// 是否可以购买,0不可以，1可以
        private ArrayList<PackageDesc> packageDesc;// 会员具体描述
        private FavorableTypeEnum favorableType; // 优惠类型
        private String favorableDesc;// 优惠描述
        /**
         * price is the list price and favorablePrice the price after the discount named by
         * favorableType; both are kept side by side.
         */
        private double favorablePrice;// 优惠后价格;

        public String getId() {
            return id;
        }

        public RankType getRank() {
            return rank;
        }

        public int getResourcePerDay() {
            return resourcePerDay;
        }

        public double getPrice() {
            return price;
        }

        public int getPrivatePerDay() {
            return privatePerDay;
        }

        public int getCanBuy() {
            return canBuy;
        }

        /**
         * Returns the packageDesc list itself, so changes to it show up in this card.
         */
        public ArrayList<PackageDesc> getTemptDesc() {
            return packageDesc;
        }

        public class PackageDesc {
            private String mainTitle;// 主标题，大字
            private String subTitle;// 副标题，小字（二级描述）

            public String getMainTitle() {
                return mainTitle;
            }

            public String getSubTitle() {
                return subTitle;
            }
        }

        public FavorableTypeEnum getFavorableType() {
            return favorableType;
        }

        public String getFavorableDesc() {
            return favorableDesc;
        }

        public double getFavorablePrice() {
            return favorablePrice;
        }
    }
}
