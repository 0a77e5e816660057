/*
 * Defines the transaction kinds (buy, charge, withdraw, commission, private), each holding a
 * Chinese display label in name and a code string in value. Lookups go by the label, and the
 * setters change the shared constant everywhere it is used.
 */
package com.valtavan.tuokebao.qenum;

/**
 * 交易记录枚举
 */
public enum TransactionTypeEnum {
	BUY("购买", "BUY"), CHARGE("充值", "CHARGE"), WITHDRAW("提现", "WITHDRAW"), COMMISSION(
			"分佣", "COMMISSION"), PRIVATE("转私", "PRIVATE");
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
	 * Arguments come label first and code second, the reverse of the field declaration order.
	 */
	TransactionTypeEnum(String name, String value) {
		this.value = value;
		this.name = name;
	}

	/**
	 * 返回枚举项名称数组
	 *
	 * @return
	 */
	public static String[] getNames() {
		TransactionTypeEnum[] values = values();
		String[] names = new String[values.length];
		int i = 0;
		for (TransactionTypeEnum formatEnum : values) {
			names[i++] = formatEnum.name;
		}
		return names;
	}

	/**
	 * 通过name 匹配枚举类型
	 * @param name
	 * @return
	 */
	public static TransactionTypeEnum getEnumByName(String name){
		TransactionTypeEnum [] ptes = values();
		for(TransactionTypeEnum item : ptes){
			if(item.name.equals(name)){
				return item;
			}
		}
		// Any unmatched label, including null, yields BUY rather than null.
		return BUY;
	}

}
