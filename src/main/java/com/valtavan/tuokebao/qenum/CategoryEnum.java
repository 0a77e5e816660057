/*
 * Holds three customer priority categories with Chinese labels, offering a plain label list, a
 * filter-ready label list and label-to-constant lookup.
 */
package com.valtavan.tuokebao.qenum;

public enum CategoryEnum {
	
	MAINTARGET("主攻"),FOCUSON("关注"),CULTIVATE("培养");
	
	private String name;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private CategoryEnum(String name) {
		this.name = name;
	}

	public static String[] getNames() {
		String[] obj = new String[CategoryEnum.values().length];
		int i = 0;
		for (CategoryEnum formatEnum : CategoryEnum.values()) {
			obj[i] = formatEnum.name;
			i++;
		}
		return obj;
	}
	
	/**
	 * Unknown or null labels return MAINTARGET.
	 */
	public static CategoryEnum getEnumByName(String name){
		for(CategoryEnum ce : CategoryEnum.values()){
			if (ce.name.equals(name)) {
				return ce;
			}
		}
		return MAINTARGET;
	}

	/**
	 * Puts "不限" at index 0, so the array has one more slot than there are constants and position i
	 * holds the label of values()[i-1]; three constants give four entries.
	 */
	public static String[] getFilterNames() {
		String[] obj = new String[CategoryEnum.values().length+1];
		obj[0] = "不限";
		int i = 1;
		for (CategoryEnum formatEnum : CategoryEnum.values()) {
			obj[i] = formatEnum.name;
			i++;
		}
		return obj;
	}
}
