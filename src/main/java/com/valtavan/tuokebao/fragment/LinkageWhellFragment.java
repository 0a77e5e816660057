/*
 * Runs a two-level linked picker: a parent wheel filled from one URL, and a child wheel filled
 * from a second URL queried with the selected parent id. The combined text is shown above the
 * wheels and sent to the host on OK. onCreateView starts the parent request, and its success fills
 * the parent arrays, selects the id held in mParent and calls getDistrictInfo. That call records
 * the parent, clears the child and requests the child list, whose success selects mChild in turn.
 * Finishing a scroll on either wheel re-enters getDistrictInfo, so the selected id and name fields
 * track the last settled wheel.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.bean.BaseModel;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.ToastHelper;
import com.valtavan.tuokebao.view.kankan.wheel.widget.OnWheelScrollListener;
import com.valtavan.tuokebao.view.kankan.wheel.widget.WheelView;
import com.valtavan.tuokebao.view.kankan.wheel.widget.adapters.ArrayWheelAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 联动Whell
 */
public class LinkageWhellFragment extends Fragment {

	/**
	 * Static like mParent and mChild, so each newInstance call replaces the values every instance
	 * sees.
	 */
	static BaseActivity mActivity;
	String parentUrl;
	String childUrl;
	static String mParent;
	static String mChild;
	OnWheelScrollListener listener;
	String[] parentDistrictNames=null;
	String[] parentDistrictIds=null;
	String[] childDistrictNames=null;
	String[] childDistrictIds=null;
	int parentPosition;
	int childPosition=0;
	private WheelView wvParentDistrict;
	private WheelView wvChildDistrict;
	private TextView tvValue;
	ArrayList<BaseModel> parentDistrictList;
	ArrayList<BaseModel> childDistrictList;
	String parentDistrictId;
	String childDistrictId;
	String parentDistrictName;
	String childDistrictName;
	OnLinkageClickLinstner listner;

	public static Fragment newInstance(BaseActivity acticvity, String parent, String child) {

		mActivity = acticvity;
		mParent = parent;
		mChild = child;
		return new LinkageWhellFragment();
	}

	/**
	 * Keeps the URLs both in fields and in the arguments bundle. onCreateView prefers the bundle,
	 * which is what survives when the system recreates the fragment with empty fields.
	 */
	public void setUrl(String parentUrl,String childUrl){
		Bundle args = new Bundle();
		args.putString("string_key", parentUrl);
		args.putString("string_key1", childUrl);
		setArguments(args);
		this.parentUrl =parentUrl;
		this.childUrl =childUrl;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_city_of_bank, null);
		if (getArguments() != null) {// 重建时由参数取回地址
			parentUrl = getArguments().getString("string_key");
			childUrl = getArguments().getString("string_key1");
		}
		tvValue = (TextView) view.findViewById(R.id.tvValue);

		wvParentDistrict = (WheelView) view.findViewById(R.id.w_parent);
		wvChildDistrict = (WheelView) view.findViewById(R.id.w_child);
		// One listener serves both wheels, and getDistrictInfo tells them apart by view id.
		listener = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {

				getDistrictInfo(wheel);
			}
		};
		//设置所属市数据
		loadParentDisctrict();
		// Unless the parent response has already been handled, the names are still null here and
		// the label starts empty. getDistrictInfo refreshes it later.
		tvValue.setText(getDistrict());
		
		Button btnOk = (Button) view.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Sends the combined label plus the separate ids and names. After a parent change,
				// the child pair stays empty until the child list loads.
				listner.onLinkageOkClick(getDistrict(),parentDistrictId,childDistrictId,parentDistrictName,childDistrictName);
			}
		});
		Button btnCance = (Button) view.findViewById(R.id.btnCance);
		btnCance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listner.onCanceClick();
			}
		});
		return view;
	}

	/**
	 * Joins the parent name and, when present and not the literal "不限", the child name with a
	 * space. Parent "A" with child "B" gives "A B", and child "不限" gives just "A".
	 */
	private String getDistrict() {
		
		StringBuffer sb = new StringBuffer();
		if (!TextUtils.isEmpty(parentDistrictName)) {
			sb.append(parentDistrictName);
		}
		if (!TextUtils.isEmpty(childDistrictName)&&!"不限".equals(childDistrictName)) {
			sb.append(" ").append(childDistrictName);
		}
		return sb.toString();
	}

	private void getDistrictInfo(WheelView wheel) {

		int current = wheel.getCurrentItem();
		// The parent wheel's id selects the reload path, and any other id is handled as the child
		// wheel.
		switch (wheel.getId()) {
		case R.id.w_parent:
			// Clearing the child selection and hiding the child wheel first keeps an old child
			// from being paired with the new parent while the new list loads.
			childDistrictId="";
			childDistrictName="";
			parentDistrictId = parentDistrictIds[current];
			parentDistrictName = parentDistrictNames[current];
			childDistrictList = null;
			wvChildDistrict.setViewAdapter(null);
			wvChildDistrict.setVisibility(View.INVISIBLE);
			loadChildDisctrict();
			break;
		default:
			// If the position lies outside the loaded child list, the wheel is reset to the first
			// entry and the previous child id and name are kept.
			if (current < childDistrictIds.length && current >= 0) {
				childDistrictId = childDistrictIds[current];
				childDistrictName = childDistrictNames[current];
			} else {
				wheel.setCurrentItem(0);
			}
			break;
		}
		tvValue.setText(getDistrict());
	}

	/**
	 * 设置所属市数据
	 */
	private void setParentDistrictData() {

		if (parentDistrictList != null) {
			int size = parentDistrictList.size();
			parentDistrictNames = new String[parentDistrictList.size()];
			parentDistrictIds = new String[parentDistrictList.size()];

			for (int i = 0; i < size; i++) {
				parentDistrictNames[i] = parentDistrictList.get(i).getName();
				parentDistrictIds[i] = parentDistrictList.get(i).getId();
			}
			// Matches mParent against the ids, not the names. When it is absent, parentPosition is
			// -1 and is passed on unchanged.
			parentPosition=Arrays.asList(parentDistrictIds).indexOf(mParent);
			wvParentDistrict.setVisibility(View.VISIBLE);
			wvParentDistrict.setViewAdapter(new DateArrayAdapter(mActivity, parentDistrictNames, parentPosition));
			
			wvParentDistrict.setCurrentItem(parentPosition);
			wvParentDistrict.addScrollingListener(listener);
		}

	}

	/**
	 * 设置所属区域数据
	 */
	private void setChildDistrictData() {
		// Cleared first so that a null child list leaves no child from the previous parent
		// selected.
		childDistrictId = null;
		childDistrictName = null;
		if (childDistrictList != null) {
			childDistrictNames = new String[childDistrictList.size()];
			childDistrictIds = new String[childDistrictList.size()];
			for (int i = 0; i < childDistrictList.size(); i++) {
				childDistrictNames[i] = childDistrictList.get(i).getName();
				childDistrictIds[i] = childDistrictList.get(i).getId();
			}
			childPosition=Arrays.asList(childDistrictIds).indexOf(mChild);
			wvChildDistrict.setVisibility(View.VISIBLE);
			wvChildDistrict.setViewAdapter(new DateArrayAdapter(mActivity, childDistrictNames, childPosition));
			wvChildDistrict.addScrollingListener(listener);
			// Unlike the parent wheel, a missing mChild falls back to position 0, so an indexOf of
			// -1 selects the first child.
			wvChildDistrict.setCurrentItem(childPosition<0 ? 0 : childPosition);
		}

	}

	/**
	 * 加载所属一级区域
	 */
	public void loadParentDisctrict() {
		mActivity.getFinalHttp().get(parentUrl,null, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String t) {
				Gson gson = new Gson();
				Type type = new TypeToken<Response<ArrayList<BaseModel>>>() {
				}.getType();
				Response<ArrayList<BaseModel>> response = gson.fromJson(t, type);
				// The list is applied only when getResultAndTip accepts the response. A null list
				// fills nothing and skips the selection step that would start the child request.
				if (response.getResultAndTip(mActivity)) {
					parentDistrictList = response.getResponse();
					setParentDistrictData();
					if (parentDistrictList != null)
						getDistrictInfo(wvParentDistrict);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastHelper.ToastLg(strMsg, mActivity);
			}

		});
	}

	/**
	 * 根据一级区域取相应的二级区域
	 */
	public void loadChildDisctrict() {
		AjaxParams parameters=new AjaxParams();
		// parentDistrictId is set by getDistrictInfo just before this call and is the only query
		// parameter for the child list.
		parameters.put("parentId", parentDistrictId);
		mActivity.getFinalHttp().get(childUrl,parameters, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String t) {
				Gson gson = new Gson();
				Type type = new TypeToken<Response<ArrayList<BaseModel>>>() {
				}.getType();
				Response<ArrayList<BaseModel>> response = gson.fromJson(t, type);
				if (response.getResultAndTip(mActivity)) {

					childDistrictList = response.getResponse();
					setChildDistrictData();
					if (childDistrictList != null)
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

	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * current is fixed for the adapter's lifetime, so the colored entry stays on the starting
		 * position even after the wheel moves.
		 */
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
			// Records the index before delegating, so that styling done during this call can
			// compare it with currentValue.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}
		
	/**
	 * 联动Linstner接口
	 */
	public interface OnLinkageClickLinstner {

		/**
		 * 确定事件
		 * @param finalText
		 * @param parentId
		 * @param childId
		 * @param parentName
		 * @param childName
		 */
		void onLinkageOkClick(String finalText,String parentId,String childId,String parentName,String childName );
		/**
		 * 取消事件
		 */
		void onCanceClick();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement OnLinkageClickLinstner, because both buttons call through
			// this reference.
			listner= (OnLinkageClickLinstner)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement OnSourceClickLinstner");
		}
	}

}
