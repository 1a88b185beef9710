package com.zenbefen.android.main.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads a picture file (a photo just taken or picked) scaled down for upload and display.
 */
public class HandlerImage {

	/** Longest side, in pixels, that the decoded picture keeps at least. */
	private static final int MAX_SIDE = 800;

	/**
	 * Decodes the file at a power-of-two sample size that keeps both sides at least MAX_SIDE
	 * where the picture is that large; null when the file cannot be decoded.
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= MAX_SIDE && options.outHeight / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
