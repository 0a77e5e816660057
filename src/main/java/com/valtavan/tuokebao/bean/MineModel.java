/*
 * Holds the profile shown on the personal page: id, identity name, phone, icon, open member types
 * and two deprecated counters, with toString dumping it as JSON through Gson. The nested static
 * MemberTypeModel describes one package by product id, numeric status, status enum, area and
 * sub-area, price and bought flag. isNeedBuy derives from the numeric status whether purchase is
 * needed, and setMemberStatus is the only way to change that status after creation.
 */
package com.valtavan.tuokebao.bean;

import com.google.gson.Gson;
import com.valtavan.tuokebao.qenum.MemberStatusEnum;

import java.io.Serializable;
import java.util.ArrayList;

public class MineModel{

    private String id;
    /**
     * 身份类型
     */
    private String topMemberName;
    /**
     * 手机号
     */
    private String phone;
    /**
     * 推广码
     */
    private String icon;
    /**
     * 会员状态
     */
    @Deprecated
    private int memberStatus;

    /**
     * No list is created here, so this stays null unless populated.
     */
    private ArrayList<MemberTypeModel> openMemberTypes;
    /**
     * 未读订单数
     */
    @Deprecated
    private int unreadOrderCount;

    public ArrayList<MemberTypeModel> getOpenMemberTypes() {
        return openMemberTypes;
    }

    @Deprecated
    public int getMemberStatus() {
        return memberStatus;
    }

    /**
     * 未读订单数
     * @deprecated please use {@link MarqueeModel#getUnreadReportCount()}
     *
     */
    @Deprecated
    public int getUnreadOrderCount() {
        return unreadOrderCount;
    }

    public String getTopMemberName() {
        return topMemberName;
    }

    public String getPhone() {
        return phone;
    }

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * Static nested class, so it can be built and serialized without a MineModel instance; the
     * fixed serialVersionUID keeps stored forms readable across builds.
     */
    public static class  MemberTypeModel  implements Serializable{
        private static final long serialVersionUID = -6729979751914315170L;
        private String id; //产品id
        /**
         * 套餐状态（0或1表示需要购买）
         */
        private int memberStatus;
        /**
         *  OPENCITY(‘开通城市’), ADJUSTLABEL(‘调整标签’),GRABRESOURCE(‘抢资源条数扩容’)、GTB_VIDEO(‘拓客宝视频’),
         GTB_EBOOKS(‘拓客宝电子书’), GTB_TEMPLATETOOL(‘拓客宝话术模板’)
         */
        private MemberStatusEnum memberStatusEnum;
        /**
         * 商品购买设置id
         */
        private String customerSettingId;
        private String name;
        private String areaId;
        private String areaName;
        private String smallAreaId;
        private String smallAreaName;
        private String price;
        private boolean isBuy;

        /**
         * Sets only id and name; every other field keeps its default (null, 0 or false), so a
         * fresh instance has memberStatus 0 and isNeedBuy returns true.
         */
        public MemberTypeModel(String id, String name) {
            this.name = name;
            this.id = id;
        }

        public String getAreaId() {
            return areaId;
        }

        public int getMemberStatus() {
            return memberStatus;
        }

        /**
         * Changing the status here directly changes what isNeedBuy answers.
         */
        public void setMemberStatus(int memberStatus) {
            this.memberStatus = memberStatus;
        }

        public boolean isNeedBuy(){
            // True for status 0 or 1 only; e.g. status 2 gives false, status 1 gives true.
            return memberStatus==0|| memberStatus==1;
        }

        public String getId() {
            return id;
        }

        public String getCustomerSettingId() {
            return customerSettingId;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getSmallAreaName() {
            return smallAreaName;
        }

        public String getSmallAreaId() {
            return smallAreaId;
        }

        public String getPrice() {
            return price;
        }

        public String getName() {
            return name;
        }

        /**
         * Separate boolean that is not derived from memberStatus, so it is read independently of
         * isNeedBuy.
         */
        public boolean isBuy() {
            return isBuy;
        }

        public MemberStatusEnum getMemberStatusEnum() {
            return memberStatusEnum;
        }
    }
}
