/*
 * Runs the app's startup sequence from one Context: it sets the ad directory, system and screen
 * properties, detects a version change, starts location, registers with one of two push services,
 * restores a saved user, reads a remote flag, reports device info and builds the HTTP user agent.
 * Results go into static fields of Variable, and some are persisted through
 * SharedPreferenceService. Location, token checks and reports finish later in callbacks. Any step
 * that reads Variable.LAT or Variable.LNG before the location callback has run sees whatever those
 * fields held before.
 */
package com.zenbefen.android.main.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.alsavo.lib.R;
import com.zenbefen.android.main.bean.UserBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.file.SharedPreferenceService;
import com.zenbefen.android.main.listeners.CurrentLocationListener;
import com.zenbefen.android.main.loc.LocationUtil;
import com.zenbefen.android.main.welcome.WelcomeActivity;
import com.lib.util.MLog;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.reflect.ClassUtils;

import org.json.JSONObject;

public class InitUtil {
    /**
     * 初始化相关操作
     *
     * @param c
     */
    public static void init(Context c) {
        // Mode 0 is Context.MODE_PRIVATE, so the directory is app-private. The trailing slash lets
        // callers append a file name directly.
        Variable.AD_PATH = c.getDir("ad", 0).getAbsolutePath() + "/";
        SharedPreferenceService sf = SharedPreferenceService.getInstance(c);
        SystemPropertyUtil.initSystemProperties(c, sf);
        ScreenUtil.initScreenProperties(c);
        // Runs before the push, user and report steps, so Variable.IS_FIRST_OPEN is already
        // decided when they run.
        initAppUpdate(c, sf);
        MLog.log("init loacation");
        initLocation(c, sf);
        // 根据推送类型选择 jpush 或 avos 推送
        if (!ConfigureUtils.push_type.equals("avos")){
            initJpush(c, sf);
        } else {
        	initAvPush(c, sf);  
        }
        initUser(c);
        initUmeng(c);
        initMobile_client(c, sf);
        initUserAgent(c);
    }

    /**
     * Appends the app name and version name to the platform "http.agent" property. For example,
     * "Dalvik/2.1.0" becomes "Dalvik/2.1.0 <appname> <version>". The value is then read back from
     * the client's parameters only to log it.
     */
    private static void initUserAgent(Context c){
        String user_agent = System.getProperty("http.agent");
        user_agent = user_agent + " " + c.getResources().getString(R.string.appname) + " " + Util.getVersionName(c);
        FinalHttp fh = new FinalHttp();
        fh.configUserAgent(user_agent);
        user_agent = fh.getHttpClient().getParams().getParameter("http.useragent") + "";
        Log.d("wuxi", "user_agent = " + user_agent);
    }

    /**
     * Sends a statistics GET built from app ids, device token, coordinates and IMEI. All puts
     * share one try, so a failure skips only the later puts, and the request is still sent.
     */
    private static void statistics(Context c, SharedPreferenceService sf) {
        AjaxParams params = new AjaxParams();

        try {
            params.put("app_id", ConfigureUtils.app_id);
            params.put("appid", "8");
            params.put("appkey", "YOUR_APP_KEY");
            params.put("device_token", Util.getDeviceToken(c));
            params.put("debug", "0");
            params.put("gps_long", Variable.LNG);
            params.put("gps_lati", Variable.LAT);
            params.put("imei", Util.getIMEI(c));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // "install=1" is sent only on the first launch after a version change, as decided by
        // initAppUpdate.
        if (Variable.IS_FIRST_OPEN) {
            params.put("install", "1");
        }
        MLog.log("ddd:%0", params);
        FinalHttp fh = new FinalHttp();
        fh.get(ConfigureUtils.weather_api + "statistics.php", params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t, String url) {
                        MLog.log("init statistics end");
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        MLog.log("init statistics end, error :" + strMsg);
                    }
                });
    }


    /**
     * 初始化统计
     *
     * @param c
     * @param sf
     */
    public static void initMobile_client(final Context c, final SharedPreferenceService sf) {
        // Count of past reports, starting at 0 when nothing is stored.
        int insta = sf.get("insta", 0);
        Map<String, String> map = new HashMap<String, String>();
        // Each value sits in its own try, so one failing lookup drops only its key and the rest
        // are still sent.
        try {
            map.put("system", Util.enCodeUtf8(Util.getSystem()));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            map.put("program_name", Util.enCodeUtf8(Util.getProgramName(c)));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            map.put("types", Util.enCodeUtf8(Util.getTypes()));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            map.put("debug", Util.enCodeUtf8(Util.getDebug()));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            map.put("program_version", Util.enCodeUtf8(Util.getVersionName(c)));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            map.put("device_token", Util.enCodeUtf8(Util.getDeviceToken(c)));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            map.put("long", Util.enCodeUtf8(Variable.LNG));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            map.put("lat", Util.enCodeUtf8(Variable.LAT));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            map.put("imei", Util.enCodeUtf8(Util.getIMEI(c)));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            map.put("iccid", Util.enCodeUtf8(Util.getICCID(c)));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            // The stored count is raised before sending, so a stored 4 goes out as insta=5.
            ++insta;
            map.put("insta", Util.enCodeUtf8(String.valueOf(insta)));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            map.put("phone_num", Util.enCodeUtf8(Util.getPhoneNum(c)));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Query joining has three cases. A URL ending in "?" gets "appid=..." directly, a URL with
        // "?" elsewhere gets "&appid=...", and a URL with no "?" gets "?appid=...".
        try {
            String url = ConfigureUtils.device_info_url;
            if (url.contains("?")) {
                if (url.substring(url.length() - 1).equals("?")) {
                    url += "appid=" + ConfigureUtils.appid + "&appkey="
                            + ConfigureUtils.appkey;
                } else {
                    url += "&appid=" + ConfigureUtils.appid + "&appkey="
                            + ConfigureUtils.appkey;
                }
            } else {
                url += "?appid=" + ConfigureUtils.appid + "&appkey="
                        + ConfigureUtils.appkey;
            }
            // Values are already UTF-8 encoded, while keys are appended as they are. HashMap gives
            // no fixed parameter order.
            StringBuilder urlsb = new StringBuilder(url);
            Set<Map.Entry<String, String>> set = map.entrySet();
            Iterator<Map.Entry<String, String>> it = set.iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                urlsb.append("&").append(entry.getKey()).append("=")
                        .append(entry.getValue());
            }

            FinalHttp fh = new FinalHttp();
            fh.get(urlsb.toString(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    Log.i("app_factory", "初始化mobili_client success : " + t);
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    super.onFailure(t, strMsg);
                    Log.e("app_factory", "初始化mobili_client error : " + strMsg);
                }
            });
            // The new count is saved once the request is queued, not when it succeeds. Any
            // exception thrown earlier in this block leaves the stored count unchanged.
            sf.put("insta", insta);
        } catch (Exception e) {
            Log.e("app_factory", "初始化mobili_client error : " + e);
        }
    }

    /**
     * 初始化jpush
     *
     * @param c
     * @param sf
     */
    private static void initJpush(Context c, SharedPreferenceService sf) {
        String debugOrRelease;
        if (Variable.IS_DEBUG) {
            debugOrRelease = "debug";
        } else {
            debugOrRelease = "release";
        }
        Util.logt("init", "该版本是：" + debugOrRelease);
        String phoneNum = Util.getPhoneNum(c);
        // Empty lookups are replaced by fixed digit strings, so these tags still pass the pattern
        // check.
        String iccid = Util.getICCID(c);
        if (TextUtils.isEmpty(phoneNum))
            phoneNum = "00000000000";
        if (TextUtils.isEmpty(iccid))
            iccid = "00000000000000000000";
        // The empty string is also a tag, and it passes because the pattern allows zero
        // characters.
        String[] sArray = {debugOrRelease, "", iccid, phoneNum, "2_0"};
        // LinkedHashSet keeps the array order and drops duplicates, such as two identical tags.
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItme : sArray) {
            // One invalid tag ends the whole method. For example, a phone number like "+86..."
            // fails on '+', so JPush is never initialised and the notification preference is not
            // read.
            if (!isValidTagAndAlias(sTagItme)) {
                return;
            }
            tagSet.add(sTagItme);
        }
        // The device token is the alias.
        JPushInterface.setAliasAndTags(c, Util.getDeviceToken(c), tagSet);
        JPushInterface.init(c);

        // Notifications are on by default. The stored flag decides whether push is resumed or
        // stopped.
        Variable.IS_RECEIVE_NOTIFY = sf.get("is_receive_notify", true);
        if (Variable.IS_RECEIVE_NOTIFY) {
            JPushInterface.resumePush(c);
        } else {
            JPushInterface.stopPush(c);
        }
    }

    /**
     * 初始化avoscloud
     *
     * @param c
     * @param sf
     */
    private static void initAvPush(Context c, final SharedPreferenceService sf) {
        // Uses the same preference key and default as the JPush path.
        Variable.IS_RECEIVE_NOTIFY = sf.get("is_receive_notify", true);
        // 设置默认打开的 Activity
        PushService.setDefaultPushCallback(c, WelcomeActivity.class);
        // 设定是否接收推送消息
        if (Variable.IS_RECEIVE_NOTIFY) {
            PushService.subscribe(c, ConfigureUtils.avos_channel_name,
                    WelcomeActivity.class);
        } else {
            PushService.unsubscribe(c, ConfigureUtils.avos_channel_name);
        }
        // The callback saves the installation a second time whatever the error argument holds.
        AVInstallation.getCurrentInstallation().saveInBackground(
                new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        AVInstallation.getCurrentInstallation()
                                .saveInBackground();
                    }
                });
    }


    private static void initShareModule() {
    }

    /**
     * 用于校验别名和标签是否合法
     *
     * @param s
     * @return
     */
    public static boolean isValidTagAndAlias(String s) {
        // Accepts only characters in U+4E00–U+9FA5, ASCII digits, ASCII letters, '_' and '-'.
        // "{0,}" makes the empty string valid, and matches() requires the whole string to fit.
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    /**
     * 定位初始化
     *
     * @param c
     * @param sf
     */
    public static void initLocation(final Context c, final SharedPreferenceService sf) {
		// The results arrive later in the callback. Until then, Variable.LAT and Variable.LNG keep
		// their earlier values.
		LocationUtil.getLocation(c, true, new CurrentLocationListener(){

			@Override
			public void onReceiveLocationSuccess(String latitude,
					String longitude) {
				super.onReceiveLocationSuccess(latitude, longitude);
				Variable.LAT = latitude;
				Variable.LNG = longitude;
				// Coordinates are also persisted under "latitude" and "longitude".
				sf.put("latitude", latitude);
				sf.put("longitude", longitude);
				Util.logt("init", "经纬度：" + Variable.LAT + "   " + Variable.LNG);
			}

			@Override
			public void onReceiveLocationFail() {
				super.onReceiveLocationFail();
			}

			@Override
			public void onGetAccurateLocation(List<String> addresses, String cityName) {
				Variable.LOCATION_CITY_NAME = cityName;
			}
            
        });
    }

    /**
     * appupdate
     *
     * @param c
     * @param sf
     */
    private static void initAppUpdate(final Context c, SharedPreferenceService sf) {
        // "0.0.0" is the default when no version has been stored yet, so a fresh install also
        // counts as first open.
        String versionName = sf
                .get("APP_VERSION_NAME", "0.0.0");
        // 不同的version就认为是更新
        if (!versionName.equals(Variable.APP_VERSION_NAME)) {
            Variable.IS_FIRST_OPEN = true;
            sf.put("APP_VERSION_NAME", Variable.APP_VERSION_NAME);
        } else {
            Variable.IS_FIRST_OPEN = false;
        }
    }

    private static void initUmeng(Context c) {
        String apps = MobclickAgent.getConfigParams(c, "android_apps");
        // The flag is reset first, so a missing value, unparsable JSON or an "open" value other
        // than "1" leaves it false.
        Variable.RECOMMENDAPPS_OPEN = false;
        if (!TextUtils.isEmpty(apps)) {
            try {
                JSONObject obj = new JSONObject(apps);
                if (obj.has("open")
                        && obj.getString("open").equals("1")) {
                    Variable.RECOMMENDAPPS_OPEN = true;
                }
            } catch (Exception e) {
            }
        }
    }

    private static void initUser(Context c) {
        try {
            // A schema version above the one on the device triggers onUpgrade, which adds the
            // listed columns to the UserBean table.
            FinalDb fdb = FinalDb.create(c, Variable.DATABASE_NAME,
                    Variable.IS_DEBUG, Variable.DATABASE_VERSION,
                    new FinalDb.DbUpdateListener() {
                        @Override
                        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                                              int newVersion) {
                            // 升级时为用户表添加新字段
                            Util.addTableColumn(db, ClassUtils.getTableName(UserBean.class),
                                    "isSign", "Varcher(10)");
                            Util.addTableColumn(db, ClassUtils.getTableName(UserBean.class),
                                    "digital", "Varcher(20)");
                            Util.addTableColumn(db, ClassUtils.getTableName(UserBean.class),
                                    "digitalname", "Varcher(20)");
                            Util.addTableColumn(db, ClassUtils.getTableName(UserBean.class),
                                    "graname", "Varcher(20)");
                            Util.addTableColumn(db, ClassUtils.getTableName(UserBean.class),
                                    "nextgraderate", "Varcher(20)");
                            Util.addTableColumn(db, ClassUtils.getTableName(UserBean.class),
                                    "nextgrade", "Varcher(20)");
                            Util.addTableColumn(db, ClassUtils.getTableName(UserBean.class),
                                    "credit1", "Varcher(20)");
                            Util.addTableColumn(db, ClassUtils.getTableName(UserBean.class),
                                    "credit2", "Varcher(20)");
                            Util.addTableColumn(db, ClassUtils.getTableName(UserBean.class),
                                    "copywriting_credit", "Varcher(20)");

                        }
                    });

            // 初始化本地数据。
            List<UserBean> users = fdb.findAll(UserBean.class);
            // Only the first stored user is loaded into Variable.
            if (users != null && users.size() > 0) {
                UserBean bean = users.get(0);
                Variable.SETTING_USER_NAME = bean.getMember_name();
                Variable.SETTING_USER_TOKEN = bean.getAccess_token();
                Variable.SETTING_USER_ID = bean.getMember_id();
                Variable.SETTING_USER_AVATAR = bean.getAvatar();
                Variable.SETTING_USER_TYPE = bean.getType();
                Variable.SETTING_USER_MOBILE = bean.getMobile();
                Variable.IS_EXIST_PASSWORD = bean.getIs_exist_password();
            }
            // 检查本地用户是否有效。无效的直接干掉
            if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                String url = ConfigureUtils
                        .getModuleDataUrl("userInfo", "m_member",
                                "")
                        + "&access_token=" + Variable.SETTING_USER_TOKEN;
                FinalHttp fh = new FinalHttp();
                fh.get(url, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        // A response containing "ErrorCode" or "ErrorText" deletes every UserBean
                        // row and blanks the user fields. A network failure keeps the local user.
                        if (!TextUtils.isEmpty(t)
                                && (t.contains("ErrorCode") || t
                                .contains("ErrorText"))) {
                            fdb.deleteByWhere(UserBean.class, null);
                            Variable.SETTING_USER_NAME = "";
                            Variable.SETTING_USER_TOKEN = "";
                            Variable.SETTING_USER_ID = "";
                            Variable.SETTING_USER_AVATAR = "";
                            Variable.SETTING_USER_TYPE = "";
                            Variable.SETTING_USER_MOBILE = "";
                            Variable.IS_EXIST_PASSWORD = "";
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        super.onFailure(t, strMsg);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
