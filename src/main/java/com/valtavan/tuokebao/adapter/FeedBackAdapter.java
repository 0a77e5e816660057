/*
 * Shows feedback entries, and rows that have a reply (isComment 1) can expand to show it. Tapping
 * such a row flips its click flag and redraws the whole list, and the arrow and reply area are
 * then set from that flag. The static isLastClicked flag keeps the last row forced open until that
 * row has been tapped once. Because it is static, it is shared by every instance and is never
 * reset here.
 */
package com.valtavan.tuokebao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.SimpleBaseAdapter;
import com.valtavan.tuokebao.bean.FeedBackMetaModel;

import java.util.List;

public class FeedBackAdapter extends SimpleBaseAdapter<FeedBackMetaModel> {

	/**
	 * Once set by tapping the last row, it stays true for the life of the process.
	 */
	public static boolean isLastClicked = false;
	
	public FeedBackAdapter(Context context, List<FeedBackMetaModel> data) {
		super(context, data);
		this.context =context;
		imageLoader = ImageLoader.getInstance();
	}

	OnShareItemClick shareItemClickListener;

	public void setShareItemClick(OnShareItemClick l){
		this.shareItemClickListener = l;
	}
	@Override
	public View getItemView(final int position, View convertView,
			ViewHolder holder) {
		final FeedBackMetaModel meta = getItem(position);
		final TextView tvCustomIntent = holder.getView(R.id.tvCustomIntent);
		final ImageView ivArraw = holder.getView(R.id.ivArraw);
		final TextView tvServerAnswer = holder.getView(R.id.tvServerAnswer);
		final TextView tvDate = holder.getView(R.id.tvDate);
		ImageView ivHasAnswer = holder.getView(R.id.ivHasAnswer);
		final View llAnswer = holder.getView(R.id.llAnswer);
		// isComment 0 means no reply yet. The answer area and arrow are hidden, and the row shows
		// the "no answer" icon.
		if(meta.getIsComment() == 0){
			llAnswer.setVisibility(View.GONE);
			ivArraw.setVisibility(View.GONE);
			ivArraw.setSelected(false);
			ivHasAnswer.setBackgroundResource(R.drawable.icon_anser_false);
		}else{
			ivHasAnswer.setBackgroundResource(R.drawable.icon_anser_true);
			ivArraw.setVisibility(View.VISIBLE);
			if(meta.getClick()){
				llAnswer.setVisibility(View.VISIBLE);
			}else{
				llAnswer.setVisibility(View.GONE);
			}
			ivArraw.setSelected(meta.getClick());
		}
		// Until the last row has been tapped, a last row that has a reply is drawn open regardless
		// of its own click flag.
		if(!isLastClicked){
		if(meta.getIsComment() == 1 && position == getCount()-1){
			llAnswer.setVisibility(View.VISIBLE);
			ivArraw.setSelected(true);
		}
		}
		tvCustomIntent.setText(meta.getCustomIntent());
		tvServerAnswer.setText(meta.getServerAnswer());
		tvDate.setText(meta.getDate());
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(meta.getIsComment() == 1){
					if(!meta.getClick())
						meta.setIsclick(true);
					else
						meta.setIsclick(false);
					// Tapping the last row turns off its forced-open state, so afterwards only its
					// click flag decides whether it is open.
					if(position == getCount()-1){
						isLastClicked = true;
					}
					notifyDataSetChanged();
				}
				
			}
		});
		
		return convertView;
	}
	@Override
	public int getItemResource() {
		return R.layout.item_feedback_layout;
	}

	public interface OnShareItemClick {
		void onShareItemClick(int pos);
	}
}
