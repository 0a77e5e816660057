package com.valtavan.tuokebao.news;

import android.webkit.JavascriptInterface;

import com.valtavan.tuokebao.bean.PushModel;
import com.valtavan.tuokebao.util.SkipUtils;

class JsObject{

	final NewsDetail newsDetail;

	JsObject(NewsDetail newsDetail) {
		this.newsDetail = newsDetail;
	}
	
	@JavascriptInterface
	public void skip(String View,String id,String name){
		SkipUtils.skip(newsDetail, id, name, PushModel.PushEnum.valueOf(View), false);
	}
}
