/*
 * Labels user-specific discount states with Chinese display text; getName returns the text, and
 * setName changes it on the shared constant.
 */
package com.valtavan.tuokebao.qenum;

/**
 * 用户专属优惠
 */
public enum FavorableTypeEnum {
	
	NONE("无优惠"),
	NEW_USER_FREE("新用户免费"),
	NO_NEW_USER_FREE("已享受首次免费"),
	INTRO_REMISSION("费用减免"),
	NO_INTRO_REMISSION("无法享受费用减免");
	
	private String name;
	FavorableTypeEnum(String name){
		this.name=name;
	}
	 public String getName() {
	        return name;
	    }

	    public void setName(String name) {
	        this.name = name;
	    }
}
