/*
 * Drives one login request for the Login screen through its start, success and failure callbacks.
 * On start it can show a loading dialog; on success it parses the JSON reply into a Response
 * wrapping a LoginModel. With code "C0000" it starts push, saves the user and opens the next
 * screen based on the user's setup state, then fetches or clears the startup image. Any other
 * code, or a transport failure, restores the login view and toasts the message. All UI work goes
 * through the Login activity passed in, whose startTime must be set before the reply arrives.
 */
package com.valtavan.tuokebao.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.asysnctasks.ImageDownLoad;
import com.valtavan.tuokebao.bean.LoginModel;
import com.valtavan.tuokebao.contant.Constant;
import com.valtavan.tuokebao.customer.HouseAreaPriceActivity;
import com.valtavan.tuokebao.customer.TypeOfIntention;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.push.PushUtils;
import com.valtavan.tuokebao.util.MyLog;
import com.valtavan.tuokebao.util.ToastHelper;
import com.valtavan.tuokebao.util.UserUtils;
import com.umeng.analytics.MobclickAgent;

public class LoginCallBack extends AjaxCallBack<String> {
    Button btnLoad;
    private Button btnRegister;
    LoginModel user;
    Login activity;
    /**
     * When true, the load button's text is left untouched on success.
     */
    Boolean isBackLogin;
    ProgressDialog pDialog;
    /**
     * Controls both opening the dialog in onStart and closing it in onSuccess or onFailure, so the
     * two stay paired.
     */
    private boolean isShowLoading = false;

    public LoginCallBack(Boolean isBackLogin, Button btnLoad, Button btnRegister, LoginModel user,
                         Login context, boolean showLoading) {
        this.btnLoad = btnLoad;
        this.btnRegister = btnRegister;
        this.user = user;
        this.activity = context;
        this.isBackLogin = isBackLogin;
        this.isShowLoading = showLoading;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isShowLoading) {
            this.activity.showRequestDialog("登录中...");
        }
    }

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
        Gson gson = new Gson();
        Response<LoginModel> response = gson.fromJson(result,
                new TypeToken<Response<LoginModel>>() {
                }.getType());
        // Puts the load button's label back to the login text.
        if (!isBackLogin) {
            btnLoad.setText(R.string.login);
        }
        if (isShowLoading) {
            activity.cancelRequestDialog();
        }
        // Keep the login screen visible for at least three seconds
        try {
            // Sleeps only for the time still missing since activity.startTime; e.g. with a 3000 ms
            // minimum and 1200 ms elapsed, it sleeps 1800 ms, and after 3500 ms it does not sleep.
            long loginTime = System.currentTimeMillis() - activity.startTime;
            if (loginTime < Constant.MIN_LOGINTIME) {
                Thread.sleep(Constant.MIN_LOGINTIME - loginTime);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            ToastHelper.ToastLg("网络异常，请检查网络设置", activity);
        }
        MobclickAgent.onEvent(activity,"tuokebao_login");
        // Only this code counts as success; any other code goes to the else branch and shows the
        // server message.
        if ("C0000".equals(response.getCode())) {
            PushManager.startWork(activity, 0,
                    PushUtils.getMetaValue(activity, "api_key"));
            MobclickAgent.onEvent(activity, "Login");
            UserUtils.saveUserInfo(activity, response.getResponse());
            // Replaces the constructor's model, so the routing below reads the setup flags
            // returned by the server.
            user = response.getResponse();
            // City unset, or all set except intention, opens HouseAreaPriceActivity with the city
            // id; city set but customer settings incomplete opens TypeOfIntention; everything set
            // opens MainActivity. Each branch finishes the login activity.
            if (user.hasSetCity()) {
                if (user.isAllCustomerSetting()) {
                    if (user.hasSetForIntention()) {
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        activity.finish();
                    } else {
                        Intent intent = new Intent(activity, HouseAreaPriceActivity.class);
                        intent.putExtra("string_key", user.getCityId());
                        intent.putExtra("boolean", true);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                } else {
                    Intent intent = new Intent(activity, TypeOfIntention.class);
                    intent.putExtra("boolean", true);
                    activity.startActivity(intent);
                    activity.finish();
                }
            } else {
                Intent intent = new Intent(activity, HouseAreaPriceActivity.class);
                intent.putExtra("string_key", user.getCityId());
                intent.putExtra("boolean", true);
                activity.startActivity(intent);
                activity.finish();
            }

            // Runs after navigation has started, so an exception here is only logged and does not
            // undo the login.
            try {
                if (user.getBootupImage() != null  && !TextUtils.isEmpty(user.getBootupImage().getImageSrc())) {
                    ImageDownLoad imageDownLoad = new ImageDownLoad(user.getBootupImage().getImageSrc(), activity);
                    imageDownLoad.start();
                } else {
                    // No image source clears the saved "ad_image_url" preference.
                    activity.preferences.edit().putString("ad_image_url", null).commit();
                }
            }catch (Exception e){
                MyLog.e("ImageDownLoad","download image fail");
            }
        } else {
            activity.onFindView(false);
            ToastHelper.ToastLg(response.getMessage(), activity);
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        // Restores the login view, then shows the failure text from the HTTP layer.
        activity.onFindView(false);
        ToastHelper.ToastLg(strMsg, activity);
        if (isShowLoading) {
            activity.cancelRequestDialog();
        }
    }

}
