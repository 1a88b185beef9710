/*
 * Serializable pair of routeid and routename, both Strings stored as given. There is no equals or
 * hashCode, so two beans with the same routeid are still different keys in a set or map.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class BusAllRouteBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String routeid;
	private String routename;

	public String getRouteid() {
		return routeid;
	}

	public void setRouteid(String routeid) {
		this.routeid = routeid;
	}

	public String getRoutename() {
		return routename;
	}

	public void setRoutename(String routename) {
		this.routename = routename;
	}
}
