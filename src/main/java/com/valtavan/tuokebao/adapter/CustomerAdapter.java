/*
 * Binds customer rows and turns each row's action label into a call, take-private or view-private
 * button, depending on the customer's status. A call tap goes through operateByType. It refuses to
 * act while the list is refreshing, then picks one of four paths: a free-membership dialog, a
 * share prompt, a membership jump or the call itself. operateByType stores the tapped row and its
 * intent string in fields. onResult, the onWriteContactLinstener callback, reads those fields to
 * place the same call, so it must run only after operateByType.
 */
package com.valtavan.tuokebao.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.SimpleBaseAdapter;
import com.valtavan.tuokebao.bean.CustomDataModel;
import com.valtavan.tuokebao.customer.CustomerFragment;
import com.valtavan.tuokebao.customer.DetailOfCustomer;
import com.valtavan.tuokebao.http.FinalHttp;
import com.valtavan.tuokebao.qenum.CalllogExpireEnum;
import com.valtavan.tuokebao.qenum.CustomEnum;
import com.valtavan.tuokebao.selfinterface.onPlayerListener;
import com.valtavan.tuokebao.selfinterface.onWriteContactLinstener;
import com.valtavan.tuokebao.util.DialogUtil;
import com.valtavan.tuokebao.util.MyLog;
import com.valtavan.tuokebao.util.Utils;
import com.valtavan.tuokebao.view.dialog.CustomDialog;
import com.valtavan.tuokebao.vip.OptionOfVip;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;

public class CustomerAdapter extends SimpleBaseAdapter<CustomDataModel> implements onWriteContactLinstener{
	private CustomerFragment activity;
	/**
	 * Colors are resolved once in the constructor and reused for every bind, instead of being
	 * looked up for each row.
	 */
	private int white;
	private int bg;
	private int gray;
	private FinalHttp mFHttp;
	private Handler mHandler;
	onPlayerListener mListener;
	/**
	 * Holds the last row passed to operateByType. onResult reads it, so it stays null until a call
	 * button has been tapped.
	 */
	CustomDataModel meta;
	String finalIntentStr;
	String serverContactVersion;
	public CustomerAdapter(CustomerFragment context, Handler mHander, List<CustomDataModel> data, FinalHttp mFHttp, onPlayerListener listener){
		super(context.getActivity(), data);
		this.activity = context;
		this.mFHttp = mFHttp;
		this.mHandler = mHander;
		this.mListener = listener;
		white = context.getResources().getColor(R.color.white);
		bg = context.getResources().getColor(R.color.top_bg);
		gray = context.getResources().getColor(R.color.item_subtitle);
	}
	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		final CustomDataModel meta = getItem(position);
		
		TextView tvDesc = holder.getView(R.id.tvDesc);
		TextView tvIntent = holder.getView(R.id.tvIntent);
		TextView tvTypePhone = holder.getView(R.id.tvTypePhone);
		TextView tvIcon = holder.getView(R.id.tvIcon);
		TextView tvSpilt = holder.getView(R.id.tvSpilt);
		// A row with no call-result description hides the view entirely, so it takes no space.
		if(TextUtils.isEmpty(meta.getCallResultDesc())){
			tvDesc.setVisibility(View.GONE);
		}else{
			tvDesc.setVisibility(View.VISIBLE);
			tvDesc.setText(meta.getCallResultDesc());
		}
		
		if(meta.isSplit()){
			tvSpilt.setVisibility(View.VISIBLE);
		}else{
			tvSpilt.setVisibility(View.GONE);
		}
		// The intent text is built from member type, area and optional price. For example, names
		// "A", "B" and price "" give "A,B"; with price "C" they give "A,B,C".
		String intentStr;
		if(TextUtils.isEmpty(meta.getPrice())){
			intentStr = meta.getMemberType().getName()+","+meta.getArea();
		}else{
			intentStr = meta.getMemberType().getName()+","+meta.getArea()+","+meta.getPrice();
		}
		tvIntent.setText(intentStr);
		tvTypePhone.setText(meta.getPhone());
		
		// The business type is appended after a dash for the call path. For example, "A,B" with
		// biz type "X" becomes "A,B-X".
		final String finalIntentStr = intentStr + "-" + meta.getBizType();
		
		// Row views are recycled, so the selected state and the click listener are cleared first.
		// Without this, a reused row would keep the highlight or click action of the status it
		// last showed.
		convertView.findViewById(R.id.rlBackground).setSelected(false);
		tvIcon.setOnClickListener(null);
		// A row taken private by someone else is shown highlighted, and its label is left without
		// a click handler.
		if (CustomEnum.OTHER_PRIVATE == meta.getStatus()) {
			tvIcon.setBackgroundResource(R.color.crystalwhite);
			tvIcon.setText("已被他人转私");
			tvIcon.setTextColor(gray);
			convertView.findViewById(R.id.rlBackground).setSelected(true);
		}else if(CustomEnum.NOT_CALL == meta.getStatus()){//未拨号
			tvIcon.setText("拨打");
			tvIcon.setTextColor(bg);
			tvIcon.setBackgroundResource(R.drawable.icon_call_bg);
			
			tvIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					operateByType(meta,finalIntentStr);
				}
			});
		}else if(CustomEnum.DIALED == meta.getStatus()){//已拨号
			tvIcon.setText("拨打");
			tvIcon.setTextColor(bg);
			tvIcon.setBackgroundResource(R.drawable.icon_call_bg);
			tvIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					operateByType(meta,finalIntentStr);
				}
			});
		}else if(CustomEnum.NOT_PRIVATE == meta.getStatus()){//点击转私
			tvIcon.setBackgroundResource(R.drawable.icon_private_bg);
			tvIcon.setText("点击转私");
			tvIcon.setTextColor(white);
			tvIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taking a customer private is ignored while the list is refreshing, the same
					// guard that operateByType uses.
					if(activity == null||activity.mXListView.isRefresh()){
						MyLog.i("customerAdapter", "不可点击着");
					}else{
						Utils.makeCustom2Private(v.getContext(),
								meta,
								mFHttp);
					}
				}
			});
		}else if(CustomEnum.PRIVATE == meta.getStatus() ){//查看私客
			tvIcon.setText("查看私客");
			tvIcon.setTextColor(gray);
			tvIcon.setOnClickListener(null);
			tvIcon.setBackgroundResource(R.drawable.icon_detail_private_bg);
			
			tvIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the private-customer detail screen, passing the private id under
					// "string_key".
					Intent intent = new Intent(context, DetailOfCustomer.class);
					intent.putExtra("string_key", meta.getPrivateId());
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Decides what a call tap does. Rows with a non-empty canFreeEx get a dialog that leads to the
	 * membership screen. INTEREST_SHARE rows get the share prompt. SINCERITY rows proceed to a
	 * call. Every other type is sent to the membership jump.
	 */
	private void operateByType(final CustomDataModel meta,String finalIntentStr){
		this.meta = meta;
		this.finalIntentStr = finalIntentStr;
		if(activity == null||activity.mXListView.isRefresh()){
			MyLog.i("customerAdapter", "不可点击着");
			return;
		}
		if(!TextUtils.isEmpty(meta.getCanFreeEx())){//去开通
			DialogUtil.showTipDialog(activity.getActivity(), meta.getCanFreeExDesc(), "去免费开通",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(context,OptionOfVip.class);
					intent.putExtra("serialize_object_key", meta.getMemberType());
					context.startActivity(intent);
				}
			});
		}else {
			if(CalllogExpireEnum.INTEREST_SHARE == meta.getType()){
				Utils.showRecommand(context, mHandler, meta.getShareTips());
			}else if(CalllogExpireEnum.SINCERITY == meta.getType()){
				// While the "listen" preference is false, the player listener receives the row
				// instead of a call being placed. The adapter is passed in so the result can come
				// back through onResult.
				if(!activity.preferences.getBoolean("listen", false)){
					mListener.onMp3Player(this, meta, finalIntentStr);
				}else{
					// Hour examples: 6 shows the early-morning dialog, 12 calls directly, and 23
					// or 2 show the late-night dialog. Hour 4 counts as early and 22 counts as
					// late.
					int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
					//4点到8点提示时间太早，22点后或4点前提示已是深夜
					if(currentHour>=4 && currentHour<22){
						if(currentHour>=4&&currentHour<8){
							valideDate("天色尚早，客户可能还没起床呢，您确定要现在拨打给客户吗？",meta,finalIntentStr);
						}else{
							Utils.callCustomNum(meta.getId(),finalIntentStr,activity.getActivity());
						}
					}else{
						valideDate("已经深夜了，客户也是需要休息的，您确定要现在拨打给客户吗？",meta,finalIntentStr);
					}
				}
			}else{
				Utils.JumpGetVip(context, mHandler, meta.getMemberType());
			}
		}
	}
	
	/**
	 * Shows a confirmation dialog before calling at an unusual hour. Only the negative button
	 * places the call; the positive button just closes the dialog.
	 */
	private void valideDate(String content,final CustomDataModel meta,final String finalIntentStr){
		CustomDialog.Builder builder = new CustomDialog.Builder(activity.getActivity());  
        builder.setTitle(R.string.operate_tip);  
        builder.setMessage(content);
		builder.setNegativeButton("立即拨打",  
		  new android.content.DialogInterface.OnClickListener() {  
		      public void onClick(DialogInterface arg0, int arg1) {  
		      	Utils.callCustomNum(meta.getId(),finalIntentStr,activity.getActivity());
		      }  
		 });  
		builder.setPositiveButton("暂不拨打", new android.content.DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface arg0, int arg1) {  
		      	   
		      }  
		});
		// The dialog cannot be dismissed with back, so the user must choose one of the two
		// buttons.
		builder.setCancelable(false);
		builder.create().show();
	}
	@Override
	public int getItemResource() {
		return R.layout.item_custom_layout;
	}
	/**
	 * When result is false, an analytics event is logged. When it is true, the server contact
	 * version is saved if one is set. The stored row is called in both cases.
	 */
	@Override
	public void onResult(boolean result) {
		// Returns early when the fragment is no longer attached, because every later step needs
		// its activity.
		if(activity.getActivity() == null){
			return;
		}
		if(!result){
			MobclickAgent.onEvent(activity.getActivity(), "write_contact");
		}else{
			if(!TextUtils.isEmpty(serverContactVersion)){
				activity.preferences.edit().putString("contact_version", serverContactVersion).commit();
			}
		}
		Utils.callCustomNum(meta.getId(),finalIntentStr,activity.getActivity());
	}
}
