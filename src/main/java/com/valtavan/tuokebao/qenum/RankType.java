/*
 * Defines the four user ranks, each pairing a display label (name) with a code (value). getNames
 * lists the labels, and getEnumByName resolves a code to a rank, with NONE as the default.
 */
package com.valtavan.tuokebao.qenum;

/**
 * 用户等级类型
 */
public enum RankType {
	
	NONE("非会员","NONE"), SILVER("银牌","SILVER"), GOLD("金牌","GOLD"), DIAMOND("钻石","DIAMOND");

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
	RankType(String name, String value){
		this.value = value;
		this.name = name;
	}

	/**
	 * 返回枚举项名称数组
	 *
	 * @return
	 */
	public static String[] getNames() {
		RankType[] values = values();
		String[] names = new String[values.length];
		int i = 0;
		for (RankType formatEnum : values) {
			names[i++] = formatEnum.name;
		}
		return names;
	}

	/**
	 * 通过value 匹配枚举类型
	 * @param name
	 * @return
	 */
	public static RankType getEnumByName(String name){
		RankType [] ptes = values();
		for(RankType item : ptes){
			// Despite the parameter name, this compares value, so passing "GOLD" returns GOLD
			// while passing its label or null returns NONE.
			if(item.value.equals(name)){
				return item;
			}
		}
		return NONE;
	}
}
