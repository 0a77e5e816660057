/*
 * Builds a CustomDialog from a title, a message, two button labels with their listeners and a
 * cancelable flag, then shows it immediately. The tip variants fix the title to the operate_tip
 * string and pass null for the positive label and listener. That leaves the caller only the
 * message and the negative button to set.
 */
package com.valtavan.tuokebao.util;

import android.content.Context;
import android.content.DialogInterface;

import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.view.dialog.CustomDialog;

public class DialogUtil {

    public static void showDialog(Context context, String title, String message,
                                  String negativeString, String positiveString, DialogInterface.OnClickListener negativeListner,
                                  DialogInterface.OnClickListener positiveListner, boolean cance) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cance);
        builder.setNegativeButton(negativeString, negativeListner);
        builder.setPositiveButton(positiveString, positiveListner);
        builder.create().show();
    }

    public static void showTipDialog(Context context, String message,
                                     String negativeString, DialogInterface.OnClickListener negativeListner) {
        // This overload always passes true for cancelable; the overload below lets the caller make
        // the tip dialog non-cancelable.
        showDialog(context, context.getString(R.string.operate_tip), message,
                negativeString, null, negativeListner, null, true);
    }

    public static void showTipDialog(Context context, String message,
                                     String negativeString, DialogInterface.OnClickListener negativeListner, boolean cance) {
        showDialog(context, context.getString(R.string.operate_tip), message,
                negativeString, null, negativeListner, null, cance);
    }

}
