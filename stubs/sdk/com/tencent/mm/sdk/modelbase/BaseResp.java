// Stand-in for the WeChat SDK (not served here): WeChat's answer, given to IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}
