package com.zenbefen.android.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a string id, an image string and a subset list of TagBean.
 */
public class LBSListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String image;
	private List<TagBean> subset;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this bean.
	 */
	public List<TagBean> getSubset() {
		return subset;
	}

	public void setSubset(List<TagBean> subset) {
		this.subset = subset;
	}
}
