package com.zenbefen.android.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Names a group and holds its list of ModuleBean entries; getModules returns the stored list, so
 * edits through it change this bean.
 */
public class LifeModuleBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ModuleBean> modules;
	private String name;

	public List<ModuleBean> getModules() {
		return modules;
	}

	public void setModules(List<ModuleBean> modules) {
		this.modules = modules;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
