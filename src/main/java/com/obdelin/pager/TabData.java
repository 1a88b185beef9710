package com.obdelin.pager;

/**
 * One tag of a TabLayout: the title it shows and the object it stands for (a column id, a TagBean,
 * a key string …).
 */
public class TabData {

	private String title;
	private Object tag;

	public TabData(String title, Object tag) {
		this.title = title;
		this.tag = tag;
	}

	public String getTitle() {
		return title;
	}

	public Object getTag() {
		return tag;
	}
}
