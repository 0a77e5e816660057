/*
 * Lists order states, each pairing a Chinese label with a value string equal to the constant name;
 * listing and lookup use only the label.
 */
package com.valtavan.tuokebao.qenum;

/**
 * 订单状态常量
 */
public enum OrderStatusEnum {
	
	/**
	 * The declaration order PROCESS, FINISHED, NO_PAY, PAYED sets the order of getNames, so
	 * reordering changes what callers see at each index.
	 */
	PROCESS("处理中","PROCESS"),FINISHED("完成","FINISHED"),NO_PAY("未付款","NO_PAY"),PAYED("已付款","PAYED");
	
	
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

	private OrderStatusEnum(String name ,String value) {
		this.value = value;
		this.name = name;
	}

	public static String[] getNames() {
		String[] obj = new String[OrderStatusEnum.values().length];
		int i = 0;
		for (OrderStatusEnum formatEnum : OrderStatusEnum.values()) {
			obj[i] = formatEnum.name;
			i++;
		}
		return obj;
	}
	
	/**
	 * Unmatched labels return PROCESS.
	 */
	public static OrderStatusEnum getEnumByName(String name){
		for(OrderStatusEnum ose : OrderStatusEnum.values()){
			if (ose.name.equals(name)) {
				return ose;
			}
		}
		return PROCESS;
	}
}
