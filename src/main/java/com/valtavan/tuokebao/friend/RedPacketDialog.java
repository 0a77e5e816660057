package com.valtavan.tuokebao.friend;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavan.tuokebao.R;

public class RedPacketDialog extends Dialog {

    private TextView tvPhone;
    private TextView tvMoney;

    public RedPacketDialog(Context context) {
        super(context, R.style.dialog);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.rgb(0xE8, 0x4C, 0x3D));
        root.setPadding(pad, pad, pad, pad);

        tvPhone = newText(context, 15, root);
        tvMoney = newText(context, 36, root);
        tvMoney.setTextColor(Color.rgb(0xFF, 0xE1, 0x6B));
        TextView tvClose = newText(context, 16, root);
        tvClose.setText("知道了");
        tvClose.setPadding(pad, pad, pad, 0);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setContentView(root, new ViewGroup.LayoutParams(pad * 16, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView newText(Context context, int size, LinearLayout parent) {
        TextView tv = new TextView(context);
        tv.setTextSize(size);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        parent.addView(tv);
        return tv;
    }

    public void setMoney(String money, String brokerPhone) {
        tvPhone.setText("好友 " + brokerPhone + " 为您带来返利");
        tvMoney.setText(money);
    }
}
