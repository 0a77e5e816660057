/*
 * Names news categories, each carrying a Chinese display label read by getName and replaceable
 * through setName on the shared constant.
 */
package com.valtavan.tuokebao.qenum;

/**
 * 新闻样式对象
 */
public enum NewsEnum {
	
	Other("其他"),//其他
	NOTICE("新闻公告"),//新闻公告
	STRATEGY("拓客秘籍"),
	REPORT("开单战报"),
	ACTIVITY("公告");

	private String name;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private NewsEnum(String name) {
		this.name = name;
	}

	
	
}
