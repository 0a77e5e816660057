/*
 * Shows a grid of task status icons, one per Boolean, with the complete icon for true and the
 * uncomplete icon for false.
 */
package com.valtavan.tuokebao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.SimpleBaseAdapter;

import java.util.List;

public class TaskAdapter extends SimpleBaseAdapter<Boolean> {

    public TaskAdapter(Context context, List<Boolean> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        Boolean status = getItem(position);
        final ImageView ivTaskStatus = holder.getView(R.id.ivTaskStatus);
        // The Boolean is auto-unboxed here, so a null entry throws a NullPointerException. The
        // list must hold only true or false values.
        if (status) {
            ivTaskStatus.setImageResource(R.drawable.icon_complete);
        } else {
            ivTaskStatus.setImageResource(R.drawable.icon_uncomplete);
        }
        return convertView;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_gv_task;
    }


}
