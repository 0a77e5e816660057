/*
 * Activity for the VIP description screen. onCreate runs the base setup first and then sets the
 * layout and the title string.
 */
package com.valtavan.tuokebao.vip;

import android.os.Bundle;

import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;

public class DescriptionOfVip extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_house);
        setTitle(R.string.title_description_of_vip);
    }

    public void onSkipToBuyOptionOfVip() {
    }
}
