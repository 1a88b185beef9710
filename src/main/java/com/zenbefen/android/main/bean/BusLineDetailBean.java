/*
 * Holds one station on a bus route segment as strings: route and segment ids, station id, sequence
 * number, name and two coordinate pairs. It carries the same routeid and segmentid fields as
 * BusLineBean. It has a fixed serialVersionUID, so compatible field changes keep older serialized
 * copies readable.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class BusLineDetailBean implements Serializable{
	private static final long serialVersionUID = -5400597555980027960L;
	private String routeid;
	private String segmentid;
	private String stationid;
	/**
	 * stationseq is text, so sorting stations by it as strings puts "10" before "2". Correct
	 * ordering needs the value parsed as a number first.
	 */
	private String stationseq;
	private String stationname;
	/**
	 * The two pairs, latitude/longitude and blatitude/blongitude, are kept side by side, all as
	 * text. Neither pair is converted, checked or derived from the other here, so turning one into
	 * a map position means parsing it to a double first.
	 */
	private String latitude;
	private String longitude;
	private String blatitude;
	private String blongitude;
	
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
	public String getStationid() {
		return stationid;
	}
	public void setStationid(String stationid) {
		this.stationid = stationid;
	}
	public String getStationseq() {
		return stationseq;
	}
	public void setStationseq(String stationseq) {
		this.stationseq = stationseq;
	}
	public String getStationname() {
		return stationname;
	}
	public void setStationname(String stationname) {
		this.stationname = stationname;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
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
	
}
