/*
 * Binds news rows. The thumbnail loads through the ImageLoader and display options passed to the
 * constructor. The share icon appears only for items that give a share reward and shows whether
 * the item was already shared. The title, the HTML-rendered content and a formatted type label
 * fill the text views.
 */
package com.valtavan.tuokebao.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.SimpleBaseAdapter;
import com.valtavan.tuokebao.bean.NewsModel;

import java.util.List;

public class NewsAdapter extends SimpleBaseAdapter<NewsModel> {

    public NewsAdapter(Context context, List<NewsModel> list, ImageLoader imageLoader, DisplayImageOptions options) {
        super(context, list, imageLoader, options);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_lv_news;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        NewsModel model = getItem(position);
        ImageView iv = holder.getView(R.id.ivNews);
        ImageView ivShare = holder.getView(R.id.ivShare);
        TextView tvType = holder.getView(R.id.tvType);
        TextView tvTitle = holder.getView(R.id.tvTitle);
        TextView tvContent = holder.getView(R.id.tvContent);
        imageLoader.displayImage(model.getThumbnail(), iv, options);
        // A reward of zero or less hides the share icon entirely. A positive reward shows it with
        // either the shared or the not-yet-shared background.
        if (model.getShareGiveQb() > 0) {
            if (model.isShared()) {
                ivShare.setBackgroundResource(R.drawable.icon_cm_shareed);
            } else {
                ivShare.setBackgroundResource(R.drawable.icon_cm_share);
            }
            ivShare.setVisibility(View.VISIBLE);
        } else {
            ivShare.setVisibility(View.GONE);
        }
        tvTitle.setText(model.getTitle());
        tvContent.setText(Html.fromHtml(model.getContent()));

        // The type label's wording and where the description sits come from a format resource, not
        // from code.
        tvType.setText(String.format(context.getString(R.string.format_news_type), model.getTypeDesc()));

        return convertView;
    }
}
