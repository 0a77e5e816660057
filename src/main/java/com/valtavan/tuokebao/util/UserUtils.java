/*
 * Stores the logged-in user as Gson JSON under the key login_user in shared preferences, then
 * hands the same object to the application singleton for in-memory access.
 */
package com.valtavan.tuokebao.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.bean.LoginModel;
import com.valtavan.tuokebao.contant.Constant;

/********************************************************* 
 * <br>Description:  用户操作工具类
 *
 *********************************************************/
public class UserUtils {

	/**
	 * <br>Description: 保存用户信息，包括其他全局信息
	 * @param context
	 * @param user
	 */
	public static void saveUserInfo(Context context, LoginModel user) {
		SharedPreferences prefs;

		// A null context leaves both stored and in-memory user unchanged.
		if (null == context) {
			return;
		}
		prefs = Constant.Preference.getSharedPreferences(context);

		// 保存用户信息
		String userJson = new Gson().toJson(user);
		// commit writes synchronously, so the JSON is saved before the application-level user is
		// set.
		prefs.edit().putString("login_user", userJson).commit();

		// 保存全局信息
		TuokebaoApplication.getInstance().setUser(user);
	}
}
