/*
 * Wraps the feedback item list; getList returns the stored list as is.
 */
package com.valtavan.tuokebao.bean;

import java.util.List;

public class FeedBackData {

	private List<FeedBackMetaModel> items;
	
	public List<FeedBackMetaModel> getList() {
		return items;
	}
}
