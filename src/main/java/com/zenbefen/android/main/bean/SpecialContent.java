/*
 * Serializable record for one piece of special content: brief, child image path, id, image URL,
 * module id, outlink, content column and title, all plain strings. The accessors do no checking or
 * conversion, and every field is null until its setter runs.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class SpecialContent implements Serializable {
	/**
	 * Fixed at 1L so serialized copies still read back after fields are added; changing a field's
	 * type breaks that.
	 */
	private static final long serialVersionUID = 1L;
	private String brief;
	private String childImgPath;
	private String id;
	private String imgUrl;
	private String moduleId;
	private String outlink;
	private String specialContentColumn;
	private String title;

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getChildImgPath() {
		return childImgPath;
	}

	public void setChildImgPath(String childImgPath) {
		this.childImgPath = childImgPath;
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

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getOutlink() {
		return outlink;
	}

	public void setOutlink(String outlink) {
		this.outlink = outlink;
	}

	public String getSpecialContentColumn() {
		return specialContentColumn;
	}

	public void setSpecialContentColumn(String specialContentColumn) {
		this.specialContentColumn = specialContentColumn;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
