/*
 * Shows the details of one order. onCreate takes the order id from the launching Intent's
 * "string_key" extra and calls initDetail. initDetail sends it as "transactionId" in a GET to the
 * order-detail URL. A successful reply is parsed with Gson into Response<OrderModel>, kept in
 * model, and copied into seven TextViews by setViewData. A failed request shows its error message
 * in a long toast.
 */
package com.valtavan.tuokebao.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.bean.OrderModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.ToastHelper;
import com.valtavan.tuokebao.util.Utils;

/**
 * 订单详情
 */
public class DetailOfOrder extends BaseActivity {

	/**
	 * Set only when a reply passes getResultAndTip, and null until then; setViewData writes
	 * nothing while it is null.
	 */
	OrderModel model;
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_detail_of_order);
		setTitle(R.string.title_order_detail);
		// If the extra is absent, id is null and is still sent as the request parameter.
		id = getIntent().getStringExtra("string_key");
		initDetail();
	}

	private AjaxParams getRequestParams() {
		AjaxParams parameters = new AjaxParams();
		parameters.put("transactionId", id);
		return parameters;
	}

	public void initDetail() {

		getFinalHttp().get(Urls.order_detail, getRequestParams(),
				new AjaxCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String result) {
						Response<OrderModel> response = new Gson().fromJson(
								result,
								new TypeToken<Response<OrderModel>>() {
								}.getType());
						// The payload is taken and the views are filled only when getResultAndTip
						// returns true for the parsed reply.
						if (response.getResultAndTip(DetailOfOrder.this)) {
							model = response.getResponse();
							setViewData();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						ToastHelper.ToastLg(strMsg, DetailOfOrder.this);
					}
				});
	}

	private void setViewData() {

		TextView tvDescription = (TextView) this
				.findViewById(R.id.tvDescription);
		TextView tvOrderNumber = (TextView) this
				.findViewById(R.id.tvOrderNumber);
		TextView tvCreateTime = (TextView) this.findViewById(R.id.tvCreateTime);
		TextView tvPayChannel = (TextView) this.findViewById(R.id.tvPayChannel);
		// The status text goes into the view whose id is tvDesc, not one named after status.
		TextView tvStatus = (TextView) this.findViewById(R.id.tvDesc);
		TextView tvTotalAmount = (TextView) this
				.findViewById(R.id.tvTotalAmount);
		TextView tvTransactionType = (TextView) this
				.findViewById(R.id.tvTransactionType);

		if (model != null) {
			tvDescription.setText(model.getDescription());
			tvOrderNumber.setText(model.getOrderNumber());
			tvCreateTime.setText(model.getCreateTime());
			tvPayChannel.setText(model.getPayChannel());
			tvStatus.setText(model.getStatus());
			// The total amount is shown only after Utils.formatDoubleUnit formats it, not as the
			// raw double.
			tvTotalAmount.setText(Utils.formatDoubleUnit(model
					.getTotalAmount()));
			tvTransactionType.setText(model.getTransactionType());

		}

	}

}
