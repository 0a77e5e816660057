/*
 * Lets the user submit one billing report with a property name, trade amount and commission, and
 * tells the record screen to reload once it succeeds. The activity watches all three inputs and
 * keeps their trimmed text in shared fields. The submit button is enabled only while all three are
 * filled in. On submit, onCommitBilling validates those fields and POSTs them to Urls.report. On a
 * successful reply it sets the application-wide billingRecordRefresh flag, returns RESULT_OK and
 * closes.
 */
package com.valtavan.tuokebao.news;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.bean.PriceRangeModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.ToastHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Billing extends BaseActivity implements TextWatcher {
	// 物业名称
	EditText etGarden;
	// 交易金额
	EditText etMoney;
	// 提交报备按钮
	Button btnCommitBilling;
	// 收佣金额
	EditText etCommission;
	/**
	 * Trimmed copies of the three inputs, refreshed on every text change and read by
	 * onCommitBilling at submit time.
	 */
	String name;
	String money;
	String commission;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_billing);
		setTitle(R.string.title_commit_billing);
		btnCommitBilling = (Button) findViewById(R.id.btnCommitBilling);
		btnCommitBilling.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onCommitBilling();
			}
		});
		etGarden = (EditText) findViewById(R.id.etGarden);
		etMoney = (EditText) findViewById(R.id.etMoney);
		etCommission = (EditText) findViewById(R.id.etCommission);
		// The activity itself watches all three fields, so any edit to any of them re-runs the
		// enable check in onTextChanged.
		etGarden.addTextChangedListener(this);
		etMoney.addTextChangedListener(this);
		etCommission.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		name = etGarden.getText().toString().trim();
		money = etMoney.getText().toString().trim();
		commission = etCommission.getText().toString().trim();
		// The button is enabled only while all three trimmed values are non-empty; for example, a
		// commission of only spaces trims to empty and disables it.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(money)
				&& !TextUtils.isEmpty(commission)) {
			btnCommitBilling.setEnabled(true);
		} else {
			btnCommitBilling.setEnabled(false);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 提交报备
	 */
	private void onCommitBilling() {
		AjaxParams params = new AjaxParams();
		// Checks run in order and stop at the first failure: name over 30 characters, forbidden
		// symbols in the name, then amount or commission over 9 characters.
		if (name.length() > 30) {
			ToastHelper.ToastSht("物业名称长度不能超过30位", this);
		} else {
			// 物业名称不允许包含的特殊符号
			String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(name);
			// find() matches anywhere in the name, so a single listed character such as a
			// full-width comma rejects the whole name.
			if (m.find()) {
				Toast.makeText(this, "物业名称不允许输入特殊符号！", Toast.LENGTH_LONG)
						.show();
			} else if (money.length() > 9) {
				ToastHelper.ToastSht("金额长度不能超过9位", this);
			} else if (commission.length() > 9) {
				ToastHelper.ToastSht("收佣金额长度不能超过9位", this);
			} else {
				hideInput();
				params.put("tenementName", name);
				params.put("amount", money);
				params.put("commission", commission);
				getFinalHttp().post(Urls.report, params,
						new AjaxCallBack<String>() {
							@Override
							public void onStart() {
								showRequestDialog("正在提交,请稍候...");
							}

							@SuppressWarnings("unchecked")
							@Override
							public void onSuccess(String result) {
								// The reply is parsed as a Response wrapping a list of
								// PriceRangeModel, but only the success check from getResultAndTip
								// is used here.
								Response<ArrayList<PriceRangeModel>> response = new Gson().fromJson(
										result,
										new TypeToken<Response<ArrayList<PriceRangeModel>>>() {
										}.getType());
								if (response.getResultAndTip(Billing.this)) {
									// 提交成功，返回上级页面
									ToastHelper.ToastSht("保存成功",
											Billing.this);
									// This static flag tells BillingRecord to reload its list when
									// this screen returns to it.
									TuokebaoApplication.billingRecordRefresh = true;
									setResult(RESULT_OK);
									finish();
								}
								// The progress dialog is dismissed whether or not the server
								// reports success.
								cancelRequestDialog();
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								cancelRequestDialog();
								// The failure message from the HTTP layer is shown to the user as
								// a long toast.
								ToastHelper.ToastLg(strMsg, Billing.this);
							}

						});
			}
		}
	}
}
