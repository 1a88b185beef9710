/*
 * Serializable picture-card record with id, outlink, title, url, brief and the image size, all as
 * Strings stored without checks.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class CardPicBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String outlink;
	private String title;
	private String url;
	private String brief;
	/**
	 * imgheight and imgwidth are text, so they must be parsed before sizing a view. With int
	 * arithmetic the ratio of "300" to "600" is 0, so divide as float to get 0.5.
	 */
	private String imgheight;
	private String imgwidth;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOutlink() {
		return outlink;
	}

	public void setOutlink(String outlink) {
		this.outlink = outlink;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getImgheight() {
		return imgheight;
	}

	public void setImgheight(String imgheight) {
		this.imgheight = imgheight;
	}

	public String getImgwidth() {
		return imgwidth;
	}

	public void setImgwidth(String imgwidth) {
		this.imgwidth = imgwidth;
	}
}
