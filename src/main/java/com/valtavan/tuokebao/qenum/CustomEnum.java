/*
 * Tracks a customer's call and private-transfer states, each with a Chinese label and a value
 * string matching the constant name; getNames and getEnumByName work on the label only.
 */
package com.valtavan.tuokebao.qenum;

/**
 * 客户拨打及转私状态枚举类
 */
public enum CustomEnum {
	
	NOT_CALL("未拨打","NOT_CALL"),NOT_PRIVATE("未转私","NOT_PRIVATE"),PRIVATE("已转私","PRIVATE"),OTHER_PRIVATE("已被他人转私","OTHER_PRIVATE"),
	DIALED("已拨打","DIALED");
	
	
	private String value ;
	private String name;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	private CustomEnum(String name ,String value) {
		this.value = value;
		this.name = name;
	}

	public static String[] getNames() {
		String[] obj = new String[CustomEnum.values().length];
		int i = 0;
		for (CustomEnum formatEnum : CustomEnum.values()) {
			obj[i] = formatEnum.name;
			i++;
		}
		return obj;
	}
	
	/**
	 * A value string like "DIALED" is not a label, so it falls through to NOT_CALL, as does null.
	 */
	public static CustomEnum getEnumByName(String name){
		for(CustomEnum ce : CustomEnum.values()){
			if (ce.name.equals(name)) {
				return ce;
			}
		}
		return NOT_CALL;
	}
}
