/*
 * Serializable record holding num, plan and stationname as Strings, plus an int id, with plain
 * accessors.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class BusFavorTransferBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * num is text; parse it before any numeric use.
	 */
	private String num;
	private String plan;
	private String stationname;
	private int id;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPlan() {
		return plan;
	}

	public void setPlan(String plan) {
		this.plan = plan;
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
