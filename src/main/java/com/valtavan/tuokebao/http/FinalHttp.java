package com.valtavan.tuokebao.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求：后台线程执行，回调在主线程，保存cookie以保持登录会话
 */
public class FinalHttp {

    private static final String FAIL_MSG = "网络连接出错，请稍后重试";
    private static final int TIMEOUT = 15 * 1000;

    private final CookieManager cookieManager = new CookieManager();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void get(String url, AjaxCallBack<String> callBack) {
        get(url, null, callBack);
    }

    public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        send("GET", url, params, callBack);
    }

    public void post(String url, AjaxCallBack<String> callBack) {
        post(url, null, callBack);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        send("POST", url, params != null ? params : new AjaxParams(), callBack);
    }

    private void send(final String method, final String url, final AjaxParams params,
                      final AjaxCallBack<String> callBack) {
        callBack.onStart();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    String fullUrl = url;
                    if ("GET".equals(method) && params != null && !params.urlParams.isEmpty()) {
                        fullUrl += (url.contains("?") ? "&" : "?") + params.getParamString();
                    }
                    conn = (HttpURLConnection) new URL(fullUrl).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod(method);
                    URI uri = conn.getURL().toURI();
                    List<String> cookies = cookieManager.get(uri, new HashMap<String, List<String>>()).get("Cookie");
                    if (cookies != null && !cookies.isEmpty()) {
                        conn.setRequestProperty("Cookie", TextUtils.join("; ", cookies));
                    }
                    if ("POST".equals(method)) {
                        conn.setDoOutput(true);
                        writeBody(conn, params);
                    }
                    final int code = conn.getResponseCode();
                    cookieManager.put(uri, conn.getHeaderFields());
                    if (code < 200 || code >= 300) {
                        conn.disconnect();
                        fail(callBack, new IOException("HTTP " + code + " " + url), code);
                        return;
                    }
                    final String body = new String(readAll(conn.getInputStream()), "UTF-8");
                    conn.disconnect();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(body);
                        }
                    });
                } catch (Exception e) {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    fail(callBack, e, 0);
                }
            }
        });
    }

    private void fail(final AjaxCallBack<String> callBack, final Throwable t, final int errorNo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, errorNo, FAIL_MSG);
            }
        });
    }

    private void writeBody(HttpURLConnection conn, AjaxParams params) throws IOException {
        if (params.fileParams.isEmpty()) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(params.getParamString().getBytes("UTF-8"));
            out.close();
            return;
        }
        String boundary = "----tkb" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> entry : params.fileParams.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + entry.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            out.write(readAll(new FileInputStream(entry.getValue())));
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toByteArray();
    }
}
