package com.valtavan.tuokebao.bean;

/**
 * 返利记录
 */
public class MoneyBackModel {

    private String id;
    private String createTime;
    private String cashAmount;//现金返利
    private String valtavanAmount;//拓客币返利
    private String commissionType;
    private String transactionType;

    public String getId() {
        return id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCashAmount() {
        return cashAmount;
    }

    public String getValtavanAmount() {
        return valtavanAmount;
    }

    public String getCommissionType() {
        return commissionType;
    }

    public String gettransactionType() {
        return transactionType;
    }
}
