/*
 * Lists the member's VIP packages one per row, with counts, prices and dates taken from each
 * package. The member status given to the constructor decides whether the first row also shows an
 * expiry tip and a renewal button. The tip text built for row 0 is kept in a field. When the
 * button is tapped, that text and the member type go to OptionOfVip. The button only exists on row
 * 0, and the same bind call sets the tip just before it, so the listener reads text from that
 * bind.
 */
package com.valtavan.tuokebao.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.SimpleBaseAdapter;
import com.valtavan.tuokebao.bean.MineModel;
import com.valtavan.tuokebao.bean.OptionOfVipModel;
import com.valtavan.tuokebao.util.Utils;
import com.valtavan.tuokebao.vip.OptionOfVip;

import java.util.List;

public class MyOptionOfVipAdapter extends SimpleBaseAdapter<OptionOfVipModel> {

    /**
     * Passed unchanged to OptionOfVip as a serializable extra when the first row's button is
     * pressed.
     */
    MineModel.MemberTypeModel memberTypeModel;
    int memberStatus;
    /**
     * Set only while binding row 0 with status 2 or 3. The button's click listener reads it at tap
     * time, not when the listener is created.
     */
    String tip;

    public MyOptionOfVipAdapter(MineModel.MemberTypeModel memberTypeModel, int memberStatus, Context context, List<OptionOfVipModel> list) {
        super(context, list);
        this.memberTypeModel = memberTypeModel;
        this.memberStatus = memberStatus;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_lv_my_option_of_vip;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        final OptionOfVipModel model = getItem(position);
        final TextView tvPackageName = holder.getView(R.id.tvPackageName);
        final TextView tvResourcePerDay = holder.getView(R.id.tvResourcePerDay);
        final TextView tvPrivatePerDay = holder.getView(R.id.tvPrivatePerDay);
        final TextView tvExpiryTime = holder.getView(R.id.tvExpiryTime);
        final TextView tvPrivatePrice = holder.getView(R.id.tvPrivatePrice);
        final TextView tvEffectiveTime = holder.getView(R.id.tvEffectiveTime);
        final TextView tvRemainDay = holder.getView(R.id.tvRemainDay);
        final TextView tvRemainPrivate = holder.getView(R.id.tvRemainPrivate);
        final TextView tvTopTip = holder.getView(R.id.tvTopTip);
        final TextView tvFreeDay = holder.getView(R.id.tvFreeDay);
        final Button btnOperate = holder.getView(R.id.btnOperate);
        // The name and formatted status go into an HTML format resource, so markup in that
        // resource is rendered, not shown literally.
        tvPackageName.setText(Html.fromHtml(context.getString(R.string.format_vip_status, model.getName(), model.getFormatStatus())));
        tvExpiryTime.setText(model.getExpiryTime());
        tvPrivatePerDay.setText(model.getPrivatePerDay() + "次");
        tvResourcePerDay.setText(model.getResourcePerDay() + "个");
        tvPrivatePrice.setText(Utils.formatDoubleUnit(model.getPrivatePrice()));
        tvEffectiveTime.setText(model.getEffectiveTime());
        tvRemainDay.setText(model.getRemainDay() + "天");
        tvRemainPrivate.setText(model.getRemainPrivate() + "次");
        tvFreeDay.setText(model.getFreeDay() + "天");
        // Only row 0 gets a tip, and only for status 2 or 3. Status 2 says renewal opens three
        // days before expiry, and status 3 asks the user to buy next month's package. Example:
        // status 3 at position 0 shows the tip and the button, while status 1 hides both.
        if (position == 0 && (memberStatus == 2 || memberStatus == 3)) {
            tvTopTip.setVisibility(View.VISIBLE);
            if (memberStatus == 2) {
                tvTopTip.setText("您的会员将在" + model.getExpiryTime() + "到期，到期前三天可以续费");
            } else {
                tvTopTip.setText("您的会员将在" + model.getExpiryTime() + "到期，请尽快购买下月套餐");
            }
            tip = tvTopTip.getText().toString();
        } else {
            // Every other row, and row 0 for any status except 2 or 3, hides the tip so a reused
            // view shows none.
            tvTopTip.setVisibility(View.GONE);

        }
        // Shown only for status 3 on row 0; every other case hides the button so it cannot linger
        // on another row.
        if (position == 0 && memberStatus == 3) {
            btnOperate.setVisibility(View.VISIBLE);
            btnOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OptionOfVip.class);
                    intent.putExtra("serialize_object_key", memberTypeModel);
                    intent.putExtra("string_key", tip);
                    context.startActivity(intent);
                }
            });
        } else {
            btnOperate.setVisibility(View.GONE);
        }

        return convertView;
    }
}
