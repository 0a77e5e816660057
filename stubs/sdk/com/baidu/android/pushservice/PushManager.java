// Stand-in for the Baidu push SDK (not served here): the push service is not rebuilt, so it does nothing.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
