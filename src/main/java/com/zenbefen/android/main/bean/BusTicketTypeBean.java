/*
 * Serializable pair of a ticket type's code and name, both Strings with plain accessors.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class BusTicketTypeBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
