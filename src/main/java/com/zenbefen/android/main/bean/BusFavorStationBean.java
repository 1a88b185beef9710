/*
 * Serializable record holding brief, stationid and stationname as Strings, plus an int id, with
 * plain accessors and no logic.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class BusFavorStationBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String brief;
	private String stationid;
	private String stationname;
	/**
	 * As a primitive, id defaults to 0 rather than null, so 0 doubles as "never set".
	 */
	private int id;

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getStationid() {
		return stationid;
	}

	public void setStationid(String stationid) {
		this.stationid = stationid;
	}

	public String getStationname() {
		return stationname;
	}

	public void setStationname(String stationname) {
		this.stationname = stationname;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
