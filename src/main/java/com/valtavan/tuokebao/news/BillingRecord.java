/*
 * Shows the user's report summary and past records from Urls.reportedRecord, and opens Billing to
 * file a new report. loadData fetches and parses a Response of CommitModel, then stores it in the
 * model field. It then builds the screen through intiView, which reads that shared field, so the
 * model must be assigned first. When Billing returns, onActivityResult reloads only if Billing set
 * the application-wide refresh flag, and then clears the flag.
 */
package com.valtavan.tuokebao.news;

import android.content.Intent;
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
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.bean.CommitModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.net.Response;

import java.util.ArrayList;

public class BillingRecord extends BaseActivity {
	Button btnCommitBilling;
	TextView tvTitle;
	TextView tvCotent;
	/**
	 * Latest parsed reply; intiView reads the title, content and today-reported state from it.
	 */
	CommitModel model;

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
				showRequestDialog("获取上报信息，请稍候");
			}

			@Override
			public void onSuccess(String result) {
				Response<CommitModel> response = new Gson().fromJson(result,
						new TypeToken<Response<CommitModel>>() {
						}.getType());
				// intiView runs only when the server reports success and the body is non-null.
				if (response.getResultAndTip(BillingRecord.this)) {
					model = response.getResponse();
					if (model != null)
						intiView(model.getRecords());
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reload depends on the shared flag, not on requestCode or resultCode.
		if (TuokebaoApplication.billingRecordRefresh) {
			loadData();
			TuokebaoApplication.billingRecordRefresh = false;
		}
	}

	/**
	 * 我要上报
	 * 
	 * @param view
	 */
	public void onCommitBilling(View view) {
		startActivityForResult(new Intent(this, Billing.class), 1);
	}

	private void intiView(ArrayList<CommitModel.BillingRecordModel> list) {

		tvTitle.setText(model.getTitle());
		
		tvCotent.setText(model.getContent());
		
		// Once today's report exists, the button is disabled and relabelled, so a new report
		// cannot be started from here.
		btnCommitBilling.setEnabled(!model.isTodayReported());
		
		if(model.isTodayReported())
			btnCommitBilling.setText("今日已上报");

		LayoutInflater mInflater = LayoutInflater.from(this);

		LinearLayout llCommitStatus = (LinearLayout) findViewById(R.id.llCommitStatus);
		// Old rows are removed first, so a reload after returning from Billing does not append
		// duplicates.
		llCommitStatus.removeAllViews();
		CommitModel.BillingRecordModel item = null;
		// A null or empty list hides the whole record section instead of showing an empty
		// container.
		if (list == null || list.size() <= 0) {
			findViewById(R.id.llRecord).setVisibility(View.GONE);
		} else {
			findViewById(R.id.llRecord).setVisibility(View.VISIBLE);
			for (int i = 0; i < list.size(); i++) {
				item = list.get(i);
				// Each record gets its own inflated row showing time, status and formatted bounty,
				// added in list order.
				LinearLayout llItem = (LinearLayout) mInflater.inflate(
						R.layout.include_commit_status, null);
				TextView tvTime = (TextView) llItem.findViewById(R.id.tvTime);
				TextView tvStatus = (TextView) llItem
						.findViewById(R.id.tvDesc);
				TextView tvMoney = (TextView) llItem
						.findViewById(R.id.tvMoney);
				tvTime.setText(item.getCreateTime());
				tvStatus.setText(item.getStatus());
				tvMoney.setText(item.getFormotBounty());
				llCommitStatus.addView(llItem);
			}
		}
	}

}
