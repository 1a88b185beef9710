package com.zenbefen.android.main.bean;

import java.io.Serializable;

/**
 * Holds a title, a url and a total kept as a String, so reading the total as a number needs
 * parsing.
 */
public class MineRemindBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String total;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
