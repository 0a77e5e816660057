package com.valtavan.tuokebao.view.kankan.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数组滚轮适配器, 每项是一个 TextView
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    protected Context context;
    private T[] items;
    private int textSize = 24;
    private int textColor = 0xFF585858;
    private final DataSetObservable observable = new DataSetObservable();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    protected void configureTextView(TextView view) {
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setTextColor(textColor);
        view.setTextSize(textSize);
        view.setGravity(Gravity.CENTER);
        view.setLines(1);
        view.setPadding(0, padding, 0, padding);
    }

    private TextView textView(View convertView) {
        return convertView instanceof TextView ? (TextView) convertView : new TextView(context);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= items.length) {
            return null;
        }
        TextView view = textView(convertView);
        view.setText(String.valueOf(items[index]));
        configureTextView(view);
        return view;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = textView(convertView);
        view.setText("");
        configureTextView(view);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
