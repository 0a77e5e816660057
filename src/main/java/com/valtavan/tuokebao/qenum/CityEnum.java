/*
 * Holds two city list groupings, hot cities and the located city, each with a Chinese label;
 * getNames lists the labels, and getEnumByName maps one back, defaulting to HOT_CITY when nothing
 * matches.
 */
package com.valtavan.tuokebao.qenum;

public enum CityEnum {
	
	HOT_CITY("热门城市"),
	LOCAL_CITY("定位中的城市");
	
	
	private String name;
	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private CityEnum(String name) {
		this.name = name;
	}

	public static String[] getNames() {
		String[] obj = new String[CityEnum.values().length];
		int i = 0;
		for (CityEnum formatEnum : CityEnum.values()) {
			obj[i] = formatEnum.name;
			i++;
		}
		return obj;
	}
	
	public static CityEnum getEnumByName(String name){
		for(CityEnum ce : CityEnum.values()){
			if (ce.name.equals(name)) {
				return ce;
			}
		}
		return HOT_CITY;
	}
}
