package com.valtavan.tuokebao.news;

import com.valtavan.tuokebao.bean.PushModel;
import com.valtavan.tuokebao.util.SkipUtils;

class LegacyJsObject {

    final LongHuDetails activity;

    LegacyJsObject(LongHuDetails activity) {
        this.activity = activity;
    }

    public void skip(String View, String id, String name) {
        SkipUtils.skip(activity, id, name, PushModel.PushEnum.valueOf(View), false);
    }
}
