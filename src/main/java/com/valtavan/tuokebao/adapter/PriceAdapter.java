/*
 * Binds each price range to one text view whose text and selected state come straight from the
 * model, letting the layout style the chosen range.
 */
package com.valtavan.tuokebao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.SimpleBaseAdapter;
import com.valtavan.tuokebao.bean.PriceRangeModel;

import java.util.List;

/**
 * 价格表
 */
public class PriceAdapter extends SimpleBaseAdapter<PriceRangeModel> {

    protected boolean isOpenSecondHouse;

    protected boolean isOpenNewHouse;

    public PriceAdapter(Context context, List<PriceRangeModel> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        PriceRangeModel meta = getItem(position);
        TextView tvPrice = holder.getView(R.id.tvPrice);
        tvPrice.setText(meta.getText());
        // The view keeps no selection of its own. To change the chosen range, update the models'
        // selected flags and redraw the list.
        tvPrice.setSelected(meta.isSelected());
        return convertView;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_price_layout;
    }


}
