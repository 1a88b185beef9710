/*
 * The constructor builds an icon and a text view, opens the app database, and asks
 * WeatherProcessor for the weather. The handler is bound to the constructing thread. Cached and
 * fresh replies both go through show, so cached weather appears first and fresh data repaints over
 * it. Only the first list entry is shown, and loaded turns true on the first show and never goes
 * back to false.
 */
package com.zenbefen.android.main.weather;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.main.bean.WeatherBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Today's weather of the configured city for a title bar: its icon and temperature range, loaded
 * through WeatherProcessor when the view is made. isLoaded tells whether the weather has come
 * (the weather screen can then be opened from it).
 */
public class WeatherView extends LinearLayout {

	private ImageView mIcon;
	private TextView mTemp;
	private boolean loaded = false;

	public WeatherView(Context context) {
		this(context, null);
	}

	public WeatherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mIcon = new ImageView(context);
		addView(mIcon, new LayoutParams(Util.toDip(25), Util.toDip(25)));
		mTemp = new TextView(context);
		mTemp.setTextColor(ConfigureUtils.moduleNavTitleColor);
		mTemp.setTextSize(13);
		addView(mTemp, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// If creating the database throws, fdb stays null and is still passed to getWeather.
		FinalDb fdb = null;
		try {
			fdb = FinalDb.create(context, Variable.DATABASE_NAME, Variable.IS_DEBUG, Variable.DATABASE_VERSION, new FinalDb.DbUpdateListener() {
				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			});
		} catch (Exception e) {
			Util.log("WeatherView fdb.create error : " + e);
		}
		// A Handler built without a looper uses the constructing thread's looper, so show runs on
		// that thread.
		new WeatherProcessor().getWeather(fdb, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Failure messages are ignored, leaving the cached weather or the blank view as it
				// was.
				if (msg.what == WeatherProcessor.MSG_SUCCESS || msg.what == WeatherProcessor.MSG_CACHE) {
					@SuppressWarnings("unchecked")
					List<WeatherBean> list = (List<WeatherBean>) msg.obj;
					// An empty or null list leaves the view untouched and loaded unchanged.
					if (list != null && list.size() > 0) {
						show(list.get(0));
					}
				}
			}
		});
	}

	private void show(WeatherBean bean) {
		mTemp.setText(bean.getTemp_range());
		// The icon is set only when the entry has at least one image url; the first one is used.
		if (bean.getImage_url_list() != null && bean.getImage_url_list().size() > 0) {
			ImageLoader.getInstance().displayImage(bean.getImage_url_list().get(0), mIcon);
		}
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}
}
