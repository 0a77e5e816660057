/*
 * Getter-only data for buying a membership: whether a region may be set, the list of member types,
 * and the followed city's id and name.
 */
package com.valtavan.tuokebao.bean;

import java.util.ArrayList;

public class BuyMemberTypeMode {

	private boolean isAllowSetCity;//是否允许设置区域
	private  ArrayList<MineModel.MemberTypeModel> list;//会员类型
	private String cityId;
	private String cityName;//已经关注城市的名称
	
	public boolean isAllowSetCity() {
		return isAllowSetCity;
	}

	public ArrayList<MineModel.MemberTypeModel> getList() {
		return list;
	}

	
	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}
}
