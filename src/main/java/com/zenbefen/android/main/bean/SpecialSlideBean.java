/*
 * Pairs a list of SpecialBean items with a list of Summary entries for slide images; both lists
 * are kept by reference and stay null until set.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;
import java.util.List;

public class SpecialSlideBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<SpecialBean> list;
	private List<Summary> slideImgs;

	public List<SpecialBean> getList() {
		return list;
	}

	public void setList(List<SpecialBean> list) {
		this.list = list;
	}

	public List<Summary> getSlideImgs() {
		return slideImgs;
	}

	public void setSlideImgs(List<Summary> slideImgs) {
		this.slideImgs = slideImgs;
	}
}
