/*
 * Serializable pair of a data id and a display name, both strings that stay null until their
 * setters run.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class SubmitTagBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dataId;
	private String name;

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
