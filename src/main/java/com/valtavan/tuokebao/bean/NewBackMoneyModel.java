package com.valtavan.tuokebao.bean;

/**
 * 新到的好友返利（红包）
 */
public class NewBackMoneyModel {

    private String brokerPhone;
    private String cashAmount;
    private String valtavanAmount;
    private String commissionType;

    public String getBrokerPhone() {
        return brokerPhone;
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
}
