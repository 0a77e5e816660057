/*
 * Lists the resource sources, each holding only a display label. getNames returns those labels in
 * declaration order, and getEnumByName maps a label back to its constant, falling back to UNICOM.
 */
package com.valtavan.tuokebao.qenum;

/**
 * 资源来源
 */
public enum ResourceEnum {
	UNICOM("联通"), TELECOM("电信"), MOBILE("移动"), ENTRUST("业务委托");

	private String name;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	ResourceEnum(String name){
		this.name = name;
	}

	/**
	 * 返回枚举项名称数组
	 *
	 * @return
	 */
	public static String[] getNames() {
		ResourceEnum[] values = values();
		String[] names = new String[values.length];
		int i = 0;
		for (ResourceEnum formatEnum : values) {
			names[i++] = formatEnum.name;
		}
		return names;
	}

	/**
	 * 通过name 匹配枚举类型
	 * @param name
	 * @return
	 */
	public static ResourceEnum getEnumByName(String name){
		ResourceEnum [] res = values();
		for(ResourceEnum item : res){
			// Only an exact label match counts, so an unknown label or null yields UNICOM rather
			// than an error.
			if(item.name.equals(name)){
				return item;
			}
		}
		return UNICOM;
	}
}
