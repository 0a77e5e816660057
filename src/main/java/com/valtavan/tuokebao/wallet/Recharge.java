/*
 * Tops up the wallet through Alipay or WeChat Pay. recharge checks that an amount was typed, then
 * picks a channel from the tapped view's tag. On the Alipay path, an order string is fetched from
 * the server and PayTask.pay runs on a worker thread; mHandler then reads the status code. On the
 * WeChat path, an order model is fetched, a broadcast receiver is registered, and a PayReq is
 * sent; the result returns later as an ACTION_NAME broadcast. A success on either path goes
 * through successResult. The money field is shared state: checkMoney must fill it before
 * getAliParams builds the request.
 */
package com.valtavan.tuokebao.wallet;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.bean.WXPayResultModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.pay.ali.PayResult;
import com.valtavan.tuokebao.util.MyLog;
import com.valtavan.tuokebao.util.ToastHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 充值界面
 */
public class Recharge extends BaseActivity {
	/**
	 * The receiver set up in registerBoradcastReceiver listens only for this action and reads the
	 * result code from the int extra "int".
	 */
	public static final String ACTION_NAME="com.valtavan.tuokebao.pay";
	/**
	 * What codes that mHandler uses to tell a payment result (SDK_PAY_FLAG) from an account-check
	 * result (SDK_CHECK_FLAG).
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Created and registered in onCreate; recharge and rechargeByWechat both rely on it being set.
	 */
	IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recharge);
		setTitle(R.string.title_recharge);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
	}

	/**
	 * Raw text of the amount field; only emptiness is checked, so any non-empty text, such as "0",
	 * is sent to the server as typed.
	 */
	String money;

	private boolean checkMoney() {
		money = ((EditText) findViewById(R.id.etMoney)).getText().toString();
		if (TextUtils.isEmpty(money)) {
			ToastHelper.ToastSht("请输入充值的金额", this);
			return false;
		}
		return true;
	}

	/**
	 * 充值
	 * 
	 * @param view
	 */
	public void recharge(View view) {
		if (checkMoney()) {
			hideInput();
			// The view tag is compared with the tag_alipay string; any other tag, including a
			// missing one, takes the WeChat branch.
			if (getString(R.string.tag_alipay).equals(view.getTag())) {// 支付宝充值
				getSeverByAliPay(Urls.apli_pay);
			} else {// 微信充值
				// 支持微信支付的最低API版本
				boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
				if (isPaySupported) {
					getSeverByWXPay(Urls.wx_pay);
				} else {
					ToastHelper.ToastSht("当前版本不支持微信支付功能", this);
				}

			}
		}

	}

	/**
	 * 支付宝充值
	 * 
	 * @param payInfo
	 */
	public void rechargeByAli(final String payInfo) {
		// The PayTask result string goes to mHandler, which was created on the main thread, so the
		// UI work in handleMessage does not run on this worker thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(Recharge.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * @see 从服务器取支付宝充值订单字符串
	 * @param url
	 */
	private void getSeverByAliPay(String url) {
		// The Alipay order request sends only the amount built by getAliParams; the reply's
		// payload is the order string passed on to rechargeByAli.
		getFinalHttp().get(url, getAliParams(),
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Response<String> response = new Gson().fromJson(t,
								new TypeToken<Response<String>>() {
								}.getType());
						if (response.getResultAndTip(Recharge.this)) {
							String appAliPay = response.getResponse();
							rechargeByAli(appAliPay);
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						ToastHelper.ToastLg(strMsg, Recharge.this);
					}
				});
	}

	/**
	 * @see 从服务器取微信充值订单字符串
	 */
	private void getSeverByWXPay(String url) {
		// WeChat orders use the same amount-only parameters as Alipay orders.
		getFinalHttp().get(url, getAliParams(),
				new AjaxCallBack<String>() {

					@Override
					public void onStart() {
						// The progress dialog opened here is closed in both onSuccess and
						// onFailure.
						showRequestDialog("生成订单中，请稍候...");
					}

					@Override
					public void onSuccess(String t) {
						Response<WXPayResultModel> response = new Gson().fromJson(t, new TypeToken<Response<WXPayResultModel>>() {
						}.getType());
						// The dialog is closed before checking the result, so it goes away even
						// when the server reports an error.
						cancelRequestDialog();
						if (response.getResultAndTip(Recharge.this)) {
							// The receiver is registered before sendReq, so it is already
							// listening when the result broadcast arrives.
							registerBoradcastReceiver();
							WXPayResultModel wxOrder = response.getResponse();
							rechargeByWechat(wxOrder);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						cancelRequestDialog();
						ToastHelper.ToastLg(strMsg, Recharge.this);
					}
				});
	}

	/**
	 * 获取参数
	 * 
	 * @return
	 */
	private AjaxParams getAliParams() {
		AjaxParams params = new AjaxParams();
		params.put("amount", money);
		return params;
	}

	/**
	 * 微信充值
	 * 
	 * @param wxOrderResult
	 */
	public void rechargeByWechat(WXPayResultModel wxOrderResult) {
		// Whether the app is installed only affects logging; the request below is sent either way.
		if (api.isWXAppInstalled()) {
			MyLog.i("", "微信可用");
		}
		// Every field except appId is copied from the server's order reply, including the
		// signature, so nothing is signed on the device.
		PayReq request = new PayReq();
		request.appId = "YOUR_WX_APP_ID";
		request.partnerId = wxOrderResult.partnerid;
		request.prepayId = wxOrderResult.prepayid;
		request.nonceStr = wxOrderResult.noncestr;
		request.timeStamp = wxOrderResult.timestamp;
		request.packageValue = wxOrderResult.androidPackage;
		request.sign = wxOrderResult.androidSign;
		MyLog.i("", "WXPayResult == " + wxOrderResult);
		// sendReq reports only whether the request was handed off; the payment outcome comes later
		// as the ACTION_NAME broadcast.
		boolean flag = api.sendReq(request);
		MyLog.i("", "调用微信支付 :: flag == " + flag);
	}

	/**
	 * 返回的结果
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult splits the raw string that PayTask.pay returned into its status and
				// result parts.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					successResult();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(Recharge.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(Recharge.this, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			// Here msg.obj is the Boolean from checkAccountIfExist, and its value is joined into
			// the toast text.
			case SDK_CHECK_FLAG: {
				Toast.makeText(Recharge.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Shared by the Alipay handler and the WeChat receiver. It sets the static
	 * TuokebaoApplication.walletRefresh flag and then closes this screen.
	 */
	private void successResult() {
		TuokebaoApplication.walletRefresh = true;
		ToastHelper.ToastSht("支付成功", Recharge.this);
		finish();
	}

	/**
	 * 检查支付宝账号是否存在
	 * 
	 * @param v
	 */
	public void check(View v) {
		// checkAccountIfExist runs on a new thread, and its Boolean comes back through mHandler
		// under SDK_CHECK_FLAG.
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(Recharge.this);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
	}

	/**
	 * Null until the first WeChat order succeeds; registerBoradcastReceiver drops any earlier
	 * receiver first, so at most one is registered.
	 */
	BroadcastReceiver mBroadcastReceiver;

	@Override
	protected void onDestroy() {
		// 取消广播注册
		if(mBroadcastReceiver!=null){
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}

	/**
	 * 注册广播接收器
	 */
	public void registerBoradcastReceiver() {
		// 重复下单时先取消之前注册的接收器
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		mBroadcastReceiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals(ACTION_NAME)) {
					// A missing extra defaults to 1 and is treated as a failure. 0 means success,
					// 1 means failure, and any other value, e.g. -2, shows the cancel toast.
					int wxCode = intent.getIntExtra("int", 1);
					if (wxCode == 0) {
						successResult();
					} else if (wxCode == 1) {
						ToastHelper.ToastSht("支付失败", Recharge.this);
					} else {
						ToastHelper.ToastSht("支付取消", Recharge.this);
					}
				}
			}
		};
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

}
