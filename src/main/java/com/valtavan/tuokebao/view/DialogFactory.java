/*
 * Builds a loading dialog that does not close on an outside touch and shows either the given text
 * or the app name. The dialog is returned without being shown, so the caller must show and dismiss
 * it.
 */
package com.valtavan.tuokebao.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.util.Utils;

public class DialogFactory {

	public static Dialog creatRequestDialog(Context context, String text) {
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.load_dialog_layout);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The width is 65% of the screen width. For example, a 1080 px screen gives 702 px.
		lp.width = (int) (0.65 * Utils.getScreenWidth(context));
		TextView titleTxtv = (TextView) dialog.findViewById(R.id.tvLoad);
		// Null text and empty text both fall back to the app name string.
		if (text == null || text.length() == 0) {
			titleTxtv.setText(R.string.app_name);
		} else {
			titleTxtv.setText(text);
		}
		return dialog;
	}
	
}
