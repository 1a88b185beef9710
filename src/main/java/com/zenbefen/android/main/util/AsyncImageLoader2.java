/*
 * Downloads GIFs over HTTP on a pool of five worker threads, caches each one under the MD5 of its
 * URL in the app cache directory, and shows it in an ImageView as an animated GifDrawable.
 * loadImageView reuses a non-empty cache file, or else streams the response straight into that
 * file and then calls setBitmapToImageView. That method opens the file as a GIF on the worker
 * thread and posts the drawable through the Handler. Progress and failure are reported through one
 * shared callback from worker threads.
 */
package com.zenbefen.android.main.util;

import android.content.Context;
import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.droidsonroids.gif.GifDrawable;

public class AsyncImageLoader2 {
	public String path = null;
	private ExecutorService _service = Executors.newFixedThreadPool(5);
	/**
	 * Handler() binds to the constructing thread's Looper, so the loader must be built on the UI
	 * thread for posted drawables to be set there.
	 */
	private Handler handler = new Handler();
	private boolean isShowAnim;
	private Animation fade_in_anim;
	public loadPercentCallBack mPercentCallBack;
	/**
	 * This one field is shared by every load and holds the most recently decoded GIF. The posted
	 * UI runnable uses its own copy taken when it is posted.
	 */
	private GifDrawable gd = null;

	public static interface loadPercentCallBack {
		public void setPercent(int percent);

		public void onFailure();
	}

	public void setmPercentCallBack(loadPercentCallBack mPercentCallBack) {
		this.mPercentCallBack = mPercentCallBack;
	}

	public AsyncImageLoader2(Context mContext) {
		path = StorageUtils.getCacheDirectory(mContext) + "/";
	}

	/**
	 * Fade-in from transparent to opaque over anim_time milliseconds, held at its end; one
	 * instance is shared by every load.
	 */
	public AsyncImageLoader2(Context mContext, int anim_time) {
		path = StorageUtils.getCacheDirectory(mContext) + "/";
		isShowAnim = true;
		fade_in_anim = new AlphaAnimation(0.0f, 1.0f);
		fade_in_anim.setDuration(anim_time);
		fade_in_anim.setFillAfter(true);
		fade_in_anim.setInterpolator(new AccelerateDecelerateInterpolator());
	}

	public void loadImageView(final String imgUrl, final ImageView imageView) {
		_service.submit(new Runnable() {
			@Override
			public void run() {
				File file = null;
				FileOutputStream fos = null;
				HttpURLConnection conn = null;
				try {
					File cache = new File(path);
					if (!cache.exists()) {
						cache.mkdirs();
					}
					// An empty placeholder file is created, so a zero length marks "not cached"
					// and any non-empty file is treated as a complete GIF.
					file = new File(path, Util.md5(imgUrl));
					if (!file.exists()) {
						file.createNewFile();
					}
					if (file.exists() && file.length() > 0) {
						if (mPercentCallBack != null) {
							mPercentCallBack.setPercent(100);
						}
						setBitmapToImageView(imageView, imgUrl);
						return;
					}
					// Without a connection, failure is reported and the empty file stays, so the
					// next call retries.
					if (!Util.isConnected()) {
						if (mPercentCallBack != null) {
							mPercentCallBack.onFailure();
						}
						return;
					}
					// Bytes go straight into the cache file rather than a temporary one, which is
					// why the catch block deletes the file: a partial download would otherwise
					// look cached.
					fos = new FileOutputStream(file);
					URL url = new URL(imgUrl);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(60000);
					conn.setRequestMethod("GET");
					int code = conn.getResponseCode();
					if (code == 200) {
						InputStream is = conn.getInputStream();
						float totalReaded = 0;
						// A length of -1 means the server sent no size, and the total > 0 check
						// then skips progress calls; for example, 512 of 2048 bytes gives 25
						// percent.
						float total = conn.getContentLength();
						int byteCount = 0;
						byte[] buffer = new byte[2048];
						while ((byteCount = is.read(buffer)) != -1) {
							fos.write(buffer, 0, byteCount);
							totalReaded += byteCount;
							int percent = (int) ((totalReaded * 100) / total);
							if (mPercentCallBack != null && total > 0) {
								mPercentCallBack.setPercent(percent);
							}
						}
						setBitmapToImageView(imageView, imgUrl);
					} else {
						// A non-200 status leaves the file empty, so the download is attempted
						// again on the next call.
						if (mPercentCallBack != null) {
							mPercentCallBack.onFailure();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (file != null) {
						file.delete();
					}
					if (mPercentCallBack != null) {
						mPercentCallBack.onFailure();
					}
				} finally {

					if (conn != null)
						conn.disconnect();
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});

	}

	/**
	 * Loads the cached file for imgUrl as a GIF and shows it on the UI thread.
	 */
	private void setBitmapToImageView(final ImageView imageView,
			final String imgUrl) {
		final GifDrawable drawable;
		try {
			// Both a cache hit and a fresh download reach this constructor, which reads the GIF
			// from the cached path.
			drawable = new GifDrawable(path + Util.md5(imgUrl));
			gd = drawable;
		} catch (IOException e1) {
			// A file that cannot be opened as a GIF is removed from the cache, so the next call
			// downloads it again.
			new File(path, Util.md5(imgUrl)).delete();
			if (mPercentCallBack != null) {
				mPercentCallBack.onFailure();
			}
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				imageView.setImageDrawable(drawable);
				if (isShowAnim) {
					imageView.startAnimation(fade_in_anim);
				}
			}
		});
	}
}
