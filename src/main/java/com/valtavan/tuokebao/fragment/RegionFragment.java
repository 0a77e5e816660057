/*
 * Shows a two-level area picker on two wheels. The parent areas of a city are fetched over HTTP
 * first, then the child areas of the chosen parent. When either wheel stops scrolling, the
 * selected ids and names and the label are updated. The OK button passes the result to the host
 * activity. newInstance stores the city, the preselected ids and the activity in static fields,
 * and onCreateView and both loaders later read them. The host must implement
 * OnDistrictClickLinstner so that onAttach can keep it as the callback.
 */
package com.valtavan.tuokebao.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.adapter.TextAdapter;
import com.valtavan.tuokebao.bean.BaseModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.ToastHelper;
import com.valtavan.tuokebao.view.kankan.wheel.widget.OnWheelScrollListener;
import com.valtavan.tuokebao.view.kankan.wheel.widget.WheelView;
import com.valtavan.tuokebao.view.kankan.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class RegionFragment extends Fragment {
	String typeValue;
	/**
	 * These static fields are shared by every instance. Each newInstance call overwrites them, so
	 * the most recent call decides the city, the preselected parent and child ids, and the
	 * activity used for requests and wheel adapters.
	 */
	static String mCityId;
	static String mParent;
	static String mChild;
	static BaseActivity mActivity;
	OnWheelScrollListener listener;
	TextAdapter parentDistrictAdapter;
	TextAdapter childDistrictAdapter;
	/**
	 * parentPosition and childPosition hold the index of the preselected id in the loaded id
	 * arrays, or -1 when that id is null or not among them.
	 */
	int parentPosition;
	int childPosition = 0;
	OnDistrictClickLinstner listner;

	public static Fragment newInstance(BaseActivity activity, String cityId, String parent, String child) {
		mActivity = activity;
		mCityId = cityId;
		mParent = parent;
		mChild = child;
		Fragment fragment = new RegionFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_city_of_bank, null);
		tvValue = (TextView) view.findViewById(R.id.tvValue);
		wvParentDistrict = (WheelView) view.findViewById(R.id.w_parent);
		wvChildDistrict = (WheelView) view.findViewById(R.id.w_child);
		// One listener serves both wheels, and getDistrictInfo tells them apart by view id, so any
		// wheel other than w_parent is handled as the child wheel.
		listener = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				getDistrictInfo(wheel);
			}
		};
		// The request is asynchronous, so the label set just after is built before any area is
		// known and stays empty until a response arrives.
		loadParentDisctrict();
		tvValue.setText(getDistrict());
		Button btnOk = (Button) view.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// listner is assigned in onAttach. Until both loads have finished, the ids and
				// names passed here may still be null or empty.
				listner.onDistrictOkClick(getDistrict(), mParentId, mChildId, mPName, mCName);
			}
		});
		Button btnCance = (Button) view.findViewById(R.id.btnCance);
		btnCance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listner.onCanceClick();
			}
		});
		return view;
	}

	/** 滚动停止后改变值 */
	private void getDistrictInfo(WheelView view) {
		int current = view.getCurrentItem();
		switch (view.getId()) {
		// 锁定所在区域
		case R.id.w_parent:
			// Choosing a parent drops the child choice. It takes the parent id and name at the
			// wheel's index when that index is in range, empties the child wheel and requests the
			// children of the new parent.
			mChildId = "";
			mCName = "";
			if (parentDistrictIds != null && current < parentDistrictIds.length) {
				mParentId = parentDistrictIds[current];
				mPName = parentDistrictNames[current];
			}
			childDistrictList = null;
			wvChildDistrict.setViewAdapter(null);
			loadChildDisctrict();
			break;

		default:
			// On the child wheel, an out-of-range index snaps back to the first item without
			// updating the selection. For example, with three children and index 5 the wheel moves
			// to 0 and mChildId keeps its previous value.
			if (childDistrictIds != null && childDistrictIds.length > 0) {
				if (current < childDistrictIds.length) {
					mChildId = childDistrictIds[current];
					mCName = childDistrictNames[current];
				} else {
					view.setCurrentItem(0);
				}
			}
			break;
		}
		tvValue.setText(getDistrict());
	}

	/**
	 * Builds the label from the parent name, then a space and the child name unless that name is
	 * empty or equals "不限". Parent "A" and child "B" give "A B", while child "不限" gives just "A".
	 */
	private String getDistrict() {
		StringBuffer sb = new StringBuffer();
		if (!TextUtils.isEmpty(mPName)) {
			sb.append(mPName);
		}
		if (!TextUtils.isEmpty(mCName) && !"不限".equals(mCName)) {
			sb.append(" ").append(mCName);
		}
		return sb.toString();
	}

	private WheelView wvParentDistrict;
	private WheelView wvChildDistrict;

	private TextView tvValue;

	private void setParentDistrictData() {
		if (parentDistrictList != null) {
			int size = parentDistrictList.size();
			// Names and ids are filled index by index, so position i in both arrays, and on the
			// wheel, refers to the same area.
			parentDistrictNames = new String[parentDistrictList.size()];
			parentDistrictIds = new String[parentDistrictList.size()];
			for (int i = 0; i < size; i++) {
				parentDistrictNames[i] = parentDistrictList.get(i).getName();
				parentDistrictIds[i] = parentDistrictList.get(i).getId();
			}
			// 获取父类list id 下标
			parentPosition = Arrays.asList(parentDistrictIds).indexOf(mParent);
			wvParentDistrict.setVisibility(View.VISIBLE);
			wvParentDistrict.setViewAdapter(new DateArrayAdapter(mActivity, parentDistrictNames, parentPosition));
			wvParentDistrict.setCurrentItem(parentPosition);
			wvParentDistrict.addScrollingListener(listener);
		}
	}

	private void setChildDistrictData() {
		// The child selection is cleared first, so it stays null when the response carries no
		// list. Otherwise getDistrictInfo then fills it from the wheel's current item.
		mChildId = null;
		mCName = null;
		if (childDistrictList != null) {
			childDistrictNames = new String[childDistrictList.size()];
			childDistrictIds = new String[childDistrictList.size()];
			for (int i = 0; i < childDistrictList.size(); i++) {
				childDistrictNames[i] = childDistrictList.get(i).getName();
				childDistrictIds[i] = childDistrictList.get(i).getId();
			}
			// 设置 小区 之前选中的范围
			childPosition = Arrays.asList(childDistrictIds).indexOf(mChild);
			wvChildDistrict.setVisibility(View.VISIBLE);
			wvChildDistrict.setViewAdapter(new DateArrayAdapter(mActivity, childDistrictNames, childPosition));
			wvChildDistrict.setCurrentItem(childPosition);
			wvChildDistrict.addScrollingListener(listener);
		}
	}

	/**
	 * Wheel adapter that colours the row whose index equals the preselected position given at
	 * construction, with every row in a sans-serif face at size 16.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
			setTextSize(16);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
				view.setTextColor(0xFF0000F0);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// The index is recorded before delegating, so the comparison in configureTextView sees
			// the row being built.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	String[] parentDistrictNames = null;
	String[] parentDistrictIds = null;
	String[] childDistrictNames = null;
	String[] childDistrictIds = null;

	String mPName;
	String mCName;
	String mParentId;
	String mChildId;

	ArrayList<BaseModel> parentDistrictList;
	ArrayList<BaseModel> childDistrictList;

	public void loadParentDisctrict() {
		String url = Urls.get_area_list;
		AjaxParams params = new AjaxParams();
		params.put("cityId", mCityId);
		mActivity.getFinalHttp().get(url, params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String t) {
				Response<ArrayList<BaseModel>> response = new Gson().fromJson(t, new TypeToken<Response<ArrayList<BaseModel>>>() {
				}.getType());
				if (response.getResultAndTip(mActivity)) {
					// On success the parent wheel is filled, its current item becomes the selected
					// parent, and the children of that parent are requested.
					parentDistrictList = response.getResponse();
					setParentDistrictData();
					getDistrictInfo(wvParentDistrict);
					loadChildDisctrict();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastHelper.ToastLg(strMsg, mActivity);
			}

		});
	}

	public void loadChildDisctrict() {
		String url = Urls.small_area;
		AjaxParams params = new AjaxParams();
		// Children are looked up by the currently selected parent id, which is null until a parent
		// has been taken from the wheel.
		params.put("areaId", mParentId);
		mActivity.getFinalHttp().get(url, params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String t) {
				Response<ArrayList<BaseModel>> response = new Gson().fromJson(t, new TypeToken<Response<ArrayList<BaseModel>>>() {
				}.getType());
				if (response.getResultAndTip(mActivity)) {
					childDistrictList = response.getResponse();
					// After the child wheel is rebuilt, its current item is read back as the
					// selected child and the label is refreshed.
					setChildDistrictData();
					getDistrictInfo(wvChildDistrict);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastHelper.ToastLg(strMsg, mActivity);
			}

		});
	}

	public interface OnDistrictClickLinstner {
		public void onDistrictOkClick(String name, String parentId, String childId, String PName, String CName);

		public void onCanceClick();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement OnDistrictClickLinstner; otherwise attaching fails
			// with a ClassCastException carrying the activity's description.
			listner = (OnDistrictClickLinstner) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "must implement OnSourceClickLinstner");
		}
	}
}
