/*
 * Three string values, a purchasable member level and two amounts, each with a plain getter and
 * setter that does no checks.
 */
package com.valtavan.tuokebao.bean;

public class InviteMoneyModel {
	
	private String canBuyMemberLevel;
	/**
	 * Amounts are stored as strings, so any arithmetic must parse them first.
	 */
	private String valtavanAmount;
	private String cashAmount;
	
	public String getCanBuyMemberLevel() {
		return canBuyMemberLevel;
	}
	public void setCanBuyMemberLevel(String canBuyMemberLevel) {
		this.canBuyMemberLevel = canBuyMemberLevel;
	}
	public String getValtavanAmount() {
		return valtavanAmount;
	}
	public void setValtavanAmount(String valtavanAmount) {
		this.valtavanAmount = valtavanAmount;
	}
	public String getCashAmount() {
		return cashAmount;
	}
	public void setCashAmount(String cashAmount) {
		this.cashAmount = cashAmount;
	}
	
	

}
