/*
 * Shows one wheel of the names from LayoutEnum and preselects the entry equal to the string given
 * to newInstance. A text view mirrors the current entry, and the buttons report either the chosen
 * name or a cancel to the host activity. newInstance stores its arguments in static fields that
 * onCreateView reads, so the last call's values are the ones used.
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
import com.valtavan.tuokebao.qenum.LayoutEnum;
import com.valtavan.tuokebao.view.kankan.wheel.widget.OnWheelChangedListener;
import com.valtavan.tuokebao.view.kankan.wheel.widget.WheelView;

import java.util.Arrays;

public class LayoutFragment extends Fragment {

	static String mlayout;
	static BaseActivity mActivity;
	OnLayoutClickLinstner listner;

	public static Fragment newInstance(BaseActivity acticvity, String layout) {

		mActivity = acticvity;
		mlayout = layout;
		return new LayoutFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_common_whell, null);
		final TextView tvValue = (TextView) view.findViewById(R.id.tvValue);
		if (!TextUtils.isEmpty(mlayout)) {
			tvValue.setText(mlayout);
		}

		final WheelView wv = (WheelView) view.findViewById(R.id.wv);
		final String[] names=LayoutEnum.getNames();
		// indexOf gives -1 when mlayout is null or not among the names, and that -1 goes unchanged
		// to both the adapter and setCurrentItem.
		int index=Arrays.asList(names).indexOf(mlayout);
		wv.setViewAdapter(new WheelAdapter(mActivity, names,index));
		wv.setCurrentItem(index);
		wv.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				tvValue.setText(names[wv.getCurrentItem()]);
			}
		});
		// Overwrites the text set from mlayout with the entry the wheel holds, so the label
		// matches the wheel before the first change event.
		tvValue.setText(names[wv.getCurrentItem()]);

		Button btnOk = (Button) view.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The OK callback receives the selected name itself, not its index.
				listner.onLayoutOkClick(names[wv.getCurrentItem()]);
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
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement OnLayoutClickLinstner, because both buttons call through
			// this reference.
			listner= (OnLayoutClickLinstner)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement OnLayoutClickLinstner");
		}
	}
	
	public interface OnLayoutClickLinstner{
		
		void onLayoutOkClick(String layout);
		void onCanceClick();
	}

}
