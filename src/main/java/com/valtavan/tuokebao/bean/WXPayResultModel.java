package com.valtavan.tuokebao.bean;

/**
 * 微信支付下单结果
 */
public class WXPayResultModel {

    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String androidPackage;
    public String androidSign;
}
