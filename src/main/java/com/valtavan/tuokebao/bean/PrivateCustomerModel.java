/*
 * Serializable record of a private customer and their housing intention: target city, region and
 * area, area and price bounds with display text, layout, category, source, intention type, date
 * text and follow-up entries. Fields are read through getters only. formartRegion joins the region
 * and area names into one display string. The fixed serialVersionUID keeps serialized forms
 * compatible across builds.
 */
package com.valtavan.tuokebao.bean;

import android.text.TextUtils;

import com.valtavan.tuokebao.qenum.CategoryEnum;
import com.valtavan.tuokebao.qenum.LayoutEnum;
import com.valtavan.tuokebao.qenum.ResourceEnum;

import java.io.Serializable;
import java.util.ArrayList;

public class PrivateCustomerModel implements Serializable {
    private static final long serialVersionUID = -8615339467557320485L;

    /**
     * intentioinAreaId : 57c7518578194531ad609470170d9198
     * areaFrom : 20
     * areaTo : 0
     * totalPriceFrom : 10
     * totalPriceTo : 20
     * areaText : 20平以上
     * totalPriceText : 10-20万
     * layouts : OTHER
     * isRealCustome : true
     * followList : [{"followId":"2015122612250017124","followTime":"2015/12/26","customerPrivateId":"2015122612354619549","name":"如意客","status":"POTENTIAL","type":"FOLLOWSTATUS"}]
     * id : 2015122612354619549
     * resource : INTERNALAGENT
     * intentionType : RENT
     * intentionTypeName : 求租
     * intentioinAreaName : 大学周边
     * intentionCityId : 20f7ce143ed04bdabc1a15f5d959f658
     * intentionCityName : 惠州
     * category : RESIDENCE
     * dateStr : 无时间要求
     */
    private String intentioinAreaId;
    private String intentioinAreaName;
    private String intentionRegionalName;
    private String intentionCityName;
    /**
     * Primitive bounds default to 0, so a missing bound cannot be told apart from an explicit 0.
     */
    private int areaFrom;
    private int areaTo;
    private int totalPriceFrom;
    private int totalPriceTo;
    private String areaText;
    private String totalPriceText;
    private LayoutEnum layouts;
    /**
     * Kept as a string and returned unchanged by isRealCustomer, so callers compare text rather
     * than a boolean.
     */
    private String isRealCustome;
    private String id;
    private String name;
    private String phone;
    private String email;
    private ResourceEnum resource;
    /**
     * Plain string code, with intentionTypeName carrying its display text.
     */
    private String intentionType;
    private String intentionTypeName;
    private String intentionCityId;
    private String intentionRegionalId;
    private CategoryEnum category;
    /**
     * Stays null unless filled, since no list is created here.
     */
    private ArrayList<FollowOfCustomerModel> followList;
    private String dateStr;
    private String layoutsName;

    public String formartRegion(){
        StringBuffer sb = new StringBuffer();
        // Region name goes first, and only when it is non-empty.
        if(!TextUtils.isEmpty(intentionRegionalName))
            sb.append(intentionRegionalName);
        // The area name is always preceded by a space, even with no region: region "" and area "X"
        // give " X", region "A" and area "X" give "A X", both empty give "".
        if(!TextUtils.isEmpty(intentioinAreaName))
            sb.append(" ").append(intentioinAreaName);
        return sb.toString();
    }

    public String getLayoutsName() {
        return layoutsName;
    }

    public String getIntentionRegionalName() {
        return intentionRegionalName;
    }

    public String getIntentioinAreaName() {
        return intentioinAreaName;
    }

    public String getIntentionCityName() {
        return intentionCityName;
    }

    /**
     * Static accessor for the serialization id; it needs no instance.
     */
    public static long getSerialversionuid() {

        return serialVersionUID;
    }

    public String getTotalPriceText() {
        return totalPriceText;
    }

    public String isRealCustomer() {
        return isRealCustome;
    }

    public String getAreaText() {
        return areaText;
    }

    public CategoryEnum getCategory() {
        return category;
    }

    public ArrayList<FollowOfCustomerModel> getFollowList() {
        return followList;
    }

    public String getEmail() {
        return email;
    }

    public LayoutEnum getLayouts() {
        return layouts;
    }

    public String getIntentionCityId() {
        return intentionCityId;
    }

    public String getIntentionRegionalId() {
        return intentionRegionalId;
    }

    public String getIntentioinAreaId() {
        return intentioinAreaId;
    }

    public int getAreaFrom() {
        return areaFrom;
    }

    public int getAreaTo() {
        return areaTo;
    }

    public int getTotalPriceFrom() {
        return totalPriceFrom;
    }

    public int getTotalPriceTo() {
        return totalPriceTo;
    }

    public ResourceEnum getResource() {
        return resource;
    }

    public String getIntentionTypeName() {
        return intentionTypeName;
    }

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getIntentionType() {
        return intentionType;
    }

    public String getDateStr() {
        return dateStr;
    }
}
