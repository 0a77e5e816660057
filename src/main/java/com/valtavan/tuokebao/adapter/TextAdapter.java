package com.valtavan.tuokebao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 文字列表适配器, 选中项以给定颜色作背景
 */
public class TextAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;
    private int selectedColor;
    private int selectedItemIndex = -1;

    public TextAdapter(Context context, List<String> list, int colorRes) {
        this.context = context;
        this.list = list;
        this.selectedColor = context.getResources().getColor(colorRes);
    }

    public void setSelectedItemIndex(int selectedItemIndex) {
        this.selectedItemIndex = selectedItemIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            view = new TextView(context);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setPadding(padding * 2, padding, padding, padding);
            view.setTextSize(15);
            view.setTextColor(0xFF333333);
        }
        view.setText(getItem(position));
        view.setBackgroundColor(position == selectedItemIndex ? selectedColor : Color.TRANSPARENT);
        return view;
    }
}
