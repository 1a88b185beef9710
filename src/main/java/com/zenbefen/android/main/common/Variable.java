package com.zenbefen.android.main.common;

import com.zenbefen.android.main.user.base.ILoginCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's global state: screen size, version and paths (ScreenUtil, SystemPropertyUtil,
 * InitUtil), values from configures.xml (ConfigureUtils.init), the location, and the signed-in
 * user (InitUtil.initUser and the login screens).
 */
public class Variable {

	/** Intent extra under which a ModuleData is handed to a screen. */
	public static final String MODULE_DATE = "module_data";

	public static final String DATABASE_NAME = "zenbefen.db";
	public static final int DATABASE_VERSION = 1;
	/** Items asked for per page of a list. */
	public static final int DEFAULT_COUNT = 20;
	/** Least horizontal distance, in pixels, of a swipe. */
	public static final int LEFT_RIGHT_DISTANCE = 50;

	// 屏幕
	public static int WIDTH = 0;
	public static int HEIGHT = 0;
	public static float DESITY = 1;

	// 系统
	public static String APP_VERSION_NAME = "";
	public static boolean IS_DEBUG = false;
	public static String FILE_PATH = "";
	public static String AD_PATH = "";
	public static boolean IS_FIRST_OPEN = false;
	public static boolean IS_RECEIVE_NOTIFY = true;
	public static boolean IS_HAS_PUSH = true;
	public static boolean RECOMMENDAPPS_OPEN = false;

	// 配置
	public static int ACTIONBAR_ALPHA = 255;
	public static String CITY_NAME = "";
	public static String SHARE_URL_DEFAULT = "";

	// 定位
	public static String LAT = "";
	public static String LNG = "";
	public static String LOCATION_CITY_NAME = "";

	// 用户
	public static String SETTING_USER_NAME = "";
	public static String SETTING_USER_TOKEN = "";
	public static String SETTING_USER_ID = "";
	public static String SETTING_USER_AVATAR = "";
	public static String SETTING_USER_TYPE = "";
	public static String SETTING_USER_MOBILE = "";
	public static String IS_EXIST_PASSWORD = "";
	/** Run after a login that a screen asked for; the login screens call and clear it. */
	public static ILoginCallBack LOGIIN_CALLBACK = null;
	public static boolean HAS_BOOKSTACK_BOOKCARDID = false;

	/** Ids of the items read in this run (ReadedUtil). */
	public static List<String> READED_ITEM_IDS = new ArrayList<String>();
}
