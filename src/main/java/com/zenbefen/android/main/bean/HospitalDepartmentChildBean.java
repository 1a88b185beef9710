package com.zenbefen.android.main.bean;

import java.io.Serializable;

/**
 * Holds an id, a name and a department_id, all strings stored as given.
 */
public class HospitalDepartmentChildBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Stored on its own; nothing here checks it against any parent bean.
	 */
	private String department_id;
	private String id;
	private String name;

	public String getDepartment_id() {
		return department_id;
	}

	public void setDepartment_id(String department_id) {
		this.department_id = department_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
