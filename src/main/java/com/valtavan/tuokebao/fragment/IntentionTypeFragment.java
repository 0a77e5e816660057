/*
 * Shows the intention types from IntentionTypeEnum on a wheel, preselects the one named by
 * newInstance, and hands the confirmed name to the host. Here mActivity comes from newInstance
 * rather than onAttach, while onAttach only requires the host to implement
 * OnIntentionTypeClickLinstner.
 */
package com.valtavan.tuokebao.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.adapter.WheelAdapter;
import com.valtavan.tuokebao.qenum.IntentionTypeEnum;
import com.valtavan.tuokebao.view.kankan.wheel.widget.OnWheelChangedListener;
import com.valtavan.tuokebao.view.kankan.wheel.widget.WheelView;

import java.util.Arrays;

/**
 * 意向
 */

public class IntentionTypeFragment extends Fragment {

	OnIntentionTypeClickLinstner listner;
	static BaseActivity mActivity;

	/**
	 * Static, so it holds the value from the most recent newInstance for every instance.
	 */
	static String mIntentionType;

	public static Fragment newInstance(BaseActivity acticvity,
			String intentionType) {
		mActivity = acticvity;
		mIntentionType = intentionType;
		return new IntentionTypeFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_common_whell, null);

		final TextView tvValue = (TextView) view.findViewById(R.id.tvValue);
		if (!TextUtils.isEmpty(mIntentionType)) {
			tvValue.setText(mIntentionType);

		}

		final WheelView wv = (WheelView) view.findViewById(R.id.wv);
		final String[] names = IntentionTypeEnum.getNames();
		// -1 when mIntentionType is empty or not one of the enum names; it goes to both the
		// adapter and the wheel's starting item.
		int index = Arrays.asList(names).indexOf(mIntentionType);

		wv.setViewAdapter(new WheelAdapter(mActivity, names, index));
		wv.setCurrentItem(index);
		wv.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				tvValue.setText(names[wv.getCurrentItem()]);
			}
		});

		// Shows the wheel's current name even when no preselection was given, replacing whatever
		// the label held.
		tvValue.setText(names[wv.getCurrentItem()]);

		Button btnOk = (Button) view.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Returns the name itself, read from the same names array the wheel displays,
				// rather than a position.
				listner.onIntentionTypeOkClick(names[wv.getCurrentItem()]);
			}
		});

		Button btnCance = (Button) view.findViewById(R.id.btnCance);
		btnCance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				listner.onIntentionTypeCanceClick();

			}
		});

		return view;
	}

	public interface OnIntentionTypeClickLinstner {

		public void onIntentionTypeOkClick(String currentItem);

		public void onIntentionTypeCanceClick();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only the listener is taken from the host here; a host without the interface gets a
		// ClassCastException naming it.
		try {
			this.listner = (OnIntentionTypeClickLinstner) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement OnIntentionTypeClickLinstner");
		}
	}

}
