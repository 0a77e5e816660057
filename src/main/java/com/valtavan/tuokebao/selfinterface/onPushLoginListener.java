/*
 * Callbacks for a login outcome: success with content, or failure.
 */
package com.valtavan.tuokebao.selfinterface;

import android.content.Context;

public interface onPushLoginListener {

	void onLoginSuccess(Context context, String content);

	void onLoginFail(Context context);

}
