package com.valtavan.tuokebao.selfinterface;

import android.content.Context;

public interface onPushLoginListener {

	void onLoginSuccess(Context context, String username);

	void onLoginFail(Context context);

}
