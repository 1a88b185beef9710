/*
 * Holds data, save_time, url and an int id; each getter returns its field as stored, and each
 * setter overwrites it without any checks.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class DBDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String data;
	/**
	 * Kept as plain text, so any string, including null, is accepted; nothing here parses or
	 * validates it as a time.
	 */
	private String save_time;
	private int id;
	private String url;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getSave_time() {
		return save_time;
	}

	public void setSave_time(String save_time) {
		this.save_time = save_time;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
