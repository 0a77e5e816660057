/*
 * Reports the device model name and the Android release string, the latter prefixed with the word
 * android.
 */
package com.valtavan.tuokebao.util;

/**
 * 设备相关工具类
 *
 */
public class DeviceUtils {
    /**
     * 1.获取手机型号
     *
     * @return
     */
    public static String getMobileVersion() {
        return android.os.Build.MODEL;
    }

    /**
     * 2.获取android版本
     *
     * @return
     */
    public static String getMobile() {
        return "android " + android.os.Build.VERSION.RELEASE;

    }
}
