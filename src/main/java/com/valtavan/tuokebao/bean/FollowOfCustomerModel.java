/*
 * One follow-up note on a customer: its content and a date string.
 */
package com.valtavan.tuokebao.bean;

public class FollowOfCustomerModel {

	private String content;
	private String dateStr;
	
	public String getContent() {
		return content;
	}
	
	public String getDateStr() {
		return dateStr;
	}
	
}
