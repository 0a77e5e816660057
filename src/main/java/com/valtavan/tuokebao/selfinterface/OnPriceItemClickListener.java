/*
 * A callback for a click on one price-list item, receiving the parent view, the position, the
 * clicked view and that item's PriceRangeModel.
 */
package com.valtavan.tuokebao.selfinterface;

import android.view.View;

import com.valtavan.tuokebao.bean.PriceRangeModel;

public interface OnPriceItemClickListener {

	void onItemClickListener(View parent, int position, View view,
			PriceRangeModel prm);

}
