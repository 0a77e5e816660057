package com.valtavan.tuokebao.http;

/**
 * 网络请求回调，均在主线程执行
 */
public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
