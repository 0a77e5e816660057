/*
 * Registers the device's push channel with the app's server. The constructor stores the context,
 * channelId and userId, and bind() sends them as a GET to Urls.bind_device through the
 * application's shared FinalHttp client, with appType set to android. The reply is parsed as
 * Response<String> and only logged, so the caller gets no result back and nothing is retried.
 */
package com.valtavan.tuokebao.asysnctasks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.MyLog;

/**
 * 绑定百度推送帐号
 * 
 * 
 */
public class BindPushAsyncTask {

	public static final String TAG = BindPushAsyncTask.class.getSimpleName();
	Context activity;
	String channelId;
	String userId;

	/**
	 * 绑定百度推送帐号
	 * 
	 * @param activity
	 * @param channelId
	 * @param userId
	 */
	public BindPushAsyncTask(Context activity, String channelId, String userId) {
		this.activity = activity;
		this.channelId = channelId;
		this.userId = userId;
	}

	public void bind() {
		// A null context sends nothing, because the same context is later passed to res.getResult
		// in the callback.
		if (activity != null) {
			AjaxParams parameters = new AjaxParams();
			parameters.put("channelId", channelId);
			parameters.put("userId", userId);
			parameters.put("appType", "android");

			TuokebaoApplication.getInstance().getFinalHttp()
					.get(Urls.bind_device, parameters, new AjaxCallBack<String>() {

						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess(String result) {
							// Any exception while parsing or checking the result is caught here,
							// so a malformed body ends as a logged failure instead of escaping the
							// callback.
							try {
								Response<String> res = new Gson().fromJson(result,
										new TypeToken<Response<String>>() {
								}.getType());
								if (res.getResult(activity)) {
									MyLog.e(TAG, "绑定帐号和百度推送成功");
								} else {
									MyLog.e(TAG, "绑定帐号和百度推送失败" + "===" + res.getMessage());
								}

							} catch (Exception e) {
								MyLog.e(TAG, "绑定帐号和百度推送失败");
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							MyLog.e(TAG, "绑定帐号和百度推送失败");
						}
					});
		}
	}

}
