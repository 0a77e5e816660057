/*
 * Binds MoneyBackModel rows into item_lv_mback list items, with the mode fixed at construction
 * deciding which amount field and label each row shows. Each getItemView call fills the holder's
 * views for one position: it sets the time, clears the amount, wires the click, then writes a
 * signed amount and a type label for the current mode. Clicks on llContent are passed to whatever
 * listener is set when the click happens. Any exception during binding, including a non-numeric
 * amount, is printed and the row is returned partly filled.
 */
package com.valtavan.tuokebao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.SimpleBaseAdapter;
import com.valtavan.tuokebao.bean.MoneyBackModel;
import com.valtavan.tuokebao.util.Utils;

import java.util.List;

public class MoneyBackAdapter extends SimpleBaseAdapter<MoneyBackModel> {
    public static final int TOTAL_MONEY = 1;
    public static final int TOTAL_QB_MONEY = 2;

    /**
     * Only TOTAL_MONEY and TOTAL_QB_MONEY are handled; any other value leaves the amount blank and
     * the type label untouched.
     */
    private int type = TOTAL_MONEY;

    /**
     * May be null, in which case row clicks are ignored.
     */
    private OnMyItemClickListener itemListener;

    public MoneyBackAdapter(Context context, List<MoneyBackModel> list, int type, OnMyItemClickListener listener) {
        super(context, list);
        this.type = type;
        itemListener = listener;
    }

    public void setItemClickListener(OnMyItemClickListener listener) {
        itemListener = listener;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_lv_mback;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        try {
            final MoneyBackModel model = getItem(position);
            final TextView tvTransactionType = holder.getView(R.id.tvTransactionType);
            final TextView tvTotalAmount = holder.getView(R.id.tvTotalAmount);
            final TextView tvLastUpdateTime = holder.getView(R.id.tvLastUpdateTime);
            final TextView tvCashAmount = holder.getView(R.id.tvCashAmount);
            final LinearLayout llContent = holder.getView(R.id.llContent);
            tvLastUpdateTime.setText(model.getCreateTime());
            // Cleared first so a row whose amount is empty shows nothing rather than text set
            // earlier on this view.
            tvCashAmount.setText("");
            // The listener field is read at click time, so setItemClickListener also affects rows
            // already bound; position is the final parameter captured here.
            llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onMyItemClickListener(v, position);
                    }
                }
            });

            switch (type) {
                case TOTAL_MONEY:
                    // 佣金
                    if (!TextUtils.isEmpty(model.getCashAmount())) {
                        // A non-numeric amount makes Double.valueOf throw NumberFormatException,
                        // which jumps to the catch and leaves the type label unset. Only values
                        // above zero get a "+": "12.5" shows "+" plus the formatted value, while
                        // "0" and "-3" show the formatted value with no added sign.
                        double cashDouble = Double.valueOf(model.getCashAmount());
                        String cashAmount = Utils.formatDouble(Double.valueOf(model.getCashAmount()));
                        if (cashDouble > 0.0) {
                            tvCashAmount.setText("+" + cashAmount);
                        } else {
                            tvCashAmount.setText("" + cashAmount);
                        }

                    }
                    tvTransactionType.setText(model.getCommissionType());
                    tvTotalAmount.setVisibility(View.GONE);
                    break;

                case TOTAL_QB_MONEY:
                    if (!TextUtils.isEmpty(model.getValtavanAmount())) {
                        double valtavanAmount = Double.valueOf(model.getValtavanAmount());
                        String valtavanAmountStr = Utils.formatDouble(Double.valueOf(model.getValtavanAmount()));
                        // Positive amounts are shown in black, and zero or negative ones in
                        // btn_green.
                        if (valtavanAmount > 0.0) {
                            tvCashAmount.setText("+" + valtavanAmountStr);
                            tvCashAmount.setTextColor(context.getResources().getColor(R.color.black));
                        } else {
                            tvCashAmount.setText("" + valtavanAmountStr);
                            tvCashAmount.setTextColor(context.getResources().getColor(R.color.btn_green));
                        }
                    }
                    tvTransactionType.setText(model.gettransactionType());
                    tvTotalAmount.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The holder's views belong to convertView, so returning it returns the filled row.
        return convertView;
    }

    public interface OnMyItemClickListener {
        public void onMyItemClickListener(View view, int position);
    }


}
