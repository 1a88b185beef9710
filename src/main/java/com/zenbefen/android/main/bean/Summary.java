/*
 * Serializable text entry holding content, id, module id, out link and title strings; SpecialBean
 * keeps these in an array and SpecialSlideBean in a list, so one type serves both.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class Summary implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private String id;
	private String moduleId;
	private String outLink;
	private String title;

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

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getOutLink() {
		return outLink;
	}

	public void setOutLink(String outLink) {
		this.outLink = outLink;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
