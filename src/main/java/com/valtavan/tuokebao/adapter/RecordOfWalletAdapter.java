/*
 * Binds wallet transaction rows with type, cash amount, creation time and status text, colouring
 * the amount by its sign.
 */
package com.valtavan.tuokebao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.SimpleBaseAdapter;
import com.valtavan.tuokebao.bean.RecordOfWalletModel;
import com.valtavan.tuokebao.util.Utils;

import java.util.List;

public class RecordOfWalletAdapter extends SimpleBaseAdapter<RecordOfWalletModel> {

    public RecordOfWalletAdapter(Context context, List<RecordOfWalletModel> list) {
        super(context, list);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_lv_record_of_wallet;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        RecordOfWalletModel model = getItem(position);
        final TextView tvTransactionType = holder.getView(R.id.tvTransactionType);
        final TextView tvTotalAmount = holder.getView(R.id.tvTotalAmount);
        final TextView tvCreateTime = holder.getView(R.id.tvCreateTime);
        final TextView tvStatus = holder.getView(R.id.tvDesc);
        tvTransactionType.setText(model.getTransactionType());
        // Positive amounts get an explicit "+ " prefix and orange text. Zero and negative amounts
        // show only the formatted number, with the top_bg colour. Example: 12.5 shows as "+ " then
        // the formatted 12.5 and the currency sign. -3 shows the formatted -3 and the sign, in the
        // other colour.
        if (model.getCashAmount() > 0) {
            tvTotalAmount.setText("+ " + Utils.formatDouble(model.getCashAmount()) + "￥");
            tvTotalAmount.setTextColor(context.getResources().getColor(R.color.orange));
        } else {
            tvTotalAmount.setText(Utils.formatDouble(model.getCashAmount()) + "￥");
            tvTotalAmount.setTextColor(context.getResources().getColor(R.color.top_bg));
        }
        tvCreateTime.setText(model.getCreateTime());
        tvStatus.setText(model.getStatus());

        return convertView;
    }
}
