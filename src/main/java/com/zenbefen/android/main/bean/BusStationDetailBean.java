/*
 * Serializable holder for one station on a route segment. Every field is a String stored as given,
 * with no parsing or checks, so callers must convert coordinates, sequence numbers and times
 * themselves.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class BusStationDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * blatitude and blongitude are text. Double.parseDouble throws on null or malformed values, so
	 * guard before placing a marker or measuring distance.
	 */
	private String blatitude;
	private String blongitude;
	private String end_station;
	private String routeid;
	private String segmentid;
	private String segmentname;
	private String start_station;
	private String starttime;
	/**
	 * station_flag is kept as free text, not a boolean; callers must compare exact strings.
	 */
	private String station_flag;
	private String stationid;
	private String stationname;
	/**
	 * stationseq is a String, so sorting stations by it directly is lexical: "10" sorts before
	 * "9". Parse it to an int to order stations along the segment.
	 */
	private String stationseq;
	/**
	 * removing is an independent String with no effect on the other fields.
	 */
	private String removing;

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

	public String getEnd_station() {
		return end_station;
	}

	public void setEnd_station(String end_station) {
		this.end_station = end_station;
	}

	public String getRouteid() {
		return routeid;
	}

	public void setRouteid(String routeid) {
		this.routeid = routeid;
	}

	public String getSegmentid() {
		return segmentid;
	}

	public void setSegmentid(String segmentid) {
		this.segmentid = segmentid;
	}

	public String getSegmentname() {
		return segmentname;
	}

	public void setSegmentname(String segmentname) {
		this.segmentname = segmentname;
	}

	public String getStart_station() {
		return start_station;
	}

	public void setStart_station(String start_station) {
		this.start_station = start_station;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getStation_flag() {
		return station_flag;
	}

	public void setStation_flag(String station_flag) {
		this.station_flag = station_flag;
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

	public String getStationseq() {
		return stationseq;
	}

	public void setStationseq(String stationseq) {
		this.stationseq = stationseq;
	}

	public String getRemoving() {
		return removing;
	}

	public void setRemoving(String removing) {
		this.removing = removing;
	}
}
