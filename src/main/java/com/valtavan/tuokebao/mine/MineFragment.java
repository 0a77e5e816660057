/*
 * Shows the user's account page: avatar, phone number, and one row per member package fetched from
 * Urls.mine, plus rows that open other screens. onAttach stores the hosting MainActivity, which
 * onCreateView, loadData and every navigation method use. loadData clears
 * TuokebaoApplication.mineRefresh before each request, and onActivityResult reloads only if a
 * child screen set that flag again (MyOrder does so after a successful load). Screens that can
 * change this data are started with request code 2 so that onActivityResult runs on return.
 */
package com.valtavan.tuokebao.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valtavan.tuokebao.BaseFragment;
import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.bean.MineModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.customer.TypeOfIntention;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.qenum.MemberStatusEnum;
import com.valtavan.tuokebao.set.SetForApp;
import com.valtavan.tuokebao.view.CircleImageView;
import com.valtavan.tuokebao.vip.MyOptionOfVip;
import com.valtavan.tuokebao.vip.OptionOfVip;
import com.valtavan.tuokebao.wallet.Recharge;
import com.valtavan.tuokebao.wallet.Wallet;

import java.util.ArrayList;

public class MineFragment extends BaseFragment implements View.OnClickListener {

	private View rootView;
	MineModel model;
	CircleImageView ivPhoto;
	MainActivity activity;
	TextView tvMobile;
	LinearLayout llVips;
	View llEmptyLayout;
	LinearLayout llLoading;
	TextView tvLoadTip;
	/**
	 * Built in onCreateView and used for the avatar: default_photo is shown while loading, for an
	 * empty URI and on failure, with memory and disk caching on.
	 */
	DisplayImageOptions options;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_mine, null);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_photo)
				.showImageForEmptyUri(R.drawable.default_photo).showImageOnFail(R.drawable.default_photo)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		setRootView(rootView);
		initView(rootView);
		// Uses the activity stored in onAttach, which the fragment lifecycle runs before
		// onCreateView.
		setTitle(activity.getString(R.string.title_fragment_mine));
		return rootView;
	}

	/**
	 * Binds the six navigation rows to onClick and looks up the views that loadData's callbacks
	 * write into, so the request starts only after those fields are set.
	 */
	private void initView(View view) {
		view.findViewById(R.id.llCustomerIntention).setOnClickListener(this);
		view.findViewById(R.id.llMessage).setOnClickListener(this);
		view.findViewById(R.id.llMine).setOnClickListener(this);
		view.findViewById(R.id.llSet).setOnClickListener(this);
		view.findViewById(R.id.llWallet).setOnClickListener(this);
		view.findViewById(R.id.llFeedback).setOnClickListener(this);
		llEmptyLayout = view.findViewById(R.id.llEmptyLayout);
		llVips = (LinearLayout) view.findViewById(R.id.llVips);
		llLoading = (LinearLayout) view.findViewById(R.id.llLoading);
		tvMobile = (TextView) view.findViewById(R.id.tvMobile);
		ivPhoto = (CircleImageView) view.findViewById(R.id.ivPhoto);
		tvLoadTip = (TextView) view.findViewById(R.id.tvLoadTip);
		loadData();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Reached from the llMessage row in onClick.
	 */
	public void onSkipToRecharge() {
		Intent intent = new Intent(activity, Recharge.class);
		startActivity(intent);
	}

	public void onSkipToMyWallet() {
		Intent intent = new Intent(activity, Wallet.class);
		startActivity(intent);
	}

	/**
	 * 客户意向
	 */
	public void onSkipToTypeOfIntention() {
		Intent intent = new Intent(activity, TypeOfIntention.class);
		// Request code 2 makes onActivityResult run on return, which reloads if mineRefresh was
		// set.
		startActivityForResult(intent, 2);
	}

	/**
	 * 设置应用
	 */
	public void onSkipToSetForApp() {
		Intent intent = new Intent(activity, SetForApp.class);
		startActivity(intent);
	}

	/**
	 * 意见反馈
	 */
	public void onSkipToFeedback() {
		Intent intent = new Intent(activity, FeedBack.class);
		startActivity(intent);
	}

	public void onSkipToMine() {
		Intent intent = new Intent(activity, Mine.class);
		startActivityForResult(intent, 2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (TuokebaoApplication.mineRefresh) {
			loadData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llMine:// 我的账号
			onSkipToMine();
			break;
		case R.id.llMessage:// 消息
			onSkipToRecharge();
			break;
		case R.id.llWallet:// 我的钱包
			onSkipToMyWallet();
			break;
		case R.id.llCustomerIntention:// 客户意向
			onSkipToTypeOfIntention();
			break;
		case R.id.llFeedback:// 意见反馈
			onSkipToFeedback();
			break;
		case R.id.llSet:// 设置应用
			onSkipToSetForApp();
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the tip in the loading area and turns that area into a retry button; each call
	 * replaces the previous listener, and a tap restores the loading text before calling loadData
	 * again.
	 */
	private void setVipFail(String tip) {
		tvLoadTip.setText(tip);
		llLoading.setClickable(true);
		llLoading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvLoadTip.setText("正在获取套餐列表...");
				loadData();

			}
		});
	}

	/**
	 * Rebuilds the package list from model, clearing llVips first so a reload does not duplicate
	 * rows. Each package adds a row and a separator, so two packages give four children. RENEWAL
	 * or EFFECTIVE hides the buy button and makes the whole row clickable. EXPIRING shows "续费" and
	 * keeps the row's default icon. FREE shows the inactive icon and "免费开通". Any other status
	 * shows the inactive icon and "购买". All non-active cases hide the right arrow. A null or empty
	 * list shows the retry tip instead.
	 */
	private void addVipViews() {
		llVips.removeAllViews();
		ArrayList<MineModel.MemberTypeModel> memberTypeModels = model.getOpenMemberTypes();
		LayoutInflater mInflater = LayoutInflater.from(activity);
		if (memberTypeModels != null && memberTypeModels.size() > 0) {
			for (int i = 0; i < memberTypeModels.size(); i++) {
				// A final copy per iteration lets each row's listener send its own package.
				final MineModel.MemberTypeModel memberTypeModel = memberTypeModels.get(i);
				View.OnClickListener skipToBuyVipListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, OptionOfVip.class);
						// The package travels to OptionOfVip under "serialize_object_key", and
						// request code 2 lets a change there trigger a reload.
						intent.putExtra("serialize_object_key", memberTypeModel);
						startActivityForResult(intent, 2);
					}
				};

				LinearLayout llItemparent = (LinearLayout) mInflater.inflate(R.layout.include_mine_vip, null);
				ImageView ivIconNew = (ImageView) llItemparent.findViewById(R.id.ivIconNew);
				TextView tvVipName = (TextView) llItemparent.findViewById(R.id.tvVipName);
				tvVipName.setText(memberTypeModel.getName());
				Button btnBuyVip = (Button) llItemparent.findViewById(R.id.btnBuyVip);
				if (memberTypeModel.getMemberStatusEnum().getValue() == MemberStatusEnum.RENEWAL.getValue()
						|| memberTypeModel.getMemberStatusEnum().getValue() == MemberStatusEnum.EFFECTIVE.getValue()) {
					btnBuyVip.setVisibility(View.GONE);
					llItemparent.setClickable(true);
					llItemparent.setOnClickListener(skipToBuyVipListener);
				} else {
					if (memberTypeModel.getMemberStatusEnum().getValue() == MemberStatusEnum.EXPIRING.getValue()) {
						btnBuyVip.setText("续费");
					} else if (memberTypeModel.getMemberStatusEnum().getValue() == MemberStatusEnum.FREE.getValue()) {
						ivIconNew.setImageResource(R.drawable.icon_vip_un);
						btnBuyVip.setText("免费开通");
					} else {
						ivIconNew.setImageResource(R.drawable.icon_vip_un);
						btnBuyVip.setText("购买");
					}
					btnBuyVip.setVisibility(View.VISIBLE);
					View iRight = llItemparent.findViewById(R.id.iRight);
					iRight.setVisibility(View.GONE);
				}
				// Attached in every case, even when the button is hidden.
				btnBuyVip.setOnClickListener(skipToBuyVipListener);
				llVips.addView(llItemparent);
				llVips.addView(mInflater.inflate(R.layout.include_split, null));
			}
		} else {
			setVipFail("暂无可购买的套餐，点击刷新");
		}
	}

	private void skipToMyVip(MineModel.MemberTypeModel memberTypeModel) {
		Intent intent = new Intent(activity, MyOptionOfVip.class);
		intent.putExtra("serialize_object_key", memberTypeModel);
		startActivityForResult(intent, 2);
	}

	private void loadData() {// 界面初始化数据的加载
		// Cleared before the request so returning from a child screen reloads only if that screen
		// sets the flag again.
		TuokebaoApplication.mineRefresh = false;
		activity.getFinalHttp().get(Urls.mine, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String result) {
				try {
					// Malformed JSON throws here, and the catch below then shows the retry tip.
					Response<MineModel> response = new Gson().fromJson(result,
							new TypeToken<Response<MineModel>>() {
							}.getType());
					// On success with a non-null model, the avatar, the cached "mine" preference
					// string, the phone number and the package rows are all refreshed; a null
					// model leaves the views unchanged.
					if (response.getResult(activity)) {
						model = response.getResponse();
						if (model != null) {
							activity.imageLoader.displayImage(model.getIcon(), ivPhoto, options);
							activity.preferences.edit().putString("mine", model.toString()).commit();
							tvMobile.setText(model.getPhone());
							addVipViews();
						}
					} else {
						// Code "1" logs the user out and brings MainActivity to the top with
						// CLEAR_TOP; the retry tip is still set afterwards.
						if ("1".equals(response.getCode())) {
							TuokebaoApplication.getInstance().logout();
							Intent logoutIntent = new Intent(activity, MainActivity.class);
				            logoutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							activity.startActivity(logoutIntent);
						}
						setVipFail("获取套餐信息失败，点击重新获取");
					}
				} catch (Exception e) {
					e.printStackTrace();
					setVipFail("获取套餐信息失败，点击重新获取");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Network failure offers the same retry as a failed response.
				setVipFail("获取套餐信息失败，点击重新获取");
			}
		});
	}

}
