/*
 * Exposes skip to page script; it turns the first argument into a PushEnum constant and passes id
 * and name to SkipUtils.
 */
package com.valtavan.tuokebao.news;

import android.webkit.JavascriptInterface;

import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.bean.PushModel;
import com.valtavan.tuokebao.util.SkipUtils;

class JsObject {

	final BaseActivity activity;

	JsObject(BaseActivity activity) {
		this.activity = activity;
	}

	// used from API 17 on
	@JavascriptInterface
	public void skip(String url, String id, String name) {
		// valueOf throws IllegalArgumentException unless url is an exact constant name.
		SkipUtils.skip(activity, id, name, PushModel.PushEnum.valueOf(url), false);
	}

}
