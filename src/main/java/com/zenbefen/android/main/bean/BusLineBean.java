/*
 * Holds one bus route segment as strings: the route and segment ids, two segment names and a start
 * time, with plain getters and setters.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class BusLineBean implements Serializable{
	/**
	 * Declaring serialVersionUID fixes the stream id. Compatible changes, such as adding a field,
	 * then still let older serialized instances load, with the new field left null.
	 */
	private static final long serialVersionUID = 7208448215769709477L;
	private String routeid;
	private String segmentid;
	/**
	 * segmentname and segmentname2 are two independent name fields. Nothing here links or derives
	 * one from the other.
	 */
	private String segmentname;
	private String segmentname2;
	/**
	 * starttime is kept as text, so ordering segments by it as strings works only if every value
	 * uses the same zero-padded layout.
	 */
	private String starttime;
	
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
	public String getSegmentname2() {
		return segmentname2;
	}
	public void setSegmentname2(String segmentname2) {
		this.segmentname2 = segmentname2;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	
}
