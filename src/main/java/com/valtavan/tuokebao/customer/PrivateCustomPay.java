package com.valtavan.tuokebao.customer;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.bean.PrivateInfoModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.qenum.PayChannelEnum;
import com.valtavan.tuokebao.util.ToastHelper;
import com.valtavan.tuokebao.util.Utils;

/**
 * 付费转私客：用钱包余额支付
 */
public class PrivateCustomPay extends BaseActivity {

    private PrivateInfoModel info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_private_custom_pay);
        setTitle("支付");
        addBackImage(R.drawable.btn_back, null);
        info = (PrivateInfoModel) getIntent().getSerializableExtra("string_key");
        ((TextView) findViewById(R.id.tvPrice)).setText("转私费用：" + Utils.formatDouble(info.getPrice()) + "元");
        ((TextView) findViewById(R.id.tvValtavanBalance)).setText("拓客币余额：" + info.getValtavanBalance() + "个");
        ((TextView) findViewById(R.id.tvCashBalance)).setText("现金余额：" + Utils.formatDouble(info.getCashBalance()) + "元");
        findViewById(R.id.btnPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    private void pay() {
        AjaxParams params = new AjaxParams();
        params.put("followId", info.getFollowId());
        params.put("privateCustomerId", info.getPrivateCustomerId());
        params.put("amount", Utils.formatDouble(info.getPrice()));
        params.put("payChannel", PayChannelEnum.TKB.toString());
        getFinalHttp().post(Urls.private_custom_pay, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                showRequestDialog("支付中...");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                cancelRequestDialog();
                Response<String> response = new Gson().fromJson(t,
                        new TypeToken<Response<String>>() {
                        }.getType());
                if (response.getResultAndTip(PrivateCustomPay.this)) {
                    ToastHelper.ToastSht("支付成功", PrivateCustomPay.this);
                    TuokebaoApplication.walletRefresh = true;
                    TuokebaoApplication.customerRefresh = true;
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                cancelRequestDialog();
                ToastHelper.ToastLg(strMsg, PrivateCustomPay.this);
            }
        });
    }
}
