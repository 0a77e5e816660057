package com.valtavan.tuokebao.customer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.bean.WinModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.ToastHelper;

/**
 * 抽奖
 */
public class Win extends BaseActivity {

    private TextView tvWinResult;
    private TextView tvWinCount;
    private Button btnDraw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_win);
        setTitle("幸运抽奖");
        addBackImage(R.drawable.btn_back, null);
        tvWinResult = (TextView) findViewById(R.id.tvWinResult);
        tvWinCount = (TextView) findViewById(R.id.tvWinCount);
        btnDraw = (Button) findViewById(R.id.btnDraw);
        btnDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                draw();
            }
        });
    }

    private void draw() {
        getFinalHttp().get(Urls.lotteryDraw, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                showRequestDialog("抽奖中...");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                cancelRequestDialog();
                Response<WinModel> response = new Gson().fromJson(t,
                        new TypeToken<Response<WinModel>>() {
                        }.getType());
                if (response.getResultAndTip(Win.this)) {
                    showResult(response.getResponse());
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                cancelRequestDialog();
                ToastHelper.ToastLg(strMsg, Win.this);
            }
        });
    }

    private void showResult(WinModel model) {
        if (model.IsDraw()) {
            String result = "恭喜您获得" + model.getRewardCount() + "个拓客币";
            if (!TextUtils.isEmpty(model.getPrivateId())) {
                result += "和一位私客，可在私客管理中查看";
                TuokebaoApplication.customerRefresh = true;
            }
            tvWinResult.setText(result);
            TuokebaoApplication.mineRefresh = true;
        } else {
            tvWinResult.setText("暂无抽奖机会，今天通话还可获得" + model.getDrawChanceCount() + "次抽奖机会");
        }
        tvWinCount.setText("共" + model.getDrawTotalCount() + "次，已抽" + model.getDrawUsedCount()
                + "次，剩余" + model.getDrawRemainderCount() + "次");
        btnDraw.setEnabled(model.getDrawRemainderCount() > 0);
    }
}
