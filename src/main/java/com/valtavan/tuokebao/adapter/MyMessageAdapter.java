/*
 * Fills each push-message row with its time and title and styles it by read state. The base
 * adapter supplies the layout id from getItemResource, the item lookup and the holder whose views
 * are bound here.
 */
package com.valtavan.tuokebao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.SimpleBaseAdapter;
import com.valtavan.tuokebao.bean.PushModel;

import java.util.List;

public class MyMessageAdapter extends SimpleBaseAdapter<PushModel> {

    public MyMessageAdapter(Context context, List<PushModel> list) {
        super(context, list);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_lv_my_message;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        PushModel model = getItem(position);
        final TextView tvTime = holder.getView(R.id.tvTime);
        final TextView tvStatus = holder.getView(R.id.tvDesc);
        final TextView tvContent = holder.getView(R.id.tvContent);
        tvTime.setText(model.getPushTime());
        tvContent.setText(model.getTitle());

        // Each branch sets both the label's visibility and the title colour, so a row view bound
        // again for another message never keeps the previous message's look.
        if (model.isReadStatus()) {
            tvStatus.setVisibility(View.GONE);
            tvContent.setTextColor(context.getResources().getColor(R.color.gray));
        } else {
            tvStatus.setVisibility(View.VISIBLE);
            tvContent.setTextColor(context.getResources().getColor(R.color.black));
        }
        return convertView;
    }

}
