/*
 * Callback for a wheel whose selected value moves from oldValue to newValue.
 */
package com.valtavan.tuokebao.view.kankan.wheel.widget;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
