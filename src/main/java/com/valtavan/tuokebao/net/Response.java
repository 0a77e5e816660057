package com.valtavan.tuokebao.net;

import android.content.Context;

import com.valtavan.tuokebao.util.ToastHelper;

/**
 * 服务器返回的统一结构：code为"C0000"表示成功，"1"表示未登录
 */
public class Response<T> {

    private String code;
    private String message;
    private String status;
    private T response;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public T getResponse() {
        return response;
    }

    public boolean getResult(Context context) {
        return "C0000".equals(code);
    }

    /**
     * 请求失败时提示服务器返回的信息
     */
    public boolean getResultAndTip(Context context) {
        if (getResult(context)) {
            return true;
        }
        ToastHelper.ToastSht(message, context);
        return false;
    }
}
