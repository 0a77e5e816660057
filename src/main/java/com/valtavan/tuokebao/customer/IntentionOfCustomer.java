/*
 * Lets a member pick the customers they want (an area, optionally a sub-area, and one or two price
 * ranges) and posts the choice to the server. The member-type object passed in the intent prefills
 * the earlier choice and supplies the id used by the price and save requests. Every fetch goes
 * through requestData, whose success callback routes the JSON by URL to one of three parsers that
 * fill cityArea, childArea and priceRangeList. Areas and sub-areas share one wheel container,
 * refilled with an AreaOfCityFragment, and childAreaShow tells onItemOkClick which list a picked
 * index refers to. Leaving the screen is blocked until the global canBack flag allows it.
 */
package com.valtavan.tuokebao.customer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.adapter.PriceAdapter;
import com.valtavan.tuokebao.bean.CityAreaModel;
import com.valtavan.tuokebao.bean.DialogModel;
import com.valtavan.tuokebao.bean.MineModel;
import com.valtavan.tuokebao.bean.ParentAreaModel;
import com.valtavan.tuokebao.bean.PriceRangeModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.fragment.AreaOfCityFragment;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.MyLog;
import com.valtavan.tuokebao.util.ToastHelper;
import com.valtavan.tuokebao.view.dialog.CustomDialog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 
 * @Description: 客户意向
 */
public class IntentionOfCustomer extends BaseActivity implements
		View.OnClickListener, AreaOfCityFragment.OnAreaOfCityClickLinstner,
		AdapterView.OnItemClickListener {
	private LinearLayout llAreaList, llPrice, llChildAreaList;
	private TextView tvArea, tvChildArea;
	private FragmentManager fm;
	private List<CityAreaModel> cityArea, childArea;
	private ParentAreaModel parentAreaModel;
	private GridView gvPrice;
	private Button btnSubmit;
	int rc_price = 1;
	/**
	 * Starts empty, so when sub-areas are enabled, settingCustom refuses to submit until a
	 * sub-area has been picked or prefilled.
	 */
	String childAreaName = "";
	String areaId, childAreaId;
	String areaName;
	/**
	 * Filled by setPriceRange from the first and second selected price cells in list order; each
	 * stays null when that slot has no selection.
	 */
	String minPrice1, maxPrice1, minPrice2, maxPrice2;
	String priceText1, priceText2;
	MineModel.MemberTypeModel model;
	/**
	 * Stays null until a price response yields a list, so requestPrices fetches again only while
	 * no list has arrived.
	 */
	List<PriceRangeModel> priceRangeList;
	PriceAdapter adapter;
	/**
	 * True while the wheel lists sub-areas; setChildAreas sets it and a tap on the area row clears
	 * it.
	 */
	boolean childAreaShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_intention_of_customer1);
		// initView must run first because setDefaultCity writes into tvArea and btnSubmit.
		initView();
		setDefaultCity();
	}

	private void initView() {
		setTitle(getString(R.string.the_customer_you_need));
		llAreaList = (LinearLayout) findViewById(R.id.llAreaList);
		llPrice = (LinearLayout) findViewById(R.id.llPrice);
		llChildAreaList = (LinearLayout) findViewById(R.id.llChildAreaList);
		// The sub-area row, price panel and submit button stay hidden until the area response, the
		// price response and a price selection reveal them.
		llChildAreaList.setVisibility(View.GONE);
		llPrice.setVisibility(View.GONE);
		llAreaList.setOnClickListener(this);
		llChildAreaList.setOnClickListener(this);
		llPrice.setOnClickListener(this);
		tvArea = (TextView) findViewById(R.id.tvArea);
		tvChildArea = (TextView) findViewById(R.id.tvChildArea);
		gvPrice = (GridView) findViewById(R.id.gvPrice);
		gvPrice.setOnItemClickListener(this);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		btnSubmit.setVisibility(View.GONE);
	}

	private void setDefaultCity() {
		model = (MineModel.MemberTypeModel) getIntent().getSerializableExtra(
				"serialize_object_key");
		// Prefills the previous area and sub-area from the passed model, so a repeat visit can be
		// saved without re-picking them.
		areaId = model.getAreaId();
		areaName = model.getAreaName();
		childAreaId = model.getSmallAreaId();
		childAreaName = model.getSmallAreaName();
		// 显示上一次选择结果
		findViewById(R.id.llWheel).setVisibility(View.GONE);
		if (!TextUtils.isEmpty(areaName))
			tvArea.setText(areaName);
		if (!TextUtils.isEmpty(childAreaName))
			tvChildArea.setText(childAreaName);
		String title = "客户意向";
		if (model != null)
			title = model.getName() + title;
		setTitle(title);
		btnSubmit.setText("保存" + title);
		// Passing false makes the area response only reveal the rows instead of opening the wheel
		// on entry.
		requestCityArea(false);
		requestPrices();
	}

	private void requestPrices() {
		// Each later area or sub-area pick calls this, but after the first list arrives the call
		// does nothing.
		if (priceRangeList == null) {
			AjaxParams params = new AjaxParams();
			params.put("cityId", user.getCityId());
			params.put("memberTypeId", model.getId());
			requestData(Urls.price_range, params, "获取价格区间中", true);
		}
	}

	private void requestCityArea(boolean show) {
		AjaxParams params = new AjaxParams();
		params.put("cityId", user.getCityId());
		requestData(Urls.getAreaLinkList, params, "获取区域列表中", show);
	}

	private void requestChildArea() {
		AjaxParams params = new AjaxParams();
		// Uses whatever areaId holds, which is either the prefilled area or the last area picked
		// in onItemOkClick.
		params.put("areaId", areaId);
		requestData(Urls.getSmallAreaList, params, "获取片区列表中", true);
	}

	public void setCityAreas() {
		if (cityArea != null && cityArea.size() > 0) {
			fm = getSupportFragmentManager();
			// Passes the current area name along with the list to the fragment that fills the
			// wheel.
			fm.beginTransaction()
					.replace(
							R.id.llWheel,
							AreaOfCityFragment.newInstance(this, areaName,
									cityArea)).commit();
			findViewById(R.id.llWheel).setVisibility(View.VISIBLE);
			// Clearing the cached sub-areas makes the next tap on the sub-area row fetch again
			// instead of showing a stale list.
			if (parentAreaModel.getIsOpenSmallArea()) {// 打开片区，点击区域时清除片区子集
				if (childArea != null)
					childArea.clear();
			}
		} else
			findViewById(R.id.llWheel).setVisibility(View.GONE);
	}

	public void setChildAreas() {
		if (childArea != null && childArea.size() > 0) {
			// Set before the wheel opens, so the next confirmed index is read against childArea.
			childAreaShow = true;
			fm = getSupportFragmentManager();
			fm.beginTransaction()
					.replace(
							R.id.llWheel,
							AreaOfCityFragment.newInstance(this, childAreaName,
									childArea)).commit();
			findViewById(R.id.llWheel).setVisibility(View.VISIBLE);
		} else
			findViewById(R.id.llWheel).setVisibility(View.GONE);
	}

	private void requestData(final String urls, AjaxParams params,
			final String tips, final boolean showView) {
		// Shared POST helper: shows a progress dialog with tips on start, closes it on success or
		// failure, and forwards the URL and showView so parseData picks the parser and knows
		// whether to open the UI.
		getFinalHttp().post(urls, params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showRequestDialog(tips);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				cancelRequestDialog();
				parseData(urls, t, showView);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastHelper.ToastLg(strMsg, IntentionOfCustomer.this);
				cancelRequestDialog();
			}

		});
	}

	private void parseData(String urls, String json, boolean isShowWheel) {
		// Dispatches by comparing the request URL; a URL matching none of the three is ignored.
		if (Urls.getAreaLinkList.equals(urls)) {
			parseCityArea(json, isShowWheel);
		} else if (Urls.getSmallAreaList.equals(urls)) {
			parseChildArea(json, isShowWheel);
		} else if (Urls.price_range.equals(urls)) {
			parsePriceRange(json, isShowWheel);
		}
	}

	private void parsePriceRange(String jsonCityArea, boolean isShowWheel) {
		try {
			if (!TextUtils.isEmpty(jsonCityArea)) {
				// Any parse failure lands in the catch and is reported with a toast; an empty body
				// does nothing.
				Response<List<PriceRangeModel>> response = new Gson().fromJson(
						jsonCityArea,
						new TypeToken<Response<List<PriceRangeModel>>>() {
						}.getType());
				priceRangeList = response.getResponse();
				if (priceRangeList != null && priceRangeList.size() > 0) {
					if (isShowWheel) {
						llPrice.setVisibility(View.VISIBLE);
						// A new adapter is built per response, and the grid height is recomputed
						// after setting it because the height depends on the item count.
						adapter = new PriceAdapter(getActivity(),
								priceRangeList);
						gvPrice.setAdapter(adapter);
						if (adapter != null)
							adapter.notifyDataSetChanged();
						setGridViewHeightBasedOnChildren(gvPrice);
					}
				} else {
					ToastHelper.ToastSht("所选类型目前没有价格列表",
							IntentionOfCustomer.this.getActivity());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastHelper.ToastLg("获取价格列表失败，请重试",
					IntentionOfCustomer.this);
		}
	}

	private void parseCityArea(String jsonCityArea, boolean isShowWheel) {
		try {
			if (!TextUtils.isEmpty(jsonCityArea)) {
				Response<ParentAreaModel> response = new Gson().fromJson(
						jsonCityArea,
						new TypeToken<Response<ParentAreaModel>>() {
						}.getType());
				// The area row is shown as soon as a response parses, even when it holds no areas.
				llAreaList.setVisibility(View.VISIBLE);
				parentAreaModel = response.getResponse();
				if (parentAreaModel != null) {
					cityArea = parentAreaModel.getItems();
					if (cityArea != null && cityArea.size() > 0) {
						if (isShowWheel) {
							setCityAreas();
						} else {// 是第一次进入,展示区域片区列表
							// On the first load the sub-area row appears only if the city has
							// sub-areas enabled.
							if (parentAreaModel.getIsOpenSmallArea()) {
								llChildAreaList.setVisibility(View.VISIBLE);
							}
						}
					} else {
						ToastHelper.ToastSht("所选城市没有下级区域",
								IntentionOfCustomer.this.getActivity());
					}
				} else {
					ToastHelper.ToastSht("所选城市没有下级区域",
							IntentionOfCustomer.this.getActivity());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastHelper.ToastLg("解析异常!", this);
		}
	}

	private void parseChildArea(String jsonCityArea, boolean isShowWheel) {
		try {
			if (!TextUtils.isEmpty(jsonCityArea)) {
				Response<List<CityAreaModel>> response = new Gson().fromJson(
						jsonCityArea,
						new TypeToken<Response<List<CityAreaModel>>>() {
						}.getType());
				// Like the area row, the sub-area row becomes visible even when the returned list
				// is empty.
				llChildAreaList.setVisibility(View.VISIBLE);
				childArea = response.getResponse();
				if (childArea != null && childArea.size() > 0) {
					if (isShowWheel) {
						setChildAreas();
					}
				} else {
					ToastHelper.ToastSht("所选城市没有下级区域",
							IntentionOfCustomer.this.getActivity());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastHelper.ToastLg("解析异常!", this);
		}
	}

	private void settingCustom() {
		// Checks run in order: area, then sub-area (only when enabled), then price, and the
		// request is sent only after all three pass.
		if (TextUtils.isEmpty(areaId))
			ToastHelper.ToastLg("请选择区域", this);
		else if (parentAreaModel != null && parentAreaModel.getIsOpenSmallArea()
				&& TextUtils.isEmpty(childAreaName))
			ToastHelper.ToastLg("请选择片区", this);
		else {
			// Recomputed from the current selections on every submit, so values from an earlier
			// attempt are never reused.
			setPriceRange();
			if(TextUtils.isEmpty(minPrice1))
				ToastHelper.ToastLg("请选择价格", this);
			else{
			AjaxParams params = new AjaxParams();
			params.put("memberTypeId", model.getId());
			params.put("areaId", areaId);
			// smallAreaId is always sent, as an empty string when no sub-area is chosen.
			if (!TextUtils.isEmpty(childAreaId))
				params.put("smallAreaId", childAreaId);
			else
				params.put("smallAreaId", "");
			params.put("minPrice1", minPrice1);
			params.put("maxPrice1", maxPrice1);
			// The second range is sent only when two price cells are selected.
			if (!TextUtils.isEmpty(minPrice2)) {
				params.put("minPrice2", minPrice2);
				params.put("maxPrice2", maxPrice2);
			}
			getFinalHttp().post(Urls.customer_set, params,
					new AjaxCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
							showRequestDialog("请稍后...");
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							cancelRequestDialog();
							try {
								Response<DialogModel> response = new Gson()
										.fromJson(
												t,
												new TypeToken<Response<DialogModel>>() {
												}.getType());
								// The result dialog is shown only when getResultAndTip returns
								// true; parse exceptions are printed without a toast.
								if (response
										.getResultAndTip(IntentionOfCustomer.this))
									showTip(response.getResponse());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							cancelRequestDialog();
							ToastHelper.ToastLg(strMsg, IntentionOfCustomer.this);
						}

					});
		}
		}
	}

	private void showTip(DialogModel model) {
		// Non-cancelable dialog with the server's title and content; its single button is the only
		// way forward from a successful save.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(model.getTitle());
		builder.setMessage(model.getContent());
		builder.setCancelable(false);
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// When canBack is false, finishing alone would leave no screen to return
						// to, so MainActivity is started with CLEAR_TOP and the flag is set so
						// later visits allow back.
						setResult(RESULT_OK);
						IntentionOfCustomer.this.finish();
						if (!TuokebaoApplication.canBack) {
							Intent intent = new Intent(IntentionOfCustomer.this,
									MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							TuokebaoApplication.canBack = true;
						}
					}
				});
		builder.create().show();
	}

	private void setPriceRange() {
		// Walks the list in order and fills slot 1, then slot 2, then stops. Example: with cells 0
		// and 2 selected, slot 1 gets cell 0's min and max and slot 2 gets cell 2's.
		int count = 0;
		minPrice1 = maxPrice1 = minPrice2 = maxPrice2 = null;
		if (priceRangeList != null && priceRangeList.size() > 0) {
			for (PriceRangeModel p : priceRangeList) {
				if (p.isSelected() && count == 0) {
					minPrice1 = p.getMin();
					maxPrice1 = p.getMax();
					count++;
				} else if (p.isSelected() && count == 1) {
					minPrice2 = p.getMin();
					maxPrice2 = p.getMax();
					count++;
					break;
				}
			}
		}
		MyLog.i("--dev","minPrice1:"+minPrice1+"maxPrice1"+maxPrice1+"minPrice2:"+minPrice2+"maxPrice2"+maxPrice2);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit: {
			settingCustom();
		}
			break;
		case R.id.llAreaList: {
			// Resets childAreaShow so the next confirmed index is read as an area; a cached list
			// opens at once, otherwise the fetch passes true so the wheel opens after loading.
			childAreaShow = false;
			if (cityArea != null && cityArea.size() > 0) {
				setCityAreas();
			} else {
				requestCityArea(true);
			}
		}
			break;
		case R.id.llChildAreaList: {
			if (childArea != null && childArea.size() > 0) {
				setChildAreas();
			} else {
				requestChildArea();
			}
		}
			break;
		// Also closes the screen from a view with id ivBack if one uses this listener, bypassing
		// the canBack check.
		case R.id.ivBack:
			finish();
			break;
		}
	}

	@Override
	public void onItemOkClick(int index) {
		// The index is read against cityArea or childArea, chosen by whether sub-areas are enabled
		// and by childAreaShow; any exception, such as an index outside the list, only shows a
		// toast.
		try {
			if (parentAreaModel.getIsOpenSmallArea()) {// 是否开启片区功能
				if (!childAreaShow) {// 选取的是区域
					areaName = cityArea.get(index).getName();
					areaId = cityArea.get(index).getId();
					tvArea.setText(areaName);
					llChildAreaList.setVisibility(View.VISIBLE);
					if (childArea != null)
						childArea.clear();
					// A new area invalidates the old sub-area, so its text, id and name are reset
					// before the new sub-area list is requested.
					tvChildArea.setText("请选择");
					childAreaId = "";
					childAreaName = "";
					// The request is asynchronous, so onCanceClick below hides the wheel first and
					// the response later reopens it with sub-areas.
					requestChildArea();
				} else {// 选取的是片区
					childAreaName = childArea.get(index).getName();
					childAreaId = childArea.get(index).getId();
					tvChildArea.setText(childAreaName);
					requestPrices();
				}
			} else {
				areaName = cityArea.get(index).getName();
				areaId = cityArea.get(index).getId();
				tvArea.setText(areaName);
				requestPrices();
			}
			// Closes the wheel after every successful pick.
			onCanceClick();
		} catch (Exception e) {
			ToastHelper.ToastLg(R.string.index_exception,
					IntentionOfCustomer.this);
		}
	}

	@Override
	public void onCanceClick() {
		findViewById(R.id.llWheel).setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Below two selections a tap toggles the cell. At two, tapping a selected cell clears it,
		// while tapping another clears the later selected cell in list order and selects the
		// tapped one. Example: 1 and 4 selected, tap 2 gives 1 and 2.
		if (priceRangeList != null) {
			if (!isFull()) {
				priceRangeList.get(position).setSelected(
						!priceRangeList.get(position).isSelected());
			} else {
				if (priceRangeList.get(position).isSelected()) {
					priceRangeList.get(position).setSelected(false);
				} else {
					cancelSecond();
					priceRangeList.get(position).setSelected(true);
				}
			}
			if (adapter != null)
				adapter.notifyDataSetChanged();
			// Submit is visible only while at least one price cell is selected.
			if (hasSelected())
				btnSubmit.setVisibility(View.VISIBLE);
			else
				btnSubmit.setVisibility(View.GONE);
		}
	}

	private void cancelSecond() {// 取消第二个选中项
		// Counts selected cells in list order and clears the second, leaving the first.
		int count = 0;
		for (PriceRangeModel p : priceRangeList) {
			if (p.isSelected()) {
				count++;
				if (count == 2) {
					p.setSelected(false);
				}
			}
		}
	}

	private boolean hasSelected() {
		boolean is = false;
		for (PriceRangeModel p : priceRangeList) {
			if (p.isSelected()) {
				is = true;
				break;
			}
		}
		return is;
	}

	private boolean isFull() {
		// True once two selected cells are found; onItemClick keeps the count from going above
		// two.
		boolean is = false;
		int count = 0;
		for (PriceRangeModel p : priceRangeList) {
			if (p.isSelected()) {
				count++;
				if (count == 2) {
					is = true;
					break;
				}
			}
		}
		return is;
	}

	/**
	 * 解决gridview高度不能自适应的问题
	 * 
	 * @param gridView
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		// 获取gridview的adapter
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// 列数
		int col = 0;
		// 行间距
		int spacing = 0;
		// Column count and spacing are read by reflection from private GridView fields; if that
		// fails they stay 0.
		Class<?> clz = gridView.getClass();
		Field field;
		try {
			field = clz.getDeclaredField("mRequestedNumColumns");
			field.setAccessible(true);
			col = (Integer) field.get(gridView);
			field = clz.getDeclaredField("mRequestedHorizontalSpacing");
			field.setAccessible(true);
			spacing = (Integer) field.get(gridView);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Ceiling division of items by columns: 7 items in 3 columns gives 7 % 3 = 1, so 7 / 3 + 1
		// = 3 rows.
		int rows = listAdapter.getCount() % col > 0 ? listAdapter.getCount()
				/ col + 1 : listAdapter.getCount() / col;
		int totalHeight = 0;
		// Measures one item per row, using the first rows items, with unspecified measure specs.
		// Example: three 40-pixel rows with spacing 10 give 2 * 10 + 120 = 140 as the grid height.
		for (int i = 0; i < rows; i++) {
			View listItem = listAdapter.getView(i, null, gridView);
			listItem.measure(0, 0);
			// 获取item的高度和
			totalHeight += listItem.getMeasuredHeight();
		}
		// 获取gridview的布局参数
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// 设置高度：各行高度加行间距
		params.height = (rows - 1) * spacing + totalHeight;
		// 设置参数
		gridView.setLayoutParams(params);
	}
	@Override
	public void onBackClick(View view) {
		// The title-bar back only closes the screen once canBack is true; otherwise a toast asks
		// the user to set the intention first.
		if(TuokebaoApplication.canBack){
			finish();
		}else{
			ToastHelper.ToastLg("请设置客户意向获取精准客户推送", this);
		}
	}
	@Override
	public void onBackPressed() {
		// Same rule for the system back key, so neither way out works before a first successful
		// save.
		if(!TuokebaoApplication.canBack){
			ToastHelper.ToastLg("请设置客户意向获取精准客户推送", this);
		}else{
			super.onBackPressed();
		}
	}
}
