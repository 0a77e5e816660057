/*
 * Single callback reporting whether writing to contacts succeeded.
 */
package com.valtavan.tuokebao.selfinterface;

public interface onWriteContactLinstener {
	/** 成功写入通讯录 */
	public void onResult(boolean isSuccess);
}
