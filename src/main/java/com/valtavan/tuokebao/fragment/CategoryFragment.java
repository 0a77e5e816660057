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
import com.valtavan.tuokebao.qenum.CategoryEnum;
import com.valtavan.tuokebao.view.kankan.wheel.widget.OnWheelChangedListener;
import com.valtavan.tuokebao.view.kankan.wheel.widget.WheelView;

import java.util.Arrays;

/**
 * 客户类别（主攻、关注、培养）
 */
public class CategoryFragment extends Fragment {

    static String mCategory;
    static BaseActivity mActivity;
    OnCategoryClickLinstner listner;

    public static Fragment newInstance(BaseActivity acticvity, String category) {
        mActivity = acticvity;
        mCategory = category;
        return new CategoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_whell, null);
        final TextView tvValue = (TextView) view.findViewById(R.id.tvValue);
        if (!TextUtils.isEmpty(mCategory)) {
            tvValue.setText(mCategory);
        }

        final WheelView wv = (WheelView) view.findViewById(R.id.wv);
        final String[] names = CategoryEnum.getNames();
        int index = Arrays.asList(names).indexOf(mCategory);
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
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listner.onCategoryOkClick(names[wv.getCurrentItem()]);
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
            listner = (OnCategoryClickLinstner) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "must implement OnCategoryClickLinstner");
        }
    }

    public interface OnCategoryClickLinstner {

        void onCategoryOkClick(String category);
        void onCanceClick();
    }

}
