package com.valtavan.tuokebao.wxapi;

import com.valtavan.tuokebao.vip.PayForVip;

/**
 * 微信支付的回调：把结果码广播给支付页（PayForVip、BuyOptionOfVip、Recharge）
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    protected String getAction() {
        return PayForVip.ACTION_NAME;
    }
}
