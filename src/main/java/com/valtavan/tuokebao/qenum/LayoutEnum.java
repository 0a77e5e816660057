/*
 * Lists apartment layout options, from "不限" through five rooms and up, each with a Chinese label
 * used for listing and for lookup.
 */
package com.valtavan.tuokebao.qenum;

public enum LayoutEnum {
	
	UMLIMIT("不限"),ONE("单身公寓"),SINGLE("一房"),DOUBLE("二房"),THREE("三房"), FOUR("四房"),FIVE("五室及以上");
	
	private String name;
	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private LayoutEnum(String name) {
		this.name = name;
	}

	public static String[] getNames() {
		String[] obj = new String[LayoutEnum.values().length];
		int i = 0;
		for (LayoutEnum formatEnum : LayoutEnum.values()) {
			obj[i] = formatEnum.name;
			i++;
		}
		return obj;
	}
	
	/**
	 * Unmatched labels return ONE (单身公寓), not the first constant UMLIMIT.
	 */
	public static LayoutEnum getEnumByName(String name){
		for(LayoutEnum le : LayoutEnum.values()){
			if (le.name.equals(name)) {
				return le;
			}
		}
		return ONE;
	}
}
