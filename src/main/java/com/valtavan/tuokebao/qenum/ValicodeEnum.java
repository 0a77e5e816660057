/*
 * These three constants carry no data; only their names and ordinals tell them apart.
 */
package com.valtavan.tuokebao.qenum;

/**
 * 验证码分装
 */
public enum ValicodeEnum {
	FAND_PASSWORD,APLIAYPASSWORD,FAND_APLIAYPASSWORD
}
