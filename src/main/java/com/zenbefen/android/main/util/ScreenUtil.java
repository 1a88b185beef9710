/*
 * Copies the display's pixel width, height and density into Variable's shared static fields, where
 * code such as Util.parseSize320 reads them.
 */
package com.zenbefen.android.main.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.zenbefen.android.main.common.Variable;

/**
 * Publishes the screen size and density into Variable.
 */
public class ScreenUtil {

	public static void initScreenProperties(Context c) {
		DisplayMetrics dm = c.getResources().getDisplayMetrics();
		Variable.WIDTH = dm.widthPixels;
		Variable.HEIGHT = dm.heightPixels;
		Variable.DESITY = dm.density;
	}
}
