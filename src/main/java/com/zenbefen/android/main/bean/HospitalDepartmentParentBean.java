package com.zenbefen.android.main.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Groups lists of HospitalDepartmentChildBean under string keys, alongside a name.
 */
public class HospitalDepartmentParentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The map and each list in it must be serializable instances for the bean to serialize; getMap
	 * returns this same map.
	 */
	private Map<String,List<HospitalDepartmentChildBean>> map;
	private String name;

	public Map<String,List<HospitalDepartmentChildBean>> getMap() {
		return map;
	}

	public void setMap(Map<String,List<HospitalDepartmentChildBean>> map) {
		this.map = map;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
