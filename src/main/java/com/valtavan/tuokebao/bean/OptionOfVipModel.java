/*
 * Describes one VIP option: business type, effective and expiry dates, package, rank, prices,
 * daily quotas, remaining counts and days, free days, introduction count, whether private features
 * can be bought, and the user's balances. Every field is read through getters only. Several
 * numeric values are stored as strings and price is a boxed Double, so callers must parse or
 * null-check them before arithmetic.
 */
package com.valtavan.tuokebao.bean;

import com.valtavan.tuokebao.qenum.BizTypeEnum;
import com.valtavan.tuokebao.qenum.RankType;

public class OptionOfVipModel{

    /**
     * "bizType": "GRABRESOURCE",//分类（OPENCITY('开通城市'), ADJUSTLABEL('调整标签'),GRABRESOURCE('抢资源条数扩容'),
     GTB_VIDEO('拓客宝视频'),GTB_EBOOKS('拓客宝电子书'), GTB_TEMPLATETOOL('拓客宝话术模板'),
     PRIVATEFUNCTION('公客')',	CUSTOMERMANAGER('客户管理')'",	CONTEXTINTRODUCTIONS('快捷简介')）
     * "packageId": "（套装Id）",
     * "statusDesc":"即将到期",
     * "effectiveTime": "2015-06-01",
     * "expiryTime": "2015-06-30",
     * "rank": "ASSOCIATION_MEMBER",//会员类型
     * "privatePerDay": 1,//每天可扔公客数
     * "remainPrivate": "10",//剩余公客数
     * "resourcePerDay": 100,//每天抢资源数
     * "price":2100,//价格
     * "isExistsCustomerSetting": 是否可以购买私有功能// true代表可以买，false代表不可以买
     * "packageName":"（套装名）",
     * "introCount": 2,//可介绍人数
     */
    private String id;
    private BizTypeEnum bizType;
    private String effectiveTime;
    private String expiryTime;
    private String  packageId;
    private String  packageName;
    private RankType rank;
    /**
     * Boxed Double, so getPrice returns null when no price is present, unlike privatePrice which
     * defaults to 0.
     */
    private Double price;
    /**
     * Daily quotas and the remaining count are strings even though the notes show numbers, so
     * parse them before doing arithmetic.
     */
    private String privatePerDay;
    private String resourcePerDay;
    private String remainPrivate;//剩余公客数
    private String remainDay;//私有功能的剩余天数
    private String statusDesc;//私有功能到期时间格式
    private int freeDay;//套装购买赠送天数，拓客宝充值页面的私有功能中展示，其他功能固定为0

    private String name;
    private int introCount;//可介绍人数
    /**
     * Read through isExistsCustomerSetting and false when absent.
     */
    private boolean isExistsCustomerSetting;

    private double privatePrice;
    /**
     * Both balances are primitive doubles and read as 0 when absent.
     */
    private double valtavanBalance;//余额
    private double cashBalance;

    public boolean isExistsCustomerSetting() {
        return isExistsCustomerSetting;
    }

    public String getRemainPrivate() {
        return remainPrivate;
    }

    public String getRemainDay() {
        return remainDay;
    }

    /**
     * Returns statusDesc; the getter name differs from the field it reads.
     */
    public String getFormatStatus() {
        return statusDesc;
    }

    public String getExpiryTime() {
        return expiryTime;
    }

    public int getFreeDay() {
        return freeDay;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public String getResourcePerDay() {
        return resourcePerDay;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getPackageId() {
        return packageId;
    }

    public double getPrivatePrice() {
        return privatePrice;
    }
    /**
     * 每天扔公客数
     * @return
     */
    public String getPrivatePerDay() {
        return privatePerDay;
    }
    public int getIntroCount() {
        return introCount;
    }

    /**
     * Unboxing this result into a double throws NullPointerException when price is null.
     */
    public Double getPrice() {
        return price;
    }

    public double getValtavanBalance() {
        return valtavanBalance;
    }

    public double getCashBalance() {
        return cashBalance;
    }

    public RankType getRank() {
        return rank;
    }

    public BizTypeEnum getBizType() {
        return bizType;
    }
}
