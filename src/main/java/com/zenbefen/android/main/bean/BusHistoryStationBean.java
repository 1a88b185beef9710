/*
 * Serializable record holding station and stationid as Strings, plus an int id that is 0 until
 * set. Two beans with equal stationid are still unequal objects.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class BusHistoryStationBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String station;
	private String stationid;
	private int id;

	public String getStation() {
		return station;
	}

	public void setStation(String station) {
		this.station = station;
	}

	public String getStationid() {
		return stationid;
	}

	public void setStationid(String stationid) {
		this.stationid = stationid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
