/*
 * Shows the user's private customers in a paged pull-to-refresh list that can be narrowed by three
 * filter tabs: category, intention (member type) and price. All three tabs share one dropdown
 * list, lvCustomerType; setParameter swaps its adapter and records the open tab in
 * customerTypeEnum, so that onItemClick knows which selected position to update. The intention and
 * price options are fetched from the server the first time they are needed and kept as label
 * arrays whose index 0 means no filter. Price options depend on the chosen intention. Each filter
 * choice goes back to page 1 and calls loadCustomers, which turns the non-zero positions into
 * query parameters.
 */
package com.valtavan.tuokebao.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.adapter.PrivateCustomerAdapter;
import com.valtavan.tuokebao.adapter.TextAdapter;
import com.valtavan.tuokebao.bean.CityMemTypeModel;
import com.valtavan.tuokebao.bean.ListModel;
import com.valtavan.tuokebao.bean.PriceRangeModel;
import com.valtavan.tuokebao.bean.PrivateCustomerModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.qenum.CategoryEnum;
import com.valtavan.tuokebao.selfinterface.onReLoadListener;
import com.valtavan.tuokebao.util.AnimationUtil;
import com.valtavan.tuokebao.util.MyLog;
import com.valtavan.tuokebao.util.ToastHelper;
import com.valtavan.tuokebao.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.Arrays;

public class ManagerForCustomer extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener, onReLoadListener{
	
	/**
	 * Paged customer list; this activity is its refresh/load-more listener and its item click
	 * listener.
	 */
	private XListView lvCustomer;
	/**
	 * Dropdown shared by all three filter tabs; its contents depend on customerTypeEnum.
	 */
	private ListView lvCustomerType; //客户参数
	private PrivateCustomerAdapter ustomerAdapter = null;
	ArrayList<PrivateCustomerModel> list;
	/**
	 * 1-based page number sent with every list request; onRefresh and a filter change reset it to
	 * 1, and onLoadMore increments it.
	 */
	private int currentPage = 1;
	private LinearLayout llType;
	
	/**
	 * Which filter the dropdown currently holds; setParameter sets it before showing the dropdown,
	 * and onItemClick reads it.
	 */
	private CustomerTypeEnum customerTypeEnum;  //标识
	private ImageView ivCustomerType,ivIntentionType,ivPrice;
	private TextAdapter customerTypeAdapter;
	private TextView tvCustomerType,tvIntentionType,tvPrice;
	/**
	 * Highlight and default tab text colours, read from resources in init.
	 */
	private int chengse,huise;
	/**
	 * Category labels; position 0 is treated as no category filter.
	 */
	static String[] category = null;
	
	/***  分类参数 */
	private LinearLayout llCustomerType,llIntentionType,llPrice;
	String[] intentionType = null;
	/**
	 * Selected index into each label array; 0 means no filter, and an index i greater than 0 maps
	 * to openMemberTypes or priceList entry i-1.
	 */
	int intentionPosition,pricePosition,categoryPositon;
	String[] prices = null;
	/**
	 * Server objects behind intentionType, each offset by one, e.g. intentionType[2] is the name
	 * of openMemberTypes.get(1).
	 */
	ArrayList<CityMemTypeModel> openMemberTypes;
	ArrayList<PriceRangeModel> priceList;
	
	static {
		//分类参数
		category = CategoryEnum.getFilterNames();
	}
	
	/**
	 * Identifies which tab the dropdown serves; Intention is the default branch in every switch on
	 * it.
	 */
	enum CustomerTypeEnum{
		Catagary, Intention, Price
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer);
		setTitle(R.string.title_manager_for_customer_private);
		addRightImage(R.drawable.btn_search_bg, R.string.search, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSearchClick(v);
			}
		});
		MyLog.i("--rowan", "save private custom--> false");
		
		init();
	}
	
	/**
	 * Fetches the member types for the user's city and builds intentionType as "不限" followed by
	 * the type names, so 3 types give an array of 4 entries. If showList is true, the intention
	 * dropdown opens when the data arrives and a failure is shown as a toast. An empty response
	 * leaves intentionType null, so the next tap on the tab fetches again.
	 */
	private void loadIntentions(final boolean showList) {
		AjaxParams parameters = new AjaxParams();
		parameters.put("cityId", user.getCityId());
		getFinalHttp().get(Urls.get_all_member_types, parameters, new AjaxCallBack<String>() {
			@Override
			public void onStart() {}

			@Override
			public void onSuccess(String result) {
				Response<ArrayList<CityMemTypeModel>> response = new Gson().fromJson(result,
						new TypeToken<Response<ArrayList<CityMemTypeModel>>>() { }.getType());
				if (response.getResultAndTip(ManagerForCustomer.this)) {
					openMemberTypes = response.getResponse();
					if (openMemberTypes != null) {
						int size = openMemberTypes.size();
						if (size > 0) {
							intentionType = new String[size+1];
							intentionType[0] = "不限";
							for (int i = 0; i < size; i++) {
								intentionType[i+1] = openMemberTypes.get(i).getName();
							}
							if (showList) {
								setParameter(CustomerTypeEnum.Intention);
							}
						}
					}
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (showList) {
					ToastHelper.ToastLg(strMsg, ManagerForCustomer.this);
				}
			}
			
		});
	}
	
	/** 获取价格区间  **/
	public void loadPrice(final boolean showList) {
		if (user != null) {           
			AjaxParams params = new AjaxParams();
			params.put("cityId", user.getCityId());
			params.put("memberTypeId", openMemberTypes.get(intentionPosition-1).getId());
			getFinalHttp().post(Urls.private_price_range, params, new AjaxCallBack<String>() {
				
				@Override
				public void onStart() {}

				@Override
				public void onSuccess(String result) {
					Response<ArrayList<PriceRangeModel>> response = new Gson().fromJson(result,
							new TypeToken<Response<ArrayList<PriceRangeModel>>>() { }.getType());
					if (response.getResultAndTip(ManagerForCustomer.this)) {
						priceList = response.getResponse();
						// Builds the same layout as intentionType: "不限" at index 0 and the range
						// labels from index 1, so position p maps to priceList.get(p-1).
						if (priceList != null && priceList.size() > 0) {
							prices = new String[priceList.size()+1];
							prices[0] = "不限";
							for (int i = 0; i < priceList.size(); i++) {
								prices[i+1] = priceList.get(i).getText();
							}
							if (showList) {
								setParameter(CustomerTypeEnum.Price);
							}
						}
					}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (showList) {
						ToastHelper.ToastLg(strMsg, ManagerForCustomer.this);
					}
				}
			});
		}
		
	}
	
	private void initView() {
		llType = (LinearLayout) findViewById(R.id.llType);
		lvCustomer = (XListView) findViewById(R.id.lvCustomer);
		// Both lists send item clicks to this activity; onItemClick tells them apart by the parent
		// view id.
		lvCustomer.setXListViewListener(this);
		lvCustomer.setOnItemClickListener(this);
		lvCustomer.setEmptyView(findViewById(R.id.rlEmptyView));
		// Returning false leaves long presses unconsumed.
		lvCustomer.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				return false;
			}
		});
		
		lvCustomerType = (ListView)findViewById(R.id.lvParameter);
		lvCustomerType.setOnItemClickListener(this);
		
		ivCustomerType = (ImageView) findViewById(R.id.ivCustomerType);
		ivIntentionType = (ImageView) findViewById(R.id.ivIntentionType);
		ivPrice = (ImageView) findViewById(R.id.ivPrice);
		
		tvPrice  =  (TextView) findViewById(R.id.tvPrice);
		tvCustomerType = (TextView) findViewById(R.id.tvCustomerType);
		tvIntentionType = (TextView) findViewById(R.id.tvIntentionType);
		
		llPrice = (LinearLayout) findViewById(R.id.llPrice);
		llCustomerType = (LinearLayout) findViewById(R.id.llCustomerType);
		llIntentionType = (LinearLayout) findViewById(R.id.llIntentionType);
		
		llCustomerType.setOnClickListener(this);
		llIntentionType.setOnClickListener(this);
		llPrice.setOnClickListener(this);
		
		// First page, loaded with no filters because every position starts at 0.
		loadCustomers(false);
	}
	
	private void init(){
		initView();
		// The colours are read after initView; setParameter is the only method here that uses
		// them.
		chengse = getResources().getColor(R.color.top_bg);
		huise = getResources().getColor(R.color.gray);
	}
	
	/**
	 * Requests page currentPage with 10 rows, adding a parameter only for each filter whose
	 * position is above 0. If loadMore is true the rows are appended to the current adapter;
	 * otherwise a new adapter replaces the list.
	 */
	private void loadCustomers(final boolean loadMore) {
		AjaxParams parameters = new AjaxParams();
		parameters.put("currentPage", String.valueOf(currentPage));
		parameters.put("pageSize", "10");
		if(categoryPositon>0){
			// Position 0 is skipped by the check above, so category[categoryPositon] is always a
			// real filter name here.
			parameters.put("category",CategoryEnum.getEnumByName(category[categoryPositon]).toString());
		}
		if(intentionPosition>0){
			// Example: intentionPosition 2 sends the id of openMemberTypes.get(1).
			parameters.put("intentionType", openMemberTypes.get(intentionPosition-1).getId());
		}
		if(pricePosition>0){
			// The two bounds come from one range entry, at the same one-off index as the price
			// labels.
			parameters.put("minPrice", priceList.get(pricePosition-1).getMin());
			parameters.put("maxPrice", priceList.get(pricePosition-1).getMax());
		}
		
		getFinalHttp().get(Urls.private_customer_list, parameters, new AjaxCallBack<String>(){
			
			@Override
			public void onStart() {}
			
			@Override
			public void onSuccess(String result) {
				Response<ListModel<PrivateCustomerModel>> response = new Gson().fromJson(result,
						new TypeToken<Response<ListModel<PrivateCustomerModel>>>() { }.getType());
				if (response.getResultAndTip(ManagerForCustomer.this)) {
					if (response.getResponse() != null) {
						list = response.getResponse().getList();
						// Whether load-more stays enabled comes from the page information for
						// currentPage.
						lvCustomer.setPullLoadEnable(response.getResponse().getPageBean(currentPage));
					}else{
						list =null;
					}
					// Appending keeps the rows already loaded. A refresh builds a new adapter and
					// ends the pull-to-refresh animation.
					if (loadMore) {
						ustomerAdapter.addAll(list);
					} else {
						ustomerAdapter = new PrivateCustomerAdapter(ManagerForCustomer.this, list);
						lvCustomer.setAdapter(ustomerAdapter);
						lvCustomer.stopRefresh();
					}
				}
				// Runs even when the response is rejected, so the empty view always has a message.
				setListViewEmpty("暂无私客信息");
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Passes this activity, which implements onReLoadListener and reloads through
				// onReLoad.
				setListViewFail(ManagerForCustomer.this);
			}
			
		});
	}
	
	@Override
	public void onRefresh() {
		// Going back to page 1 with loadMore false replaces the list instead of appending to it.
		currentPage = 1;
		loadCustomers(false);
	}
	
	@Override
	public void onLoadMore() {
		// Increments before the request, so the request asks for the next page.
		currentPage++;
		loadCustomers(true);
	}

	/**
	 * Tapping the tab whose dropdown is already open hides it and clears the highlight. Any other
	 * tap fills the dropdown for flag, preselects the stored position, slides it in and highlights
	 * that tab. If category or prices are empty, the previous adapter stays in place.
	 */
	private void setParameter(CustomerTypeEnum flag){
		if(customerTypeEnum == flag && lvCustomerType.getVisibility() == View.VISIBLE){
			AnimationUtil.setTranslateHide(getApplicationContext(), lvCustomerType, R.anim.translate_hide);
			setDefaultTab();
		}else{
			switch (flag) {
			case Catagary:
				if (category != null && category.length > 0) {
					customerTypeAdapter = new TextAdapter(this,Arrays.asList(category), R.color.district_bg);
					lvCustomerType.setSelection(categoryPositon);
					customerTypeAdapter.setSelectedItemIndex(categoryPositon);
				}
				break;
			case Price:
				if (prices != null && prices.length>0) {
					customerTypeAdapter = new TextAdapter(this,Arrays.asList(prices), R.color.district_bg);
					lvCustomerType.setSelection(pricePosition);
					customerTypeAdapter.setSelectedItemIndex(pricePosition);
				}
				break;
			default:
				
				customerTypeAdapter = new TextAdapter(this, Arrays.asList(intentionType), R.color.district_bg);
				lvCustomerType.setSelection(intentionPosition);
				customerTypeAdapter.setSelectedItemIndex(intentionPosition);
				break;
			}
		
			lvCustomerType.setAdapter(customerTypeAdapter);
			lvCustomerType.setSelected(true);
			AnimationUtil.setTranslateShow(getApplicationContext(), lvCustomerType, R.anim.translate_show);
			
			// Recorded before the tab styling below, and read later by onItemClick to route the
			// selection.
			customerTypeEnum = flag;
			setDefaultTab();
			// setDefaultTab has just reset all three tabs, so only the tab of a visible dropdown
			// is highlighted again.
			if(lvCustomerType.getVisibility() != View.GONE){
				switch (flag) {
				case Catagary:
					tvCustomerType.setTextColor(chengse);
					ivCustomerType.setImageResource(R.drawable.paramsanjiaopress);
					llCustomerType.setBackgroundResource(R.drawable.tab_press);
					break;
				case Price:
					tvPrice.setTextColor(chengse);
					ivPrice.setImageResource(R.drawable.paramsanjiaopress);
					llPrice.setBackgroundResource(R.drawable.tab_press);
					break;
				default:
					tvIntentionType.setTextColor(chengse);
					ivIntentionType.setImageResource(R.drawable.paramsanjiaopress);
					llIntentionType.setBackgroundResource(R.drawable.tab_press);
					break;
				}
			}
		}
	}

	/**
	 * Returns all three tabs to the default colour, background and arrow icon.
	 */
	private void setDefaultTab() {
		tvPrice.setTextColor(huise);
		tvCustomerType.setTextColor(huise);
		tvIntentionType.setTextColor(huise);
		llPrice.setBackgroundResource(R.drawable.tab);
		llIntentionType.setBackgroundResource(R.drawable.tab);
		llCustomerType.setBackgroundResource(R.drawable.tab);
		ivPrice.setImageResource(R.drawable.paramsanjiao);
		ivCustomerType.setImageResource(R.drawable.paramsanjiao);
		ivIntentionType.setImageResource(R.drawable.paramsanjiao);
	}
	
	public void onHideClick(View view){
		// Goes through onBackPressed, which hides an open dropdown instead of closing the screen.
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llPrice:
			// Price ranges depend on the member type, so with no intention chosen the intention
			// dropdown opens instead.
			if (intentionPosition <= 0 ) {
				ToastHelper.ToastSht("请先选择意向", this);
				filterIntention();
			} else {
				if (prices != null && prices.length > 0) {
					setParameter(CustomerTypeEnum.Price);
				} else {
					loadPrice(true); //获取意向价格数据
				}
			}	
			break;
		case R.id.llCustomerType:
			setParameter(CustomerTypeEnum.Catagary);
			break;
		case R.id.llIntentionType:
			filterIntention();
			break;
		}
	}
	
	/**
	 * Opens the dropdown from cached labels, or fetches them first and then opens it.
	 */
	private void filterIntention() {
		if (intentionType != null && intentionType.length > 0) {
			setParameter(CustomerTypeEnum.Intention);
		} else {
			loadIntentions(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.lvCustomer:
			Intent intent = new Intent(this, DetailOfCustomer.class); //私客详情
			// A customer row opens its detail screen with the customer id; request code 2 leads to
			// the refresh check in onActivityResult.
			intent.putExtra("string_key", ((PrivateCustomerModel)parent.getItemAtPosition(position)).getId());
			startActivityForResult(intent, 2);
			break;
		default:
			// A dropdown row updates the position of the open filter; position 0 puts the tab's
			// default label back.
			switch (customerTypeEnum) {
			case Catagary:
				categoryPositon=position;
				String textCategory;
				if (position==0) {
					textCategory = "分类";
				} else {
					textCategory = category[position];
				}
				tvCustomerType.setText(textCategory);
				break;
			case Price:
				pricePosition=position;
				String textPrice;
				if (position==0) {
					textPrice = "价格";
				} else {
					textPrice = prices[position];
				}
				tvPrice.setText(textPrice);
				break;
			default:
				// Price ranges belong to one member type, so a new intention clears the price
				// choice and its cached ranges, and the next price tap fetches them again.
				if (intentionPosition != position) {
					pricePosition = 0;
					priceList = null;
					prices = null;
					tvPrice.setText("价格");
				}
				intentionPosition = position;
				String textIntention;
				if (position==0) {
					textIntention = "意向";
				} else {
					textIntention = intentionType[position];
				}
				tvIntentionType.setText(textIntention);
				break;
			}

			// Every filter choice closes the dropdown and reloads from page 1.
			AnimationUtil.setTranslateHide(getApplicationContext(), lvCustomerType, R.anim.translate_hide);
			setDefaultTab();
			currentPage = 1;
			loadCustomers(false);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// While llType is visible, back closes the dropdown instead of leaving the screen.
		if(llType.getVisibility() == View.VISIBLE){
			AnimationUtil.setTranslateHide(getApplicationContext(), lvCustomerType, R.anim.translate_hide);
			setDefaultTab();
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The application-wide flag is used once: it triggers one pull-to-refresh and is then
		// cleared. This covers returns from both the detail and the search screen.
		if (TuokebaoApplication.customerRefresh) {
			lvCustomer.toRefreshing();
			TuokebaoApplication.customerRefresh = false;
		}
	}
	
	public void onSearchClick(View view){
		Intent intent = new Intent(this, SearchForCustomer.class);
		// Uses the same request code as the detail screen, so coming back from the search screen
		// also goes through the refresh check.
		startActivityForResult(intent, 2);
	}

	@Override
	public void onReLoad() {
		// Reloads the current page with the current filters and replaces the list.
		loadCustomers(false);
	}
	
}
