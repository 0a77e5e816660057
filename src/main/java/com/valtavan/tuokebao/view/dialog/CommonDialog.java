/*
 * Holds the listener interface that OkCancelDialog calls from its two buttons.
 */
package com.valtavan.tuokebao.view.dialog;

import android.view.View;

public class CommonDialog {
    public interface OnFinishListener {
        /**
         * Returning true makes the dialog cancel itself after the left button is handled.
         */
        boolean onFinish(View v);

        /**
         * Returning true makes the dialog cancel itself after the right button is handled.
         */
        boolean onCancel(View v);
    }

    public static CommonDialog getOkCancelDialog(String ok, String cancel, String msg, OnFinishListener finishInterface) {
        return null;
    }
}
