/*
 * Serializable state for placing a private customer order: whether it is allowed, the fee, coin
 * and cash balances, remaining count, the private customer and follow-up ids and a customer
 * status. Every field has both a getter and a setter, so callers can fill or update the object in
 * memory. Fields are package-private, so classes in the same package can also reach them directly.
 */
package com.valtavan.tuokebao.bean;

import com.valtavan.tuokebao.qenum.CustomEnum;
import com.valtavan.tuokebao.qenum.PrivateTypeEnum;

import java.io.Serializable;

/**
 * -- status : 0
 * count : 1
 * price : 4
 * valtavanBalance : 0
 * cashBalance : 0
 * private_customer_id:
 * -- follow_id:
 * custom_status :
 */
public class PrivateInfoModel implements Serializable {
    /**
     * 扔私有客户单否 (1是可以扔)
     */
    PrivateTypeEnum status;
    /**
     * 居间费用
     */
    Double price;
    /**
     * 趣币余额
     */
    int valtavanBalance;
    /**
     * 现金账户余额
     */
    double cashBalance;
    /**
     * 剩余个数
     */
    int count;
    /**
     * 私有客户id
     */
    String privateCustomerId;
    /**
     * 跟进id
     */
    String followId;
    /**
     * The underscore name carries into the getter and setter names.
     */
    CustomEnum custom_status;

    public CustomEnum getCustom_status() {
        return custom_status;
    }

    public void setCustom_status(CustomEnum custom_status) {
        this.custom_status = custom_status;
    }

    public String getFollowId() {
        return followId;
    }

    public void setFollowId(String follow_id) {
        this.followId = follow_id;
    }

    public String getPrivateCustomerId() {
        return privateCustomerId;
    }

    public void setPrivateCustomerId(String private_customer_id) {
        this.privateCustomerId = private_customer_id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public PrivateTypeEnum getStatus() {
        return status;
    }
    public void setStatus(PrivateTypeEnum status) {
        this.status = status;
    }

    /**
     * Boxed Double, so this returns null until a price is set; setPrice takes a primitive and
     * boxes it.
     */
    public Double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * The coin balance is a whole number, while cashBalance is a double.
     */
    public int getValtavanBalance() {
        return valtavanBalance;
    }

    public void setValtavanBalance(int valtavanBalance) {
        this.valtavanBalance = valtavanBalance;
    }

    public double getCashBalance() {
        return cashBalance;
    }

    public void setCashBalance(double cashBalance) {
        this.cashBalance = cashBalance;
    }
}
