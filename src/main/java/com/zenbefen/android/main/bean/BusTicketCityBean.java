/*
 * Serializable holder of one city name, null until set.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class BusTicketCityBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
