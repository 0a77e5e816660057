package com.valtavan.tuokebao.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtavan.tuokebao.R;

public class TkbActionBar extends RelativeLayout {

    public interface IProvideTkActionBar {
        TkbActionBar getTkActionBar();

        void setupTkActionBar(int resId);

        void setTitle(CharSequence title, OnClickListener listener);

        void setTitle(int strId, OnClickListener listener);
    }

    private LinearLayout llLeft;
    private LinearLayout llRight;
    private TextView tvTitle;

    public TkbActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.top_bg);
        llLeft = new LinearLayout(context);
        llLeft.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(llLeft, lp);

        llRight = new LinearLayout(context);
        llRight.setGravity(Gravity.CENTER_VERTICAL);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(llRight, lp);

        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(18);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setMaxWidth(dp(200));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(tvTitle, lp);
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(CharSequence title, OnClickListener l) {
        tvTitle.setText(title);
        tvTitle.setOnClickListener(l);
        tvTitle.setClickable(l != null);
    }

    public void setTitle(int strId, OnClickListener l) {
        setTitle(getContext().getText(strId), l);
    }

    private TextView newText(int strId) {
        TextView tv = new TextView(getContext());
        tv.setText(strId);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(15);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(12), dp(8), dp(12), dp(8));
        return tv;
    }

    private ImageView newImage(int drawId) {
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(drawId);
        iv.setPadding(dp(12), dp(8), dp(12), dp(8));
        return iv;
    }

    /** An image that is a button shows beside its word. */
    private TextView newImageText(int drawId, int strId) {
        TextView tv = newText(strId);
        tv.setCompoundDrawablesWithIntrinsicBounds(drawId, 0, 0, 0);
        tv.setCompoundDrawablePadding(dp(4));
        return tv;
    }

    public void addBackText(int strId, OnClickListener l) {
        setLeftView(newText(strId), l);
    }

    public void addBackImage(int drawId, OnClickListener l) {
        TextView back = newImageText(drawId, R.string.back);
        back.setId(R.id.ivBack);
        setLeftView(back, l);
    }

    public void addRightText(int strId, OnClickListener l) {
        setRightView(newText(strId), l);
    }

    public void addRightImage(int drawId, OnClickListener l) {
        setRightView(newImage(drawId), l);
    }

    public void addRightImage(int drawId, int strId, OnClickListener l) {
        setRightView(newImageText(drawId, strId), l);
    }

    public void setLeftView(View view, OnClickListener l) {
        setSideView(llLeft, view, l);
    }

    public void setRightView(View view, OnClickListener l) {
        setSideView(llRight, view, l);
    }

    private void setSideView(LinearLayout side, View view, OnClickListener l) {
        side.removeAllViews();
        side.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        if (l != null) {
            view.setOnClickListener(l);
        }
    }
}
