/*
 * Logs in again with the username and password stored in the activity's preferences, and reports
 * the result through an onLoginListener. login() hashes the stored password with MD5 and sends
 * userName, password and appType=ANDROID as a GET to the login URL. The reply is handled in an
 * asynchronous callback. A body that getResultAndTip accepts saves the user info and signals
 * success. A rejected body or a failed request signals failure.
 */
package com.valtavan.tuokebao.asysnctasks;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.bean.LoginModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.selfinterface.onLoginListener;
import com.valtavan.tuokebao.util.SecurityMD5Util;
import com.valtavan.tuokebao.util.UserUtils;

public class LoginAgain {

	BaseActivity activity;
	onLoginListener loginListner;

	public LoginAgain(BaseActivity activity, onLoginListener loginListner) {
		this.activity = activity;
		this.loginListner = loginListner;
	}

	public void login() {
		// With no activity there are no preferences or HTTP client to use, so the call does
		// nothing and the listener is never called.
		if (activity != null) {
			final String uname = activity.preferences.getString("uname", null);
			final String pwd = activity.preferences.getString("pwd", null);

			// If hashing throws, encryptPwd stays null and the request is still sent with it.
			String encryptPwd = null;
			try {
				encryptPwd = SecurityMD5Util.getInstance().MD5Encode(pwd);
			} catch (Exception e) {
				e.printStackTrace();
			}

			final AjaxParams parameters = new AjaxParams();
			parameters.put("userName", uname);
			parameters.put("password", encryptPwd);
			parameters.put("appType", "ANDROID");

			activity.getFinalHttp().get(Urls.LOGIN_URL, parameters, new AjaxCallBack<String>() {

				@Override
				public void onStart() {
				}

					@Override
					public void onSuccess(String result) {
						Response<LoginModel> res = new Gson().fromJson(result,
								new TypeToken<Response<LoginModel>>() {
						}.getType());
						if (res.getResultAndTip(activity)) {
							// User info is saved before onLoginSuccess fires.
							UserUtils.saveUserInfo(activity, res.getResponse());

							if (loginListner != null) {
								loginListner.onLoginSuccess();
							}
						} else {
							if (loginListner != null) {
								loginListner.onLoginFail();
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);

						if (loginListner != null) {
							loginListner.onLoginFail();
						}
						 // The toast shows the failure message after the listener has already been
						 // told of the failure.
						 Toast.makeText(activity, strMsg,
						 Toast.LENGTH_SHORT).show();
					}
				});
		}
	}

}
