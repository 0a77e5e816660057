/*
 * Text adapter for a wheel that supplies the item count, item strings and maximum length.
 */
package com.valtavan.tuokebao.view.kankan.wheel.widget;

public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);

	int getMaximumLength();
}
