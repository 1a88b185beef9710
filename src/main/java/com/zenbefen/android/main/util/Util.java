package com.zenbefen.android.main.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.main.MainApplication;
import com.zenbefen.android.main.bean.DBDetailBean;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.common.Variable;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers shared by the whole app: sizes, network state, device data, the URL-keyed
 * response cache (DBListBean / DBDetailBean rows holding url, data and save_time), times and
 * small view helpers.
 */
public class Util {

	private static final String TAG = "app_factory";

	private static FinalHttp finalHttp;

	/* ---------------- sizes ---------------- */

	/** dp to px with the screen density, rounded. */
	public static int toDip(float dp) {
		float density = MainApplication.getInstance().getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** A size given on a 320-wide design, scaled to the screen width (Variable.WIDTH). */
	public static int parseSize320(float size) {
		return (int) (size * Variable.WIDTH / 320f);
	}

	/**
	 * Asks the image server for a picture of the given size: the width and height go into the
	 * query as w and h. A height of 0 or less asks for the width only (height follows the image).
	 */
	public static String getImageUrlByWidthHeight(String url, int width, int height) {
		if (isEmpty(url) || width <= 0) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		sb.append(url.contains("?") ? "&" : "?").append("w=").append(width);
		if (height > 0) {
			sb.append("&h=").append(height);
		}
		return sb.toString();
	}

	public static String getImageUrlByWidthHeight(String url, int width) {
		return getImageUrlByWidthHeight(url, width, 0);
	}

	/** Parses a style color; an empty or malformed value gives black. */
	public static int parseColor(String color) {
		try {
			return Color.parseColor(color.trim());
		} catch (Exception e) {
			return Color.BLACK;
		}
	}

	/* ---------------- strings ---------------- */

	/** null, blank and the text "null" (as JSON parsing yields it) count as empty. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0 || "null".equals(s.trim());
	}

	public static String enCodeUtf8(String s) throws UnsupportedEncodingException {
		return URLEncoder.encode(s == null ? "" : s, "UTF-8");
	}

	public static String md5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(s.hashCode());
		}
	}

	/* ---------------- logging ---------------- */

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logt(String tag, String msg) {
		Log.i(tag, msg);
	}

	/* ---------------- validation ---------------- */

	/** A non-empty response that is not a server error (see ValidateHelper). */
	public static boolean isValidData(String data) {
		return ValidateHelper.getErrorText(data) == null;
	}

	/** As isValidData, and an invalid response is reported with the server's error text. */
	public static boolean isValidData(Context context, String data) {
		return ValidateHelper.isHogeValidData(context, data);
	}

	/** As isValidData, and an invalid response is reported with the given message. */
	public static boolean isValidData(Context context, String data, String msg) {
		return ValidateHelper.isHogeValidData(context, data, msg);
	}

	/* ---------------- network ---------------- */

	public static boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** One FinalHttp shared by the screens that ask for it. */
	public static synchronized FinalHttp getFinalHttp() {
		if (finalHttp == null) {
			finalHttp = new FinalHttp();
		}
		return finalHttp;
	}

	/**
	 * base_url + path, with appid and appkey joined the way ConfigureUtils.getApi joins them, then
	 * each map entry as &key=value (values are appended as given).
	 */
	public static String getUrl(String path, Map<String, String> map) {
		StringBuilder sb = new StringBuilder(ConfigureUtils.URL).append(path);
		if (!path.contains("?")) {
			sb.append("?");
		} else if (!path.endsWith("?")) {
			sb.append("&");
		}
		sb.append("appid=").append(ConfigureUtils.appid).append("&appkey=").append(ConfigureUtils.appkey);
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				sb.append("&").append(entry.getKey()).append("=").append(entry.getValue());
			}
		}
		return sb.toString();
	}

	/** Blocking GET; returns the body, or null when the request fails. Call off the main thread. */
	public static String loadUrl(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "loadUrl " + url + " : " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Blocking download of url into file; false, with no file left, when it fails. Call off the main thread. */
	public static boolean download(String url, File file) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = new URL(url).openStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "download " + url + " : " + e);
			file.delete();
			return false;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				// already closed or unusable
			}
		}
	}

	/* ---------------- response cache ---------------- */

	/**
	 * Stores data under url as a DBDetailBean row when clazz is DBDetailBean, otherwise as a
	 * DBListBean row, replacing an earlier row for the same url; save_time is the current time in
	 * milliseconds.
	 */
	public static void save(FinalDb fdb, Class<?> clazz, String data, String url) {
		if (fdb == null || url == null) {
			return;
		}
		try {
			String time = String.valueOf(System.currentTimeMillis());
			Object bean;
			if (clazz == DBDetailBean.class) {
				DBDetailBean detail = new DBDetailBean();
				detail.setUrl(url);
				detail.setData(data);
				detail.setSave_time(time);
				bean = detail;
			} else {
				DBListBean list = new DBListBean();
				list.setUrl(url);
				list.setData(data);
				list.setSave_time(time);
				bean = list;
			}
			fdb.deleteByWhere(clazz, "url=?", url);
			fdb.save(bean);
		} catch (Exception e) {
			Log.e(TAG, "save cache : " + e);
		}
	}

	/** The row stored under url, or null. */
	public static <T> T find(FinalDb fdb, Class<T> clazz, String url) {
		if (fdb == null || url == null) {
			return null;
		}
		try {
			List<T> list = fdb.findAllByWhere(clazz, "url=?", url);
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		} catch (Exception e) {
			Log.e(TAG, "find cache : " + e);
		}
		return null;
	}

	public static void delete(FinalDb fdb, Class<?> clazz, String url) {
		if (fdb == null || url == null) {
			return;
		}
		fdb.deleteByWhere(clazz, "url=?", url);
	}

	/** Adds a column on a database upgrade; a column that already exists is left alone. */
	public static void addTableColumn(SQLiteDatabase db, String table, String column, String type) {
		try {
			db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
		} catch (Exception e) {
			Log.d(TAG, "addTableColumn " + table + "." + column + " : " + e.getMessage());
		}
	}

	/* ---------------- app and device ---------------- */

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getProgramName(Context context) {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo info = context.getApplicationInfo();
		return String.valueOf(pm.getApplicationLabel(info));
	}

	/** The debug flag of the configuration (api/systemset/debug). */
	public static String getDebug() {
		return String.valueOf(ConfigureUtils.debug);
	}

	/** The OS version. */
	public static String getSystem() {
		return Build.VERSION.RELEASE;
	}

	/** The device model. */
	public static String getTypes() {
		return Build.MODEL;
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getIMEI(Context context) {
		try {
			String id = telephony(context).getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getICCID(Context context) {
		try {
			String id = telephony(context).getSimSerialNumber();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPhoneNum(Context context) {
		try {
			String num = telephony(context).getLine1Number();
			return num == null ? "" : num;
		} catch (Exception e) {
			return "";
		}
	}

	/** Identifies the device: the IMEI, or the ANDROID_ID where there is no IMEI. */
	public static String getDeviceToken(Context context) {
		String token = getIMEI(context);
		if (isEmpty(token)) {
			token = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return token == null ? "" : token;
	}

	public static String getDeviceInfo(Context context) {
		return getDeviceInfo(context, null, null);
	}

	/** {"deviceInfo":{...}} for the web page's getSystemInfo callback. */
	public static String getDeviceInfo(Context context, String latitude, String longitude) {
		JSONObject info = new JSONObject();
		try {
			info.put("system", getSystem());
			info.put("types", getTypes());
			info.put("program_name", getProgramName(context));
			info.put("program_version", getVersionName(context));
			info.put("device_token", getDeviceToken(context));
			info.put("appid", ConfigureUtils.appid);
			if (latitude != null && longitude != null) {
				info.put("lat", latitude);
				info.put("long", longitude);
			}
			return new JSONObject().put("deviceInfo", info).toString();
		} catch (JSONException e) {
			return "{}";
		}
	}

	public static boolean hasStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The image loader's disc cache directory. */
	public static File getExternalCacheDir(Context context) {
		return StorageUtils.getCacheDirectory(context);
	}

	/** Whether clazz or one of its superclasses implements the interface named interfaceName. */
	public static boolean isInterface(Class<?> clazz, String interfaceName) {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			for (Class<?> i : c.getInterfaces()) {
				if (i.getName().equals(interfaceName) || isInterface(i, interfaceName)) {
					return true;
				}
			}
		}
		return false;
	}

	/* ---------------- intents ---------------- */

	public static void openGPSSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void sendEmail(Context context, String email, String subject, String content) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
		if (subject != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		if (content != null) {
			intent.putExtra(Intent.EXTRA_TEXT, content);
		}
		context.startActivity(intent);
	}

	public static void sendMsg(Context context, String phone, String content) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		if (content != null) {
			intent.putExtra("sms_body", content);
		}
		context.startActivity(intent);
	}

	/** Lets the media scanner add a saved picture to the gallery. */
	public static void updateGallery(Context context, String path) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
	}

	/* ---------------- views ---------------- */

	public static void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Shows text in tv, or hides tv when the text is empty. */
	public static void setText(String text, TextView tv) {
		setText(text, tv, tv);
	}

	/** Shows text in tv, or hides layout (the row holding tv) when the text is empty. */
	public static void setText(String text, TextView tv, View layout) {
		if (isEmpty(text)) {
			layout.setVisibility(View.GONE);
		} else {
			tv.setText(text);
			layout.setVisibility(View.VISIBLE);
		}
	}

	/** Sets the list's height to the total height of its rows, so it can sit in a scroll view. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		setListViewHeightBasedOnChildren(listView, false);
	}

	/**
	 * Measures every row and the dividers and returns the total height; with measureOnly the
	 * list's own layout params are left for the caller to set.
	 */
	public static int setListViewHeightBasedOnChildren(ListView listView, boolean measureOnly) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int total = 0;
		int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth() : Variable.WIDTH, View.MeasureSpec.AT_MOST);
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			total += item.getMeasuredHeight();
		}
		total += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		if (!measureOnly) {
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = total;
			listView.setLayoutParams(params);
		}
		return total;
	}

	public static Bitmap getBackgroundResouceBitMap(InputStream is) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return BitmapFactory.decodeStream(is, null, opt);
	}

	/* ---------------- times ---------------- */

	/**
	 * A time as the server sends it: seconds or milliseconds since 1970, or text in the given
	 * pattern. Returns null when it can't be read.
	 */
	private static Date parseTime(String time, String pattern) {
		if (isEmpty(time)) {
			return null;
		}
		String t = time.trim();
		if (t.matches("\\d+")) {
			long value = Long.parseLong(t);
			return new Date(t.length() <= 10 ? value * 1000 : value);
		}
		try {
			return new SimpleDateFormat(pattern).parse(t);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Within an hour "N分钟前" (so a fresh item gives "0分钟前"), within a day "N小时前", older in
	 * the given pattern. An unreadable time is returned as given.
	 */
	public static String converTime(String time, String pattern) {
		Date date = parseTime(time, pattern);
		if (date == null) {
			return time == null ? "" : time;
		}
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff >= 0 && diff < 3600 * 1000L) {
			return diff / 60000 + "分钟前";
		}
		if (diff >= 0 && diff < 24 * 3600 * 1000L) {
			return diff / 3600000 + "小时前";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/** Milliseconds as yyyy-MM-dd HH:mm. */
	public static String convertTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	/**
	 * Mode 0: how long ago (刚刚, N分钟前, N小时前, N天前, then MM-dd); mode 1: the time as MM-dd
	 * HH:mm. time is read as in converTime with the given pattern.
	 */
	public static String getRefrshTime(String time, String pattern, int mode) {
		Date date = parseTime(time, pattern);
		if (date == null) {
			return time == null ? "" : time;
		}
		if (mode == 1) {
			return new SimpleDateFormat("MM-dd HH:mm").format(date);
		}
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < 0) {
			return new SimpleDateFormat("MM-dd HH:mm").format(date);
		} else if (diff < 60 * 1000L) {
			return "刚刚";
		} else if (diff < 3600 * 1000L) {
			return diff / 60000 + "分钟前";
		} else if (diff < 24 * 3600 * 1000L) {
			return diff / 3600000 + "小时前";
		} else if (diff < 7 * 24 * 3600 * 1000L) {
			return diff / (24 * 3600000L) + "天前";
		}
		return new SimpleDateFormat("MM-dd").format(date);
	}

	/** Whole calendar days from start to end (negative when end is before start). */
	public static int daysBetween(Date start, Date end) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long from = sdf.parse(sdf.format(start)).getTime();
		long to = sdf.parse(sdf.format(end)).getTime();
		return (int) Math.round((to - from) / (24 * 3600 * 1000.0));
	}
}
