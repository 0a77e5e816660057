/*
 * Defines the two states of a customer in the private list, each with a display label in name and
 * a code string in value. getNames lists the labels in declaration order, and getEnumByName maps a
 * label back to its constant. The setters change the shared constant for the whole process.
 */
package com.valtavan.tuokebao.qenum;

/**
 * 私有库客户状态
 */
public enum PrivateTypeEnum {
	
	FREE("未拨打", "FREE"),CHARGE("未转私", "CHARGE");

	private String value;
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
	/**
	 * The first argument is stored as name (the label) and the second as value (the code).
	 */
	PrivateTypeEnum(String name,String value){
		this.value=value;
		this.name = name;
	}

	/**
	 * 返回枚举项名称数组
	 *
	 * @return
	 */
	public static String[] getNames() {
		PrivateTypeEnum[] values = values();
		String[] names = new String[values.length];
		int i = 0;
		for (PrivateTypeEnum formatEnum : values) {
			names[i++] = formatEnum.name;
		}
		return names;
	}

	/**
	 * 通过name 匹配枚举类型
	 * @param name
	 * @return
	 */
	public static PrivateTypeEnum getEnumByName(String name){
		PrivateTypeEnum [] ptes = values();
		for(PrivateTypeEnum item : ptes){
			// This matches the label, not the code, so an unknown label or null falls through to
			// FREE.
			if(item.name.equals(name)){
				return item;
			}
		}
		return FREE;
	}
}
