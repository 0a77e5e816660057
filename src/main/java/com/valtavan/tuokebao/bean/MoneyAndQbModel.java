/*
 * Carries two numeric balances as mutable doubles with no validation or arithmetic; both start at
 * 0.0 until a setter runs, and each getter returns its field unchanged.
 */
package com.valtavan.tuokebao.bean;

public class MoneyAndQbModel {

    private double valtavanAmount;
    private double cashAmount;

    /**
     * 获取趣币数量
     * @return
     */
    public double getValtavanAmount() {
        return valtavanAmount;
    }

    public void setValtavanAmount(double valtavanAmount) {
        this.valtavanAmount = valtavanAmount;
    }

    /**
     * 获取钱包余额
     * @return
     */
    public double getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(double cashAmount) {
        this.cashAmount = cashAmount;
    }
}
