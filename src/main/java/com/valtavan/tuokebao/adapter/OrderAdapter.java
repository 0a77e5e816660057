/*
 * Binds OrderModel rows into item_lv_order list items, showing the transaction type, the total
 * amount followed by "￥" and coloured by its sign, the last update time and the status. The status
 * appears either as text in tvDesc or as a button, depending on one exact string match.
 */
package com.valtavan.tuokebao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.SimpleBaseAdapter;
import com.valtavan.tuokebao.bean.OrderModel;
import com.valtavan.tuokebao.util.Utils;

import java.util.List;

public class OrderAdapter extends SimpleBaseAdapter<OrderModel> {

    public OrderAdapter(Context context, List<OrderModel> list) {
        super(context, list);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_lv_order;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        OrderModel model = getItem(position);
        final TextView tvTransactionType = holder.getView(R.id.tvTransactionType);
        final TextView tvTotalAmount = holder.getView(R.id.tvTotalAmount);
        final TextView tvLastUpdateTime = holder.getView(R.id.tvLastUpdateTime);
        final TextView tvStatus = holder.getView(R.id.tvDesc);
        final Button btnStatus = holder.getView(R.id.btnStatus);
        tvTransactionType.setText(model.getTransactionType());
        // Both branches set the same text and differ only in colour: above zero is orange, and
        // zero or below uses top_bg. For example, 0 shows as the formatted zero plus "￥" in
        // top_bg.
        if (model.getTotalAmount() > 0) {
            tvTotalAmount.setText(Utils.formatDouble(model.getTotalAmount()) + "￥");
            tvTotalAmount.setTextColor(context.getResources().getColor(R.color.orange));
        } else {
            tvTotalAmount.setText(Utils.formatDouble(model.getTotalAmount()) + "￥");
            tvTotalAmount.setTextColor(context.getResources().getColor(R.color.top_bg));
        }
        tvLastUpdateTime.setText(model.getLastUpdateTime());
        // Only an exact match of "处理中" shows the button and hides the text. The status text is
        // still set on tvDesc below, even when it is hidden.
        if (!model.getStatus().equals("处理中")) {
            tvStatus.setVisibility(View.VISIBLE);
            btnStatus.setVisibility(View.GONE);
        } else {
            tvStatus.setVisibility(View.GONE);
            btnStatus.setVisibility(View.VISIBLE);
        }
        tvStatus.setText(model.getStatus());

        // The views filled through the holder belong to convertView, so it is returned as the
        // finished row.
        return convertView;
    }

}
