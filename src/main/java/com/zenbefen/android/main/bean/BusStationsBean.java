/*
 * Serializable holder for a station's id, name and coordinates. All four are Strings, null until
 * set, and stored without checks. blatitude and blongitude must be parsed, with a guard for null
 * or malformed text, before any numeric use.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class BusStationsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String blatitude;
	private String blongitude;
	private String stationid;
	private String stationname;

	public String getBlatitude() {
		return blatitude;
	}

	public void setBlatitude(String blatitude) {
		this.blatitude = blatitude;
	}

	public String getBlongitude() {
		return blongitude;
	}

	public void setBlongitude(String blongitude) {
		this.blongitude = blongitude;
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
}
