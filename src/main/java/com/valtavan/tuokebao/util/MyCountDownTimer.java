/*
 * Shows a countdown in a verification-code button's text on each tick. When time runs out, it
 * resets the text and enables or disables the button according to a flag fixed at construction.
 */
package com.valtavan.tuokebao.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码倒数计时工具类
 */
public class MyCountDownTimer extends CountDownTimer {

    private boolean hasClick = false;
    private TextView btnGetCode;

    public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView btnGetCode, boolean hasClick) {
        super(millisInFuture, countDownInterval);
        this.btnGetCode = btnGetCode;
        this.hasClick = hasClick;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division floors the seconds, e.g. 59500 ms shows 59.
        btnGetCode.setText(millisUntilFinished / 1000 + "s后重新获取...");//显示的文字效果
    }

    @Override
    public void onFinish() {
        btnGetCode.setText("重新获取");//显示的文字效果
        if (hasClick)
            btnGetCode.setEnabled(false);//不可点击
        else
            btnGetCode.setEnabled(true);//可点击
    }
}
