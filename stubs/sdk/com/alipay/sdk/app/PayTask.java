// Stand-in for the Alipay SDK (not served here). Alipay is not rebuilt: pay() answers unpaid (6001, the
// user cancelled) unless a test called setAnswerPaid(true), then it answers 9000.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean answerPaid = false;

    /** For tests only: make pay() answer paid (9000). */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public PayTask(Activity activity) {
    }

    public String pay(String payInfo) {
        if (answerPaid) {
            return "resultStatus={9000};memo={处理成功};result={" + payInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }

    public boolean checkAccountIfExist() {
        return false;
    }
}
