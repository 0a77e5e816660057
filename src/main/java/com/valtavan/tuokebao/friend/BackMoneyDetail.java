/*
 * Shows the detail of one wallet record. The record id and the request URL arrive as intent
 * extras, a GET to that URL fetches the record, and setViewData fills the screen from it. The URL
 * also selects how the record is read. For get_qfangbi_detail the id is sent as "id" and the coin
 * amount and transaction type are shown. For any other URL it is sent as "transactionId" and the
 * cash amount and commission type are shown. A progress dialog is shown when the request starts
 * and dismissed on both success and failure.
 */
package com.valtavan.tuokebao.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.bean.RecordOfWalletModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.ToastHelper;

public class BackMoneyDetail extends BaseActivity {

	TextView tvDescription;
	TextView tvOrderNumber;
	TextView tvCreateTime;
	TextView tvPayChannel;
	TextView tvStatus;
	TextView tvTotalAmount;
	TextView tvTransimissionTitle;
	TextView tvTransactionType;
	RecordOfWalletModel model;
	String id;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_record_detail);
		setTitle(R.string.title_record_detail);
		// The string_key1 extra must be present, since getRequestParams and setViewData call
		// equals on url.
		id = getIntent().getStringExtra("string_key");
		url = getIntent().getStringExtra("string_key1");
		initMessage();
	}

	private AjaxParams getRequestParams() {
		AjaxParams params = new AjaxParams();
		if (url.equals(Urls.get_qfangbi_detail))
			params.put("id", id);
		else
			params.put("transactionId", id);
		return params;
	}

	private String getUrl() {
		return url;
	}

	public void initMessage() {
		getFinalHttp().get(getUrl(), getRequestParams(), new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				showRequestDialog("稍等..");
			}

			@Override
			public void onSuccess(String t) {
				Response<RecordOfWalletModel> resp = new Gson().fromJson(t, new TypeToken<Response<RecordOfWalletModel>>() {
				}.getType());
				if (resp.getResultAndTip(BackMoneyDetail.this)) {
					model = resp.getResponse();
					setViewData();
				}
				cancelRequestDialog();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastHelper.ToastLg(strMsg, BackMoneyDetail.this);
				cancelRequestDialog();
			}
		});
	}

	private void setViewData() {
		tvDescription = (TextView) findViewById(R.id.tvDescription);
		tvOrderNumber = (TextView) findViewById(R.id.tvOrderNumber);
		tvCreateTime = (TextView) findViewById(R.id.tvCreateTime);
		tvPayChannel = (TextView) findViewById(R.id.tvPayChannel);
		tvStatus = (TextView) findViewById(R.id.tvDesc);
		tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmount);
		tvTransimissionTitle = (TextView) findViewById(R.id.tvTransimissionTitle);
		tvTransactionType = (TextView) findViewById(R.id.tvTransactionType);
		// The payment-channel row is hidden on every call, even though its text is still set
		// below.
		findViewById(R.id.llPayChannel).setVisibility(View.GONE);
		if (model != null) {
			tvDescription.setText(model.getDescription());
			tvOrderNumber.setText(model.getOrderNumber());
			tvCreateTime.setText(model.getCreateTime());
			tvPayChannel.setText(model.getPayChannel());
			tvStatus.setText(model.getStatus());

			if (url.equals(Urls.get_qfangbi_detail)) {
				// A record counts as outgoing when its amount text contains a minus sign, so "-20"
				// picks the outgoing title and "20" the incoming one.
				if (model.getValtavanAmount().contains("-")) {
					tvTransimissionTitle.setText("出账拓客币");
				} else
					tvTransimissionTitle.setText("入账拓客币");
				tvTotalAmount.setText(model.getValtavanAmount() + "拓客币");
				tvTransactionType.setText(model.getTransactionType());
			} else {
				// Concatenating with an empty string turns the cash amount into text whatever its
				// type, so a value such as -5.0 becomes "-5.0" and matches the minus test.
				if ((model.getCashAmount() + "").contains("-")) {
					tvTransimissionTitle.setText("出账金额");
				} else {
					tvTransimissionTitle.setText("入账金额");
				}
				tvTotalAmount.setText(model.getCashAmount() + "元");
				tvTransactionType.setText(model.getCommissionType());
			}
		}
	}
}
