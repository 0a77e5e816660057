/*
 * Pager adapter that gives an icon resource id for each page index, plus the page count.
 */
package com.valtavan.tuokebao.view.viewpagerindicator;

public interface IconPagerAdapter {

	int getIconResId(int index);

	int getCount();
}
