package com.zenbefen.android.main.common;

import java.io.Serializable;

public class ImageData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String url;
	public int width;
	public int height;

	public String getUrl() {
		return url;
	}
}
