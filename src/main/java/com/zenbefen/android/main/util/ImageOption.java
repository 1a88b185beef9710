package com.zenbefen.android.main.util;

import android.graphics.Bitmap;

import com.zenbefen.android.app.wuhu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Shared display options for ImageLoader: cached in memory and on disc, RGB_565.
 */
public class ImageOption {

	/** Shows the default logo while loading, for an empty URL and on failure. */
	public static final DisplayImageOptions def_50 = create(R.drawable.default_logo_50);

	/** Shows nothing (transparent) while loading, for an empty URL and on failure. */
	public static final DisplayImageOptions def_trans = create(R.color.transparent);

	public static DisplayImageOptions create(int resId) {
		return new DisplayImageOptions.Builder()
				.showStubImage(resId)
				.showImageForEmptyUri(resId)
				.showImageOnFail(resId)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
