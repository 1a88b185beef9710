/*
 * Serializable holder for one special item: an id, a title, a creation time, an image address and
 * an array of Summary entries, all set and read through plain setters and getters.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class SpecialBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String create_time;
	private String id;
	private String imgUrl;
	/**
	 * The setter stores the caller's array and the getter returns that same array, so changing an
	 * element changes this bean.
	 */
	private Summary[] summary;
	private String title;

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public Summary[] getSummary() {
		return summary;
	}

	public void setSummary(Summary[] summary) {
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
