/*
 * Holds a data string, a url string and an int id in a serializable bean whose accessors read and
 * write the fields directly.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class DBAppBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String data;
	private String url;
	/**
	 * A primitive int, so a bean whose id was never set reports 0, not null.
	 */
	private int id;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
