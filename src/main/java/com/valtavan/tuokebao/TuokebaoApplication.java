package com.valtavan.tuokebao;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valtavan.tuokebao.bean.LoginModel;
import com.valtavan.tuokebao.contant.Constant;
import com.valtavan.tuokebao.customer.HouseAreaPriceActivity;
import com.valtavan.tuokebao.http.FinalHttp;
import com.valtavan.tuokebao.selfinterface.onDownedListener;

public class TuokebaoApplication extends Application {

    private static TuokebaoApplication instance;

    /** 刷新标志：各页面返回时据此重新加载 */
    public static boolean customerRefresh = false;
    public static boolean canBack = true;
    public static boolean mineRefresh = false;
    public static boolean walletRefresh = false;
    public static boolean myMessagesRefresh = false;
    public static boolean billingRecordRefresh = false;
    public static boolean newsRefresh = false;
    public static boolean activeAndNews = false;

    private FinalHttp finalHttp;
    private LoginModel user;
    private onDownedListener downedListener;
    private LocationClient locationClient;
    private HouseAreaPriceActivity.LocationResult locResult;

    public static TuokebaoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    public FinalHttp getFinalHttp() {
        if (finalHttp == null) {
            finalHttp = new FinalHttp();
        }
        return finalHttp;
    }

    /** 当前登录用户，内存中没有时从本地读取 */
    public LoginModel getLoginUser() {
        if (user == null) {
            String json = Constant.Preference.getSharedPreferences(this)
                    .getString(Constant.Preference.LOGIN_USER, null);
            if (!TextUtils.isEmpty(json)) {
                user = new Gson().fromJson(json, LoginModel.class);
            }
        }
        return user;
    }

    public void setUser(LoginModel user) {
        this.user = user;
    }

    /** 退出登录：清除用户信息和保存的密码（保留用户名） */
    public void logout() {
        user = null;
        SharedPreferences.Editor editor = Constant.Preference.getSharedPreferences(this).edit();
        editor.remove(Constant.Preference.LOGIN_USER);
        editor.remove(Constant.Preference.PWD);
        editor.commit();
    }

    public onDownedListener getDownedListener() {
        return downedListener;
    }

    public void setDownedListener(onDownedListener downedListener) {
        this.downedListener = downedListener;
    }

    public LocationClient getLocationClient() {
        if (locationClient == null) {
            locationClient = new LocationClient(this);
            locationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    if (locResult != null) {
                        locResult.localResult(location);
                    }
                }
            });
        }
        return locationClient;
    }

    public void setLocResult(HouseAreaPriceActivity.LocationResult locResult) {
        this.locResult = locResult;
    }
}
