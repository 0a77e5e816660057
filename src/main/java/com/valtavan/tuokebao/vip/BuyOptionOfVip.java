/*
 * Runs the purchase screen for one membership package. It fetches the package detail by the id
 * passed in the intent, and binds its views only after that response arrives. The user can offset
 * the price with a coin balance and a wallet balance. Two text watchers keep both entries within
 * the balances and the price, and setPayView recomputes the shared pay field that picks the
 * payment route. When pay reaches zero, a balance-only order is posted. Otherwise Alipay runs on a
 * worker thread and reports through mHandler, while WeChat reports through a broadcast receiver
 * registered before the request. Each payment success path ends in skipToIntention.
 */
package com.valtavan.tuokebao.vip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.bean.MineModel;
import com.valtavan.tuokebao.bean.OptionOfVipModel;
import com.valtavan.tuokebao.bean.WXPayResultModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.customer.IntentionOfCustomer;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.pay.ali.PayResult;
import com.valtavan.tuokebao.qenum.PayChannelEnum;
import com.valtavan.tuokebao.selfinterface.onLoginListener;
import com.valtavan.tuokebao.util.MyLog;
import com.valtavan.tuokebao.util.ToastHelper;
import com.valtavan.tuokebao.util.UserUtils;
import com.valtavan.tuokebao.util.Utils;
import com.valtavan.tuokebao.view.dialog.CustomDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;

public class BuyOptionOfVip extends BaseActivity implements onLoginListener,
		View.OnClickListener {
	/**
	 * Broadcast action the WeChat result receiver filters on; a sender must use exactly this
	 * string for the receiver to react.
	 */
	public static final String ACTION_NAME = "com.valtavan.tuokebao.pay";
	/**
	 * Message code for mHandler that carries the raw Alipay result string posted from the pay
	 * thread.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Message code that opens the abandoned-payment dialog; the receiver sends it when WeChat
	 * reports a cancel.
	 */
	protected static final int SHOW_PAY_FAIL = 20;
	/**
	 * Message code that opens the purchase-success dialog, sent by skipToIntention and the login
	 * callbacks.
	 */
	public static final int SHOW_TIP = 10;
	/**
	 * Package detail from the server, null until initOptionOfVip gets an accepted response; views
	 * and watchers are only set up after it is set.
	 */
	OptionOfVipModel model;
	IWXAPI api;
	EditText etCashBalance;
	EditText etValtavanBalance;
	TextView tvPay;
	TextView tvValtavanBalance, tvStartValideDate, tvEndValideDate,
			tvCashBalance, tvValtavanBalancePay, tvCashBalancePay;

	String payStr;
	/**
	 * Amount in yuan still owed after the coin and wallet deductions. setPayView writes it, and
	 * recharge, chargeByWechatAli and getAliParams read it, so zero or less selects the
	 * balance-only route.
	 */
	double pay;
	/**
	 * Package id from the intent extra "string_key", sent as "id" for the detail request and as
	 * "packageId" with every order.
	 */
	String id;
	/**
	 * Passed on to the screen opened after success or after abandoning the payment.
	 */
	MineModel.MemberTypeModel memberTypeModel;
	/**
	 * Created at most once by registerBoradcastReceiver and unregistered in onDestroy when
	 * present.
	 */
	BroadcastReceiver mBroadcastReceiver;
	/**
	 * Formatted balances left after subtracting what is typed in each field; initScannaleString
	 * recomputes both for the "available" labels.
	 */
	String cashBalanceStr;
	String valtavanBalanceStr;
	private View llQfangb;
	private View llCashBalance;
	private View llAccountMoney;
	LinearLayout llAliWechatPayChannel;
	private Button rdAlipay;
	private Button rdWeChat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_buy_option_of_vip);
		setTitle(R.string.title_buy_option_of_vip);
		// id must be read before initOptionOfVip, because the detail request sends it.
		id = getIntent().getStringExtra("string_key");
		memberTypeModel = (MineModel.MemberTypeModel) getIntent()
				.getSerializableExtra("serialize_object_key");
		// Only starts the request; views are bound later in its success callback, so every view
		// field is null until then.
		initOptionOfVip();
		// The WeChat API handle is registered here and used later by rechargeByWechat to send the
		// pay request.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	/**
	 * Refreshes the remaining-balance labels and the per-field deduction labels from the current
	 * entries. Example: a wallet balance of 50 with 20 typed gives a remaining 50 − 20 and "20元".
	 * 300 coins typed shows the yuan value of 300 / 10 = 30. An empty field shows the full balance
	 * and "0元".
	 */
	private void initScannaleString() {
		if (!TextUtils.isEmpty(etCashBalance.getText().toString())) {
			cashBalanceStr = Utils
					.formatDouble(model.getCashBalance()
							- Double.parseDouble(etCashBalance.getText()
									.toString()));
			tvCashBalancePay.setText(etCashBalance.getText().toString() + "元");
		} else {
			cashBalanceStr = Utils.formatDouble(model.getCashBalance());
			tvCashBalancePay.setText("0元");
		}
		if (!TextUtils.isEmpty(etValtavanBalance.getText().toString())) {
			valtavanBalanceStr = Utils.formatDouble(model.getValtavanBalance()
					- Double.parseDouble(etValtavanBalance.getText().toString()));
			tvValtavanBalancePay.setText(Utils.formatDoubleUnit(Double
					.parseDouble(etValtavanBalance.getText().toString()) / 10));
		} else {
			valtavanBalanceStr = Utils.formatDouble(model.getValtavanBalance());
			tvValtavanBalancePay.setText("0元");
		}
		// Both remaining amounts are drawn in the top_bg colour; an empty formatted string falls
		// back to "0".
		int color = getResources().getColor(R.color.top_bg);
		SpannableString ssContentQcoin = new SpannableString(
				TextUtils.isEmpty(valtavanBalanceStr) ? "0" : valtavanBalanceStr);
		ssContentQcoin.setSpan(new ForegroundColorSpan(color), 0, ssContentQcoin
				.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		SpannableString ssContentWallet = new SpannableString(
				TextUtils.isEmpty(cashBalanceStr) ? "0" : cashBalanceStr);
		ssContentWallet.setSpan(new ForegroundColorSpan(color), 0,
				ssContentWallet.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		tvValtavanBalance.setText(new SpannableStringBuilder("使用拓客币     可用")
				.append(ssContentQcoin).append("个"));
		tvCashBalance.setText(new SpannableStringBuilder("使用钱包余额 可用")
				.append(ssContentWallet).append("元"));
	}

	/**
	 * The detail request carries only the package id.
	 */
	private AjaxParams getRequestParams() {
		AjaxParams params = new AjaxParams();
		params.put("id", id);
		return params;
	}

	/**
	 * Fetches the package detail. On an accepted response it stores the model, primes both balance
	 * strings and calls initView. The progress dialog is closed on success and on failure; when
	 * getResultAndTip rejects the response, model stays null and no views are bound.
	 */
	public void initOptionOfVip() {
		getFinalHttp().get(Urls.option_of_vip_detail, getRequestParams(),
				new AjaxCallBack<String>() {

					@Override
					public void onStart() {
						showRequestDialog("获取套餐详情");
					};

					@Override
					public void onSuccess(String result) {
						Response<OptionOfVipModel> response = new Gson()
								.fromJson(result,
										new TypeToken<Response<OptionOfVipModel>>() {
										}.getType());
						if (response.getResultAndTip(BuyOptionOfVip.this)) {
							model = response.getResponse();
							cashBalanceStr = Utils.formatDouble(model
									.getCashBalance());
							valtavanBalanceStr = Utils.formatDouble(model
									.getValtavanBalance());
							initView();
						}
						cancelRequestDialog();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						cancelRequestDialog();
						ToastHelper.ToastLg(strMsg, BuyOptionOfVip.this);
					}
				});
	}

	/**
	 * Binds every view, installs the two watchers and then fills both fields with the full
	 * balances. The watchers are added before the prefill, so setting the text runs them and
	 * applies the caps. For example, a coin balance of 500 on a 30-yuan package is cut to 30 × 10
	 * = 300 coins, and the wallet field is then cleared because the coins already cover the price.
	 */
	private void initView() {
		tvStartValideDate = (TextView) findViewById(R.id.tvStartValideDate);
		tvEndValideDate = (TextView) findViewById(R.id.tvEndValideDate);

		// The title joins the logged-in user's city name with the package name.
		String packName = user.getCityName() + model.getPackageName() + "套餐";
		((TextView) findViewById(R.id.tvPackageName)).setText(packName);
		tvValtavanBalance = ((TextView) findViewById(R.id.tvValtavanBalance));
		llAliWechatPayChannel=((LinearLayout) findViewById(R.id.llAliWechatPayChannel));
		rdAlipay=((Button) findViewById(R.id.rdAlipay));
		rdWeChat=((Button) findViewById(R.id.rdWeChat));
		rdAlipay.setOnClickListener(this);
		rdWeChat.setOnClickListener(this);
		tvStartValideDate.setText(model.getEffectiveTime());
		tvEndValideDate.setText(model.getExpiryTime());
		tvCashBalance = (TextView) findViewById(R.id.tvCashBalance);
		tvPay = (TextView) findViewById(R.id.tvPay);
		tvValtavanBalancePay = ((TextView) findViewById(R.id.tvValtavanBalancePay));
		tvCashBalancePay = ((TextView) findViewById(R.id.tvCashBalancePay));
		etValtavanBalance = ((EditText) findViewById(R.id.etValtavanBalance));
		etCashBalance = ((EditText) findViewById(R.id.etCashBalance));

		llQfangb = findViewById(R.id.llQfangb);
		llCashBalance = findViewById(R.id.llCashBalance);
		llAccountMoney = findViewById(R.id.llAccountMoney);
		etValtavanBalance.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Does nothing beyond a toast while the package detail is missing.
				if (showNullTip()) {
					if (!TextUtils.isEmpty(s)) {
						double inputValtavanBalance = new BigDecimal(s.toString())
								.doubleValue();
						// cap the input at the available coin balance
						if (inputValtavanBalance > model.getValtavanBalance()) {
							// Replacing the text fires this watcher again with the capped value,
							// so the method returns instead of carrying on with the stale s; the
							// cursor is moved to the end of the new text.
							etValtavanBalance.setText(Utils.formatDouble(model
									.getValtavanBalance()));
							etValtavanBalance.setSelection(etValtavanBalance
									.getText().toString().length());
							return;
						}
						// 10 coins are worth 1 yuan
						double valtavanBalance = new BigDecimal(s.toString())
								.divide(new BigDecimal(10)).doubleValue();
						// With a wallet amount present, the coins are limited to what the wallet
						// leaves unpaid.
						if (!TextUtils.isEmpty(etCashBalance.getText()
								.toString())) {

							double intputCash = new BigDecimal(etCashBalance
									.getText().toString()).doubleValue();
							// the wallet already covers the whole price
							if (intputCash >= model.getPrice()) {
								// Clearing the field re-runs this watcher with empty text, which
								// resets the coin deduction label.
								etValtavanBalance.setText("");
							} else {
								// coins still needed after the wallet part
								int needValtavanBalance = new BigDecimal(model
										.getPrice().toString())
										.subtract(
												new BigDecimal(etCashBalance
														.getText().toString()))
										.multiply(new BigDecimal(10))
										.intValue();
								// Example: price 30 with 10 in the wallet gives (30 − 10) × 10 =
								// 200 coins, so typing 300 is replaced by 200. intValue drops any
								// fraction of a coin.
								if (inputValtavanBalance > needValtavanBalance) {
									etValtavanBalance.setText(Utils
											.formatDouble(needValtavanBalance));
									etValtavanBalance.setSelection(etValtavanBalance
											.getText().toString().length());
								}
							}
						} else if (valtavanBalance > model.getPrice()) {
							// coins needed to pay the whole price
							int needValtavanCash = new BigDecimal(model.getPrice()
									.toString()).multiply(new BigDecimal(10))
									.intValue();
							// A price of zero or less gives no positive coin amount, so the field
							// is cleared instead.
							if (needValtavanCash > 0) {
								etValtavanBalance.setText(Utils
										.formatDouble(needValtavanCash));
								etValtavanBalance.setSelection(etValtavanBalance
										.getText().toString().length());
								return;
							} else {
								etValtavanBalance.setText("");
							}
						}
						setPayView();
					} else {
						// An emptied field shows no coin deduction.
						tvValtavanBalancePay.setText("0元");
					}
					// Labels and the payable amount are refreshed after each accepted edit; the
					// early returns skip this because the re-fired watcher does it.
					initScannaleString();
					setPayView();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Mirrors the coin watcher for the wallet field, working in yuan rather than coins.
		etCashBalance.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (!TextUtils.isEmpty(s)) {
					// allow at most two decimal places
					if (s.toString().contains(".")
							&& s.toString()
									.substring(
											s.toString().indexOf(".") + 1)
									.length() > 2) {
						// The replacement re-fires this watcher, and the cursor is placed at the
						// end of the reformatted text.
						etCashBalance.setText(Utils.formatDouble(Double
								.parseDouble(s.toString())));
						etCashBalance.setSelection(Utils.formatDouble(
								Double.parseDouble(s.toString())).length());
						return;
					}
					// A lone "." is left as typed with no recalculation, since BigDecimal cannot
					// parse it.
					if (s.toString().substring(0, 1).equals(".")
							&& s.toString().length() == 1) {
						return;
					}
					double intputCash = new BigDecimal(s.toString())
							.doubleValue();
					// cap the input at the available wallet balance
					if (intputCash > model.getCashBalance()) {
						etCashBalance.setText(Utils.formatDouble(model
								.getCashBalance()));
						etCashBalance.setSelection(etCashBalance.getText()
								.toString().length());
						return;
					}
					// Coins are taken into account only when the coin field holds a positive whole
					// number.
					if (!TextUtils.isEmpty(etValtavanBalance.getText().toString())
							&& Integer.parseInt(etValtavanBalance.getText()
									.toString()) > 0) {
						double inputValtavanBalance = new BigDecimal(
								etValtavanBalance.getText().toString()).divide(
								new BigDecimal(10)).doubleValue();
						// the coins already cover the whole price
						if (inputValtavanBalance >= model.getPrice()) {
							etCashBalance.setText("");
						} else {
							// Example: price 30 with 100 coins leaves 30 − 100 / 10 = 20 yuan, so
							// a wallet entry of 25 is replaced by 20.
							double needCash = new BigDecimal(model.getPrice()
									.toString()).subtract(
									new BigDecimal(etValtavanBalance.getText()
											.toString())
											.divide(new BigDecimal(10)))
									.doubleValue();
							if (intputCash > needCash) {
								etCashBalance.setText(Utils
										.formatDouble(needCash));
								etCashBalance.setSelection(etCashBalance
										.getText().toString().length());
							}
						}
					} else if (intputCash > model.getPrice()) {
						// Without coins, the wallet entry is capped at the full price.
						etCashBalance.setText(Utils.formatDouble(model
								.getPrice()));
						etCashBalance.setSelection(etCashBalance.getText()
								.toString().length());
						return;
					}
				} else {
					// An emptied field shows no wallet deduction.
					tvCashBalancePay.setText("0元");
				}
				initScannaleString();
				setPayView();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		((TextView) findViewById(R.id.tvResourcePerDay)).setText(String
				.format(getResources().getString(R.string.format_day), model
						.getResourcePerDay()));
		((TextView) findViewById(R.id.tvPrivatePerDay)).setText(String.format(
				getResources().getString(R.string.format_private), model
						.getPrivatePerDay()));
		((TextView) findViewById(R.id.tvFreeDay)).setText(getString(
				R.string.format_freeday, model.getFreeDay()));
		((TextView) findViewById(R.id.tvPrice)).setText("共:"
				+ Utils.formatDoubleUnit(model.getPrice()));
		// Each field starts at its full available balance; a zero balance hides that field's row
		// instead.
		if (model.getValtavanBalance() > 0) {
			etValtavanBalance
					.setText(Utils.formatDouble(model.getValtavanBalance()));
		} else {
			llQfangb.setVisibility(View.GONE);
		}
		if (model.getCashBalance() > 0) {
			etCashBalance.setText(Utils.formatDouble(model.getCashBalance()));
		} else {
			llCashBalance.setVisibility(View.GONE);
		}
		// With no balance at all, the account section and its button are hidden. pay is set to the
		// full price here because setPayView does nothing while that section is not shown.
		if (model.getValtavanBalance() <= 0 && model.getCashBalance() <= 0) {
			llAccountMoney.setVisibility(View.GONE);
			findViewById(R.id.btnPayAccount).setVisibility(View.GONE);
			pay = model.getPrice();
		}
	}

	/**
	 * Returns false and shows a toast when the package detail failed to load; otherwise returns
	 * true.
	 */
	private boolean showNullTip() {
		boolean loaded = true;
		if (model == null) {
			ToastHelper.ToastSht("套餐信息加载失败，请重新加载", BuyOptionOfVip.this);
			loaded = false;
		}
		return loaded;
	}

	/**
	 * Recomputes pay as the price minus coins / 10 minus the wallet amount, using BigDecimal built
	 * from strings so the subtraction avoids binary rounding. Example: price 30, 200 coins and 10
	 * yuan give 30 − 20 − 10 = 0. Only runs while the account section is shown.
	 */
	private void setPayView() {
		pay = model.getPrice();
		if (llAccountMoney.isShown()) {
			if (!TextUtils.isEmpty(etValtavanBalance.getText().toString())) {
				pay = new BigDecimal(String.valueOf(pay)).subtract(
						new BigDecimal(etValtavanBalance.getText().toString())
								.divide(new BigDecimal(10))).doubleValue();
			}
			if (!TextUtils.isEmpty(etCashBalance.getText().toString())) {
				pay = new BigDecimal(String.valueOf(pay))
						.subtract(
								new BigDecimal(etCashBalance.getText()
										.toString())).doubleValue();
			}
			// fully covered by the account: pay with the account button only
			if (pay == 0) {
				// Only an exact zero hides the Alipay and WeChat row; any remainder shows it and
				// hides the account button.
				llAliWechatPayChannel.setVisibility(View.GONE);
				findViewById(R.id.btnPayAccount)
						.setVisibility(View.VISIBLE);
			} else {
				llAliWechatPayChannel.setVisibility(View.VISIBLE);
				findViewById(R.id.btnPayAccount)
						.setVisibility(View.GONE);
			}
			// hasPay is the total deducted, coins / 10 plus the wallet amount, shown unformatted
			// beside the formatted remainder.
			double hasPay = 0;
			if (!TextUtils.isEmpty(etValtavanBalance.getText().toString())) {
				hasPay = new BigDecimal(etValtavanBalance.getText().toString())
						.divide(new BigDecimal(10)).doubleValue();
			}
			if (!TextUtils.isEmpty(etCashBalance.getText().toString())) {
				hasPay = new BigDecimal(String.valueOf(hasPay)).add(
						new BigDecimal(etCashBalance.getText().toString()))
						.doubleValue();
			}
			tvPay.setText("抵扣" + hasPay + "元，还需支付: "
					+ Utils.formatDoubleUnit(pay));
		}
	}

	/**
	 * Balance-only purchase: does nothing unless the model is loaded and pay is zero or less.
	 */
	public void recharge(View view) {
		if (model != null) {
			if (pay <= 0) {
				payByTkb();
			}
		}
	}
	/**
	 * Pays through the chosen channel, or from the account alone when nothing is left to pay.
	 * */
	public void chargeByWechatAli(PayChannelEnum channel) {
		// The pay check comes first, so a channel button pressed with nothing left to pay also
		// goes the balance-only route.
		if (pay <= 0) {
			payByTkb();
		} else if(channel==PayChannelEnum.ALIPAY){
			getSeverByAliPay();
		}else{
			getSeverByWXPay();
		}
		

	}

	/**
	 * Pays entirely with the coin and wallet balances.
	 * */
	private void payByTkb() {
		// The channel argument has no effect here: getAliParams sends TKB whenever pay is zero or
		// less, and both callers only reach this method in that case.
		getFinalHttp().post(Urls.buy_ali_and_wx_pay, getAliParams(PayChannelEnum.ALIPAY),
				new AjaxCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String result) {
						Response<Boolean> response = new Gson().fromJson(
								result,
								new TypeToken<Response<Boolean>>() {
								}.getType());
						// On acceptance, records an analytics event and continues to the success
						// flow.
						if (response.getResultAndTip(BuyOptionOfVip.this)) {
							MobclickAgent.onEvent(BuyOptionOfVip.this,"tkb_buy_vip");
							skipToIntention();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						ToastHelper.ToastLg(strMsg, BuyOptionOfVip.this);
					}
				});
	}
	/*
	 * get the sign from server by id
	 */
	private void getSeverByAliPay() {
		
		// The accepted response body is the order string handed to the Alipay SDK.
		getFinalHttp().post(Urls.buy_ali_and_wx_pay, getAliParams(PayChannelEnum.ALIPAY),
				new AjaxCallBack<String>() {

					@Override
					public void onStart() {
						showRequestDialog("支付中...");
					}

					@Override
					public void onSuccess(String result) {
						cancelRequestDialog();
						Response<String> response = new Gson().fromJson(
								result,
								new TypeToken<Response<String>>() {
								}.getType());
						if (response.getResultAndTip(BuyOptionOfVip.this)) {
							BuyOptionOfVipByAli(response.getResponse());
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						cancelRequestDialog();
						ToastHelper.ToastLg(strMsg, BuyOptionOfVip.this);
					}
				});
	}
	/*
	 * get the WeChat order from server by id
	 */
	private void getSeverByWXPay() {
		
		getFinalHttp().post(Urls.buy_ali_and_wx_pay, getAliParams(PayChannelEnum.WEXIN),
				new AjaxCallBack<String>() {

					@Override
					public void onStart() {
						showRequestDialog("生成订单中，请稍候...");
					}

					@Override
					public void onSuccess(String result) {
						
						Response<WXPayResultModel> response = new Gson().fromJson(
								result,
								new TypeToken<Response<WXPayResultModel>>() {
								}.getType());
						cancelRequestDialog();
						if (response.getResultAndTip(BuyOptionOfVip.this)) {
							// listen for the WeChat payment result
							registerBoradcastReceiver();
							rechargeByWechat(response.getResponse());
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						cancelRequestDialog();
						ToastHelper.ToastLg(strMsg, BuyOptionOfVip.this);
					}
				});
	}

	/**
	 * Sends the server-built order to the WeChat client.
	 * 
	 * @param wxOrderResult
	 *            order returned by the server
	 */
	public void rechargeByWechat(WXPayResultModel wxOrderResult) {
		// The install check and the sendReq result are only logged; the payment outcome arrives
		// through the ACTION_NAME broadcast.
		if (api.isWXAppInstalled())
			MyLog.i("", "微信可用");

		PayReq req = new PayReq();
		req.appId = "YOUR_WECHAT_APP_ID";
		// Each request field is copied from the order the server built.
		req.partnerId = wxOrderResult.partnerid;
		req.prepayId = wxOrderResult.prepayid;
		req.nonceStr = wxOrderResult.noncestr;
		req.timeStamp = wxOrderResult.timestamp;
		req.packageValue = wxOrderResult.androidPackage;
		req.sign = wxOrderResult.androidSign;
		MyLog.i("", "WXPayResult == " + wxOrderResult);

		boolean flag = api.sendReq(req);
		MyLog.i("", "调用微信支付 :: flag == " + flag);

	}

	/**
	 * Builds the order body shared by all three routes. amount is pay formatted, and empty entries
	 * are sent as "0". payChannel is TKB when pay is zero or less, else the given channel.
	 * Example: pay 5 with ALIPAY sends amount 5 and payChannel ALIPAY.
	 */
	private AjaxParams getAliParams(PayChannelEnum channel) {
		AjaxParams params = new AjaxParams();
		params.put("amount", Utils.formatDouble(pay));
		if (TextUtils.isEmpty(etValtavanBalance.getText().toString())) {
			params.put("valtavanAmount", "0");
		} else {
			params.put("valtavanAmount", etValtavanBalance.getText().toString());
		}
		if (TextUtils.isEmpty(etCashBalance.getText().toString())) {
			params.put("cashAmount", "0");
		} else {
			params.put("cashAmount", etCashBalance.getText().toString());
		}
		if(pay<=0){
			params.put("payChannel", PayChannelEnum.TKB.toString());
		}else if(channel==PayChannelEnum.ALIPAY){
			params.put("payChannel", PayChannelEnum.ALIPAY.toString());
		}else{
			params.put("payChannel", PayChannelEnum.WEXIN.toString());
		}
		
		params.put("packageId", id);
		return params;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult parses the raw SDK string so that its status can be compared.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 9000 means the payment succeeded
				if (TextUtils.equals(resultStatus, "9000")) {
					MobclickAgent.onEvent(BuyOptionOfVip.this,"alipay_but_vip");
					skipToIntention();
				} else {
					// 8000 means the result is still being confirmed
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(BuyOptionOfVip.this, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();

					} else {
						// Any status other than success or pending counts as abandonment.
						showCancelDlg();
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(BuyOptionOfVip.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			case SHOW_TIP:
				// Success dialog that cannot be cancelled. Its only button opens
				// IntentionOfCustomer with memberTypeModel, clears canBack and finishes this
				// screen.
				CustomDialog.Builder builder = new CustomDialog.Builder(
						getActivity());
				builder.setCancelable(false);
				String packageInfo = user.getCityName()
						+ model.getPackageName() + "套餐";
				builder.setTitle("恭喜你").setMessage(packageInfo + "购买成功")
						.setNegativeButton("去设置意向",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										Intent intent = new Intent(
												BuyOptionOfVip.this,
												IntentionOfCustomer.class);
										intent.putExtra(
												"serialize_object_key",
												memberTypeModel);
										TuokebaoApplication.canBack = false;
										startActivity(intent);

										finish();
									}
								}).create().show();
				break;
			case SHOW_PAY_FAIL:
				// Sent by the WeChat receiver on a cancel result.
				showCancelDlg();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Runs the Alipay payment off the main thread and posts the result to the handler.
	 */
	public void BuyOptionOfVipByAli(final String payInfo) {

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// PayTask.pay blocks until the Alipay flow ends, hence the separate thread; the
				// result must go through mHandler before any UI work.
				PayTask alipay = new PayTask(BuyOptionOfVip.this);
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	/**
	 * Abandonment dialog that cannot be cancelled. The return button opens MyOptionOfVip with
	 * CLEAR_TOP only when a "mine" preference exists and the package has no customer setting, then
	 * finishes in every case. The retry button's handler is empty, so the screen stays open for
	 * another attempt.
	 */
	private void showCancelDlg() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setCancelable(false);
		builder.setTitle("购买失败")
				.setMessage("您已放弃支付")
				.setPositiveButton("返回会员界面",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (!TextUtils.isEmpty(preferences.getString(
										"mine", null))) {
									if (!model.isExistsCustomerSetting()) {
										Intent intent = new Intent(BuyOptionOfVip.this,
												MyOptionOfVip.class);
										intent.putExtra(
												"serialize_object_key",
												memberTypeModel);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									}
								}
							    finish();
							}
						})
				.setNegativeButton("重新购买",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create().show();
	}

	@Override
	protected void onDestroy() {

		// The receiver exists only after a WeChat order was created, so it is unregistered only
		// when set.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}

	public void registerBoradcastReceiver() {
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent.getAction().equals(ACTION_NAME)) {
						// A missing extra defaults to 1 and is treated as failure. 0 is success,
						// and any other value is a cancel that also opens the abandonment dialog
						// through mHandler.
						int wxCode = intent.getIntExtra("int", 1);
						if (wxCode == 0) {
							MobclickAgent.onEvent(BuyOptionOfVip.this,"wxpay_buy_vip");
							skipToIntention();
						} else if (wxCode == 1) {
							ToastHelper.ToastLg("支付失败", BuyOptionOfVip.this);
						} else {
							ToastHelper.ToastLg("支付取消", BuyOptionOfVip.this);

							mHandler.sendEmptyMessage(SHOW_PAY_FAIL);
						}
					}

				}
			};
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction(ACTION_NAME);
			registerReceiver(mBroadcastReceiver, myIntentFilter);

		}

	}

	/**
	 * Final step after a payment success, which first raises mineRefresh. Without a customer
	 * setting it shows the success dialog; otherwise it returns RESULT_OK, finishes, and brings
	 * MainActivity forward with CLEAR_TOP.
	 */
	private void skipToIntention() {
		TuokebaoApplication.mineRefresh = true;
		if (!model.isExistsCustomerSetting()) {
			mHandler.sendEmptyMessage(SHOW_TIP);
		} else {
			setResult(Activity.RESULT_OK);
			finish();
			Intent i = new Intent(this, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	}

	@Override
	public void onLoginSuccess() {
		cancelRequestDialog();
		user = TuokebaoApplication.getInstance().getLoginUser();

		if (!model.isExistsCustomerSetting()) {
			mHandler.sendEmptyMessage(SHOW_TIP);
		} else {
			setResult(Activity.RESULT_OK);
			finish();
			Intent i = new Intent(this, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}

	}

	@Override
	public void onLoginFail() {
		cancelRequestDialog();
		UserUtils.saveUserInfo(this, user);
		if (!model.isExistsCustomerSetting()) {
			mHandler.sendEmptyMessage(SHOW_TIP);
		} else {
			setResult(Activity.RESULT_OK);
			finish();
			Intent i = new Intent(this, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rdWeChat:
			chargeByWechatAli(PayChannelEnum.WEXIN);
			break;
		case R.id.rdAlipay:
			chargeByWechatAli(PayChannelEnum.ALIPAY);
			break;
		default:
			break;
		}
	}
}
