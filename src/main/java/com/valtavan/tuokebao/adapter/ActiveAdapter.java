/*
 * Binds rows of an activity list. Each row layout holds three alternative panels, and exactly one
 * is shown per item. getItemView hides all three, then picks one by comparing the item's id
 * against two fixed ids. A match shows either a share panel with counts or an invite panel with
 * counts; any other id shows a normal panel with the name and a cover image, loaded through the
 * ImageLoader and DisplayImageOptions given to the constructor. Three buttons get fresh listeners
 * on every bind: two open News with a NewsEnum value, and one opens InviteFriendActivity.
 */
package com.valtavan.tuokebao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.SimpleBaseAdapter;
import com.valtavan.tuokebao.bean.ActivityModel;
import com.valtavan.tuokebao.friend.InviteFriendActivity;
import com.valtavan.tuokebao.news.News;
import com.valtavan.tuokebao.qenum.NewsEnum;

import java.util.List;

public class ActiveAdapter extends SimpleBaseAdapter<ActivityModel> {

    public ActiveAdapter(Context context, List<ActivityModel> data, ImageLoader imageLoader, DisplayImageOptions options) {
        super(context, data, imageLoader, options);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_lv_active;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        final ActivityModel model = getItem(position);
        ImageView ivAd = holder.getView(R.id.ivAd);
        TextView tvTitle = holder.getView(R.id.tvTitle);
        LinearLayout llNormal = holder.getView(R.id.llNormal);
        LinearLayout llShare = holder.getView(R.id.llShare);
        LinearLayout llInvite = holder.getView(R.id.llInvite);
        // All panels are hidden first because a recycled row may still show the panel of its
        // previous item; each branch below then makes only its own panel visible.
        llNormal.setVisibility(View.GONE);
        llShare.setVisibility(View.GONE);
        llInvite.setVisibility(View.GONE);
        TextView tvInviteTitle = holder.getView(R.id.tvInviteTitle);
        TextView tvShareTitle = holder.getView(R.id.tvShareTitle);
        TextView tvShareCount = holder.getView(R.id.tvShareCount);
        TextView tvTkbCount = holder.getView(R.id.tvTkbCount);
        TextView tvInviteCount = holder.getView(R.id.tvInviteCount);
        TextView tvPrivateCount = holder.getView(R.id.tvPrivateCount);

        // Only an exact match on one of the two fixed ids selects the share or invite panel; every
        // other id falls through to the normal panel.
        if (model.getId().equals("ce0d99bf-62a8-4cd9-80da-08d97a705650")) {
            llShare.setVisibility(View.VISIBLE);
            tvShareTitle.setText(model.getDescription());
            // Counts get a unit suffix by string concatenation, so a count of 12 is shown as 12
            // followed by the suffix.
            tvShareCount.setText(model.getCount() + "条");
            tvTkbCount.setText(model.getQbCount() + "个");
        } else if (model.getId().equals("0d2078d2-2a9b-4f90-904a-a2bba9788d5d")) {
            llInvite.setVisibility(View.VISIBLE);
            tvInviteTitle.setText(model.getDescription());
            tvInviteCount.setText(model.getIntroCount() + "人");
            tvPrivateCount.setText(model.getTotalPrivate() + "个");
        } else {
            llNormal.setVisibility(View.VISIBLE);
            tvTitle.setText(model.getName());
            imageLoader.displayImage(model.getCoverImg(), ivAd, options);
        }
        // Listeners are attached on every bind, even when their panel is hidden, and each call
        // replaces the listener set for the row's previous item.
        holder.getView(R.id.btnToShareBilling).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, News.class);
                // The two News buttons differ only in the NewsEnum value put under the extra key
                // enum_key, REPORT here and STRATEGY below.
                intent.putExtra("enum_key", NewsEnum.REPORT);
                context.startActivity(intent);
            }
        });
        holder.getView(R.id.btnToShareGonghu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, News.class);
                intent.putExtra("enum_key", NewsEnum.STRATEGY);
                context.startActivity(intent);
            }
        });
        holder.getView(R.id.btnToShareInvite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, InviteFriendActivity.class));
            }
        });
        return convertView;
    }
}
