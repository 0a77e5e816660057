/*
 * Runs a one-second countdown on a verification button's TextView. start() makes the view
 * unclickable, swaps its background, and sends the first message. After that, the handler and
 * sendMyMessage() pass control back and forth. The handler shows the resend text with the seconds
 * left, lowers the count and posts the next tick. Once the count drops below zero, it restores the
 * text, background and clickability. The view is held through a SoftReference, so ticks can go on
 * after it has been cleared.
 */
package com.valtavan.tuokebao.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.valtavan.tuokebao.R;

import java.lang.ref.SoftReference;

public class VerifyCount {

    /**
     * Soft reference, so the TextView can be reclaimed while ticks are still pending; every use
     * must allow get() to return null.
     */
    SoftReference<View> viewRef;
    /**
     * Seconds left, counted down to -1. For example, a start value of 3 shows 3s, 2s, 1s and 0s,
     * then resets on the fifth tick.
     */
    long mills;

    public VerifyCount(TextView view, long mills) {
        viewRef = new SoftReference<View>(view);
        this.mills = mills;
    }

    public void start() {
        if (viewRef != null) {
            TextView tvCount = (TextView) viewRef.get();
            tvCount.setClickable(false);
            tvCount.setBackgroundResource(R.drawable.icon_register_p);
        }
        handler.sendEmptyMessage(0);
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the object, so construct
     * it on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TextView tvCount = (TextView) viewRef.get();
            if (msg.what == 0) {
                if (mills >= 0) {
                    if (tvCount != null) {
                        String text = tvCount.getContext().getString(R.string.resend_msg) + mills + "s";
                        tvCount.setText(text);
                    }
                    // The count still drops and the next tick is still scheduled when the view is
                    // gone, so the countdown runs to its end.
                    mills--;
                    sendMyMessage();
                    return;
                }
            }
            // Reached when the count is below zero or for any message other than 0.
            if (tvCount != null) {
                tvCount.setText(R.string.resend_msg);
                tvCount.setBackgroundResource(R.drawable.icon_register_bg);
                tvCount.setClickable(true);
            }
        }
    };

    public void sendMyMessage() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 1000);
    }
}
