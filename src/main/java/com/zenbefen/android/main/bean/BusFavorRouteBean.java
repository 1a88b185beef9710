/*
 * Serializable record holding brief, routeid, segmentname and segmentid as Strings, plus an int
 * id, with plain accessors and no checks.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class BusFavorRouteBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String brief;
	private String routeid;
	private String segmentname;
	private String segmentid;
	/**
	 * id is an int, so it reads 0 until set while the String fields read null. A bean whose id is
	 * 0 cannot be told apart from one whose id was never assigned.
	 */
	private int id;

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getRouteid() {
		return routeid;
	}

	public void setRouteid(String routeid) {
		this.routeid = routeid;
	}

	public String getSegmentname() {
		return segmentname;
	}

	public void setSegmentname(String segmentname) {
		this.segmentname = segmentname;
	}

	public String getSegmentid() {
		return segmentid;
	}

	public void setSegmentid(String segmentid) {
		this.segmentid = segmentid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
