/*
 * Binds call-log rows for customer records: a summary line, phone, date and a status badge. The
 * badge's look and click action depend on the record's CustomEnum status. A not-yet-private record
 * hands itself and the shared FinalHttp to Utils.makeCustom2Private, and a private one opens
 * DetailOfCustomer with its private id. The two badge text colors are resolved once in the
 * constructor.
 */
package com.valtavan.tuokebao.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.SimpleBaseAdapter;
import com.valtavan.tuokebao.bean.CustomDataModel;
import com.valtavan.tuokebao.customer.DetailOfCustomer;
import com.valtavan.tuokebao.http.FinalHttp;
import com.valtavan.tuokebao.qenum.CustomEnum;
import com.valtavan.tuokebao.util.Utils;

import java.util.List;

public class CallLogAdapter extends SimpleBaseAdapter<CustomDataModel> {

    private int white;
    private int gray;
    private FinalHttp mFHttp;
    private Context context;

    public CallLogAdapter(Context context, List<CustomDataModel> data, FinalHttp fHttp) {
        super(context, data);
        this.context = context;
        mFHttp = fHttp;
        // Colors are looked up once here so each bind only reuses the stored ints.
        white = context.getResources().getColor(R.color.white);
        gray = context.getResources().getColor(R.color.item_subtitle);
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        final CustomDataModel meta = getItem(position);
        TextView tvIntent = holder.getView(R.id.tvIntent);
        TextView tvTypePhone = holder.getView(R.id.tvTypePhone);
        TextView tvIcon = holder.getView(R.id.tvIcon);
        TextView tvDate = holder.getView(R.id.tvDate);
        String intentStr;
        // The price part is added only when present: member type name A, area B and an empty price
        // give A,B; with price C the text is A,B,C.
        if (TextUtils.isEmpty(meta.getPrice())) {
            intentStr = meta.getMemberType().getName() + "," + meta.getArea();
        } else {
            intentStr = meta.getMemberType().getName() + "," + meta.getArea() + "," + meta.getPrice();
        }

        tvDate.setVisibility(View.VISIBLE);
        tvDate.setText(meta.getDateStr());
        tvIntent.setText(intentStr);
        tvTypePhone.setText(meta.getPhone());
        // Selection and click listener are cleared before the status checks because the row may be
        // recycled; only the other-private branch selects it again, and only the not-private and
        // private branches set a new listener.
        convertView.findViewById(R.id.rlBackground).setSelected(false);
        tvIcon.setOnClickListener(null);
        if (CustomEnum.OTHER_PRIVATE == meta.getStatus()) {
            tvIcon.setBackgroundResource(R.color.crystalwhite);
            tvIcon.setText("已被他人转私");
            tvIcon.setTextColor(gray);
            convertView.findViewById(R.id.rlBackground).setSelected(true);
        } else if (CustomEnum.NOT_PRIVATE == meta.getStatus()) {
            tvIcon.setBackgroundResource(R.drawable.icon_private_bg);
            tvIcon.setText("点击转私");
            tvIcon.setTextColor(white);
            tvIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the clicked view's context rather than the stored one.
                    Utils.makeCustom2Private(v.getContext(), meta, mFHttp);
                }
            });
        } else if (CustomEnum.PRIVATE == meta.getStatus()) {
            tvIcon.setBackgroundResource(R.drawable.icon_detail_private_bg);
            tvIcon.setText("查看私客");
            tvIcon.setTextColor(gray);
            tvIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailOfCustomer.class);
                    // The record's private id travels under the extra key string_key.
                    intent.putExtra("string_key", meta.getPrivateId());
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_calllog_layout;
    }
}
