/*
 * A callback pair that reports a login outcome, so an implementer must handle both success and
 * failure.
 */
package com.valtavan.tuokebao.selfinterface;

public interface onLoginListener {

	void onLoginSuccess();

	void onLoginFail();
	
}
