/*
 * Invited-user list plus a purchasable member level and two amount strings, each with a getter and
 * setter.
 */
package com.valtavan.tuokebao.bean;

import java.util.List;

public class FriendListModel {
	
	private List<FriendModel> myIntroUsers;
	/**
	 * These three fields match those in InviteMoneyModel and are kept as strings, with no numeric
	 * parsing here.
	 */
	private String canBuyMemberLevel;
	private String valtavanAmount;
	private String cashAmount;
	
	public List<FriendModel> getMyIntroUsers() {
		return myIntroUsers;
	}

	public void setMyIntroUsers(List<FriendModel> myIntroUsers) {
		this.myIntroUsers = myIntroUsers;
	}

	public String getCanBuyMemberLevel() {
		return canBuyMemberLevel;
	}

	public void setCanBuyMemberLevel(String canBuyMemberLevel) {
		this.canBuyMemberLevel = canBuyMemberLevel;
	}

	public String getCashAmount() {
		return cashAmount;
	}

	public void setCashAmount(String cashAmount) {
		this.cashAmount = cashAmount;
	}

	public String getValtavanAmount() {
		return valtavanAmount;
	}

	public void setValtavanAmount(String valtavanAmount) {
		this.valtavanAmount = valtavanAmount;
	}

}
