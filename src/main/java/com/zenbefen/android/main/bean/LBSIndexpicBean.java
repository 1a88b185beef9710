package com.zenbefen.android.main.bean;

import java.io.Serializable;

/**
 * Holds an int id plus sort_id and img_url strings.
 */
public class LBSIndexpicBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	/**
	 * Text, unlike the int id; sorting by it as a string orders "10" before "9".
	 */
	private String sort_id;
	private String img_url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSort_id() {
		return sort_id;
	}

	public void setSort_id(String sort_id) {
		this.sort_id = sort_id;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
}
