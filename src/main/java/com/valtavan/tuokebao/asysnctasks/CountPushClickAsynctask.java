package com.valtavan.tuokebao.asysnctasks;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.MyLog;

/**
 * 统计推送消息的点击
 */
public class CountPushClickAsynctask {

    public static final String TAG = CountPushClickAsynctask.class.getSimpleName();

    public void Count(String msgId) {
        AjaxParams parameters = new AjaxParams();
        parameters.put("msgId", msgId);
        TuokebaoApplication.getInstance().getFinalHttp()
                .get(Urls.addNoticeAchieve, parameters, new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String result) {
                        try {
                            Response<String> res = new Gson().fromJson(result,
                                    new TypeToken<Response<String>>() {
                                    }.getType());
                            if (!"C0000".equals(res.getCode())) {
                                MyLog.e(TAG, "统计推送点击失败===" + res.getMessage());
                            }
                        } catch (Exception e) {
                            MyLog.e(TAG, "统计推送点击失败");
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        MyLog.e(TAG, "统计推送点击失败");
                    }
                });
    }
}
