/*
 * Shows the details of one wallet record, selected by the id passed in the "string_key" extra.
 * RecordOfWallet starts it from a list tap. The flow matches a single-request detail screen:
 * onCreate reads the id, and initMessage sends a GET to the fixed Urls.record_detail with the id
 * as "id". The reply is parsed into Response<RecordOfWalletModel>, and setViewData copies its
 * fields into the text views only when getResultAndTip returns true.
 */
package com.valtavan.tuokebao.wallet;

import android.os.Bundle;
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
import com.valtavan.tuokebao.util.Utils;

public class RecordDetail extends BaseActivity {
	TextView tvDescription, tvOrderNumber, tvCreateTime, tvPayChannel,
			tvStatus, tvTotalAmount, tvTransactionType;
	/**
	 * The id is taken from the Intent; it is null if the caller did not set "string_key".
	 */
	String id;
	/**
	 * Null until a successful response is stored, which setViewData checks before writing.
	 */
	RecordOfWalletModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_record_detail);
		setTitle(R.string.title_record_detail);
		// Read before initMessage, since getRequestParams puts this value into the request.
		id = getIntent().getStringExtra("string_key");
		initMessage();
	}

	private AjaxParams getRequestParams() {
		AjaxParams params = new AjaxParams();
		params.put("id", id);
		return params;
	}

	public void initMessage() {
		getFinalHttp().get(Urls.record_detail, getRequestParams(),
				new AjaxCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String t) {
						// The TypeToken subclass keeps the nested generic type, so Gson builds a
						// RecordOfWalletModel rather than a plain map.
						Response<RecordOfWalletModel> response = new Gson().fromJson(t, new TypeToken<Response<RecordOfWalletModel>>() {
						}.getType());
						// A false result from getResultAndTip leaves the model and the views
						// unchanged.
						if (response.getResultAndTip(RecordDetail.this)) {
							model = response.getResponse();
							setViewData();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A failed request shows the message passed to onFailure as a long toast.
						ToastHelper.ToastLg(strMsg, RecordDetail.this);
					}
				});
	}

	private void setViewData() {
		TextView tvDescription = (TextView) findViewById(R.id.tvDescription);
		TextView tvOrderNumber = (TextView) findViewById(R.id.tvOrderNumber);
		TextView tvCreateTime = (TextView) findViewById(R.id.tvCreateTime);
		TextView tvPayChannel = (TextView) findViewById(R.id.tvPayChannel);
		// The status text is shown in the view with id tvDesc.
		TextView tvStatus = (TextView) findViewById(R.id.tvDesc);
		TextView tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmount);
		TextView tvTransactionType = (TextView) findViewById(R.id.tvTransactionType);
		if (model != null) {
			tvDescription.setText(model.getDescription());
			tvOrderNumber.setText(model.getOrderNumber());
			tvCreateTime.setText(model.getCreateTime());
			tvPayChannel.setText(model.getPayChannel());
			tvStatus.setText(model.getStatus());
			// The cash amount is formatted with Utils.formatDoubleUnit before display.
			double values = model.getCashAmount();
			tvTotalAmount.setText(Utils.formatDoubleUnit(values));
			tvTransactionType.setText(model.getTransactionType());
		}
	}

}
