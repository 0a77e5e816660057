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

import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.adapter.WheelAdapter;
import com.valtavan.tuokebao.bean.CityAreaModel;
import com.valtavan.tuokebao.view.kankan.wheel.widget.OnWheelChangedListener;
import com.valtavan.tuokebao.view.kankan.wheel.widget.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 城市的区域 / 片区
 */
public class AreaOfCityFragment extends Fragment {

    Activity mActivity;
    String mArea;
    List<CityAreaModel> mlist;
    OnAreaOfCityClickLinstner listner;

    public static Fragment newInstance(Activity acticvity, String area, List<CityAreaModel> list) {
        Bundle args = new Bundle();
        args.putString("string_key", area);
        args.putSerializable("serialize_object_key", new ArrayList<CityAreaModel>(list));
        Fragment fragment = new AreaOfCityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_whell, null);
        mActivity = getActivity();
        mArea = getArguments().getString("string_key");
        mlist = (List<CityAreaModel>) getArguments().getSerializable("serialize_object_key");
        final TextView tvValue = (TextView) view.findViewById(R.id.tvValue);
        if (!TextUtils.isEmpty(mArea)) {
            tvValue.setText(mArea);
        }

        final String[] names = new String[mlist.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mlist.get(i).getName();
        }
        final WheelView wv = (WheelView) view.findViewById(R.id.wv);
        int index = Arrays.asList(names).indexOf(mArea);
        wv.setViewAdapter(new WheelAdapter(mActivity, names, index));
        wv.setCurrentItem(index);
        wv.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                tvValue.setText(names[wv.getCurrentItem()]);
            }
        });
        tvValue.setText(names[wv.getCurrentItem()]);

        Button btnOk = (Button) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listner.onItemOkClick(wv.getCurrentItem());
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

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listner = (OnAreaOfCityClickLinstner) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "must implement OnAreaOfCityClickLinstner");
        }
    }

    public interface OnAreaOfCityClickLinstner {

        void onItemOkClick(int index);
        void onCanceClick();
    }

}
