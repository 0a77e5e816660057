/*
 * Lists push types for call-log records, each carrying a Chinese label used for listing and for
 * reverse lookup.
 */
package com.valtavan.tuokebao.qenum;

/**
 * 通话记录推送类型
 */
public enum CalllogExpireEnum {
	
	VIRTUAL("虚拟推送"),
	SINCERITY("真实客户"),
	HISTORY("历史推送"),
	OVERDUE("过期推送"),
	INTEREST_BUY("兴趣客户-购买会员"),
	INTEREST_SHARE("兴趣客户-分享");
	
	private String name;
	
	
	
	public String getName() {
		return name;
	}

	/**
	 * Changes the label on the shared constant for the whole JVM, so later getNames and
	 * getEnumByName calls see the new text.
	 */
	public void setName(String name) {
		this.name = name;
	}

	private CalllogExpireEnum(String name) {
		this.name = name;
	}

	public static String[] getNames() {
		String[] obj = new String[CalllogExpireEnum.values().length];
		int i = 0;
		for (CalllogExpireEnum formatEnum : CalllogExpireEnum.values()) {
			obj[i] = formatEnum.name;
			i++;
		}
		return obj;
	}
	
	/**
	 * Unmatched labels return SINCERITY, the second constant, rather than the first.
	 */
	public static CalllogExpireEnum getEnumByName(String name){
		for(CalllogExpireEnum cee : CalllogExpireEnum.values()){
			if (cee.name.equals(name)) {
				return cee;
			}
		}
		return SINCERITY;
	}
}
