/*
 * Builds one wheel from the names in the member-type list handed to newInstance and preselects the
 * name equal to the given string. A text view mirrors the wheel, and the buttons report the
 * selected index or a cancel to the host activity. The list and the text live in static fields set
 * by newInstance, while the activity used for the adapter comes from onAttach.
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
import com.valtavan.tuokebao.bean.MineModel;
import com.valtavan.tuokebao.selfinterface.onClickOfWheelLinstner;
import com.valtavan.tuokebao.view.kankan.wheel.widget.OnWheelChangedListener;
import com.valtavan.tuokebao.view.kankan.wheel.widget.WheelView;

import java.util.Arrays;
import java.util.List;

/**
 * 会员类型Whell
 */
public class MemberTypeFragment extends Fragment {

	static BaseActivity mActivity;
	static List<MineModel.MemberTypeModel> mlist;
	private String[] nameList;
	static String mArea;
	OnMemberTypeClickLinstner listner;

	public static Fragment newInstance(Activity acticvity, String area, List<MineModel.MemberTypeModel> list) {

		mArea = area;
		mlist = list;
		return new MemberTypeFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_common_whell, null);
		final TextView tvValue = (TextView) view.findViewById(R.id.tvValue);
		if (!TextUtils.isEmpty(mArea)) {
			tvValue.setText(mArea);
		}
		// Any exception while building the wheel is printed and the view is still returned. This
		// includes one from a null list leaving nameList null, and the listeners after the failing
		// step stay unset.
		try {
			
			
			final WheelView wv = (WheelView) view.findViewById(R.id.wv);
			
			if(mlist!=null ){
				int size=mlist.size();
					nameList=new String[size];
				for(int i=0;i<mlist.size();i++){
					String name=mlist.get(i).getName();
						nameList[i]=name;
				}
			}
			// Matches by name, so with duplicate names the first one is preselected. A null or
			// missing mArea gives -1.
			int index=Arrays.asList(nameList).indexOf(mArea);
			wv.setViewAdapter(new WheelAdapter(mActivity, nameList,index));
			wv.setCurrentItem(index);
			wv.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					tvValue.setText(nameList[wv.getCurrentItem()]);
				}
			});
			// Replaces the initial mArea text with the entry the wheel holds.
			tvValue.setText(nameList[wv.getCurrentItem()]);

			Button btnOk = (Button) view.findViewById(R.id.btnOk);
			btnOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports only the wheel position, an index into mlist in the order it had
					// when the view was built.
					listner.onMemberTypeItemOkClick(wv.getCurrentItem());
				}
			});
			Button btnCance = (Button) view.findViewById(R.id.btnCance);
			btnCance.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listner.onCanceClick();
				}
			});
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * 会员类型Click Listner
	 * 
	 */
	public interface OnMemberTypeClickLinstner extends onClickOfWheelLinstner{

		void onMemberTypeItemOkClick(int currentItem);
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mActivity is assigned here because onAttach runs before onCreateView, so the adapter
		// built there gets this host.
		mActivity=(BaseActivity)activity;
		try {
			listner= (OnMemberTypeClickLinstner)activity;
			
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement OnMemberTypeClickLinstner");
		}
	}

}
