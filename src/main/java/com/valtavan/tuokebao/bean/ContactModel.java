/*
 * A list of phone numbers together with a version number string, both read through getters.
 */
package com.valtavan.tuokebao.bean;

import java.util.ArrayList;

public class ContactModel {

	private ArrayList<String> numberList;
	private String versionNumber;

	public ArrayList<String> getNumberList() {
		return numberList;
	}

	public String getVersionNumber() {
		return versionNumber;
	}
	
	
}
