package com.valtavan.tuokebao.news;

import com.valtavan.tuokebao.bean.PushModel;
import com.valtavan.tuokebao.util.SkipUtils;

class LegacyJsObject{
	final NewsDetail newsDetail;

	LegacyJsObject(NewsDetail newsDetail) {
		this.newsDetail = newsDetail;
	}
	public void skip(String View,String id,String name){
		SkipUtils.skip(newsDetail, id, name, PushModel.PushEnum.valueOf(View), false);
	}
	
}
