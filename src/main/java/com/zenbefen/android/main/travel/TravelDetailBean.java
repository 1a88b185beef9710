/*
 * Holds one travel article (its id, title, brief, content and image URL) as plain strings with
 * getters and setters. Nothing is validated, so any field may be null.
 */
package com.zenbefen.android.main.travel;

import java.io.Serializable;

public class TravelDetailBean implements Serializable {
	/**
	 * Set explicitly, so the serialized form does not change when the class is recompiled with the
	 * same fields.
	 */
	private static final long serialVersionUID = 1L;
	private String brief;
	private String content;
	private String id;
	private String imgUrl;
	private String title;

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
