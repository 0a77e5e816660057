package com.valtavan.tuokebao.friend;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseFragment;
import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.SimpleBaseAdapter;
import com.valtavan.tuokebao.adapter.FriendsAdapter;
import com.valtavan.tuokebao.bean.FriendListModel;
import com.valtavan.tuokebao.bean.FriendModel;
import com.valtavan.tuokebao.bean.NewBackMoneyModel;
import com.valtavan.tuokebao.bean.RequestBackModel;
import com.valtavan.tuokebao.contant.Constant;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.mine.QrCodeOfMine;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.selfinterface.onReLoadListener;
import com.valtavan.tuokebao.util.DateFormatUtils;
import com.valtavan.tuokebao.util.MyLog;
import com.valtavan.tuokebao.util.PinyinHelper;
import com.valtavan.tuokebao.util.Utils;
import com.valtavan.tuokebao.view.dialog.CustomDialog;
import com.valtavan.tuokebao.view.xlistview.XListView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 朋友Fragment
 * 
 */
public class FriendFragment extends BaseFragment implements View.OnClickListener,
		XListView.IXListViewListener, FriendsAdapter.OnShareItemClick,onReLoadListener{

	// 分享到了微信
	private String url;
	private String title;
	private String message;
	private IWXAPI api;
	private FriendListModel list = null;
	private XListView mXListView;
	protected MainActivity activity;
	RelativeLayout rlAddFriend;
	RelativeLayout rlQbNum;
	RelativeLayout rlTotalProfit;
	/**抢币的数量*/
	TextView tvQbNum;
	/**总收益*/
	TextView tvTotalProfit;
	// ListView头部View
	private View topView;
	private TextView tvCouldBuyLevel;
	HashMap<String, Integer> sortMap;
	RedPacketDialog redPacket = null;

	List<NewBackMoneyModel> backMoneyList;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=(MainActivity) activity;
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_friends, null);
		setTitle(getMyTitle());
		initView(rootView);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	private void initView(View view) {
		mXListView = (XListView) view.findViewById(R.id.mXListView);
		mXListView.setXListViewListener(this);
		
		mXListView.setEmptyView(rootView
				.findViewById(R.id.rlEmptyView));
		
		api = WXAPIFactory.createWXAPI(activity, Constant.APP_ID);
		api.registerApp(Constant.APP_ID);
		
		if(user !=null && !TextUtils.isEmpty(user.getShareUrl())){
			url=user.getShareUrl();
		}else{
			url=Urls.default_share;
		}
		title = activity.getString(R.string.wechat_share_title);
		message = activity.getString(R.string.wechat_share_msg);
		
		addTopHeadView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mXListView.setRefreshTime(DateFormatUtils
				.getDateFormat(System.currentTimeMillis()));
		requestFriends(false);
	}
	
	/**
	 * add ListView Header view
	 */
	private void addTopHeadView() {
		topView = View.inflate(activity, R.layout.item_friend_top_view, null);
		rlAddFriend = (RelativeLayout) topView.findViewById(R.id.rlAddFriend);
		rlTotalProfit = (RelativeLayout) topView
				.findViewById(R.id.rlTotalProfit);
		rlQbNum = (RelativeLayout) topView.findViewById(R.id.rlQbNum);
		tvQbNum = (TextView) topView.findViewById(R.id.tvQbNum);
		tvTotalProfit = (TextView) topView.findViewById(R.id.tvTotalProfit);
		tvCouldBuyLevel = (TextView) topView.findViewById(R.id.tvCouldBuyLevel);
		
		rlAddFriend.setOnClickListener(this);
		rlQbNum.setOnClickListener(this);
		rlTotalProfit.setOnClickListener(this);
		mXListView.addHeaderView(topView);
	}
	
	/**
	 * 请求好友列表
	 * 
	 * @param isLoadMore
	 */
	private void requestFriends(final boolean isLoadMore) {
		getFinalHttp().post(Urls.get_my_introuser, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					if (mXListView != null) {
						mXListView.stopRefresh();
						FriendListModel data = parseJsonData(t);
						if (data != null && data.getMyIntroUsers() != null && data.getMyIntroUsers().size()!=0) {
							setTitle("我的好友");
							sortMap = new HashMap<String, Integer>();
							//排序
							List<FriendModel> fList = sortData(
									data.getMyIntroUsers(), sortMap);
							// 设置Adapter
							FriendsAdapter adapter = new FriendsAdapter(
									activity, fList, sortMap);
							mXListView.removeHeaderView(topView);
							mXListView.addHeaderView(topView);
							mXListView.setAdapter(adapter);
							mXListView.setPullLoadEnable(false);
							
							setProfitView(data.getValtavanAmount(),data.getCashAmount(),data.getCanBuyMemberLevel());
							requestRedPackget();							
						} else {
							//在此处我接受到数据为空时，将title设置为"邀请好友"，然后请求邀请好友的提示，及开始业务逻辑
							setTitle("邀请好友");
							requestBackMoneyTips();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					requestBackMoneyTips();
				}
				activity.setListViewEmpty(activity.getString(R.string.no_data));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mXListView.stopRefresh();
				activity.setListViewFail(FriendFragment.this);
			}
		});
	}

	protected void setProfitView(String valtavanAmount, String cashAmount,
			CharSequence canBuyLevel) {
		tvQbNum.setText(valtavanAmount + "个");
		if("0".equals(valtavanAmount) || "0.0".equals(valtavanAmount)){
			tvQbNum.setText("0个");
		}
		tvTotalProfit.setText(cashAmount + "元");
		
		if("0".equals(cashAmount) || "0.0".equals(cashAmount) ){
			tvTotalProfit.setText("0元");	
		}
		tvCouldBuyLevel.setText(canBuyLevel);
	}

	protected void showInviteFriendTips(String content,int inviteNum) {
		List<FriendModel> fList = new ArrayList<FriendModel>();
		int[] drawIds = new int[] { R.drawable.icon_friend_2rq,
				R.drawable.icon_friend_contact,
				R.drawable.icon_friend_wechat,
				R.drawable.icon_friend_wechatcircle };
		int[] tips = new int[] { R.string.invite_friend,
				R.string.share_to_contact_friend,
				R.string.share_2_wechat_friend,
				R.string.share_2_wechatcircle_friend };
		for (int i = 0; i < drawIds.length; i++) {
			FriendModel model = new FriendModel("string_key", drawIds[i],
					getString(tips[i]));
			fList.add(model);
		}
		FriendModel model = new FriendModel("string_key1", -1, null);
		model.setContent(content);
		fList.add(model);
		FriendsAdapter adapter = new FriendsAdapter(activity, fList, null);
		adapter.setShareItemClick(this);
		adapter.setInviteNum(inviteNum);
		mXListView.setAdapter(adapter);
		mXListView.removeHeaderView(topView);
		mXListView.setPullLoadEnable(false);
	}

	protected void requestRedPackget() {
		getFinalHttp().get(Urls.request_red_packet,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						parseRedPacketData(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * 解析红包数据
	 * @param t
	 */
	private void parseRedPacketData(String t) {
		try {
			Response<List<NewBackMoneyModel>> response = new Gson().fromJson(t,
					new TypeToken<Response<List<NewBackMoneyModel>>>() {
					}.getType());
			if (response.getResultAndTip(activity)) {
				backMoneyList = response.getResponse();
				if (backMoneyList != null && backMoneyList.size() > 0) {
					currentIdx = 0;
					mHandler.sendEmptyMessage(SHOW_MONEY);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.i("--tom", "red packet exception");
		}
	}

	private FriendListModel parseJsonData(String t) {
		FriendListModel friendList = null;
		try {
			@SuppressWarnings("unchecked")
			Response<FriendListModel> response = new Gson().fromJson(t,
					new TypeToken<Response<FriendListModel>>() {
					}.getType());
			friendList = response.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
			friendList = null;
		}
		return friendList;
	}


	/** 请求邀请好友的提示文字 */
	private void requestBackMoneyTips() {
		getFinalHttp().post(Urls.request_back_money_tips,
				new AjaxCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							Response<RequestBackModel> response = new Gson().fromJson(
									t, new TypeToken<Response<RequestBackModel>>() {
									}.getType());
							if (response.getResult(activity)) {
								MyLog.i("--tom", "get data:"
										+ response.getResponse());
								showInviteFriendTips(response.getResponse().getDescription(), response.getResponse().getIntroCount());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(activity!=null){
							activity.setListViewEmpty(activity.getString(R.string.no_data));
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	private List<FriendModel> sortData(List<FriendModel> response,
			Map<String, Integer> sortPositonKey) {
		for (FriendModel model : response) {
			if (model.getName() == null) {
				model.setName(model.getPhone());
			}
			try {
				String word = model.getName().substring(0, 1);
				char cOne = word.charAt(0);
				if (!Character.isUpperCase(cOne)
						&& !Character.isLowerCase(cOne)
						&& !Character.isDigit(cOne)) {
					model.setSortKey(PinyinHelper.getInstance()
							.toPinYin(word)[0].substring(1, 2));
				} else {
					model.setSortKey(word);
				}
			} catch (Exception e) {
				model.setSortKey(",");
			}
		}
		// 排序
		Collections.sort(response);
		for (FriendModel data : response) {
			if (!sortPositonKey.containsKey(data.getSortKey())) {
				sortPositonKey.put(data.getSortKey(), response.indexOf(data));
			}
		}
		return response;
	}

	@Override
	public void onRefresh() {
		requestFriends(false);
	}

	@Override
	public void onLoadMore() {
		requestFriends(true);
	}

	protected static final int SHOW_MONEY = 0;
	//当前的位置
	private int currentIdx=0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlQbNum:
			startActivity(new Intent(v.getContext(),
					TotalQbBackActivity.class));
			break;
		case R.id.rlTotalProfit:
			startActivity(new Intent(v.getContext(),
					TotalMoneyBackActivity.class));
			break;
		case R.id.rlAddFriend:
			startActivity(new Intent(v.getContext(),
					InviteFriendActivity.class));
			break;
		}
	}

	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_MONEY:
				if (currentIdx < backMoneyList.size()) {
					NewBackMoneyModel model = backMoneyList.get(currentIdx);
					if(redPacket == null){
						redPacket = new RedPacketDialog(activity);
					} 
					if (getString(R.string.qbback).equals(model.getCommissionType())) {
						redPacket.setMoney(model.getValtavanAmount(),model.getBrokerPhone());
					} else {
						redPacket.setMoney(model.getCashAmount(),model.getBrokerPhone());
					}
					redPacket.show();
					redPacket.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							currentIdx ++ ;
							if(currentIdx < backMoneyList.size()){
								mHandler.sendEmptyMessage(SHOW_MONEY);
							}
						}
					});
				}
				break;
			}
		};
	};

	
	public String getMyTitle() {
		return activity.getString(R.string.good_friends);
	}

	public String getCommonUrls() {
		return null;
	}

	public AjaxParams getParams() {
		return null;
	}

	public SimpleBaseAdapter<FriendModel> getAdapter(List<FriendModel> friendModels) {
		return new FriendsAdapter(activity, list.getMyIntroUsers(),sortMap);
	}

	@Override
	public void onShareItemClick(int position) {
		switch (position) {
		case 0:
			this.startActivity(new Intent(activity, QrCodeOfMine.class));
			break;
		case 1:
			this.startActivity(new Intent(activity, InviteContactFriendsActivity.class));
			break;
		case 2:
			Utils.sendToFriend(api, false, url, title, message, activity);
			break;
		case 3:
			Utils.sendToFriend(api, true, url, title, message, activity);
			break;
		}
	}
	
	private void showContactTip() {
		if (!activity.preferences.getBoolean("open_contact_tip", false)) { 
			CustomDialog.Builder builder = new CustomDialog.Builder(activity);
	        builder.setTitle("温馨提示");
	        builder.setMessage("分享给通讯录好友需要授权拓客宝获取系统通讯录权限，如果有安全软件提示是否允许，请选择允许。");
	        builder.setNegativeButton("好的",
	                        new android.content.DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog,
	                                    int which) {
	            					startActivity(new Intent(activity,
	            							InviteContactFriendsActivity.class));
	            					activity.preferences.edit()
	            					.putBoolean("open_contact_tip", true)
	            					.commit();
	                            }
	                        });
	        builder.create().show();
		} else {
			startActivity(new Intent(activity,
					InviteContactFriendsActivity.class));
		}
	}

	@Override
	public void onReLoad() {
		requestFriends(false);
	}
}
