// Stand-in for the Baidu push SDK (not served here). The push service is not rebuilt: startWork answers as the
// service does, with a bind broadcast to the app's receiver carrying this device's ids, which are set in the
// system properties tkb.push.channelId / tkb.push.userId (defaults below).
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
        Intent bind = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        bind.setPackage(context.getPackageName());
        bind.putExtra("method", "method_bind");
        bind.putExtra("error_msg", 0);
        bind.putExtra("user_id", System.getProperty("tkb.push.userId", "1093542617820435562"));
        bind.putExtra("channel_id", System.getProperty("tkb.push.channelId", "3847162536471928374"));
        bind.putExtra("request_id", String.valueOf(System.currentTimeMillis()));
        context.sendBroadcast(bind);
    }
}
