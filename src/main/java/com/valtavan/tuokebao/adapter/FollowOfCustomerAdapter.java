/*
 * Binds each follow-up record's content and date string into a two-text row, with no click
 * handling or shared state.
 */
package com.valtavan.tuokebao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.SimpleBaseAdapter;
import com.valtavan.tuokebao.bean.FollowOfCustomerModel;

import java.util.List;

public class FollowOfCustomerAdapter extends SimpleBaseAdapter<FollowOfCustomerModel>{

	public FollowOfCustomerAdapter(Context context, List<FollowOfCustomerModel> data) {
		super(context, data);
	}

	@Override
	public int getItemResource() {
		return R.layout.item_lv_follow_of_customer;
	}

	/**
	 * Both texts are set on every bind, so recycled rows never keep a previous record's values.
	 */
	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		FollowOfCustomerModel model = getItem(position);
		TextView tvContent = holder.getView(R.id.tvContent);
		TextView tvDateStr = holder.getView(R.id.tvDateStr);
		tvContent.setText(model.getContent());
		tvDateStr.setText(model.getDateStr());
		return convertView;
	}

}
