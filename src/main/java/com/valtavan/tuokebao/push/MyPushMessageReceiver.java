package com.valtavan.tuokebao.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.google.gson.Gson;
import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.asysnctasks.BindPushAsyncTask;
import com.valtavan.tuokebao.asysnctasks.PushUserLogin;
import com.valtavan.tuokebao.bean.LoginModel;
import com.valtavan.tuokebao.bean.PushModel;
import com.valtavan.tuokebao.contant.Constant;
import com.valtavan.tuokebao.login.Login;
import com.valtavan.tuokebao.selfinterface.onPushLoginListener;
import com.valtavan.tuokebao.util.MyLog;

/**
 * 百度推送接收者：绑定设备，点击通知跳转到推送的页面
 */
public class MyPushMessageReceiver extends PushMessageReceiver implements onPushLoginListener {

    public static final String TAG = MyPushMessageReceiver.class.getSimpleName();

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
                       String requestId) {
        MyLog.i(TAG, "onBind errorCode=" + errorCode + " userId=" + userId + " channelId=" + channelId);
        if (errorCode == 0) {
            new BindPushAsyncTask(context, channelId, userId).bind();
        }
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description,
                                      String customContentString) {
        MyLog.i(TAG, "onNotificationClicked " + customContentString);
        if (TextUtils.isEmpty(customContentString)) {
            return;
        }
        // 主页面在运行时保存着登录用户（它在 onDestroy 中清除）：由它跳转
        LoginModel user = new Gson().fromJson(Constant.Preference.getSharedPreferences(context)
                .getString(Constant.Preference.LOGIN_USER, null), LoginModel.class);
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            Intent intent = new Intent(Constant.TkbActionName.PUSH_SKIP);
            intent.putExtra("serialize_object_key", new Gson().fromJson(customContentString, PushModel.class));
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            new PushUserLogin(context, customContentString, this).login();
        }
    }

    @Override
    public void onLoginSuccess(Context context, String content) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("serialize_object_key", new Gson().fromJson(content, PushModel.class));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onLoginFail(Context context) {
        Intent intent = new Intent(context, Login.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
