package com.valtavan.tuokebao.news;

import android.webkit.JavascriptInterface;

import com.valtavan.tuokebao.bean.PushModel;
import com.valtavan.tuokebao.util.SkipUtils;

class JsObject {


    final LongHuDetails activity;

    JsObject(LongHuDetails activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void skip(String View, String id, String name) {
        SkipUtils.skip(activity, id, name, PushModel.PushEnum.valueOf(View), false);
    }

}
