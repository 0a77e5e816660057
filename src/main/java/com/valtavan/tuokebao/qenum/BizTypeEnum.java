/*
 * Holds two deal types, new and resale housing, each with a Chinese label; getNames lists the
 * labels in declaration order, and getEnumByName maps a label back.
 */
package com.valtavan.tuokebao.qenum;

/**
 * 新房2手房 枚举类
 */
public enum BizTypeEnum {
	
	NEW_HOUSE("新房"),
	SECONDHAND_HOUSE("二手房");
	
	
	private String name;
	
	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private BizTypeEnum(String name) {
		this.name = name;
	}

	public static String[] getNames() {
		String[] obj = new String[BizTypeEnum.values().length];
		int i = 0;
		for (BizTypeEnum formatEnum : BizTypeEnum.values()) {
			obj[i] = formatEnum.name;
			i++;
		}
		return obj;
	}
	
	/**
	 * A label that matches nothing, including null, returns NEW_HOUSE.
	 */
	public static BizTypeEnum getEnumByName(String name){
		for(BizTypeEnum bte : BizTypeEnum.values()){
			if (bte.name.equals(name)) {
				return bte;
			}
		}
		return NEW_HOUSE;
	}
}
