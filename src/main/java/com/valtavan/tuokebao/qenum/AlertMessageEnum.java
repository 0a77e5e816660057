/*
 * Maps keys for prompt dialogs to Chinese labels; getNames lists the labels in declaration order,
 * and getEnumByName turns a label back into a constant.
 */
package com.valtavan.tuokebao.qenum;

/**
 * 需要弹出提示框的Key
 */
public enum AlertMessageEnum {
	
	CAN_BUY_UP_MEMBER("可购买更高级会员"),//可购买更高级会员
	MEMBER_UP_LEVEL("会员升级"),//提示 会员升级
	OPEN_MEMBER("开通会员"),//开通会员
	ALERT_IMAGE("启动弹窗");
	
	
	private String name;
	
	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private AlertMessageEnum(String name) {
		this.name = name;
	}

	public static String[] getNames() {
		String[] obj = new String[AlertMessageEnum.values().length];
		int i = 0;
		for (AlertMessageEnum formatEnum : AlertMessageEnum.values()) {
			obj[i] = formatEnum.name;
			i++;
		}
		return obj;
	}
	
	/**
	 * Matches on the label, not on the constant name, so any unknown or null label yields
	 * CAN_BUY_UP_MEMBER.
	 */
	public static AlertMessageEnum getEnumByName(String name){
		for(AlertMessageEnum ame : AlertMessageEnum.values()){
			if (ame.name.equals(name)) {
				return ame;
			}
		}
		return CAN_BUY_UP_MEMBER;
	}

}
