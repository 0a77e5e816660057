/*
 * Renders a friend list that mixes three kinds of row, chosen by sort key. "string_key" rows are
 * fixed action entries with an icon, and a tap reports their position to the share listener.
 * "string_key1" rows show a tip and the invite level set through setInviteNum. All other rows are
 * contacts grouped under index letters. sortMaps maps each sort key to the position where its
 * letter is shown. Contact rows also get a badge from their member status: an SMS payment-reminder
 * button, nothing, or a rank logo.
 */
package com.valtavan.tuokebao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.SimpleBaseAdapter;
import com.valtavan.tuokebao.bean.FriendModel;
import com.valtavan.tuokebao.qenum.RankType;
import com.valtavan.tuokebao.util.ContactsUtils;
import com.valtavan.tuokebao.util.ViewUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendsAdapter extends SimpleBaseAdapter<FriendModel> {
	
	private Map<String, Integer> sortMaps;
	private int inviteNum = 0;
	private Context context;
	private ImageLoader imageLoader;
	public FriendsAdapter(Context context, List<FriendModel> data, HashMap<String, Integer> sortMap) {
		super(context, data);
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		Calendar c = Calendar.getInstance();      
		nowYear = c.get(Calendar.YEAR);   
		nowMonth = c.get(Calendar.MONTH) + 1;   
		nowDay = c.get(Calendar.DAY_OF_MONTH); 
		// Shows the default photo while loading, for an empty URI and on failure. Images are
		// cached in memory and on disk, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_photo)
				.showImageForEmptyUri(R.drawable.default_photo)
				.showImageOnFail(R.drawable.default_photo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true).build();
		sortMaps = sortMap;
	}

	OnShareItemClick shareItemClickListener;

	public void setShareItemClick(OnShareItemClick l) {
		shareItemClickListener = l;

	}

	int nowYear;
	int nowMonth;
	int nowDay;

	@Override
	public View getItemView(final int position, View convertView, ViewHolder holder) {
		final FriendModel meta = getItem(position);
		LinearLayout llContent = holder.getView(R.id.llContent);
		LinearLayout llTips = holder.getView(R.id.llTips);
		LinearLayout llTipForCall = holder.getView(R.id.llTipForCall);
		ImageView ivHead = holder.getView(R.id.ivHead);
		TextView tvIndex = holder.getView(R.id.tvIndex);
		TextView tvName = holder.getView(R.id.tvName);
		TextView tvLogo = holder.getView(R.id.tvLogo);
		View view1 = holder.getView(R.id.view1);
		View second_line = holder.getView(R.id.second_line);
		View thire_line = holder.getView(R.id.thire_line);
		ImageView ivRectIcon = holder.getView(R.id.ivRectIcon);
		TextView tvLevel = holder.getView(R.id.tvLevel);
		ImageView ivLevel = holder.getView(R.id.ivLevel);
		// Separators and the row listener are reset because views are recycled. Each branch then
		// turns on only what it needs.
		second_line.setVisibility(View.GONE);
		thire_line.setVisibility(View.GONE);
		convertView.setOnClickListener(null);
		if (("string_key").equals(meta.getSortKey())) {

			llTips.setVisibility(View.GONE);
			llContent.setVisibility(View.VISIBLE);
			tvIndex.setVisibility(View.GONE);
			tvName.setText(meta.getTitle());
			ivHead.setVisibility(View.GONE);
			ivRectIcon.setVisibility(View.VISIBLE);
			ivRectIcon.setImageResource(meta.getIcon_id());
			tvLogo.setVisibility(View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (shareItemClickListener != null)
						shareItemClickListener.onShareItemClick(position);
				}
			});
			// Only the action row at position 0 shows the header lines and index, so the action
			// block gets a single header.
			if(position == 0 ){
				second_line.setVisibility(View.VISIBLE);
				tvIndex.setVisibility(View.VISIBLE);
				thire_line.setVisibility(View.VISIBLE);
			}else{
				second_line.setVisibility(View.GONE);
				tvIndex.setVisibility(View.GONE);
				thire_line.setVisibility(View.GONE);
			}

		}
		else if (("string_key1").equals(meta.getSortKey())) {
			llTips.setVisibility(View.VISIBLE);
			llContent.setVisibility(View.GONE);
			llTips.setVisibility(View.VISIBLE);
			llTipForCall.setVisibility(View.GONE);
			TextView tvTipContent = holder.getView(R.id.tvTipContent);
			tvTipContent.setText(meta.getContent());
			llTipForCall.setVisibility(View.VISIBLE);
			// The level shown comes from inviteNum, which is 0 until setInviteNum is called.
			ViewUtils.setLevel(inviteNum,tvLevel,ivLevel);
		}
		else {
			ivHead.setVisibility(View.VISIBLE);
			ivRectIcon.setVisibility(View.GONE);
			llTips.setVisibility(View.GONE);
			llContent.setVisibility(View.VISIBLE);
			// Contacts without an icon URL show the default photo directly, without going through
			// the image loader.
			if(!TextUtils.isEmpty(meta.getIcon())){
				imageLoader.displayImage(meta.getIcon(), ivHead, options);
			}
			else{
				ivHead.setImageResource(R.drawable.default_photo);
			}
			// The index letter appears only at the position stored for this sort key. For example,
			// with {"abc"=2}, the row at position 2 shows "A" and the row at position 3 with the
			// same key shows none.
			if (sortMaps.get(meta.getSortKey()) != position) {
				tvIndex.setVisibility(View.GONE);

			} else {
				Character sortKey = Character.toUpperCase(meta.getSortKey().charAt(0));
				String sortstr = sortKey + "";
				tvIndex.setText(sortstr);
				tvIndex.setVisibility(View.VISIBLE);
				// The divider under a letter header is shown when the next row shares the same
				// key, so the group continues below it.
				if (position < getCount() - 1) {
					FriendModel nextMeta = getItem(position + 1);
					if (meta.getSortKey().equals(nextMeta.getSortKey())) {
						view1.setVisibility(View.VISIBLE);
					} 
				} else {
					view1.setVisibility(View.GONE);
				}
			}
			// The last row never shows the divider, whatever the header logic above did.
			if (position == (getCount() - 1)) {
				view1.setVisibility(View.GONE);
			}
			tvName.setText(meta.getName());
			// Clears the badge's drawable, background and listener left by a recycled row before
			// the status branches set them again.
			tvLogo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			tvLogo.setBackgroundResource(0);
			tvLogo.setOnClickListener(null);
			// Member status "1" or "2" turns the badge into a button that opens an SMS to the
			// friend's phone with the payment-tip text.
			if("2".equals(meta.getMemberStatus())||"1".equals(meta.getMemberStatus())){
				tvLogo.setVisibility(View.VISIBLE);
				tvLogo.setBackgroundResource(R.drawable.btn_round_corner);
				tvLogo.setText(R.string.tip_give_money);
				tvLogo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_ring_bg, 0, 0, 0);
				
				tvLogo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String smsBody = v.getContext().getString(R.string.tip_for_pay);
						ContactsUtils.sendSmsWithBody(context,meta.getPhone(),smsBody);
					}
				});
			}
			else if("0".equals(meta.getMemberStatus())){
				tvLogo.setBackgroundResource(0);
				tvLogo.setVisibility(View.INVISIBLE);
			}else{
				// Any other status shows a rank logo. A single space is set as text so the badge
				// is not left with the reminder text of a recycled row. Ranks other than the three
				// listed keep the cleared background.
				tvLogo.setVisibility(View.VISIBLE);
				if(meta.getMemberRank() == RankType.DIAMOND){
					tvLogo.setBackgroundResource(R.drawable.icon_logo_diamon);
					tvLogo.setText(" ");
				}else if(meta.getMemberRank() == RankType.GOLD){
					tvLogo.setBackgroundResource(R.drawable.icon_logo_gold);
					tvLogo.setText(" ");
				}else if(meta.getMemberRank() == RankType.SILVER){
					tvLogo.setBackgroundResource(R.drawable.icon_logo_silver);
					tvLogo.setText(" ");
				}
			}
		}
		return convertView;
	}

	@Override
	public int getItemResource() {
		return R.layout.item_friend_layout;
	}

	public interface OnShareItemClick {
		void onShareItemClick(int pos);
	}
	
	/**
	 * The new value is read the next time a tip row is bound.
	 */
	public void setInviteNum(int num){
		this.inviteNum = num;
	}
}
