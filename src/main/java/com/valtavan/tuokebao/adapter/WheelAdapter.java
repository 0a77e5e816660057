package com.valtavan.tuokebao.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtavan.tuokebao.view.kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 滚轮适配器, 原先选中的一项文字高亮
 */
public class WheelAdapter extends ArrayWheelAdapter<String> {

    private int currentItem;
    private int currentValue;

    public WheelAdapter(Context context, String[] items, int current) {
        super(context, items);
        this.currentValue = current;
        setTextSize(16);
    }

    @Override
    protected void configureTextView(TextView view) {
        super.configureTextView(view);
        if (currentItem == currentValue) {
            view.setTextColor(0xFF0000F0);
        }
        view.setTypeface(Typeface.SANS_SERIF);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        currentItem = index;
        return super.getItem(index, cachedView, parent);
    }
}
