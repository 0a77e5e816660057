/*
 * Customer list data: task counters, two int flags exposed as booleans, and two item lists that
 * getData merges for display.
 */
package com.valtavan.tuokebao.bean;

import java.util.ArrayList;

/**
 * 意向客户主类
 * 
 * 
 */
public class CustomModel {

	private int callTaskQB;
	private int callTaskRemind;
	private int isDrawRemind;
	private int drawRemainderCount;
	private String memberUsedStatusDesc;
	private ArrayList<CustomDataModel> items;
	private ArrayList<CustomDataModel> interestList;

	public int getCallTaskQB() {
		return callTaskQB;
	}

	public boolean isCallTaskRemind() {
		return callTaskRemind == 1;
	}

	public boolean isDrawRemind() {
		return isDrawRemind == 1;
	}

	public int getDrawRemainderCount() {
		return drawRemainderCount;
	}

	/**
	 * Builds a new list of items followed by interestList, and marks the first interest entry as
	 * split where the second list begins. For example, 3 items and 2 interests give 5 entries,
	 * with index 3 split. The mark is set on the stored object on every call.
	 */
	public ArrayList<CustomDataModel> getData() {
		ArrayList<CustomDataModel> list = new ArrayList<CustomDataModel>();
		if (items != null) {
			list.addAll(items);
		}
		if (interestList != null && interestList.size() > 0) {
			interestList.get(0).setSplit(true);
			list.addAll(interestList);
		}
		return list;
	}

	public ArrayList<CustomDataModel> getItems() {
		return items;
	}

	public void setItems(ArrayList<CustomDataModel> items) {
		this.items = items;
	}

	public String getMemberUsedStatusDesc() {
		return memberUsedStatusDesc;
	}
}
