package com.valtavan.tuokebao.util;

import android.util.Log;

import com.valtavan.tuokebao.BuildConfig;

/**
 * 日志：调试包才打印 i/d，错误总是打印
 */
public class MyLog {

    public static void i(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
