/*
 * Shows one wheel of the text labels from the price ranges handed to newInstance and preselects
 * the label equal to the given text. The label above the wheel follows the wheel, and the buttons
 * report the selected index or a cancel to the host. The list and the text are static and shared
 * by all instances, and the activity for the adapter comes from onAttach.
 */
package com.valtavan.tuokebao.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.adapter.WheelAdapter;
import com.valtavan.tuokebao.bean.PriceRangeModel;
import com.valtavan.tuokebao.view.kankan.wheel.widget.OnWheelChangedListener;
import com.valtavan.tuokebao.view.kankan.wheel.widget.WheelView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * PriceOfCustomer
 * 
 */
public class PriceOfCustomerFragment extends Fragment {

	static String mDesc;
	private String[] textList;
	static ArrayList<PriceRangeModel> mlist;
	static BaseActivity mActivity;
	OnPriceClickLinstner listner;

	public static Fragment newInstance(Activity acticvity, String text, ArrayList<PriceRangeModel> list) {

		mDesc = text;
		mlist = list;
		return new PriceOfCustomerFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_common_whell, null);
		final TextView tvValue = (TextView) view.findViewById(R.id.tvValue);
		if (!TextUtils.isEmpty(mDesc)) {
			tvValue.setText(mDesc);
		}

		final WheelView wv = (WheelView) view.findViewById(R.id.wv);
		// mlist must be non-null. Otherwise textList stays null on a fresh instance, the lookup
		// below throws and nothing here catches it.
		if(mlist!=null ){
			int size=mlist.size();
				textList=new String[size];
			for(int i=0;i<mlist.size();i++){
				String desc=mlist.get(i).getText();
					textList[i]=desc;
			}
		}
		// Matches by text, so with duplicate labels the first one is preselected. A missing mDesc
		// gives -1.
		int index=Arrays.asList(textList).indexOf(mDesc);
		wv.setViewAdapter(new WheelAdapter(mActivity, textList,index));
		wv.setCurrentItem(index);
		wv.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				tvValue.setText(textList[wv.getCurrentItem()]);
			}
		});
		// Replaces the initial mDesc text with the entry the wheel holds.
		tvValue.setText(textList[wv.getCurrentItem()]);

		Button btnOk = (Button) view.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the position is reported, as an index into mlist in the order it had when
				// the view was built.
				listner.onPriceOkClick(wv.getCurrentItem());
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
	 * 价格Click Listner
	 * 
	 */
	public interface OnPriceClickLinstner {

		void onPriceOkClick(int currentItem);
		void onCanceClick();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity=(BaseActivity)activity;
		try {
			// The host must implement OnPriceClickLinstner, or attaching fails with a
			// ClassCastException naming the activity.
			listner= (OnPriceClickLinstner)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement OnUseTypeClickLinstner");
		}
	}

}
