package com.valtavan.tuokebao.news;

import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.bean.PushModel;
import com.valtavan.tuokebao.util.SkipUtils;

class LegacyJsObject {

	final BaseActivity activity;

	LegacyJsObject(BaseActivity activity) {
		this.activity = activity;
	}

	// below API 17 not handed to the WebView: page script could reach every public method
	public void skip(String url, String id, String name) {
		// valueOf throws if url is null or is not a PushEnum constant name.
		SkipUtils.skip(activity, id, name, PushModel.PushEnum.valueOf(url), false);
	}

}
