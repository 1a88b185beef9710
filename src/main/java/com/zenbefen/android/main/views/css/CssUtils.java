package com.zenbefen.android.main.views.css;

import android.text.TextUtils;

import com.zenbefen.android.main.util.ConfigureUtils;
import com.google.gson.Gson;
import com.lib.util.MLog;

/**
 * Builds a list ui's ThemeStyle from configures.xml. The node css/&lt;ui&gt; holds the theme as
 * JSON text, with ThemeStyle's field names, e.g.
 * <pre>
 * &lt;css&gt;&lt;list&gt;{"columnNum":1,"cssids":{"1":{"height":80,"showViews":"indexPic,title,brief",
 *   "indexPic":{"x":10,"y":10,"width":90,"height":60},"title":{"x":110,"y":8,"width":200,"fontSize":16,
 *   "numberOfLines":2,"textColor":"#333333"}, ...}}}&lt;/list&gt;&lt;/css&gt;
 * </pre>
 * A ui without such a node gets the default theme: one row "1" with a picture on the left, title
 * and brief beside it and a divider line below.
 */
public class CssUtils {

	private static final String DEFAULT_THEME = "{\"columnNum\":1,\"cssids\":{\"1\":{"
			+ "\"width\":320,\"height\":80,\"showViews\":\"indexPic,title,brief\","
			+ "\"indexPic\":{\"x\":10,\"y\":10,\"width\":90,\"height\":60},"
			+ "\"title\":{\"x\":110,\"y\":8,\"width\":200,\"fontSize\":16,\"numberOfLines\":2,\"gravity\":1,\"textColor\":\"#333333\"},"
			+ "\"brief\":{\"x\":110,\"y\":52,\"width\":200,\"fontSize\":12,\"numberOfLines\":1,\"gravity\":1,\"textColor\":\"#999999\"},"
			+ "\"styleView\":{\"x\":0,\"y\":79,\"width\":320,\"height\":1,\"backgroundColor\":\"#e5e5e5\"}}}}";

	/** A new ThemeStyle on every call, so a module may change its copy. */
	public static ThemeStyle getStyle(String ui) {
		String json = TextUtils.isEmpty(ui) ? "" : ConfigureUtils.readString("css/" + ui, "");
		Gson gson = new Gson();
		if (!TextUtils.isEmpty(json)) {
			try {
				ThemeStyle theme = gson.fromJson(json, ThemeStyle.class);
				if (theme != null && theme.cssids != null && !theme.cssids.isEmpty()) {
					return theme;
				}
			} catch (Exception e) {
				MLog.log("css of " + ui + " is not valid: " + e);
			}
		}
		return gson.fromJson(DEFAULT_THEME, ThemeStyle.class);
	}
}
