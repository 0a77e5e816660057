/*
 * Lists the member-type packages the user has bought and lets each one open the intention editor,
 * with the current city shown in a list header and a fixed note in the footer. initData fetches
 * the packages and rebuilds the adapter; returning from the editor, refreshing or retrying calls
 * it again. Changing the city is a chain of steps: selectCity loads and caches the city list,
 * setCity shows CityListFragment in llWheel, a picked city fetches a server tip, a confirm dialog
 * calls updateCity, and updateCity saves the user and reloads with checkIntention set. Leaving
 * goes through skipMain, which closes an open picker first and blocks exit while any package has
 * no intention set.
 */
package com.valtavan.tuokebao.customer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.adapter.MemberTypeAdapter;
import com.valtavan.tuokebao.bean.BuyMemberTypeMode;
import com.valtavan.tuokebao.bean.CityItemModel;
import com.valtavan.tuokebao.bean.CityModel;
import com.valtavan.tuokebao.bean.MineModel.MemberTypeModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.fragment.CityListFragment;
import com.valtavan.tuokebao.fragment.CityListFragment.OnCityClickLinstner;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.selfinterface.onReLoadListener;
import com.valtavan.tuokebao.util.ToastHelper;
import com.valtavan.tuokebao.util.UserUtils;
import com.valtavan.tuokebao.view.dialog.CustomDialog;
import com.valtavan.tuokebao.view.xlistview.XListView;
import com.valtavan.tuokebao.view.xlistview.XListView.IXListViewListener;

import java.util.List;

public class TypeOfIntention extends BaseActivity implements onReLoadListener,OnCityClickLinstner,IXListViewListener{
	private XListView mXListView;
	LinearLayout llWheel;
	TextView tvCity,tvTip,tvIntention;
	LinearLayout llCity;
	
	/**
	 * Hosts the city picker fragment inside llWheel.
	 */
	FragmentManager fm;
	/**
	 * Last successful package response; while it is null, selectCity does nothing and skipMain
	 * lets the screen close.
	 */
	BuyMemberTypeMode model;
	
	MemberTypeAdapter adapter;
	/**
	 * Cached after the first successful fetch, so reopening the picker makes no new request.
	 */
	List<CityItemModel> cityList;
	
	/**
	 * Request code for the intention editor; any result with this code reloads the packages.
	 */
	final int rc_refresh=2;
	
	public static final int rc_skip=3;
	
	// When set, leaving this screen opens MainActivity instead of just finishing.
	boolean skip;
	
	/**
	 * Note row under the list; setCityView hides it when there are no packages, and no code here
	 * shows it again.
	 */
	TextView footerView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_type_of_intention);
		setTitle(R.string.title_type_of_intention);
		initView();
	}
	
	private void initView(){
		// The "boolean" extra both triggers checkVersion(null) and sets skip; without the extra,
		// skip stays false.
		if(getIntent().hasExtra("boolean")){
			checkVersion(null);
			skip=getIntent().getBooleanExtra("boolean",false);
		}
		
		fm=getSupportFragmentManager();
		llWheel=(LinearLayout) findViewById(R.id.llWheel);
		
		View headView=View.inflate(getActivity(), R.layout.header_member_types, null);
		tvCity=(TextView) headView.findViewById(R.id.tvCity);
		tvTip=(TextView) headView.findViewById(R.id.tvTip);
		tvIntention=(TextView) headView.findViewById(R.id.tvIntention);
		llCity=(LinearLayout) headView.findViewById(R.id.llCity);
		tvCity.setText(user.getCityName());
		
		footerView=(TextView) View.inflate(getActivity(), R.layout.footer_of_search, null);
		footerView.setText("设置后第二天生效（更换城市后再设置的当天生效）");
		footerView.setGravity(Gravity.LEFT);
		footerView.setTextSize(12);
		footerView.setBackgroundResource(R.color.crystalwhite);
		
		mXListView=(XListView) findViewById(R.id.lvResult);
		// Header and footer are added as not selectable, so only package rows count as list items.
		mXListView.addHeaderView(headView,null,false);
		mXListView.addFooterView(footerView,null,false);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(arg2>0){
					// The tapped package is passed whole under "serialize_object_key" to
					// IntentionOfCustomer.
					MemberTypeModel memberTypeModel=(MemberTypeModel) arg0.getItemAtPosition(arg2);
					Intent intent=new Intent(TypeOfIntention.this,IntentionOfCustomer.class);
					intent.putExtra("serialize_object_key", memberTypeModel);
					startActivityForResult(intent, rc_refresh);
				}
			}
		});
		// The first fetch is left to the list's refreshing state; onRefresh is the listener method
		// that calls initData.
		mXListView.toRefreshing();
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Only the editor's request code triggers a reload; the result code and data are not
		// checked.
		if(arg0==rc_refresh){
			initData(false);
		}
	}
	
	@Override
	public void onBackClick(View view) {
		skipMain();
	}
	
	@Override
	public void onBackPressed() {
		skipMain();
	}
	
	private void skipMain(){
		// While the city picker is open, back only closes it.
		if(llWheel.getVisibility()==View.VISIBLE){
			onCanceClick();
		}else{
			// Example: with three packages where one has an empty customerSettingId, the loop
			// stops at it, a toast is shown and the screen stays open; a null list counts as fully
			// set.
			if(model!=null){
				boolean notSetIntention=false;
				if(model.getList()!=null){
					for(MemberTypeModel memberTypeModel:model.getList()){
						if(TextUtils.isEmpty(memberTypeModel.getCustomerSettingId())){
							notSetIntention=true;
							break;
						}
					}
				}
				
				if(notSetIntention){
					ToastHelper.ToastSht("请确保所有套餐都设置了意向", this);
				}else{
					// With skip set, MainActivity is opened on the TAB_WO tab before finishing;
					// otherwise the global mineRefresh flag is set first.
					if(skip){
						Intent intent=new Intent(TypeOfIntention.this, MainActivity.class);
						intent.putExtra("int", MainActivity.TAB_WO);
						startActivity(intent);
						finish();
					}else{
						TuokebaoApplication.mineRefresh=true;
						finish();
					}
				}
			}else{
				finish();
			}
		}
	}
	
	/**
	 * checkIntention is true only after a successful city change in updateCity.
	 */
	public void initData(final boolean checkIntention){
		// The empty view is cleared while loading, and the failure path restores rlEmptyView.
		mXListView.setEmptyView(null);
		getFinalHttp().get(Urls.get_buy_customer_setting, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onSuccess(String t) {
				Response<BuyMemberTypeMode> response = new Gson().fromJson(t, new TypeToken<Response<BuyMemberTypeMode>>() {
				}.getType());
				if(response.getResultAndTip(TypeOfIntention.this)){
					if(response.getResponse()!=null){
						model=response.getResponse();
						
						// After a city change with no packages, HouseAreaPriceActivity is opened
						// with the user's new city id; the list below is still rebuilt.
						if(model.getList()==null||model.getList().size()==0){
							if(checkIntention){
								Intent intent=new Intent(TypeOfIntention.this,HouseAreaPriceActivity.class);
								intent.putExtra("string_key", user.getCityId());
								startActivity(intent);
							}
						}
						setCityView();
						// The adapter is rebuilt on each load, and load-more is turned off because
						// one response holds the whole list.
						adapter=new MemberTypeAdapter(TypeOfIntention.this, model.getList());
						mXListView.setAdapter(adapter);
						mXListView.setPullLoadEnable(false);
					}
				}
				
				// stopRefresh runs whether or not the result check passed, so the refresh header
				// never stays open after a response.
				mXListView.stopRefresh();
				setListViewEmpty("暂无会员信息");
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mXListView.stopRefresh();
				mXListView.setEmptyView(findViewById(R.id.rlEmptyView));
				setListViewFail(TypeOfIntention.this);
			}
		});
	}
	
	private void setCityView(){
		if(model.getList()==null||model.getList().size()==0){
			footerView.setVisibility(View.GONE);
			tvIntention.setVisibility(View.GONE);
		}
		
		// The server flag decides whether the city row can be tapped, and also sets the tip text
		// and the city colour (black or gray).
		if(model.isAllowSetCity()){
			llCity.setClickable(true);
			tvTip.setText("城市每月只能更换1次，更换后需要重新设置客户意向。 若当前城市的会员类型未在新城市开售，那么更换到新城市后，对应的会员身份将被删除。");
			tvCity.setTextColor(getResources().getColor(R.color.black));
		}else{
			llCity.setClickable(false);
			tvTip.setText("城市每月只能更换1次，您本月已经修改过意向，无法再次修改，如仍需要修改城市，请致电拓客宝客服："+getString(R.string.service_contact));
			tvCity.setTextColor(getResources().getColor(R.color.gray));
		}
	}

	@Override
	public void onReLoad() {
		initData(false);
	}
	
	@Override
	public void onRefresh() {
		initData(false);
	}

	@Override
	public void onLoadMore() {
		
	}
	
	/**
	 * Does nothing until initData has succeeded once; after that it fetches the cities only if
	 * none are cached.
	 */
	public void selectCity(View view){
		hideInput();
		
		if(model!=null){
			if(cityList==null||cityList.size()==0){
				loadCity();
			}else{
				setCity();
			}
		}
	}
	
	public void setCity(){
		// The isFinishing check keeps a late city response from starting a fragment on a closing
		// screen; commitAllowingStateLoss also lets the commit go through after state has been
		// saved.
		if(!isFinishing()){
			if(cityList!=null&&cityList.size()>0){
				fm.beginTransaction().replace(R.id.llWheel, CityListFragment.newInstance(TypeOfIntention.this,tvCity.getText().toString(),cityList)).commitAllowingStateLoss();
				llWheel.setVisibility(View.VISIBLE);
			}else{
				ToastHelper.ToastLg("城市列表数据获取失败", this);
			}
		}
	}
	
	public void loadCity(){
		if(user!=null){
			getFinalHttp().post(Urls.get_citylist, new AjaxCallBack<String>() {
				@Override
				public void onStart() {
					
				}

				@Override
				public void onSuccess(String t) {
					Response<CityModel> response = new Gson().fromJson(t, new TypeToken<Response<CityModel>>() {
					}.getType());
					if(response.getResultAndTip(TypeOfIntention.this)){
						// The list is cached before setCity runs, and setCity shows a toast
						// instead of the picker when the list is empty.
						cityList=response.getResponse().getCityList();
						setCity();
					}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					ToastHelper.ToastLg(strMsg, TypeOfIntention.this);
				}
			});
		}
	}

	@Override
	public void onCanceClick() {
		llWheel.setVisibility(View.GONE);
	}

	@Override
	public void onCityItemOkClick(int index) {
		onCanceClick();
		// The picker is closed first; the name and id come from the cached list at the index the
		// fragment reports.
		final String name=cityList.get(index).getCityName();
		final String cityId=cityList.get(index).getId();
		
		loadChangeCityTip(cityId, name);
	}
	
	public void loadChangeCityTip(final String cityId,final String name){
		AjaxParams parameters=new AjaxParams();
		parameters.put("cityId", cityId);
		getFinalHttp().post(Urls.update_citylist_tip, parameters, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				showRequestDialog("请稍候");
			}

			@Override
			public void onSuccess(String t) {
				Response<String> response = new Gson().fromJson(t, new TypeToken<Response<String>>() {
				}.getType());
				if(response.getResultAndTip(TypeOfIntention.this)){
					// The server's tip text becomes the dialog message, and the city changes only
					// if the user confirms.
					showTip(response.getResponse(), cityId, name);
				}
				cancelRequestDialog();
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				cancelRequestDialog();
				ToastHelper.ToastLg(strMsg, TypeOfIntention.this);
			}
		});
	}
	
	private void showTip(String tip,final String cityId,final String name){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.operate_tip);
		builder.setMessage(tip);
		// The positive slot has the cancel label and an empty handler; the negative slot has the
		// confirm label and calls updateCity.
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						updateCity(cityId, name);
					}
				});
		builder.create().show();
	}
	
	public void updateCity(final String cityId,final String name){
		AjaxParams parameters=new AjaxParams();
		parameters.put("cityId", cityId);
		getFinalHttp().post(Urls.set_city, parameters, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				showRequestDialog("请稍候");
			}

			@Override
			public void onSuccess(String t) {
				Response<CityItemModel> response = new Gson().fromJson(t, new TypeToken<Response<CityItemModel>>() {
				}.getType());
				if(response.getResultAndTip(TypeOfIntention.this)){
					// The local user is changed and saved only after the server accepts;
					// initData(true) then reloads the packages for the new city.
					user.setCityId(cityId);
					user.setCityName(name);
					UserUtils.saveUserInfo(TypeOfIntention.this, user);
					tvCity.setText(name);
					initData(true);
				}
				// The wait dialog is closed whether or not the result check passed.
				cancelRequestDialog();
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				cancelRequestDialog();
				ToastHelper.ToastLg(strMsg, TypeOfIntention.this);
			}
		});
	}
}
