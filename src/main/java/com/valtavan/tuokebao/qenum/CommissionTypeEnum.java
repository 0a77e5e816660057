/*
 * Lists commission payout methods, each pairing a Chinese display label with a value string equal
 * to the constant's own name.
 */
package com.valtavan.tuokebao.qenum;

/**
 * 返佣方式
 */
public enum CommissionTypeEnum {
	
	/**
	 * The first constructor argument is the label and the second is the value, even though the
	 * constructor assigns value first.
	 */
	VALTAVAN_AMOUNT("拓客币返佣","VALTAVAN_AMOUNT"),
	CASH_AMOUNT("现金返佣","CASH_AMOUNT");
	
	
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

	private CommissionTypeEnum(String name ,String value) {
		this.value = value;
		this.name = name;
	}

	public static String[] getNames() {
		String[] obj = new String[CommissionTypeEnum.values().length];
		int i = 0;
		for (CommissionTypeEnum formatEnum : CommissionTypeEnum.values()) {
			obj[i] = formatEnum.name;
			i++;
		}
		return obj;
	}
	
	/**
	 * Compares only the label, so passing a value string such as "CASH_AMOUNT" returns the
	 * VALTAVAN_AMOUNT fallback.
	 */
	public static CommissionTypeEnum getEnumByName(String name){
		for(CommissionTypeEnum cte : CommissionTypeEnum.values()){
			if (cte.name.equals(name)) {
				return cte;
			}
		}
		return VALTAVAN_AMOUNT;
	}
}
