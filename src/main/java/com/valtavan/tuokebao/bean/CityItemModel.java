/*
 * City list entry with an id, a name and a CityEnum type, plus two mutable UI flags: whether the
 * item is opened and whether its title is shown. Both flags start false.
 */
package com.valtavan.tuokebao.bean;

import com.valtavan.tuokebao.qenum.CityEnum;

public class CityItemModel {
	String name;
	String id;
	private CityEnum cityType;

	boolean isOpened;
	private boolean titleVisible;

	public boolean isOpened() {
		return isOpened;
	}

	public void setOpened(boolean isOpened) {
		this.isOpened = isOpened;
	}

	/**
	 * This two-argument form leaves cityType null until setCityType is called.
	 */
	public CityItemModel(String _id, String _name) {
		this.id = _id;
		this.name = _name;
	}

	public CityItemModel(String _id, String _name, CityEnum cityType) {
		this.id = _id;
		this.name = _name;
		this.cityType = cityType;
	}

	public String getCityName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public CityEnum getCityType() {
		return cityType;
	}

	public boolean getTitleVisible() {
		return titleVisible;
	}

	public void setCityType(CityEnum cityEnum) {
		cityType = cityEnum;
	}

	public void setTitleVisible(boolean b) {
		titleVisible = b;
	}
}
