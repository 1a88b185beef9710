package com.zenbefen.android.main.views.css;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The row styles of a list ui, by cssid, and the list's own settings.
 */
public class ThemeStyle {
	/** Row styles by cssid; "1" is the default row. */
	public Map<String, CssStyle> cssids = new LinkedHashMap<String, CssStyle>();
	public boolean showSlide;
	public int slidePicCount;
	/** In units of a 320-wide screen. */
	public int slideHeight;
	/** More than 1 makes a waterfall of that many columns. */
	public int columnNum = 1;
	/** List padding on a 640-wide screen. */
	public int padding;

	/** The style for cssid; an item without a known cssid gets the default row "1". */
	public CssStyle get(String cssid) {
		CssStyle style = cssid == null ? null : cssids.get(cssid);
		return style != null ? style : cssids.get("1");
	}

	@Override
	public String toString() {
		return "ThemeStyle[" + cssids.keySet() + " columns=" + columnNum + " slide=" + showSlide + "]";
	}
}
