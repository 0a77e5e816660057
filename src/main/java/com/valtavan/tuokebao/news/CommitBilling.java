/*
 * Screen that fetches a reporting record from the server, shows its title, content and past
 * billing entries, and lets the user submit one report per day. onCreate binds the views and calls
 * loadData, whose response is parsed with Gson into the shared model field and rendered by
 * intiView. onCommitBilling sends the report request and, when the result check passes, calls
 * loadData again so the screen reflects the new record.
 */
package com.valtavan.tuokebao.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.bean.CommitModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.ToastHelper;

import java.util.ArrayList;

public class CommitBilling extends BaseActivity {

    Button btnCommitBilling;
    /**
     * Holds the most recently loaded response, which intiView reads for the header texts and the
     * reported-today flag.
     */
    CommitModel model;
    TextView tvTitle;
    TextView tvCotent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_commit_billing);
        setTitle(R.string.title_commit_billing);

        btnCommitBilling = (Button) findViewById(R.id.btnCommitBilling);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvCotent = (TextView) findViewById(R.id.tvCotent);

        loadData();

    }

    private void loadData() {
        getFinalHttp().get(Urls.reportedRecord, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                // The dialog is closed in both onSuccess and onFailure.
                showRequestDialog("获取上报信息，请稍候");
            }

            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                Response<CommitModel> response = gson.fromJson(s,
                        new TypeToken<Response<CommitModel>>() {
                        }.getType());
                // The model is replaced and rendered only when getResultAndTip returns true, and
                // only if the response body is non-null.
                if (response.getResultAndTip(CommitBilling.this)) {
                    model = response.getResponse();
                    if (model != null) {
                        intiView(model.getRecords());
                    }
                }
                cancelRequestDialog();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                cancelRequestDialog();
            }
        });
    }

    /**
     * Takes a View so it can act as a click handler. No dialog is shown while this request runs.
     */
    public void onCommitBilling(View view) {
        getFinalHttp().get(Urls.report, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                Response<CommitModel> response = gson.fromJson(s,
                        new TypeToken<Response<CommitModel>>() {
                        }.getType());
                if (response.getResultAndTip(CommitBilling.this)) {
                    ToastHelper.ToastSht("上报成功，请等待工作人员联系", CommitBilling.this);
                    // Reloading after a successful report lets intiView disable the button,
                    // because isTodayReported is read again from fresh data.
                    loadData();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Inside the loop, the local variable model shadows the field of the same name, so the header
     * texts use the field and each row uses its own record.
     */
    private void intiView(ArrayList<CommitModel.BillingRecordModel> records) {
        tvTitle.setText(model.getTitle());
        tvCotent.setText(model.getContent());
        btnCommitBilling.setEnabled(!model.isTodayReported());
        // The label is only ever changed here and is never reset to its original text.
        if(model.isTodayReported()){
            btnCommitBilling.setText("今日已上报");
        }
        LayoutInflater mInflater = LayoutInflater.from(this);
        LinearLayout llCommitStatus = (LinearLayout) findViewById(R.id.llCommitStatus);
        // Old rows are cleared first, so repeated loadData calls don't stack duplicate rows.
        llCommitStatus.removeAllViews();
        // A null or empty list hides the record section and returns after the clear, leaving no
        // rows.
        if (records != null && records.size() > 0) {
            findViewById(R.id.llRecord).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.llRecord).setVisibility(View.GONE);
            return;
        }

        for (int i = 0; i < records.size(); i++) {
            CommitModel.BillingRecordModel model = records.get(i);
            LinearLayout llItem = (LinearLayout) mInflater.inflate(R.layout.include_commit_status, null);
            TextView tvTime = (TextView) llItem.findViewById(R.id.tvTime);
            TextView tvStatus = (TextView) llItem.findViewById(R.id.tvDesc);
            TextView tvMoney = (TextView) llItem.findViewById(R.id.tvMoney);
            tvTime.setText(model.getCreateTime());
            tvStatus.setText(model.getStatus());
            // A bounty of 50 is shown as "50元".
            tvMoney.setText(model.getBounty() + "元");
            llCommitStatus.addView(llItem);
        }

    }
}
