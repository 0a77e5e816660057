/*
 * Callback for a click on a wheel item, given that item's index.
 */
package com.valtavan.tuokebao.view.kankan.wheel.widget;

public interface OnWheelClickedListener {

	void onItemClicked(WheelView wheel, int itemIndex);
}
