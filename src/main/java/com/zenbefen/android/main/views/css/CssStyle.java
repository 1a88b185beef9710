package com.zenbefen.android.main.views.css;

/**
 * The layout of one kind of list row (one cssid of a theme), in units of a 320-wide row.
 */
public class CssStyle {
	/** The cssid this style was picked for; set by the list. */
	public String _cssid;
	public float width = 320;
	public float height;
	/** Comma separated parts to show: title, brief, mark, indexPic, childPic1..3, playInIndexPic, typeInIndexPic. */
	public String showViews = "";
	public TextStyle title;
	public TextStyle brief;
	public TextStyle mark;
	public TextStyle typeInIndexPic;
	public ImgStyle indexPic;
	public ImgStyle childPic1;
	public ImgStyle childPic2;
	public ImgStyle childPic3;
	public ImgStyle playInIndexPic;
	/** The divider or background block of the row. */
	public ImgStyle styleView;

	@Override
	public String toString() {
		return "CssStyle[" + _cssid + " " + width + "x" + height + " " + showViews + "]";
	}
}
