/*
 * Static helpers that show a toast on the given context, either from a literal string or from a
 * string resource looked up by id, with long or short duration.
 */
package com.valtavan.tuokebao.util;

import android.content.Context;
import android.widget.Toast;

/********************************************************* 
 * <br>Description:  自定义toast类 
 *
 *********************************************************/
public class ToastHelper {

	/**
	 * 长提示
	 * @param msg
	 * @param context
	 */
	public static void ToastLg(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void ToastLg(int resId, Context context) {
		// The id is resolved through the context's resources first, so an id with no matching
		// string throws here before any toast is built.
		Toast.makeText(context, context.getResources().getString(resId),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * 短提示
	 * @param msg
	 * @param context
	 */
	public static void ToastSht(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void ToastSht(int resId, Context context) {
		// Same lookup as the long variant; only the duration differs.
		Toast.makeText(context, context.getResources().getString(resId),
				Toast.LENGTH_SHORT).show();
	}
}
