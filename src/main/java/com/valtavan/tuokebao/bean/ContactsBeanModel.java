/*
 * Phone contact record holding contact and raw-contact ids, names, pinyin, a sort key, an icon, a
 * VIP flag and a lazily created phone list. Instances are ordered by the first character of their
 * sort key.
 */
package com.valtavan.tuokebao.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机联系人
 */
public class ContactsBeanModel implements Comparable<ContactsBeanModel>{

	private boolean vip;
	private int contactId;// _ID
	private int rawContactId;// RAW_CONTANT_ID
	private String icon;
	private String contactName;
	private String displayName;// DISPLAY_NAME
	private String namePingyin;// NAME_PINYIN
	private String sortKey;// SORT_KEY_PRIMARY
	private String tkbId;
	public String lookup;//查询用
	private List<String> phones;//联系人联系方式

	/**
	 * set the contact id
	 * @param id
	 */
	public void setContact_id(int id) {
		this.contactId = id;
	}

	public void setRaw_contact_id(int raw_contact_id) {
		this.rawContactId = raw_contact_id;
	}

	public void setDisplay_name(String replace) {
		this.displayName = replace;
	}

	public String getDisplay_name() {
		return displayName;
	}

	public void setName_pinyin(String fullPinyin) {
		this.namePingyin = fullPinyin;
	}

	public void setSort_key(String string) {
		this.sortKey = string;
	}

	public String getName_pinyin() {
		return namePingyin;
	}

	/**
	 * Creates the list on the first call and returns that same instance afterwards, so callers add
	 * numbers directly to it.
	 */
	public List<String> getPhoneNum() {
		if(phones==null){
			phones = new ArrayList<String>();
		}
		return phones;
	}

	public void setIsVip(boolean b) {
		vip = b;
	}

	public boolean isVip() {
		return vip;
	}

	public void setTuokebaoId(String id) {
		this.tkbId = id;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIcon() {
		return icon;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String word) {
		sortKey = word;
	}


	@Override
	public int compareTo(ContactsBeanModel another) {
		// Compares only the first char codes; for example, "A..." against "C..." gives -2. Keys
		// sharing a first letter compare as equal, and both sortKeys must be non-null and
		// non-empty.
		return this.sortKey.charAt(0) - another.getSortKey().charAt(0) ;
	}
}
