/*
 * Lists membership types together with each type's intent summary. When both area and price are
 * empty, a highlighted prompt to set an intent is shown instead.
 */
package com.valtavan.tuokebao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.SimpleBaseAdapter;
import com.valtavan.tuokebao.bean.MineModel;

import java.util.List;

public class MemberTypeAdapter extends SimpleBaseAdapter<MineModel.MemberTypeModel> {

	public MemberTypeAdapter(Context context, List<MineModel.MemberTypeModel> data) {
		super(context, data);
	}

	@Override
	public int getItemResource() {
		return R.layout.item_lv_member_type;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		MineModel.MemberTypeModel model = getItem(position);
		TextView tvMemberTypeName = holder.getView(R.id.tvMemberTypeName);
		TextView tvMemberContent = holder.getView(R.id.tvMemberContent);
		tvMemberTypeName.setText(model.getName());
		// Summary example: area "X", sub-area "Y", price "Z" gives "XY | Z". Without a sub-area it
		// gives "X | Z".
		if(TextUtils.isEmpty(model.getAreaName())&&TextUtils.isEmpty(model.getPrice())){
			tvMemberContent.setText("请设置意向");
			tvMemberContent.setTextColor(context.getResources().getColor(R.color.yellow_for_money));
		}else{
			if(!TextUtils.isEmpty(model.getSmallAreaName())){
				tvMemberContent.setText(model.getAreaName()+model.getSmallAreaName()+" | "+model.getPrice());
			}else{
				tvMemberContent.setText(model.getAreaName()+" | "+model.getPrice());
			}
			
			tvMemberContent.setTextColor(context.getResources().getColor(R.color.gray));
		}
		// The background is set on every bind, so recycled rows always use the item background.
		convertView.setBackgroundResource(R.drawable.operate_content_item_bg);
		
		return convertView;
	}

}
