/*
 * One feedback entry: the user's content, the reply comment, a date, int isComment and isRead
 * flags, and a UI click flag.
 */
package com.valtavan.tuokebao.bean;

public class FeedBackMetaModel {

	private int isComment;//是否评价
	private int isRead;//是否读取过
	private String date;//问题反馈的时间
	private String content;//自己输入的内容
	private boolean click;
	private String comment;//后台回复的内容
	
	/**
	 * The CustomIntent accessors read and write the content field.
	 */
	public String getCustomIntent() {
		return content;
	}
	
	public void setCustomIntent(String customIntent) {
		this.content = customIntent;
	}
	
	/**
	 * The ServerAnswer accessors read and write the comment field.
	 */
	public String getServerAnswer() {
		return comment;
	}
	
	public void setServerAnswer(String serverAnswer) {
		this.comment = serverAnswer;
	}
	
	public String getDate() {
		return date;
	}
	
	public int getIsComment() {
		return isComment;
	}
	
	public void setIsComment(int isComment) {
		this.isComment = isComment;
	}
	
	public int getIsRead() {
		return isRead;
	}
	
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
	
	public void setIsclick(boolean b) {
		this.click = b;
	}
	
	public boolean getClick() {
		return click;
	}
}
