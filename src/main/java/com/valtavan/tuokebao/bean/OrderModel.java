/*
 * Read-only order record: total amount split into coin and cash parts, order number, times,
 * status, pay channel and description, plus transaction id, type and a numeric total. Every amount
 * is a string except totalAmount, which is a double.
 */
package com.valtavan.tuokebao.bean;

public class OrderModel {

    private String amount;//订单总额
    private String valtavanAmount;//趣币购买金额
    private String cashAmount;//现金购买金额
    private String orderNumber;//订单期商号
    private String createTime;//创建时间
    private String lastUpdateTime;//最后更新时间
    private String status;//订单状态（PAYSUCCESS：支付成功,FAILUER：充值失败
    /**
     * Channel code is a string, so compare it with "60", "61" or "62" as text.
     */
    private String payChannel;//支付方式(60表示在线支付成功,61表示趣币支付成功,62券支付成功)
    private String description;

    /**
     * Numeric total kept apart from the string amount; nothing here keeps the two equal.
     */
    private double totalAmount;
    private String transactionId;
    private String transactionType;

    public String getTransactionId() {
        return transactionId;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String getAmount() {
        return amount;
    }

    public String getValtavanAmount() {
        return valtavanAmount;
    }

    public String getCashAmount() {
        return cashAmount;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPayChannel() {
        return payChannel;
    }
}
