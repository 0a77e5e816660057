/*
 * Public-field record of a user's intention: area, city, business type, two min/max int price
 * pairs, two text fields and a user id.
 */
package com.valtavan.tuokebao.bean;

public class IntentionModel {

	public String areaId;
	public String areaName;
	public String bizType;
	public String cityId;
	public String cityName;
	public String id;
	public int minPrice2;
	public int maxPrice2;
	public int maxPrice1;
	public int minPrice1;
	public String text1;
	public String text2;
	public String userId;

}
