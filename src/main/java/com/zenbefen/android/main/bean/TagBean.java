/*
 * Serializable tag record with an id, an index picture, a link URL and a name, all strings with
 * plain accessors and no checks, so null or empty values pass through unchanged.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class TagBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String indexpic;
	private String linkUrl;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIndexpic() {
		return indexpic;
	}

	public void setIndexpic(String indexpic) {
		this.indexpic = indexpic;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
