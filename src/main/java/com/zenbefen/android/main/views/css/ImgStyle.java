package com.zenbefen.android.main.views.css;

/**
 * A picture (or plain block) of a list row: position and size in units of a 320-wide row.
 */
public class ImgStyle {
	public float x;
	public float y;
	public float width;
	public float height;
	public String backgroundColor;
	/** Background alpha 0..1; -1 leaves the background as it is. */
	public float alpha = -1;
	public float borderWidth;
	public String borderColor;

	@Override
	public String toString() {
		return "ImgStyle[" + x + "," + y + " " + width + "x" + height + " bg=" + backgroundColor + "]";
	}
}
