/*
 * Picks a bank's province and city on two linked wheels whose entries come from the server.
 * onCreateView starts loadProvince; its success fills the province wheel, reads the chosen
 * province and asks loadCity for that province's cities, whose success fills the city wheel and
 * reads the chosen city. Whenever either wheel stops scrolling, getDistrictInfo updates the
 * matching name, reloading cities after a province change, and refreshes the label. OK hands the
 * combined text plus the two separate names to the host, which must implement
 * OnCityOfBankClickLinstner.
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
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.ToastHelper;
import com.valtavan.tuokebao.view.kankan.wheel.widget.OnWheelScrollListener;
import com.valtavan.tuokebao.view.kankan.wheel.widget.WheelView;
import com.valtavan.tuokebao.view.kankan.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.Arrays;

public class CityOfBankFragment extends Fragment {

	static BaseActivity mActivity;
	OnCityOfBankClickLinstner listner;

	private WheelView wvCity;
	private WheelView wvProvince;
	private TextView tvValue;
	/**
	 * Province and city to preselect, stored statically by newInstance and matched by name once
	 * the lists arrive.
	 */
	static String mParent, mChild;
	String[] provinceNames = null;
	String[] cityNames = null;
	int parentPosition;
	int childPosition = 0;

	String provinceId;
	String cityId;
	String provinceName;
	String cityName;

	static String mIp;
	String typeValue;

	OnWheelScrollListener listener;
	TextAdapter provinceAdapter;
	TextAdapter cityAdapter;

	public static Fragment newInstance(String province, String city) {
		mParent = province;
		mChild = city;
		return new CityOfBankFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_city_of_bank, null);

		tvValue = (TextView) view.findViewById(R.id.tvValue);
		wvProvince = (WheelView) view.findViewById(R.id.w_parent);
		wvCity = (WheelView) view.findViewById(R.id.w_child);

		listener = new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				getDistrictInfo(wheel);
			}
		};

		loadProvince();
		tvValue.setText(getDistrict());

		Button btnOk = (Button) view.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				listner.onCityOfBankOkClick(getDistrict(), provinceName,
						cityName);
			}
		});

		Button btnCance = (Button) view.findViewById(R.id.btnCance);
		btnCance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				listner.onCityOfBankCanceClick();

			}
		});

		return view;
	}

	/**
	 * Dispatches on the wheel's id: the province wheel clears the city and reloads cities for the
	 * new province, and any other wheel is treated as the city wheel.
	 */
	private void getDistrictInfo(WheelView view) {
		int current = view.getCurrentItem();

		switch (view.getId()) {
		case R.id.w_parent:
			cityId = "";
			cityName = "";
			provinceName = provinceNames[current];
			loadCity();

			break;

		default:
			if (cityNames != null && cityNames.length > 0 && current >= 0) {
				// The city list may shrink after a province change while the wheel keeps its old
				// position; with 10 cities at position 7 and a new list of 3, position 7 is out of
				// range, so the wheel goes back to 0.
				if (current >= cityNames.length) {
					current = 0;
					view.setCurrentItem(current);
				}
				cityName = cityNames[current];
			}
			break;
		}
		tvValue.setText(getDistrict());
	}

	/**
	 * Joins the names with a space, skipping empty ones: province A and city B give "A B",
	 * province A alone gives "A".
	 */
	private String getDistrict() {
		StringBuffer sb = new StringBuffer();
		if (!TextUtils.isEmpty(provinceName)) {
			sb.append(provinceName);
		}
		if (!TextUtils.isEmpty(cityName)) {
			sb.append(" ").append(cityName);
		}

		return sb.toString();
	}

	/**
	 * Wheel adapter with size 16 sans-serif text that gives the row at the preselected position a
	 * distinct colour; getItem records which row is being built so configureTextView can compare
	 * it with currentValue.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Constructor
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
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	private void setProvinceData() {

		parentPosition = Arrays.asList(provinceNames).indexOf(mParent);

		wvProvince.setVisibility(View.VISIBLE);
		wvProvince.setViewAdapter(new DateArrayAdapter(mActivity,
				provinceNames, parentPosition));
		wvProvince.setCurrentItem(parentPosition);
		wvProvince.addScrollingListener(listener);
	}

	private void setCityData() {
		// Cleared here and refilled when getDistrictInfo reads the city wheel right after this
		// call in loadCity.
		cityId = null;
		cityName = null;
		childPosition = Arrays.asList(cityNames).indexOf(mChild);

		wvCity.setVisibility(View.VISIBLE);

		wvCity.setViewAdapter(new DateArrayAdapter(mActivity, cityNames,
				childPosition));
		wvCity.setCurrentItem(childPosition);

		wvCity.addScrollingListener(listener);

	}

	/**
	 * loadCity passes provinceName here, so the request carries the province's name under the key
	 * "province".
	 */
	private AjaxParams getParams(String parentId) {
		AjaxParams parameters = new AjaxParams();
		parameters.put("province", parentId);
		return parameters;
	}

	/**
	 * 加载省下拉列表
	 */
	public void loadProvince() {
		mActivity.getFinalHttp().get(Urls.province_of_bank,
				new AjaxCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String t) {

						Response<String[]> result = new Gson().fromJson(t,
								new TypeToken<Response<String[]>>() {
								}.getType());

						// Order matters: provinceNames must be stored before setProvinceData
						// searches it and before getDistrictInfo reads the selected name, which
						// loadCity then sends.
						if (result.getResultAndTip(mActivity)) {
							provinceNames = result.getResponse();

							// 设置省份
							setProvinceData();

							// 获取省名字
							getDistrictInfo(wvProvince);

							// 加载城市
							loadCity();

						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Shows the failure message from the HTTP layer as a long toast; the name
						// arrays are left untouched.
						ToastHelper.ToastLg(strMsg, mActivity);
					}

				});
	}

	/**
	 * 加载城市下拉列表
	 */
	public void loadCity() {
		mActivity.getFinalHttp().get(Urls.city_of_bank,
				getParams(provinceName), new AjaxCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String t) {

						Response<String[]> result = new Gson().fromJson(t,
								new TypeToken<Response<String[]>>() {
								}.getType());

						if (result.getResultAndTip(mActivity)) {
							// Only a successful result replaces cityNames; setCityData then
							// repositions on mChild and getDistrictInfo picks up the city name.
							cityNames = result.getResponse();
							// 设置城市
							setCityData();
							// 获取城市名字
							getDistrictInfo(wvCity);

						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						ToastHelper.ToastLg(strMsg, mActivity);
					}

				});
	}

	public interface OnCityOfBankClickLinstner {

		public void onCityOfBankOkClick(String cityText, String provinceName,
				String cityName);

		public void onCityOfBankCanceClick();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (BaseActivity) activity;
		try {
			this.listner = (OnCityOfBankClickLinstner) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement OnSourceClickLinstner");
		}
	}

}
