/*
 * Binds private-customer rows with name, date, phone and an optional percent label. Two icons
 * start a phone call or open an SMS composer for that row's number through the adapter's context.
 */
package com.valtavan.tuokebao.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.SimpleBaseAdapter;
import com.valtavan.tuokebao.bean.PrivateCustomerModel;

import java.util.List;

public class PrivateCustomerAdapter extends SimpleBaseAdapter<PrivateCustomerModel> {

    public PrivateCustomerAdapter(Context context, List<PrivateCustomerModel> list) {
        super(context, list);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_lv_private_customer;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        final PrivateCustomerModel model = getItem(position);
        final TextView tvName = holder.getView(R.id.tvName);
        final TextView tvPercent = holder.getView(R.id.tvPercent);
        final TextView tvDateStr = holder.getView(R.id.tvDateStr);
        final TextView tvPhone = holder.getView(R.id.tvPhone);

        final ImageView ivCall = holder.getView(R.id.ivCall);
        final ImageView ivMms = holder.getView(R.id.ivMms);
        // isRealCustomer returns text, not a flag. A null or empty string hides the label, and any
        // other string is shown as it is.
        if (!TextUtils.isEmpty(model.isRealCustomer())) {
            tvPercent.setVisibility(View.VISIBLE);
            tvPercent.setText(model.isRealCustomer());
        } else {
            tvPercent.setVisibility(View.GONE);
        }

        // Listeners are attached on every bind and capture this row's model, so a tap uses the
        // number of the item currently bound to the view.
        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials at once instead of opening the dialer. It needs the CALL_PHONE
                // permission, and without it startActivity throws a SecurityException.
                Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + model.getPhone()));
                context.startActivity(phoneIntent);
            }
        });
        ivMms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("smsto:" + model.getPhone());
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                // A smsto: URI with ACTION_SENDTO opens a messaging app addressed to the number
                // with an empty body, so nothing is sent until the user sends it.
                intent.putExtra("sms_body", "");
                context.startActivity(intent);
            }
        });
        tvName.setText(model.getName());
        tvDateStr.setText(model.getDateStr());
        tvPhone.setText(model.getPhone());
        return convertView;
    }
}
