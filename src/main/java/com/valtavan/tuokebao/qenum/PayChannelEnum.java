/*
 * Lists payment channels, each with a Chinese label and a value string equal to the constant name;
 * getNames lists the labels in declaration order.
 */
package com.valtavan.tuokebao.qenum;

/**
 * 支付方式常量
 */
public enum PayChannelEnum {
	
	TKB("拓客宝","TKB"),ALIPAY("支付宝","ALIPAY"),WEXIN("微信","WEXIN");
	
	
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

	/**
	 * Like setName, this mutates the shared constant, so every later reader sees the new value.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	private PayChannelEnum(String name ,String value) {
		this.value = value;
		this.name = name;
	}

	public static String[] getNames() {
		String[] obj = new String[PayChannelEnum.values().length];
		int i = 0;
		for (PayChannelEnum formatEnum : PayChannelEnum.values()) {
			obj[i] = formatEnum.name;
			i++;
		}
		return obj;
	}
	
	/**
	 * Matches labels only, so "ALIPAY" or null falls back to TKB.
	 */
	public static PayChannelEnum getEnumByName(String name){
		for(PayChannelEnum pce : PayChannelEnum.values()){
			if (pce.name.equals(name)) {
				return pce;
			}
		}
		return TKB;
	}
}
