/*
 * Serializable holder for a contact: contact_name, mobile and isdefault, all Strings stored as
 * given with no format check on mobile.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class BusTicketAddressBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String contact_name;
	/**
	 * isdefault is text, not a boolean, so compare its exact value. For example,
	 * Boolean.parseBoolean("1") returns false.
	 */
	private String isdefault;
	private String mobile;

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
