package com.zenbefen.android.main.bean;

import java.io.Serializable;

/**
 * Pairs an int id with module_id and content_id strings. It does not override equals or hashCode,
 * so two beans holding the same ids are still distinct entries in a set or map.
 */
public class DBReadedBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String module_id;
	private String content_id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getModule_id() {
		return module_id;
	}

	public void setModule_id(String module_id) {
		this.module_id = module_id;
	}

	public String getContent_id() {
		return content_id;
	}

	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}
}
