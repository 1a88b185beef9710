/*
 * Holds one travel entry (its id, image URL, keywords and name) as plain strings with getters and
 * setters and no checks.
 */
package com.zenbefen.android.main.travel;

import java.io.Serializable;

public class TravelBean implements Serializable {
	/**
	 * Fixed so serialized copies stay readable after edits that keep the same fields.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String imgUrl;
	private String keywords;
	private String name;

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

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
