package com.zenbefen.android.main.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The one Volley request queue of the app, with an image loader on a small memory cache.
 */
public class VolleyRequestUtil {

	private static VolleyRequestUtil mInstance;

	private final RequestQueue mRequestQueue;
	private final ImageLoader mImageLoader;

	private VolleyRequestUtil(Context context) {
		// HurlStack (HttpURLConnection): Volley.newRequestQueue would also load the Apache HttpClient stack.
		mRequestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
		mRequestQueue.start();
		mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
			// An eighth of the heap limit, counted in kilobytes.
			private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getRowBytes() * value.getHeight() / 1024;
				}
			};

			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static synchronized VolleyRequestUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new VolleyRequestUtil(context);
		}
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
}
