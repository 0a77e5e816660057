/*
 * Holds the city list and the id of the selected city, and turns them into lists for display.
 */
package com.valtavan.tuokebao.bean;

import com.valtavan.tuokebao.qenum.CityEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表，第一项为定位城市，其余为热门城市
 */
public class CityModel {

    public List<CityItemModel> items;
    
    String selectItemId;

    
    /**
     * Marks every item as a hot city with its title hidden, changing the items in place. It
     * returns the same list, which may be null.
     */
    public List<CityItemModel> getCityList() {
    	if(items!=null){
			for(int i=0;i<items.size();i++){
				items.get(i).setCityType(CityEnum.HOT_CITY);
				items.get(i).setTitleVisible(false);
			}
		}
    	return items;
    }

    public List<CityItemModel> getResultCityList() {

        List<CityItemModel> result = new ArrayList<CityItemModel>();
        // Only the list is copied; the item objects are shared, so the type and title changes
        // below also reach this.items.
        List<CityItemModel> items = this.items == null ? new ArrayList<CityItemModel>() : new ArrayList<CityItemModel>(this.items);

		int locate = -1;
        for(int i=0;i<items.size();i++){
			// If several items match, the last one wins; the matched item keeps its own type and
			// title.
			if(items.get(i).getId().equals(selectItemId)){
				locate = i;
			}else{
				items.get(i).setCityType(CityEnum.HOT_CITY);
				items.get(i).setTitleVisible(false);
			}
        }

        if(locate!=-1){
			CityItemModel data = new CityItemModel(items.get(locate).id, items.get(locate).name,
					CityEnum.LOCAL_CITY);
			result.add(data);
			items.remove(locate);
        }else {
            // With no match locate is -1, so the placeholder entry gets id "-1".
            CityItemModel data = new CityItemModel(locate + "", "定位失败",
                    CityEnum.LOCAL_CITY);
            result.add(data);
        }

        if(items.size()>0){
			// Only the first remaining city shows a title. For example, items A, B, C with B
			// selected give B as the local entry, then A with a title, then C.
			items.get(0).setTitleVisible(true);
			result.addAll(items);
        }

        return result;
    }

	public String getSelectItemId() {
		return selectItemId;
	}

	public void setSelectItemId(String selectItemId) {
		this.selectItemId = selectItemId;
	}
}
