/*
 * Shows one private customer's details, fetched from the server using the id passed in the
 * "string_key" extra, and offers edit, follow-up, call and SMS actions. onCreate calls initData
 * only when that extra is present. On success, initData stores the parsed model and calls
 * setViewData, which fills the text views and passes the follow list to setFollows. Returning from
 * the edit or follow-up screen refetches everything through onActivityResult.
 */
package com.valtavan.tuokebao.customer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.bean.FollowOfCustomerModel;
import com.valtavan.tuokebao.bean.PrivateCustomerModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.ToastHelper;

import java.util.ArrayList;

public class DetailOfCustomer extends  BaseActivity {
	/**
	 * One request code is shared by the edit and follow-up launches, so onActivityResult cannot
	 * tell which screen returned and simply reloads.
	 */
	final int rc_edit = 2;
	LinearLayout llFollows;
	PrivateCustomerModel model;
	String id;
	ArrayList<FollowOfCustomerModel> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_detail_of_customer);
		setTitle(R.string.title_detail_of_customer);
		addRightBtn(R.string.right_edit, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button does nothing until a load has set model, yet it sends the id field
				// read from the intent rather than model's own id.
				if (model != null) {
					Intent intent = new Intent(DetailOfCustomer.this,EditForCustomer.class);
					intent.putExtra("string_key", id);
					startActivityForResult(intent, rc_edit);
				}
			}
		});
		if (getIntent().hasExtra("string_key")) {
			initData();
		}
	}

	public void initData() {
		id = getIntent().getStringExtra("string_key");
		AjaxParams parameters = new AjaxParams();
		parameters.put("id", id);
		getFinalHttp().get(Urls.private_customer_detail, parameters, new AjaxCallBack<String>() {

					@Override
					public void onStart() {
						showRequestDialog("私客信息获取中");
					}

					@Override
					public void onSuccess(String result) {
						// 解析
						Response<PrivateCustomerModel> response = new Gson()
								.fromJson(result,
										new TypeToken<Response<PrivateCustomerModel>>(){}.getType());
						// Only when getResultAndTip returns true is the model kept and shown. A
						// null body clears model, which disables every action, and leaves the
						// views untouched. The dialog is dismissed on each path.
						if (response.getResultAndTip(DetailOfCustomer.this)) {
							model = response.getResponse();
							if (model == null) {
								cancelRequestDialog();
								return;
							}
							setViewData();
						}
						cancelRequestDialog();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						cancelRequestDialog();
						ToastHelper.ToastLg(strMsg, DetailOfCustomer.this);
					}
				});
	}

	private void setViewData() {
		// llFollows is only looked up here, so setFollows depends on being reached through
		// setViewData.
		llFollows = (LinearLayout) findViewById(R.id.llFollows);
		((TextView) findViewById(R.id.tvName)).setText(model.getName());
		((TextView) findViewById(R.id.tvPhone)).setText(model.getPhone());
		if (model.getCategory() != null) {
			((TextView) findViewById(R.id.tvCategory)).setText(model.getCategory().getName());
		}
		((TextView) findViewById(R.id.tvIntentionType)).setText(model.getIntentionTypeName());
		((TextView) findViewById(R.id.tvRegional)).setText(model.formartRegion());
		((TextView) findViewById(R.id.tvPrice)).setText(model.getTotalPriceText());
		// A missing layout shows "不限", while a missing category leaves tvCategory with whatever
		// text it had.
		if (model.getLayouts() != null) {
			((TextView) findViewById(R.id.tvLayouts)).setText(model.getLayouts().getName());
		}else{
			((TextView) findViewById(R.id.tvLayouts)).setText("不限");
		}
		((TextView) findViewById(R.id.tvArea)).setText(model.getAreaText());
		setFollows(model.getFollowList());
	}

	private void setFollows(ArrayList<FollowOfCustomerModel> list) {
		if (list != null) {
			// Clearing first keeps a reload from appending duplicates. Each follow adds its row
			// plus a split view, so three follows give six children. A null list leaves the old
			// rows in place.
			llFollows.removeAllViews();
			LayoutInflater mInflater = LayoutInflater.from(this);
			TextView tvContent,tvDateStr;
			LinearLayout follow;
			for (FollowOfCustomerModel model : list) {
				follow = (LinearLayout) mInflater.inflate(R.layout.item_lv_follow_of_customer, null);
				tvContent = (TextView) follow.findViewById(R.id.tvContent);
				tvDateStr = (TextView) follow.findViewById(R.id.tvDateStr);
				tvContent.setText(model.getContent());
				tvDateStr.setText(model.getDateStr());
				llFollows.addView(follow);
				llFollows.addView(LayoutInflater.from(this).inflate(R.layout.include_split, null));
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so a cancelled edit also triggers a refetch.
		if (requestCode == rc_edit) {
			initData();
		}
	}
	/*跟进
	 */
	public void onFollowClick(View view) {
		if (model != null) {
			Intent intent = new Intent(DetailOfCustomer.this,FollowOfCustomer.class);
			intent.putExtra("string_key", model.getId());
			startActivityForResult(intent, rc_edit);
		}
	}
	/*点击拨打号码
	 */
	public void onCallClick(View view) {
		if (model != null) {
			// ACTION_CALL with a tel: URI places the call directly instead of opening the dialer
			// first.
			Intent phoneIntent = new Intent("android.intent.action.CALL",Uri.parse("tel:" + model.getPhone()));
			startActivity(phoneIntent);
		}
	}
	/*点击发短信
	 */
	public void onMmsClick(View view) {
		if (model != null) {
			Uri uri = Uri.parse("smsto:" + model.getPhone());
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			// The SMS screen opens addressed to the customer's phone with an empty body.
			intent.putExtra("sms_body", "");
			startActivity(intent);
		}

	}
}
