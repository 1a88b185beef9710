package com.zenbefen.android.main.weather;

import android.os.Handler;

import com.zenbefen.android.main.bean.DBDetailBean;
import com.zenbefen.android.main.bean.WeatherBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;

import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Fetches the weather of the configured city (api weather/detail_url). The handler gets what =
 * MSG_CACHE with the stored list first when there is one, then MSG_SUCCESS with the fresh list
 * (which is stored), or MSG_FAILURE with the error text; the lists are List&lt;WeatherBean&gt;,
 * today first.
 */
public class WeatherProcessor {

	public static final int MSG_SUCCESS = 1;
	public static final int MSG_FAILURE = 2;
	public static final int MSG_CACHE = 3;

	public void getWeather(final FinalDb fdb, final Handler handler) {
		String city = "";
		try {
			city = Util.enCodeUtf8(Variable.CITY_NAME);
		} catch (Exception e) {
		}
		String url = ConfigureUtils.getWeatherUrl(city);
		DBDetailBean cache = Util.find(fdb, DBDetailBean.class, url);
		if (cache != null) {
			try {
				handler.sendMessage(handler.obtainMessage(MSG_CACHE, JsonUtil.getWeatherList(cache.getData())));
			} catch (Exception e) {
				Util.log("weather cache : " + e);
			}
		}
		Util.getFinalHttp().get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				try {
					List<WeatherBean> list = JsonUtil.getWeatherList(t);
					Util.save(fdb, DBDetailBean.class, t, url);
					handler.sendMessage(handler.obtainMessage(MSG_SUCCESS, list));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(MSG_FAILURE, "天气数据有误"));
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				handler.sendMessage(handler.obtainMessage(MSG_FAILURE, "获取天气失败"));
			}
		});
	}
}
