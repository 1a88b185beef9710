package com.zenbefen.android.main.common;

import java.io.Serializable;

/**
 * A picture of an item: its URL and, when the server gives them, its width and height in pixels
 * (0 when unknown).
 */
public class ImageData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String url;
	public int width;
	public int height;

	public String getUrl() {
		return url;
	}
}
