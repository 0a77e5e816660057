/*
 * Pair of callbacks that mark the start and the end of a wheel scroll.
 */
package com.valtavan.tuokebao.view.kankan.wheel.widget;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
