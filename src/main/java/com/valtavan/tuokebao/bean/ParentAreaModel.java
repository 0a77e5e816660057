/*
 * Holds a city's area list and whether smaller sub-areas are enabled for it.
 */
package com.valtavan.tuokebao.bean;

import java.util.List;

public class ParentAreaModel {
    /**
     * isOpenSmallArea:1
     * cityId:2
     * cityName:广州
     * children:{
		id:1
		name:天河
		children:[
			{id:1,name:前进路}
			]
		}
     */

    private int isOpenSmallArea;

    private List<CityAreaModel> items;

    public boolean getIsOpenSmallArea() {
        // Turns the int flag into a boolean: only 1 gives true, so 0, 2 or a missing value give
        // false.
        return isOpenSmallArea==1;
    }

    public List<CityAreaModel> getItems() {
        return items;
    }
}
