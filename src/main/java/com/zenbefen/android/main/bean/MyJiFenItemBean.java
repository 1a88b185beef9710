package com.zenbefen.android.main.bean;

import com.zenbefen.android.main.common.ImageData;
import java.io.Serializable;

/**
 * Holds a credit1 string, remark, title and an ImageData icon.
 */
public class MyJiFenItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String credit1;
	/**
	 * Serializing this bean also serializes the ImageData it holds, so an icon value that is not
	 * serializable makes the write fail.
	 */
	private ImageData icon;
	private String remark;
	private String title;

	public String getCredit1() {
		return credit1;
	}

	public void setCredit1(String credit1) {
		this.credit1 = credit1;
	}

	public ImageData getIcon() {
		return icon;
	}

	public void setIcon(ImageData icon) {
		this.icon = icon;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
