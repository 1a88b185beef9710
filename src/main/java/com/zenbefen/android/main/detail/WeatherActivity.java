/*
 * Fetches the forecast for Variable.CITY_NAME, which is UTF-8 encoded into the weather URL. The
 * answer is parsed into a list of WeatherBean objects; the first bean's city name is shown, and
 * DayAdapter draws one row per day. The spinner is hidden on both success and failure. DayAdapter
 * is static and gets its context and image loader passed in.
 */
package com.zenbefen.android.main.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.bean.WeatherBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Detail "weather" and the weather buttons: the forecast of the configured city.
 */
public class WeatherActivity extends BaseSimpleActivity {

	private TextView city;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_layout);
		findViewById(R.id.weather_root).setBackgroundDrawable(ConfigureUtils.getWeatherBg());
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle("天气");
		city = (TextView) findViewById(R.id.weather_city);
		list = (ListView) findViewById(R.id.weather_list);
		// If encoding throws, the name stays empty and the request is still sent.
		String name = "";
		try {
			name = Util.enCodeUtf8(Variable.CITY_NAME);
		} catch (Exception e) {
		}
		fh.get(ConfigureUtils.getWeatherUrl(name), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				findViewById(R.id.progressBar).setVisibility(View.GONE);
				try {
					List<WeatherBean> days = JsonUtil.getWeatherList(t);
					// A null or empty list leaves the city and the list blank without any message;
					// only a parse exception shows the error toast.
					if (days != null && days.size() > 0) {
						city.setText(days.get(0).getCity_name());
						list.setAdapter(new DayAdapter(mContext, loader, days));
					}
				} catch (Exception e) {
					showToast("天气数据有误");
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				findViewById(R.id.progressBar).setVisibility(View.GONE);
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}

	@Override
	public void onMenuClick(int mid, View v) {
		if (mid == -2) {
			finish();
		}
	}

	/**
	 * One row per forecast day: day label, weather icon and temperature range.
	 */
	public static class DayAdapter extends BaseAdapter {
		/**
		 * Labels for the first three rows; any later rows get a weekday name instead.
		 */
		private static final String[] DAYS = { "今天", "明天", "后天" };
		private Context context;
		private ImageLoader loader;
		private List<WeatherBean> days;

		public DayAdapter(Context context, ImageLoader loader, List<WeatherBean> days) {
			this.context = context;
			this.loader = loader;
			this.days = days;
		}

		@Override
		public int getCount() {
			return days.size();
		}

		@Override
		public Object getItem(int position) {
			return days.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.weather_item_layout, null);
			}
			WeatherBean bean = days.get(position);
			((TextView) convertView.findViewById(R.id.weather_item_day)).setText(position < DAYS.length ? DAYS[position]
					: new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date(System.currentTimeMillis() + position * 86400000L)));
			((TextView) convertView.findViewById(R.id.weather_item_temp)).setText(bean.getTemp_range());
			ImageView icon = (ImageView) convertView.findViewById(R.id.weather_item_img);
			// Only the first icon URL is used. A row without URLs keeps whatever image its
			// recycled view last showed.
			if (bean.getImage_url_list() != null && bean.getImage_url_list().size() > 0) {
				loader.displayImage(bean.getImage_url_list().get(0), icon);
			}
			return convertView;
		}
	}
}
