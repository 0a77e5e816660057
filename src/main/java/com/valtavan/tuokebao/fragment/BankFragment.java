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
import com.valtavan.tuokebao.bean.BankModel;
import com.valtavan.tuokebao.view.kankan.wheel.widget.OnWheelChangedListener;
import com.valtavan.tuokebao.view.kankan.wheel.widget.WheelView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 提现银行（显示银行的中文名 desc）
 */
public class BankFragment extends Fragment {

    String mBank;
    ArrayList<BankModel> mlist;
    OnBankClickLinstner listner;

    // kept in the arguments, which the system hands back when it re-creates the fragment
    public static Fragment newInstance(Activity acticvity, String bank, ArrayList<BankModel> list) {
        Bundle args = new Bundle();
        args.putString("bank", bank);
        args.putSerializable("list", list);
        Fragment fragment = new BankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBank = getArguments().getString("bank");
        mlist = (ArrayList<BankModel>) getArguments().getSerializable("list");
        View view = inflater.inflate(R.layout.fragment_common_whell, null);
        final TextView tvValue = (TextView) view.findViewById(R.id.tvValue);
        if (!TextUtils.isEmpty(mBank)) {
            tvValue.setText(mBank);
        }

        final String[] names = new String[mlist.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mlist.get(i).getDesc();
        }
        final WheelView wv = (WheelView) view.findViewById(R.id.wv);
        int index = Arrays.asList(names).indexOf(mBank);
        wv.setViewAdapter(new WheelAdapter(getActivity(), names, index));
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
                listner.onBankOkClick(wv.getCurrentItem());
            }
        });
        Button btnCance = (Button) view.findViewById(R.id.btnCance);
        btnCance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listner.onBankCanceClick();
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listner = (OnBankClickLinstner) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "must implement OnBankClickLinstner");
        }
    }

    public interface OnBankClickLinstner {

        void onBankOkClick(int index);
        void onBankCanceClick();
    }

}
