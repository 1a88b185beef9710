/*
 * Serializable record holding a line, a routeid and an int id that reads 0 until set. There is no
 * equality, so a duplicate routeid gives a separate bean.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class BusHistoryRouteBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String line;
	private String routeid;
	private int id;

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public String getRouteid() {
		return routeid;
	}

	public void setRouteid(String routeid) {
		this.routeid = routeid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
