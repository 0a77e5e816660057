/*
 * Title and content text for a dialog, read through getters.
 */
package com.valtavan.tuokebao.bean;

public class DialogModel {

	private String title;
	private String content;
	
	public String getContent() {
		return content;
	}
	
	public String getTitle() {
		return title;
	}
}
