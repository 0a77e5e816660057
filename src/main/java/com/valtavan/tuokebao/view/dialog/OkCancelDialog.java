/*
 * A themed confirm dialog with a fixed title, a message and two buttons whose labels fall back to
 * defaults when left blank. The constructor sets the content view before initView looks up the
 * views. The two button clicks are then routed to the supplied listener, whose return value
 * decides whether the dialog cancels itself.
 */
package com.valtavan.tuokebao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valtavan.tuokebao.R;

public class OkCancelDialog extends Dialog {

    private String ok;
    private String cancel;
    private static TextView tvTitle;
    private static TextView tvContent;
    private static TextView tvBtnLeft;
    private static TextView tvBtnRight;
    private String msg;
    private CommonDialog.OnFinishListener finishListener;

    /**
     * setContentView has to run before initView, because initView finds its views in this layout.
     */
    public OkCancelDialog(Context context, String ok, String cancel, String msg, CommonDialog.OnFinishListener finish) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_layout);
        this.ok = ok;
        this.cancel = cancel;
        this.msg = msg;
        finishListener = finish;
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvBtnLeft = (TextView) findViewById(R.id.tvBtnLeft);
        tvBtnRight = (TextView) findViewById(R.id.tvBtnRight);

        tvTitle.setText("提示");
        // TextUtils.isEmpty treats null and "" alike, so either one gives the default left label
        // 确定.
        if (TextUtils.isEmpty(ok)) {
            tvBtnLeft.setText("确定");
        } else {
            tvBtnLeft.setText(ok);
        }

        if (TextUtils.isEmpty(cancel)) {
            tvBtnRight.setText("取消");
        } else {
            tvBtnRight.setText(cancel);
        }

        // A null or empty message leaves the content text blank.
        if (TextUtils.isEmpty(msg)) {
            tvContent.setText("");
        } else {
            tvContent.setText(msg);
        }
        tvBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() here is Dialog.cancel(), not the cancel label field. It runs only when
                // onFinish returns true, so returning false keeps the dialog open.
                if (finishListener.onFinish(v)) OkCancelDialog.this.cancel();
            }
        });
        tvBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button follows the same rule through onCancel.
                if (finishListener.onCancel(v)) OkCancelDialog.this.cancel();
            }
        });
    }
}
