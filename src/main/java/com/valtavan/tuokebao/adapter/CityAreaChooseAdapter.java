/*
 * Binds rows of a city picker: local-city rows show a header titled with the local-city name,
 * hot-city rows hide the header, and rows of any other type are hidden entirely while still
 * getting their city name.
 */
package com.valtavan.tuokebao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.SimpleBaseAdapter;
import com.valtavan.tuokebao.bean.CityItemModel;
import com.valtavan.tuokebao.qenum.CityEnum;

import java.util.List;

public class CityAreaChooseAdapter extends SimpleBaseAdapter<CityItemModel> {

    public CityAreaChooseAdapter(Context context, List<CityItemModel> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_list_layout;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        CityItemModel message = getItem(position);
        TextView tvCity = holder.getView(R.id.tvCity);
        TextView tvTitle = holder.getView(R.id.tvTitle);
        LinearLayout llTitle = holder.getView(R.id.llTittle);
        // The row is made visible first so a recycled view hidden for an earlier item shows again;
        // only the last branch hides it.
        holder.getView(R.id.llItem).setVisibility(View.VISIBLE);

        if (message.getCityType() == CityEnum.LOCAL_CITY) {
            llTitle.setVisibility(View.VISIBLE);
            // A local-city item with id -1 makes its header title non-clickable.
            if ("-1".equals(message.getId())) {
                tvTitle.setClickable(false);
            }
            tvTitle.setText(CityEnum.LOCAL_CITY.getName());
        } else if (message.getCityType() == CityEnum.HOT_CITY) {
            holder.getView(R.id.llTittle).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.llItem).setVisibility(View.GONE);
        }
        tvCity.setText(message.getCityName());
        return convertView;
    }
}
