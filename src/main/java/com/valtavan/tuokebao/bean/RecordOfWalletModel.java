/*
 * Holds one wallet transaction: point and coin quantities as strings, cash and order totals as
 * doubles, and the type, wealth kind, status, source, channel and time as strings. Only
 * commissionSource can be set here; every other field is exposed through a getter alone.
 */
package com.valtavan.tuokebao.bean;

/**
 * 拓客宝交易记录model
 */
public class RecordOfWalletModel {

    private String id;//ID
    /**
     * Both quantity fields are strings while cashAmount and totalAmount are doubles, so a caller
     * summing a record must parse these two first.
     */
    private String amount;//积分数量
    private String valtavanAmount;//抢房币数量
    private double cashAmount;//现金数量
    private double totalAmount;//订单金额
    private String transactionId;//交易单号
    /**
     * Type, kind, status, source and channel are plain strings rather than enums, so checks
     * against the codes listed in these comments must match them exactly.
     */
    private String transactionType;//交易类型(PAY:支付,WIITHDRAW:提现,TASK:积分奖励,获取抢房币任务奖励,SYSTEM:管理员操作抢房币,PACKAGE:获取数据包)
    private String commissionType;//财富类型，(QFANGCOIN：抢房币，MONEY：现金，CREDIT:积分)
    private String createTime;//交易时间
    private String status;//交易状态(COMMISSION_SUCCESS，COMMISSION_PROCESS，COMMISSION_FAILURE)
    private String description;//交易备注
    private String commissionSource;//获取佣金来源(COMMISSION : 佣金 ,INTERGRAL : 积分,QFANGCOIN : 抢房币)
    private String orderNumber;//订单号
    private String payChannel;//支付渠道(ALI_WAP，支付宝，BALANCE_CASE，抢房币)

    public String getCommissionSource() {
        return commissionSource;
    }

    public void setCommissionSource(String commissionSource) {
        this.commissionSource = commissionSource;
    }

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getValtavanAmount() {
        return valtavanAmount;
    }

    public double getCashAmount() {
        return cashAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getCommissionType() {
        return commissionType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPayChannel() {
        return payChannel;
    }
}
