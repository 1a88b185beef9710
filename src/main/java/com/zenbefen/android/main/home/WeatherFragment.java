/*
 * Fetches the forecast for Variable.CITY_NAME and shows the city name and one row per day. The
 * request is sent when the view is built, and its callback fills the city label and the list,
 * which are final locals for that reason. The progress bar is hidden on success and on failure
 * alike.
 */
package com.zenbefen.android.main.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.WeatherBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.detail.WeatherActivity;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * ui "weatherlist": the configured city's forecast, one row per day.
 */
public class WeatherFragment extends BaseSimpleFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBaseModuleData = (ModuleData) getArguments().getSerializable("module");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		mContentView = inflater.inflate(R.layout.weather_layout, null);
		mContentView.setBackgroundDrawable(ConfigureUtils.getWeatherBg());
		final TextView city = (TextView) mContentView.findViewById(R.id.weather_city);
		final ListView list = (ListView) mContentView.findViewById(R.id.weather_list);
		final View progress = mContentView.findViewById(R.id.progressBar);
		String name = "";
		// If encoding the city name throws, the request is sent with the initial empty name.
		try {
			name = Util.enCodeUtf8(Variable.CITY_NAME);
		} catch (Exception e) {
		}
		fh.get(ConfigureUtils.getWeatherUrl(name), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				progress.setVisibility(View.GONE);
				try {
					List<WeatherBean> days = JsonUtil.getWeatherList(t);
					// A null or empty forecast leaves the label and list as inflated. Otherwise
					// the first day's city_name labels the city and WeatherActivity.DayAdapter
					// draws the rows.
					if (days != null && days.size() > 0) {
						city.setText(days.get(0).getCity_name());
						list.setAdapter(new WeatherActivity.DayAdapter(mContext, loader, days));
					}
				} catch (Exception e) {
					// A parse failure is reported through showToast, while a failed request goes
					// to ValidateHelper.showFailureError.
					showToast("天气数据有误");
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				progress.setVisibility(View.GONE);
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
		return mContentView;
	}
}
