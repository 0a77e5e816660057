// Stand-in for the WeChat SDK (not served here). WeChat (a sign-in/share/pay service) is not rebuilt:
// sendReq answers at once by starting the app's own <package>.wxapi.WXEntryActivity (share: errCode 0)
// or <package>.wxapi.WXPayEntryActivity (pay: unpaid, errCode -2, unless a test called setAnswerPaid(true)).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    private static volatile boolean answerPaid = false;

    /** For tests only: make WeChat pay requests answer paid (errCode 0). */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context);
    }

    private static class WXApi implements IWXAPI {
        private final Context context;

        WXApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0x27000D00; // a recent WeChat; pay needs >= 570425345
        }

        @Override
        public boolean sendReq(BaseReq req) {
            boolean pay = req instanceof PayReq;
            Intent intent = new Intent();
            intent.setClassName(context, context.getPackageName()
                    + (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
            intent.putExtra(EXTRA_ERR_CODE, pay && !answerPaid ? -2 : 0);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            handler.onResp(resp);
            return true;
        }
    }
}
