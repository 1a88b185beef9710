package com.zenbefen.android.main.bean;

import java.io.Serializable;

/**
 * Holds the text fields of one module entry: title, brief, type, outlink, force, three icon
 * strings and two identifiers. All are Strings stored and returned unchanged, and nothing relates
 * one field to another.
 */
public class ModuleBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String brief;
	private String icon;
	/**
	 * icon, icon2 and icon4 are independent; nothing here chooses between them or falls back from
	 * one to another.
	 */
	private String icon2;
	private String module_id;
	private String outlink;
	private String title;
	private String type;
	/**
	 * Text rather than boolean, so any value passes through untouched and callers must interpret
	 * it.
	 */
	private String force;
	private String icon4;
	/**
	 * Separate from module_id; the two are never synchronized.
	 */
	private String id;

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIcon2() {
		return icon2;
	}

	public void setIcon2(String icon2) {
		this.icon2 = icon2;
	}

	public String getModule_id() {
		return module_id;
	}

	public void setModule_id(String module_id) {
		this.module_id = module_id;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getForce() {
		return force;
	}

	public void setForce(String force) {
		this.force = force;
	}

	public String getIcon4() {
		return icon4;
	}

	public void setIcon4(String icon4) {
		this.icon4 = icon4;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
