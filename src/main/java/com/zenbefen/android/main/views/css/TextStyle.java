package com.zenbefen.android.main.views.css;

/**
 * A text of a list row. Position and size are in units of a 320-wide row; a width or height of -1
 * wraps the content.
 */
public class TextStyle {
	public float x;
	public float y;
	public float width = -1;
	public float height = -1;
	public float marginRight;
	public float paddingLeft;
	/** Extra line spacing in dp. */
	public float leading;
	/** In sp. */
	public float fontSize = 14;
	public int numberOfLines = Integer.MAX_VALUE;
	public String textColor;
	/** A color, or "round" for the rounded label background. */
	public String backgroundColor;
	/** Background alpha 0..1; -1 leaves the background as it is. */
	public float alpha = -1;
	/** 1 top left, 2 centre left, 3 bottom left, 4 centre. */
	public int gravity;
	/** 1 parent top, 2 vertical centre, 3 parent bottom, 4 parent right; 0 none. */
	public int layoutAlign;
	/** What the text shows when not the plain field, e.g. "time", "time_1", "type". */
	public String mark;

	@Override
	public String toString() {
		return "TextStyle[" + x + "," + y + " " + width + "x" + height + " " + fontSize + "sp " + textColor + "]";
	}
}
