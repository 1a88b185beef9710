/*
 * Loads an XML configuration once and copies its values into static fields, then uses those fields
 * to build module lists, request URLs, drawables and navigation targets. initDoc parses the cached
 * configures.xml when that file exists and is non-empty, and otherwise uses the bundled asset;
 * readString answers every later lookup with an XPath query. init() must run before the lookups,
 * routing and fragment methods, because it sets mContext, preferences, temp_name, the color
 * strings and both module lists. readModule turns the module_list node into ModuleData objects,
 * keeps each one in module_datas under its key, and remembers the subscription flag of each module
 * in preferences. gotoDetail and getFragment then pick an activity or fragment from temp_name, the
 * module's ui value and the details map.
 */
package com.zenbefen.android.main.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.HomeEvent;
import com.zenbefen.android.main.MainApplication;
import com.zenbefen.android.main.MainDrawerActivity;
import com.zenbefen.android.main.MainGridActivity;
import com.zenbefen.android.main.MainMetroActivity;
import com.zenbefen.android.main.MainMetroActivity2;
import com.zenbefen.android.main.MainSlideActivity;
import com.zenbefen.android.main.MainTabActivity;
import com.zenbefen.android.main.ModuleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.alipay.Keys;
import com.zenbefen.android.main.bean.ModuleBean;
import com.zenbefen.android.main.bike.BikeFragment;
import com.zenbefen.android.main.bookstack.BookStackFragment;
import com.zenbefen.android.main.busticket.BusTicketFragment;
import com.zenbefen.android.main.common.Constants;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.detail.LiveDetailActivity;
import com.zenbefen.android.main.detail.LiveDetailActivity2;
import com.zenbefen.android.main.detail.PhotosDetailActivity;
import com.zenbefen.android.main.detail.SubmitDetailActivity;
import com.zenbefen.android.main.detail.TextDetailActivityNew;
import com.zenbefen.android.main.detail.VideoDetailActivity2;
import com.zenbefen.android.main.detail.VideoDetailActivity3;
import com.zenbefen.android.main.detail.VodDetailActivity;
import com.zenbefen.android.main.detail.WeatherActivity;
import com.zenbefen.android.main.detail.WebActivity;
import com.zenbefen.android.main.home.BusFragment;
import com.zenbefen.android.main.home.BusFragment2;
import com.zenbefen.android.main.home.CZMineFragment;
import com.zenbefen.android.main.home.CardListFragment;
import com.zenbefen.android.main.home.GZMineFragment;
import com.zenbefen.android.main.home.HelpFragment;
import com.zenbefen.android.main.home.HomeFragment;
import com.zenbefen.android.main.home.HospitalFragment;
import com.zenbefen.android.main.home.HospitalListFragment;
import com.zenbefen.android.main.home.HuigouFragment;
import com.zenbefen.android.main.home.LBSFragment;
import com.zenbefen.android.main.home.LifeFragment;
import com.zenbefen.android.main.home.LiveFragment;
import com.zenbefen.android.main.home.MobileFragment;
import com.zenbefen.android.main.home.ModuleFragment;
import com.zenbefen.android.main.home.MoreFragment;
import com.zenbefen.android.main.home.PagerFragment;
import com.zenbefen.android.main.home.RegisterFragment;
import com.zenbefen.android.main.home.RoadFragment;
import com.zenbefen.android.main.home.SubmitFragment;
import com.zenbefen.android.main.home.SubmitSendFragment;
import com.zenbefen.android.main.home.TicketFragment;
import com.zenbefen.android.main.home.TransportFragment;
import com.zenbefen.android.main.home.VerticalPagerFragment;
import com.zenbefen.android.main.home.VoteFragment;
import com.zenbefen.android.main.home.WeatherFragment;
import com.zenbefen.android.main.home.WebFragment;
import com.zenbefen.android.main.home.XZMineFragment;
import com.zenbefen.android.main.home.e.AllGoodsFragment;
import com.zenbefen.android.main.home.e.EHomeFragment;
import com.zenbefen.android.main.home.e.MyCouponListFragment;
import com.zenbefen.android.main.home.e.MyOrderListFragment;
import com.zenbefen.android.main.read.ReadFragment;
import com.zenbefen.android.main.shake.CommonModuleActivity;
import com.zenbefen.android.main.shake.ShakeFragment;
import com.zenbefen.android.main.shake.ShakeFragment2;
import com.zenbefen.android.main.special.SpecialDetailActivity;
import com.zenbefen.android.main.special.SpecialFragment;
import com.zenbefen.android.main.trans.TransportAirportFragment;
import com.zenbefen.android.main.trans.TransportCoachFragment;
import com.zenbefen.android.main.trans.TransportTrainFragment;
import com.zenbefen.android.main.travel.TravelFragment;
import com.zenbefen.android.main.user.LoginActivity;
import com.zenbefen.android.main.user.LoginActivityForGZ;
import com.zenbefen.android.main.user.LoginActivityForNewWX;
import com.zenbefen.android.main.user.MessageActivity;
import com.zenbefen.android.main.user.MyJiFenActivity;
import com.zenbefen.android.main.user.e.LoginFragment;
import com.zenbefen.android.main.user.e.UCenterFragment;
import com.zenbefen.android.main.user.mobile.CheckPhoneActivity;
import com.zenbefen.android.main.views.css.CssStyle;
import com.zenbefen.android.main.views.css.CssUtils;
import com.zenbefen.android.main.views.css.ThemeStyle;
import com.zenbefen.android.main.viewstyle.BaseDataList;
import com.zenbefen.android.main.viewstyle.MultipleDataList;
import com.zenbefen.android.main.vod.VodFragment;
import com.zenbefen.android.main.vod.VodFragment3;
import com.zenbefen.android.main.vod.VodFragment4;
import com.zenbefen.android.main.vod.VodFragment5;
import com.zenbefen.android.main.vod.VodFragment6;
import com.zenbefen.android.main.vote.VoteDetailActivity2;
import com.zenbefen.android.main.weibo.WeiboFragment;
import com.zenbefen.android.main.weizhang.WeiZhangFragment;
import com.lib.util.MLog;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import net.tsz.afinal.core.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * 配置文件解析
 * 
 */
public class ConfigureUtils {
	
	/**
	 * Opened by init() on the "module" preferences file, so it is null before init. One key space
	 * holds the is_sub flag of each module (key is module_id), the home background path under
	 * "home_bg", and the URL-to-path entries from mappingHomeBackground.
	 */
	private static SharedPreferences preferences;

	//是否显示天气预报按钮
	public static boolean showWeather;
	/**
	 * Read from the show_menu_navigate template attribute; 1 when that attribute is missing or not
	 * a number.
	 */
	public static int show_menu_navigate;
	public static boolean showSettingsIcon;

	/**
	 * Filled by readSolidify from one comma-separated template value. Every isHas* method tests
	 * this list with contains, so those methods need init() to have run first.
	 */
	public static List<String> solidify;//我的界面可视图标
	public static List<String> share_plat;//分享平台
	/**
	 * Built by the first readModule call in init(). getModuleData, getSignData, getUiData,
	 * getModule, isMoreModule and getModuleIndex all search this list, and none of them checks it
	 * for null.
	 */
	public static List<ModuleData> module_list;//首页模块
	/**
	 * Built by a second, separate readModule call, so it holds different ModuleData objects from
	 * the same XML. module_datas keeps the objects from this second call, because the call writes
	 * the same keys again.
	 */
	public static List<ModuleData> configure_module_list;//配置文件中的所有模块
	/**
	 * Only getModuleBeanData reads it in this class, and that method treats null as "no match".
	 */
	public static List<ModuleBean> modulebean_list;
	/**
	 * init() sets this to a new empty list on every call.
	 */
	public static List<String> mSecondModuleIds;

	/**
	 * Share of the screen the slide menu leaves uncovered. getSlideMenuWidth returns WIDTH * (1 -
	 * weight); the default 0.2 gives 864 on a 1080-pixel screen.
	 */
	public static float leftMenuWeight;//左右菜单比例
	public static int menuStyle;//菜单风格
	/**
	 * Converted into Variable.ACTIONBAR_ALPHA as an int from 0 to 255. The default 0.95 gives
	 * (int) 242.25 = 242.
	 */
	public static float navBgAlpha;//导航透明度
	public static int menuIconSize;
	/**
	 * paddingTop and its siblings come from template attributes with default 0. slidePicCount
	 * defaults to 5 and lineModuleNums to 4.
	 */
	public static int paddingTop,slidePicCount,lineModuleNums;
	public static int paddingBottom;
	public static int paddingLeft;
	public static int paddingRight;
	public static float menuBackgroundAlpha;
	/**
	 * Each int color here comes from parseColor, so a missing or unreadable value becomes
	 * Color.WHITE. The exception is a default string such as "#000000" that applies when the node
	 * is missing.
	 */
	public static int colorScheme_nav;
	public static int colorScheme_thread;
	public static int colorScheme_main;
	public static int tabmoduleselectcolor;
	public static int colorScheme_secondary;
	public static int rightmenuTextNormalColor;
	public static int menuBackgroundColor;
	public static int menuDividerColor;
	public static int menuDividerHeight;// 菜单分割线的高度
	public static int navBarBackground;//导航颜色
	public static int globalBackground;//背景颜色
	/**
	 * Read from api/systemset/debug; 0 when the node is missing or not a number.
	 */
	public static int debug;
	public static int moduleNavTitleColor;//模块标题颜色
	public static String homeBackground;
	public static String navBarTitle;
	/**
	 * Kept as the raw color string, not an int, because readModule passes it to checkNode as the
	 * fallback text for each module's icon_bg and button_backgroundcolor.
	 */
	public static String main_color;
	public static String userTemplateSet;
	public static String menuCheckedColor;//选中菜单的颜色
	/**
	 * The initial 0 holds only until init() reads the menuFirstShowTime attribute.
	 */
	public static int menuFirstShowTime = 0;

	public static int menuHeight;
	public static int menuItemBgNormalColor;
	public static int menuTextPressColor;
	public static int menuItemBgPressColor;
	public static int menuTextSize;
	public static int menuTextNormalColor;
	/**
	 * Stored as an int; hasSeparatorline() returns true only when it is exactly 1.
	 */
	public static int hasSeparatorline;
	public static int moduleSeparatorlineColor;
	public static int moduleSeparatorlineWidth;
	public static int menuSize;
	public static int menuGravity;
	public static int tabStyle;	
	/**
	 * Declared but not assigned anywhere in this class.
	 */
	public static String tab_color;

	public static int menuTopHeight;
	public static int menuTopBgColor;
	public static float menuTopBgColorAlpha;
	public static int menuBottomHeight;
	public static int menuBottomBgColor;
	public static float menuBottomBgColorAlpha;
	
	/**
	 * Read from api/baseset/showPhone. An empty or missing node gives 0 through toInt's fallback.
	 */
	public static int showPhone = 0;
	/**
	 * Overwritten by init() with the contentDetailStyle attribute, default 1.
	 */
	public static int contentDetailStyle = 1;


	/**
	 * The platform API level, captured when the class loads. The details initializer runs later in
	 * textual order and reads it to pick the vod and live detail activities, so this declaration
	 * must stay above that map. If it moved below, version would still be 0 when the map is built.
	 */
	static int version = Build.VERSION.SDK_INT;


	/**
	 * Overwritten by init() with the navigate_magin_left attribute, default "left".
	 */
	public static String navigate_magin_left = "";
	/**
	 * The initial 4 holds only before init(). init() parses the attribute as a double and
	 * truncates it, so the default "3.5" becomes 3.
	 */
	public static int navigate_magin_percent = 4;
	public static String recommendUserUrl = "";

	public static String inviterUserUpdateUrl = "";

	/**
	 * Read as a float attribute with default 1.23 when the value is missing or unreadable.
	 */
	public static float menuItemHeight;

	/**
	 * Read as an int attribute with default 10.
	 */
	public static int moduleListTopDistance = 0;
	public static String inviterUserUrl = "";

	public int guideType;

	/**
	 * Linear search by module_id that returns the first match. It returns null when the list is
	 * null, the id is empty, or nothing matches.
	 */
	public static ModuleBean getModuleBeanData(String mId){
		if(modulebean_list != null && !TextUtils.isEmpty(mId)){
			for (ModuleBean module : modulebean_list) {
				if(mId.equals(module.getModule_id())){
					return module;
				}
			}
		}
		return null;
	}
	/**
	 * A module matches when the id equals either its module_id or its sign, which is the key
	 * readModule gave it in module_datas. The first match in module_list order wins. An empty or
	 * null id returns null right away.
	 */
	public static ModuleData getModuleData(String mId)
	{
		if (!TextUtils.isEmpty(mId))
		{
			for (ModuleData module : module_list)
			{
				if (mId.equals(module.getModule_id())||mId.equals(module.getSign()))
				{
					return module;
				}
			}
		}
		return null;
	}

	/**
	 * Matches on sign only. It searches module_list, while getConfigureSignData searches
	 * configure_module_list.
	 */
	public static ModuleData getSignData(String mId)
	{
		if (!TextUtils.isEmpty(mId))
		{
			for (ModuleData module : module_list)
			{
				if (mId.equals(module.getSign()))
				{
					return module;
				}
			}
		}
		return null;
	}
	/**
	 * Several modules can share one ui value; the earliest one in module_list is returned.
	 */
	public static ModuleData getUiData(String mId)
	{
		if (!TextUtils.isEmpty(mId))
		{
			for (ModuleData module : module_list)
			{
				if (mId.equals(module.getUi()))
				{
					return module;
				}
			}
		}
		return null;
	}
	/**
	 * Same ui match as getUiData, but over configure_module_list.
	 */
	public static ModuleData getConfigureUiData(String mId)
	{
		if (!TextUtils.isEmpty(mId))
		{
			for (ModuleData module : configure_module_list)
			{
				if (mId.equals(module.getUi()))
				{
					return module;
				}
			}
		}
		return null;
	}
	/**
	 * Sign lookup over configure_module_list. getoNewModel and gotoDetail use it to tell whether a
	 * sign is configured at all.
	 */
	public static ModuleData getConfigureSignData(String mId)
	{
		if (!TextUtils.isEmpty(mId))
		{
			for (ModuleData module : configure_module_list)
			{
				if (mId.equals(module.getSign()))
				{
					return module;
				}
			}
		}
		return null;
	}



	/**
	 * 获取模块数据源
	 * 
	 * @param egname 模块英文名
	 * @return
	 */
	public static ModuleData getModule(String egname)
	{
		// Matches english_name exactly, case-sensitive; null when nothing matches.
		if (!TextUtils.isEmpty(egname))
		{
			for (ModuleData module : module_list)
			{
				if (egname.equals(module.getEnglish_name()))
				{
					return module;
				}
			}
		}
		return null;
	}

	/**
	 * 模块多于5个时，该模块的位置是否在第5个及以后
	 * 
	 * @param mId
	 * @return
	 */
	public static boolean isMoreModule(String mId)
	{
		// Returns true only when module_list has more than five entries and mId sits at index 4 or
		// later. With six modules, an id at index 4 gives true, at index 3 gives false, and a
		// missing id leaves moreM at -1, giving false. With five or fewer modules the answer is
		// always false, whatever mId is.
		boolean isMoreModule = false;
		if(module_list.size() > 5)
		{
			int moreM = -1;
			int l = module_list.size();
			for (int i = 0; i < l; i++)
			{
				if (mId.equals(module_list.get(i).getModule_id()))
				{
					moreM = i;
					break;
				}
			}
			if (moreM >= 4)
			{
				isMoreModule = true;
			}
		}
	
		return isMoreModule;
	}

	/**
	 * 模块ID在模块列表中的位置
	 * 
	 * @param mId
	 * @return index，不存在时为-1
	 */
	public static int getModuleIndex(String mId)
	{
		// Index of the first module whose module_id equals mId, or -1 when none does. mId must not
		// be null, because equals is called on it.
		int index = -1;
		int l = module_list.size();
		for (int i = 0; i < l; i++)
		{
			if (mId.equals(module_list.get(i).getModule_id()))
			{
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Runs the parsing on a new thread and reports back through a Handler. A no-argument Handler
	 * binds to the Looper of the calling thread, so this method must be called from a thread that
	 * has one, such as the main thread, and onFinish runs there.
	 */
	public static void init(final InItCallBack initCallBack)
	{
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// An empty string means success, because sendEmptyMessage leaves obj null. A
				// failure carries the exception message. A failure whose message is null also
				// produces "", so an empty string does not on its own prove success.
				initCallBack.onFinish(msg.obj==null?"":msg.obj+"");
			}
		};

		new Thread() {
			public void run() {
				try {
					// The static no-argument init() does all the work; this thread only wraps it
					// so the XML parsing stays off the caller's thread.
					ConfigureUtils.init();
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(0, e.getMessage()));
				}
			};
		}.start();

	}

	/**
	 * Created once in initDoc together with doc. readSolidify, readSharePlat and readModule use
	 * xpath directly without calling initDoc, so they depend on initDoc having run first.
	 */
	private static XPathFactory xFactory;
	private static XPath xpath;


	@SuppressLint("NewApi")
	private static synchronized void initDoc() throws Exception
	{
		if (doc == null)
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); 
			factory.setNamespaceAware(false); 

			DocumentBuilder builder = factory.newDocumentBuilder(); 

			// The downloaded copy in the image loader's cache directory takes priority over the
			// asset. A zero-length file is skipped, so an interrupted write falls back to the
			// bundled file.
			String path = StorageUtils.getCacheDirectory(MainApplication.getInstance()) + "/" + "configures.xml";

			File f = new File(path);
			if (f.exists() && f.length()>0) {
				try {
					doc = builder.parse(f);
					System.out.println("解析本地配置文件成功");
				} catch (Exception e) {
					// A cached file that exists but fails to parse is ignored, and the asset is
					// parsed instead. If the asset also fails, the exception leaves initDoc with
					// doc still null.
					doc = builder.parse(MainApplication.getInstance().getAssets().open("configures.xml"));
				}
			} else {
				doc  = builder.parse(MainApplication.getInstance().getAssets().open("configures.xml"));
			}
			// Set only on the first successful parse. If the asset parse throws, xpath also stays
			// null.
			xFactory = XPathFactory.newInstance(); 
			xpath = xFactory.newXPath();

		}
	}

	private static Document doc;

	/**
	 * Step order matters. mContext and preferences come first because readModule writes
	 * preferences. main_color, navBarBackground_str, globalBackground_str and navBarTitle must be
	 * set before readModule, since each module copies them as defaults. appid and appkey must be
	 * read before the first getApi call, which appends them.
	 */
	public static void init() throws Exception
	{
		Util.log("开始解析");
		long start = System.currentTimeMillis();

		mContext = MainApplication.getInstance().getApplicationContext();

		// Opened before readModule runs, because readModule reads and writes the is_sub flags
		// here.
		preferences = mContext.getSharedPreferences("module", Context.MODE_PRIVATE);
		initDoc();

		app_id = readString("app_id", "");

		app_name = readString("app_name", "");
		temp_name = readString("temp_name", "");
		// Folds the two drawer variants into TEMP_DRAWER, so readMenuStyle reads leftSlideStyle
		// for both.
		if("drawer1".equals(temp_name)||"drawer2".equals(temp_name)){
			temp_name = "drawer";
		}
		URL =  readString("base_url", "");
		client_type =  readString("client_type", "");

		if (!URL.endsWith("/"))
		{
			URL = URL+"/";
		}

		weather_api =  readString("weather_api", "");
		statistics_api =  readString("statistics_api", "");

		// The three-argument readTemplateAttr reads a child of the attribute's value. This line
		// reads value/nav under the colorScheme attribute, with default "#000000".
		colorScheme_nav = parseColor(readTemplateAttr("colorScheme", "nav", "#000000"));
		colorScheme_thread = parseColor(readTemplateAttr("colorScheme", "thread", "#000000"));
		// main_color keeps the string form for the module defaults below; colorScheme_main holds
		// the parsed int.
		main_color =readTemplateAttr("colorScheme", "main", "#000000");
		colorScheme_main=parseColor(main_color);
		tabmoduleselectcolor=parseColor(readTemplateAttr("tabmoduleselectcolor", "#FFFFFF"));

		colorScheme_secondary = parseColor(readTemplateAttr("colorScheme", "secondary", "#000000"));

		//全局背景色
		globalBackground_str = readTemplateAttr("globalBackground", "#FFFFFF");

		leftMenuWeight =ConvertUtils.toFloat(readTemplateAttr("leftMenuWeight", "0.2"),0.2f);

		menuBackgroundColor = parseColor(readTemplateAttr("menuBackgroundColor", "#FFFFFF"));

		// ACTIONBAR_ALPHA is derived here, so any later change to navBgAlpha does not reach it.
		navBgAlpha = ConvertUtils.toFloat(readTemplateAttr("navBgAlpha","0.95"));
		Variable.ACTIONBAR_ALPHA= (int)(255*navBgAlpha);

		menuGravity =  ConvertUtils.toInt(readTemplateAttr("menuGravity", "1"),1);
		menuSize = ConvertUtils.toInt(readTemplateAttr("menuSize", "1"),1);
		menuIconSize = ConvertUtils.toInt(readTemplateAttr("menuIconSize", "1"),1);
		menuFirstShowTime = ConvertUtils.toInt(readTemplateAttr("menuFirstShowTime", "0"),0);
		show_menu_navigate = ConvertUtils.toInt(readTemplateAttr("show_menu_navigate", "1"),1);		
		menuTextSize =  ConvertUtils.toInt(readTemplateAttr("menuTextSize", "1"),1);


		menuTextNormalColor = parseColor(readTemplateAttr("menuTextNormalColor", "#FFFFFF"));
		menuTextPressColor = parseColor(readTemplateAttr("menuTextPressColor", "#FFFFFF"));
		rightmenuTextNormalColor = parseColor(readTemplateAttr("rightmenuTextNormalColor", "#FFFFFF"));
		menuDividerColor = parseColor(readTemplateAttr("menuDividerColor", "#FFFFFF"));
		menuDividerHeight =  ConvertUtils.toInt(readTemplateAttr("menuDividerHeight", "1"),1);
		slidePicCount = ConvertUtils.toInt(readTemplateAttr("slidePicCount", "5"),5);

		lineModuleNums = ConvertUtils.toInt(readTemplateAttr("lineModuleNums", "4"),4);

		hasSeparatorline = ConvertUtils.toInt(readTemplateAttr("hasSeparatorline", "0"),0);

		menuHeight = ConvertUtils.toInt(readTemplateAttr("menuHeight", "1"),1);
		menuBackgroundAlpha =  ConvertUtils.toFloat(readTemplateAttr("menuBackgroundAlpha", "0.2"), 0.2f);
		menuItemBgNormalColor = parseColor(readTemplateAttr("menuItemBgNormalColor", "#FFFFFF"));
		// Kept as a string with an empty default, so no color is parsed until a caller needs one.
		menuCheckedColor =  readTemplateAttr("menuCheckedColor", "");
		moduleNavTitleColor = parseColor(readTemplateAttr("moduleNavTitleColor", "#ffffff"));
		menuItemBgPressColor= parseColor(readTemplateAttr("menuItemBgPressColor", "#FFFFFF"));
		menuItemBgPressAlpha = ConvertUtils.toFloat(readTemplateAttr("menuItemBgPressAlpha", "0.2"), 0.2f);
		menuItemBgNormalAlpha = ConvertUtils.toFloat(readTemplateAttr("menuItemBgNormalAlpha", "0.2"), 0.2f);
		userTemplateSet = ConvertUtils.toString(readTemplateAttr("userTemplateSet", ""),"");
		menuItemHeight = ConvertUtils.toFloat(readTemplateAttr("menuItemHeight", "1.23"),1.23f);

		menuTopHeight = ConvertUtils.toInt(readTemplateAttr("menuTopHeight","45"),45);
		menuTopBgColor = parseColor(readTemplateAttr("menuTopBgColor","#ffffff"));
		menuTopBgColorAlpha = ConvertUtils.toFloat(readTemplateAttr("menuTopBgColorAlpha","1"),1f);
		menuBottomHeight = ConvertUtils.toInt(readTemplateAttr("menuBottomHeight","40"),40);
		menuBottomBgColor = parseColor(readTemplateAttr("menuBottomBgColor","#ffffff"));

		menuBottomBgColorAlpha = ConvertUtils.toFloat(readTemplateAttr("menuBottomBgColorAlpha","1"),1f);

		moduleListTopDistance = ConvertUtils.toInt(readTemplateAttr("moduleListTopDistance","10"),10);

		// Replaces an unparseable color with "#FFFFFF" before parsing. This keeps the int and the
		// string that modules inherit as listBackground consistent.
		globalBackground_str=checkColor(globalBackground_str);
		globalBackground = parseColor(globalBackground_str);

		navBarTitle =  readTemplateAttr("navBarTitle", "");
		// The fallback expression is evaluated first, so a missing navBarBackground takes the
		// colorScheme nav color. The result is then checked so modules receive a parseable string.
		navBarBackground_str =  readTemplateAttr("navBarBackground", readTemplateAttr("colorScheme", "nav", "#000000"));
		navBarBackground_str = checkColor(navBarBackground_str);
		navBarBackground = parseColor(navBarBackground_str);

		// Only the exact text "1" turns the weather button on; any other value, including "true",
		// leaves it off.
		showWeather = "1".equals(readTemplateAttr("showWeather", "0"));
		homeBackground = readTemplateAttr("homeBackground", "0");

		moduleSeparatorlineColor=parseColor(readTemplateAttr("moduleSeparatorlineColor", "#4d4d4d"));
		moduleSeparatorlineWidth = ConvertUtils.toInt(readTemplateAttr("moduleSeparatorlineWidth", "1"),1);


		paddingTop =  ConvertUtils.toInt(readTemplateAttr("paddingTop", "0"),0);
		paddingBottom = ConvertUtils.toInt(readTemplateAttr("paddingBottom", "0"),0);
		paddingLeft = ConvertUtils.toInt(readTemplateAttr("paddingLeft", "0"),0);
		paddingRight = ConvertUtils.toInt(readTemplateAttr("paddingRight", "0"),0);

		push_type = readTemplateAttr("push_type", "push");

		showSettingsIcon = "1".equals(readTemplateAttr("showSettingsIcon", "0"));
		// Must follow the temp_name normalization above, because the attribute it reads depends on
		// the template name.
		menuStyle = readMenuStyle();

		solidify = readSolidify();
		share_plat = readSharePlat();
		// readModule is called twice, so the two lists never share ModuleData objects. Changing a
		// module in one list leaves the other unchanged.
		module_list = readModule();
		configure_module_list = readModule();//配置文件中的所有模块

		// Reset to an empty list on every init() call.
		mSecondModuleIds = new ArrayList<String>();
		appid = readString("api/baseset/android_appid", "");

		appkey =  readString("api/baseset/android_appkey", "");

		// getApi already needs appid, appkey and mContext here, which is why those are assigned
		// above this line.
		app =  getApi("baseset","advertisement", "");

		Variable.CITY_NAME = readString("api/baseset/city", "");
		// These coordinates are defaults used only when the configuration has no city_latitude or
		// city_longitude node.
		city_latitude = readString("api/baseset/city_latitude", "32.064792");
		city_longitude = readString("api/baseset/city_longitude", "118.802962");

		// The share and login platform keys are copied straight into static Constants fields. Each
		// one defaults to "" when its node is missing.
		Constants.SINA_SUNSUMER_KEY = readString("api/sinaweibo/key", "");
		Constants.SINA_REDIRECT_URL = readString("api/sinaweibo/RedirectURI", "");

		Constants.TENCENT_SUNSUMER_KEY = readString("api/tencentweibo/key", "");
		Constants.TENCENT_REDIRECT_URL = readString("api/tencentweibo/RedirectURI", "");
		Constants.TENCENT_APP_SECRET = readString("api/tencentweibo/Secret", "");

		Constants.WEIXIN_APP_ID = readString("api/weixin/key", "");
		Constants.WEIXIN_SECRET = readString("api/weixin/Secret", "");

		Constants.TENCENT_ZONE_APP_ID = readString("api/qqzone/key", "");
		Constants.TENCENT_ZONE_APP_KEY = readString("api/qqzone/Secret", "");

		Variable.SHARE_URL_DEFAULT = readString("api/baseset/shareUrlDefault", "");
		// An empty or missing node reaches toInt as "", which falls back to 0.
		showPhone = ConvertUtils.toInt(readString("api/baseset/showPhone", ""), 0);
		navigate_magin_left = readTemplateAttr("navigate_magin_left","left");
		// Double.parseDouble then an int cast drops the fraction, so "3.5" gives 3. A non-numeric
		// value throws NumberFormatException, which ends init() here; the async init reports that
		// message through onFinish.
		navigate_magin_percent = (int) Double.parseDouble(readTemplateAttr("navigate_magin_percent","3.5")); 
		contentDetailStyle = ConvertUtils.toInt(readTemplateAttr("contentDetailStyle", "1"),1);	
		// Reads the same node as Variable.CITY_NAME above, but with a non-empty default.
		city = readString("api/baseset/city", "城市");
		recommend_words = readString("api/baseset/recommend_words", "");
		technical_support = readString("api/baseset/technical_support", "");
		device_info_url = readString("api/baseset/device_info_url", "");
		inviterUserUrl = readString("api/baseset/inviterUserUrl", "");
		recommendUserUrl = readString("api/baseset/recommendUserUrl", "");
		inviterUserUpdateUrl = readString("api/baseset/inviterUserUpdateUrl", "");
		configUrl = readString("api/systemset/getConfigUrl_android", "");
		debug = ConvertUtils.toInt(readString("api/systemset/debug", "0"), 0);
		// getApi appends the query parameters to the node text, so this field holds a full URL
		// even when the node is missing.
		orderDetailAlipay = getApi("baseset", "orderDetailAlipay", "");

		// DEFAULT_PARTNER and DEFAULT_SELLER are both read from the same pid node.
		Keys.DEFAULT_PARTNER = readString("api/aliPay/pid", "");
		Keys.DEFAULT_SELLER = readString("api/aliPay/pid", "");
		Keys.PRIVATE = readString("api/aliPay/private_key", "");
		Keys.PUBLIC = readString("api/aliPay/public_key", "");
		// The "appfactory" initial value of avos_channel_name is replaced here, and becomes ""
		// when the node is missing.
		avos_channel_name = readString("api/avos/avos_channel_name", "");

		long end = System.currentTimeMillis();
		Util.log("解析完毕,耗时:" + (end - start) + "ms");
	}

	/**
	 * The Android config URL read from api/systemset/getConfigUrl_android; "" when missing.
	 */
	public static String configUrl;

	public static String city = "";
	public static String city_latitude = "";
	public static String city_longitude = "";

	public static String orderDetailAlipay = ""; //余额支付宝支付
	
	public static String recommend_words = "";            
	public static String technical_support = "";
	public static String device_info_url = "";

	/**
	 * Values compared against temp_name. drawer1 and drawer2 are folded into TEMP_DRAWER in
	 * init().
	 */
	public static final String TEMP_DRAWER = "drawer";
	public static final String TEMP_MAGAZINE = "magazine";
	public static final String TEMP_TABBED = "tabbed";
	public static final String TEMP_DRAWERLIST = "drawerList";
	public static final String TEMP_AIHANGZHOU = "aihangzhou";
	public static final String TEMP_WIFISZ = "wifisz";


	/**
	 * tabbed reads tabStyle (default 1), drawer reads leftSlideStyle (default 2), and magazine
	 * reads homeStyle (default 1). Any other template returns 0.
	 */
	private static int readMenuStyle()
	{
		int temp = 0;
		if(TEMP_TABBED.equals(temp_name))
		{
			temp = ConvertUtils.toInt(readTemplateAttr("tabStyle", "1"),1);
		} 
		else if(TEMP_DRAWER.equals(temp_name))
		{
			temp = ConvertUtils.toInt(readTemplateAttr("leftSlideStyle", "2"),2);
		} 
		else if(TEMP_MAGAZINE.equals(temp_name))
		{
			temp = ConvertUtils.toInt(readTemplateAttr("homeStyle", "1"),1);
		} 
		return temp;
	}

	public static String app_id  = "", app_name = "", client_type = "";
	/**
	 * Base URL that init() always ends with "/".
	 */
	public static String URL = "";
	public static String temp_name = "";
	public static String appid = "";
	public static String appkey = "";
	public static String app = "";

	public static String weather_api = "";

	public static String statistics_api = "";

	/**
	 * Color string checked by checkColor that modules inherit when their own navBarBackground is
	 * empty or "null".
	 */
	private static String navBarBackground_str;

	private static String globalBackground_str;
	/**
	 * hasMapFun and the gongjiao fields are static and set by getFragment right before it creates
	 * a bus fragment. Building a second bus module overwrites the values the first one read.
	 */
	public static String hasMapFun = "";
	public static String gongjiao_column = "";
	public static String gongjiao_declareinfo = "",gongjiao_declareurl = "";
	
	/**
	 * Replaced by init() with the push_type attribute, default "push".
	 */
	public static String push_type="push";
	/**
	 * 读取配置的文本
	 * 
	 * @param name 节点路径
	 * @param def 默认值
	 * @return
	 */
	@SuppressLint("NewApi")
	public static String readString(String name, String def)
	{
		String str = def;
		try {

			initDoc();

			// The leading "//" matches the path anywhere in the tree. When several nodes match, a
			// STRING evaluation yields the text of the first one in document order.
			XPathExpression expr = xpath.compile("//" + name + "/text()");
			Object result = expr.evaluate(doc, XPathConstants.STRING);

			// A missing node evaluates to "", which selects def. The chosen text, def included, is
			// trimmed and then has every newline removed. For example, " a\nb " becomes "ab".
			str = (TextUtils.isEmpty(result + "") ? def : result + "").trim().replaceAll("\n", "");
		}catch (Exception e)
		{
			Log.d("app_factory", "e = "+e);
			str = def;
		}
		return str;
	}


	/**
	 * 读取模板配置的文本
	 * 
	 * @param tagname 属性名
	 * @param tagkey 属性值下的节点
	 * @param def 默认值
	 * @return
	 */

	public static String readTemplateAttr(String tagname,String tagkey, String def)
	{
		// Selects the value child of the attr whose name child equals tagname. For example,
		// ("colorScheme", "nav") becomes
		// //template/attr_list/attr[name='colorScheme']/value/nav/text().
		return readString("template/attr_list/attr[name='" + tagname + "']/value/"+ tagkey,def);
	}

	public static String readTemplateAttr(String tagname,String def)
	{
		// Same lookup, but it reads the attr's value text directly rather than a child of it.
		return readString("template/attr_list/attr[name='" + tagname + "']/value",def);
	}
	/**
	 * 读取模块节点的文本
	 * 
	 * @param modulename 模块ID
	 * @param tagname 节点名
	 * @param def 默认值
	 * @return
	 */
	public static String readModule(String modulename,String tagname, String def)
	{
		// Picks the module element whose module_id child equals modulename, then reads its tagname
		// child.
		return readString("module_list/module[module_id='" + modulename + "']/"+ tagname,def);
	}

	public static String readModuleAttr(String modulename,String tagname, String def)
	{
		// Reads an attr value nested inside one module's attr_list, matched by module_id and attr
		// name.
		return readString("module_list/module[module_id='" + modulename + "']/attr_list/attr[name='"+ tagname + "']/value",def);
	}

	@SuppressLint("NewApi")
	private static List<String> readSolidify()
	{// 读取模板中的 solidify 属性，逗号分隔
		// Reads the whole value as a string, not just text(), and splits it on commas without
		// trimming. So "collect, weather" yields " weather", which isHasWeather does not match. An
		// empty value gives an empty list.
		List<String> temp = new ArrayList<String>();
		try {
			XPathExpression expr = xpath.compile("//template/attr_list/attr[name='solidify']/value");
			Object result = expr.evaluate(doc, XPathConstants.STRING);

			if (result != null && !TextUtils.isEmpty(result + ""))
			{
				String[] sos = (result + "").split(",");
				int l = sos.length;
				for (int i = 0; i < l; i++)
				{
					temp.add(sos[i]);
				}
			}
		}catch (XPathExpressionException e)
		{
			e.printStackTrace();
		}

		return temp;
	}

	@SuppressLint("NewApi")
	private static List<String> readSharePlat()
	{// 读取模板中的 share_plant 属性，逗号分隔
		// An empty value, or any exception, leaves the empty ArrayList. Otherwise the list is
		// whatever Arrays.asList returns for the split parts.
		List<String> temp = new ArrayList<String>();
		try {
			XPathExpression expr = xpath.compile("//template/attr_list/attr[name='share_plant']/value");
			Object result = expr.evaluate(doc, XPathConstants.STRING);

			if (result != null && !TextUtils.isEmpty(result + ""))
			{
				String[] sos = (result + "").split(",");
				temp = Arrays.asList(sos);
			}
		}catch (Exception e)
		{

		}

		return temp;
	}


	public static String getApi(String model,String api, String egname)
	{
		// 在接口地址后拼接appid和appkey
		String api_url = "";

		if(readString("api/"+model+"/" + api,"").contains("?")){
			if(readString("api/"+model+"/" + api,"").substring(readString("api/"+model+"/" + api,"").length()-1).equals("?")){
				api_url = readString("api/"+model+"/" + api,"") +"appid=" +appid+"&appkey="+appkey;
			}else{
				api_url = readString("api/"+model+"/" + api,"") +"&appid=" +appid+"&appkey="+appkey;
			}
		}else{
			api_url = readString("api/"+model+"/" + api,"") +"?appid=" +appid+"&appkey="+appkey;
		}
		// version and app_version both carry Variable.APP_VERSION_NAME. The device token comes
		// from mContext, so init() must have run first.
		String url = api_url + "&device_token=" + Util.getDeviceToken(mContext)+"&_member_id=" + Variable.SETTING_USER_ID+ "&version=" +  Variable.APP_VERSION_NAME+"&app_version=" + Variable.APP_VERSION_NAME;
		return url;
	}

	public static String getModuleDataUrl(String model,String api, String egname)
	{
		// 在接口地址后拼接appid和appkey，不是http地址时改用publish下的接口
		String api_url = "";
		// Same separator rules as getApi for the section-specific node.
		if(readString("api/"+model+"/" + api,"").contains("?")){
			if(readString("api/"+model+"/" + api,"").substring(readString("api/"+model+"/" + api,"").length()-1).equals("?")){
				api_url = readString("api/"+model+"/" + api,"") +"appid=" +appid+"&appkey="+appkey;
			}else{
				api_url = readString("api/"+model+"/" + api,"") +"&appid=" +appid+"&appkey="+appkey;
			}
		}else{
			api_url = readString("api/"+model+"/" + api,"") +"?appid=" +appid+"&appkey="+appkey;
		}
		if (!api_url.contains("http://") && !api_url.contains("https://")) {
			if(readString("api/publish/" + api,"").contains("?")){
				if(readString("api/publish/" + api,"").substring(readString("api/publish/" + api,"").length()-1).equals("?")){
					api_url = readString("api/publish/" + api,"") +"appid=" +appid+"&appkey="+appkey;
				}else{
					api_url = readString("api/publish/" + api,"") +"&appid=" +appid+"&appkey="+appkey;
				}
			}else{
				api_url = readString("api/publish/" + api,"") +"?appid=" +appid+"&appkey="+appkey;
			}
		}
		String url = api_url + "&device_token=" + Util.getDeviceToken(mContext)+"&_member_id=" + Variable.SETTING_USER_ID+ "&version=" +  Variable.APP_VERSION_NAME+"&app_version=" + Variable.APP_VERSION_NAME;
		return url;
	}

	/**
	 * The application context, set in init(). getoNewModel starts activities from it, which is why
	 * that method adds FLAG_ACTIVITY_NEW_TASK.
	 */
	private static Context mContext;

	/**
	 * Treats both an empty string and the literal text "null" as absent, and applies the same test
	 * to the fallback. checkNode("null", "#fff") gives "#fff"; checkNode("", "null") gives "".
	 */
	private static String checkNode(String value, String getValue) {
		if (TextUtils.isEmpty(value) ||TextUtils.equals(value,"null")) {
			if (TextUtils.isEmpty(getValue) || TextUtils.equals(getValue,"null")) {
				value = "";
			} else {
				value = getValue;
			}
		}
		return value;
	}

	public static String parseValue(String key1,String key2)
	{
		// Joins the two parts with "/" into one path for readString, with "" as the default.
		return  readString(key1 + "/" + key2, "");
	}

	public static int parseColor(String key1,String key2) {
		// A missing node gives "", which parseColor turns into Color.WHITE.
		return parseColor(parseValue(key1,key2));
	}

	@SuppressLint("NewApi")
	private static List<ModuleData> readModule()
	{
		// The string value of //module_list is parsed as JSON text into a map. Each key becomes
		// the module's sign and each value is parsed again as a JSONObject. The resulting list
		// follows the map's key iteration order.
		List<ModuleData> temp = new ArrayList<ModuleData>();
		try {
			XPathExpression expr = xpath.compile("//module_list");
			String data = expr.evaluate(doc, XPathConstants.STRING).toString();
			Map map = JSONHelper.parseObject(data, HashMap.class);
			Set set = map.keySet();
			Iterator iterator = set.iterator();
			// mapKey and mapValue are filled in the same loop, so index i in both lists refers to
			// the same entry.
			List<String> mapKey = new ArrayList<String>();
			List<String> mapValue = new ArrayList<String>();
			while(iterator.hasNext()){
				Object keyItem = iterator.next();
				Object itemValue = map.get(keyItem);
				mapKey.add(keyItem+"");
				mapValue.add(itemValue+"");
			}
			int len =mapValue.size();
			for (int i = 0; i < len; i++){
				JSONObject jsonObject = new  JSONObject(mapValue.get(i));
				ModuleData mModule = new ModuleData();
				mModule.setModule_id(JsonUtil.parseJsonBykey(jsonObject,"module_id"));
				mModule.setName(JsonUtil.parseJsonBykey(jsonObject, "name"));
				mModule.setEnglish_name(JsonUtil.parseJsonBykey(jsonObject,"english_name"));
				mModule.setSign(mapKey.get(i));
				mModule.setColumn_id(JsonUtil.parseJsonBykey(jsonObject,"column_id"));
				mModule.setModule_type(JsonUtil.parseJsonBykey(jsonObject,"module_type"));
				// is_outlink is derived from the webview field's text, and the same text is stored
				// as webUrl below.
				mModule.setIs_outlink(ConvertUtils.toBoolean(JsonUtil.parseJsonBykey(jsonObject,"webview")));
				// 可以通过此参数灵活的个性控制模块展示方式
				mModule.setUi(JsonUtil.parseJsonBykey(jsonObject,"ui"));
				// Any module whose ui is shopUserList sets the shared loginUi, even if that module
				// is never opened.
				if(TextUtils.equals(JsonUtil.parseJsonBykey(jsonObject, "ui"), "shopUserList")){
					loginUi = "shopUserList";
				}
				mModule.setUrl(JsonUtil.parseJsonBykey(jsonObject,"url"));
				// webview字段
				mModule.setWebUrl(JsonUtil.parseJsonBykey(jsonObject,"webview"));
				mModule.setOpenColumn(ConvertUtils.toBoolean(JsonUtil.parseJsonBykey(jsonObject,"openColumn")));

				try {
					// An unparseable icon_bg color is swallowed, leaving icon_bg as ModuleData had
					// it before this call.
					mModule.setIcon_bg(Color.parseColor(checkNode(JsonUtil.parseJsonBykey(jsonObject,"icon_bg"), main_color)));
				} catch (Exception e) {
				}

				mModule.setNavBarBackground(checkNode(JsonUtil.parseJsonBykey(jsonObject,"navBarBackground"), navBarBackground_str));
				try {
					// An unparseable listBackground is swallowed the same way, so that module
					// keeps no list background from here.
					mModule.setListBackground(Color.parseColor(checkNode(JsonUtil.parseJsonBykey(jsonObject,"listBackground"), globalBackground_str)));
				} catch (Exception e) {
				}
				// An empty or "null" navBarTitle takes the global navBarTitle read earlier in
				// init().
				mModule.setNavBarTitle(checkNode(JsonUtil.parseJsonBykey(jsonObject,"navBarTitle"), navBarTitle));

				mModule.setShowSlide(ConvertUtils.toBoolean(checkNode(JsonUtil.parseJsonBykey(jsonObject,"showSlide"), "false")));
				mModule.setSlidePicCount(ConvertUtils.toInt(checkNode(JsonUtil.parseJsonBykey(jsonObject,"slidePicCount"), "5"),5));
				// Every numeric field goes through checkNode and then toInt with the same default.
				// An empty, "null" or non-numeric slideHeight therefore becomes 250.
				mModule.setSlideHeight(ConvertUtils.toInt(checkNode(JsonUtil.parseJsonBykey(jsonObject,"slideHeight"), "250"),250));
				mModule.setShowviews(checkNode(JsonUtil.parseJsonBykey(jsonObject,"showViews"), "title"));
				mModule.setModuleIconPercent(checkNode(JsonUtil.parseJsonBykey(jsonObject,"moduleIconPercent"), "1"));

				mModule.setTitleColor(checkNode(JsonUtil.parseJsonBykey(jsonObject,"titleColor"), ""));
				mModule.setTitleLines(checkNode(JsonUtil.parseJsonBykey(jsonObject,"titleLines"), ""));
				mModule.setBrief(checkNode(JsonUtil.parseJsonBykey(jsonObject,"brief"), ""));
				mModule.setBriefColor(checkNode(JsonUtil.parseJsonBykey(jsonObject,"briefColor"), ""));
				mModule.setBriefLines(checkNode(JsonUtil.parseJsonBykey(jsonObject,"briefLines"), ""));
				// cardCornerIsRound defaults to true when the field is empty or "null".
				mModule.setCardCornerIsRound(ConvertUtils.toBoolean(checkNode(JsonUtil.parseJsonBykey(jsonObject,"cardCornerIsRound"), "true"),true));
				mModule.setDividerColor(checkNode(JsonUtil.parseJsonBykey(jsonObject,"dividerColor"), "#cbcbcb"));
				mModule.setItemHeight(checkNode(JsonUtil.parseJsonBykey(jsonObject,"itemHeight"), ""));
				mModule.setItemPicHeight(checkNode(JsonUtil.parseJsonBykey(jsonObject,"itemPicHeight"), ""));
				mModule.setItemPicWidth(checkNode(JsonUtil.parseJsonBykey(jsonObject,"itemPicWidth"), ""));
				mModule.setTitleBgColor(checkNode(JsonUtil.parseJsonBykey(jsonObject,"titleBgColor"), "#000000"));
				mModule.setTitleBgAlpha(checkNode(JsonUtil.parseJsonBykey(jsonObject,"titleBgAlpha"), "0.6"));
				mModule.setTitleTextSize(checkNode(JsonUtil.parseJsonBykey(jsonObject,"titleTextSize"), ""));
				mModule.setBriefTextSize(checkNode(JsonUtil.parseJsonBykey(jsonObject,"briefTextSize"), ""));
				mModule.setTitleTextLeading(checkNode(JsonUtil.parseJsonBykey(jsonObject,"titleTextLeading"), ""));
				mModule.setBriefTextLeading(checkNode(JsonUtil.parseJsonBykey(jsonObject,"briefTextLeading"), ""));
				mModule.setAuthorTextColor(checkNode(JsonUtil.parseJsonBykey(jsonObject,"authorTextColor"), "#000000"));
				mModule.setAuthorTextSize(checkNode(JsonUtil.parseJsonBykey(jsonObject,"authorTextSize"), "22"));
				mModule.setAuthorVisible(checkNode(JsonUtil.parseJsonBykey(jsonObject,"authorVisible"), "true"));
				mModule.setSourceTextColor(checkNode(JsonUtil.parseJsonBykey(jsonObject,"sourceTextColor"), "#000000"));
				mModule.setSourceTextSize(checkNode(JsonUtil.parseJsonBykey(jsonObject,"sourceTextSize"), "22"));
				mModule.setSourceVisible(checkNode(JsonUtil.parseJsonBykey(jsonObject,"sourceVisible"), "true"));
				mModule.setShowTime(checkNode(JsonUtil.parseJsonBykey(jsonObject,"showTime"), "0"));
				mModule.setShowTitle(checkNode(JsonUtil.parseJsonBykey(jsonObject,"showTitle"), "0"));
				mModule.setColumnStyle(checkNode(JsonUtil.parseJsonBykey(jsonObject,"columnStyle"), "default"));
				mModule.setButtonBgColor(checkNode(JsonUtil.parseJsonBykey(jsonObject,"button_backgroundcolor"),main_color));
				mModule.setShouldShowNavLogo(checkNode(JsonUtil.parseJsonBykey(jsonObject,"shouldShowNavLogo"), "0"));
				mModule.setShouldShowSlideTitle(checkNode(JsonUtil.parseJsonBykey(jsonObject,"shouldShowSlideTitle"), "1"));
				// Unlike the numeric fields around it, this toInt call has no explicit fallback
				// argument.
				mModule.setNeed_contribute_login(ConvertUtils.toInt(checkNode(JsonUtil.parseJsonBykey(jsonObject,"need_contribute_login"), "0")));
				
				// Once a module_id has a stored flag, that flag wins over the config's is_sub.
				// Only the first parse writes the config value, which defaults to "1". Later
				// config changes to is_sub do not reach devices that already stored a value;
				// changeSubModule is the way to update it.
				if (preferences.contains(JsonUtil.parseJsonBykey(jsonObject,"module_id"))){
					mModule.setIs_sub(preferences.getBoolean(JsonUtil.parseJsonBykey(jsonObject,"module_id"), false));
				} else{
					boolean is_sub =ConvertUtils.toBoolean(checkNode(JsonUtil.parseJsonBykey(jsonObject,"is_sub"), "1"));
					mModule.setIs_sub(is_sub);
					preferences.edit().putBoolean(JsonUtil.parseJsonBykey(jsonObject,"module_id"), is_sub).commit();
				}
				//配置文件中的模块布局
				mModule.setIsOpenShare(ConvertUtils.toInt(checkNode(JsonUtil.parseJsonBykey(jsonObject,"isOpenShare"), "0"),0));
				mModule.setIsOpenComment(ConvertUtils.toInt(checkNode(JsonUtil.parseJsonBykey(jsonObject,"isOpenComment"), "0"),0));
				mModule.setContributeListStyle(ConvertUtils.toInt(checkNode(JsonUtil.parseJsonBykey(jsonObject,"contributeListStyle"), "1"),1));
				mModule.setListpicshow(ConvertUtils.toInt(checkNode(JsonUtil.parseJsonBykey(jsonObject,"listpicshow"), "0"),0));
				mModule.setCard_horizontal_space(ConvertUtils.toInt(checkNode(JsonUtil.parseJsonBykey(jsonObject,"card_horizontal_space"), "0"),0));
				mModule.setCard_vertical_space(ConvertUtils.toInt(checkNode(JsonUtil.parseJsonBykey(jsonObject,"card_vertical_space"), "0"),0));
				mModule.setCard_content_top_distance(checkNode(JsonUtil.parseJsonBykey(jsonObject,"card_content_top_distance"), "0"));
				mModule.setCard_content_side_distance(checkNode(JsonUtil.parseJsonBykey(jsonObject,"card_content_side_distance"), "0"));
				// 颜色解析失败时使用白色
				int tmpCardColor;
				try{
					// The default "#00000000" is a fully transparent card. White is used only when
					// a configured value cannot be parsed.
					tmpCardColor=Color.parseColor(checkNode(JsonUtil.parseJsonBykey(jsonObject,"card_color"), "#00000000"));
				}catch (Exception e){
					tmpCardColor = Color.parseColor("#ffffff");
				}
				mModule.setCard_color(tmpCardColor);
				mModule.setShowOrderFunctions(checkNode(JsonUtil.parseJsonBykey(jsonObject,"showOrderFunctions"), "0"));
				// 分栏目的字段
				mModule.setColumnHeight(ConvertUtils.toInt(checkNode(JsonUtil.parseJsonBykey(jsonObject,"columnHeight"), "35"),35));
				mModule.setColumnFontColor(checkNode(JsonUtil.parseJsonBykey(jsonObject,"columnFontColor"), "#757575"));
				mModule.setColumnFontSize(ConvertUtils.toFloat(checkNode(JsonUtil.parseJsonBykey(jsonObject,"columnFontSize"), "15"),15));
				mModule.setColumnCheckedBackgroundColor(checkNode(JsonUtil.parseJsonBykey(jsonObject,"columnCheckedBackgroundColor"), "#ffffff"));
				mModule.setColumnCheckedBackgroundColorAlpha(ConvertUtils.toFloat(checkNode(JsonUtil.parseJsonBykey(jsonObject,"columnCheckedBackgroundColorAlpha"), "0"),0));
				mModule.setColumnBackgroundColor(checkNode(JsonUtil.parseJsonBykey(jsonObject,"columnBackgroundColor"), "#ffffff"));
				mModule.setColumnBackgroundColorAlpha(ConvertUtils.toFloat(checkNode(JsonUtil.parseJsonBykey(jsonObject,"columnBackgroundColorAlpha"), "0.95"),0.95f));
				mModule.setColumnNeedAver(checkNode(JsonUtil.parseJsonBykey(jsonObject,"columnNeedAver"), "1"));
				mModule.setColumnSpace(ConvertUtils.toInt(checkNode(JsonUtil.parseJsonBykey(jsonObject,"columnSpace"), "0"),0));
				mModule.setColumnUnderLineHeight(ConvertUtils.toFloat(checkNode(JsonUtil.parseJsonBykey(jsonObject,"columnUnderLineHeight"), "3"),3));
				mModule.setNavigate_left_action(JsonUtil.parseJsonBykey(jsonObject,"navigate_left_action"));
				mModule.setNavigate_right_action(JsonUtil.parseJsonBykey(jsonObject,"navigate_right_action"));
				//栏目均分参数
				mModule.setColumnAverage(JsonUtil.parseJsonBykey(jsonObject,"columnAverage"));
				mModule.setShowNumRow(ConvertUtils.toInt(checkNode(JsonUtil.parseJsonBykey(jsonObject,"showNumRow"), "3"),3));
				mModule.setModuleIsLevel2(checkNode(JsonUtil.parseJsonBykey(jsonObject,"moduleIsLevel2"), "0"));
				mModule.setModuleDetailSlide(checkNode(JsonUtil.parseJsonBykey(jsonObject,"moduleDetailSlide"), "0"));
				mModule.setVodPlayAutoNext(checkNode(JsonUtil.parseJsonBykey(jsonObject,"vodPlayAutoNext"), "0"));
				mModule.setMainModule(checkNode(JsonUtil.parseJsonBykey(jsonObject,"mainModule"), "0"));
				temp.add(mModule);
				// Keyed by sign. Because init() calls readModule twice, the second call replaces
				// every entry from the first. Entries put before an exception are not removed by
				// temp.clear().
				module_datas.put(mapKey.get(i), mModule);
			}
		} catch (Exception e)
		{
			Log.d("app_factory", "getCommentBeanList e = "+e);
			// Any failure empties this call's list, so a single bad module drops all modules from
			// the returned list.
			temp.clear();
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * Map from sign to ModuleData. gotoDetail and parseAppModule read it.
	 */
	public static Map<String, ModuleData> module_datas = new HashMap<String, ModuleData>();

	public static void gotoEWM(Context c) {
		Intent intent = new Intent();
		// Implicit intent whose action is the app's package name plus ".STARTEWM"; the manifest
		// decides which activity answers it.
		intent.setAction(c.getPackageName()+".STARTEWM");
		c.startActivity(intent);
	}

	public static void gotoDetail(Context c, String id, String title, String module_id, String outlink) {
		// Shorthand with an empty extra and no item list.
		gotoDetail(c, id, title, module_id, outlink, "", null);
	}

	public static void gotoDetail(final Context c, String id, String title,final String module_id, String outlink, String extra,
			ArrayList list) {
		Util.log("detail:" + module_id + ":" + id);
		if("qrScanList".equals(module_id))
		{
			gotoEWM(c);
		}else if (TextUtils.isEmpty(outlink)) {
			Class<? extends Activity> clazz = details.get(module_id);
			// Needs both a detail activity registered for module_id and a non-empty id. The intent
			// is started only when c is an Activity.
			if (clazz != null && !TextUtils.isEmpty(id))
			{
				Intent it = new Intent(c, clazz);
				it.putExtra("id", id);
				it.putExtra("url", "");
				it.putExtra("extra", extra);

				it.putExtra("title", title);
				it.putParcelableArrayListExtra("list", list);
				if (c instanceof Activity) {
					// A non-empty item list on a BaseSimpleActivity opens without the transition
					// animation.
					if (list != null && list.size() > 0 && c instanceof BaseSimpleActivity) {
						((BaseSimpleActivity) c).startActivityNoAnim(it);
					} else {
						((Activity) c).startActivity(it);
					}
				}
			} else if(getModuleData(module_id)!=null && TEMP_TABBED.equals(temp_name)){
				((MainTabActivity)c).getTabFragment().switchModual(getModuleData(module_id));
			}else{
				// Reached when no detail activity applies and the template is not tabbed, or the
				// module is not in module_list. getoNewModel then looks the id up by sign in
				// configure_module_list.
				getoNewModel(c, id, title, module_id, outlink, extra);
			}
		} else if(outlink.startsWith("tel:"))
		{
			// showPhoneDialog strips the first four characters, the "tel:" prefix checked here.
			ConfigureUtils.showPhoneDialog(c, outlink);
		} else if(outlink.contains("ue://")){
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri uri = Uri.parse(outlink);
			intent.setData(uri);
			c.startActivity(intent);
		} else if(outlink.contains("qrScanList"))
		{
			gotoEWM(c);
		}else 
		{
			if (!outlink.contains("http://") && !outlink.contains("https://")) {
				// An outlink with no "#", or ending in "#", names a module. Every "#" is removed
				// to get its sign: "vote#" becomes "vote".
				if (outlink.endsWith("#") || !outlink.contains("#")) {
					String s = outlink.replace("#", "");
					// In the tabbed template a known module switches tabs. This casts c to
					// MainTabActivity, so c must be one.
					if (TEMP_TABBED.equals(temp_name)) {
						if(getModuleData(s)!=null)
							((MainTabActivity) c).getTabFragment().switchModual(getModuleData(s));
						else 
							getoNewModel(c, id, title, s, outlink, extra);
					} else {
						// A sign that is missing from module_list but present in the configure
						// list opens on its own through ModuleActivity.
						if(getModuleData(s) == null && getConfigureSignData(s) != null)
						{
							getoNewModel(c, id, title, s, outlink, extra);
						} else if (c instanceof HomeEvent) {
							// The HomeEvent receives whatever module_datas holds for the sign,
							// which is null when the sign is unknown.
							ModuleData data = module_datas.get(s);
							((HomeEvent) c).gotoChild(data);
						} else {
							// Otherwise the main activity is started again with the sign in
							// "module_id", and the current activity is finished when there is one.
							Intent it = new Intent(c, getMainActivity());
							it.putExtra("module_id", s);
							c.startActivity(it);
							if (c instanceof Activity) {
								((Activity) c).finish();
							}
						}
					}
				} else {
					// This branch has a "#" that is not the last character, so split always
					// returns at least two parts and arr[1] exists. For example, "news#123" opens
					// the news detail activity with id "123".
					String[] arr = outlink.split("#");

					Class<? extends Activity> clazz = details.get(arr[0]);

					if (clazz != null) {
						Intent it = new Intent(c, clazz);
						it.putExtra("id", arr[1]);
						it.putExtra("title", title);
						it.putExtra("extra", extra);
						it.putExtra("module_id", arr[0]);
						if (c instanceof Activity) {
							((Activity) c).startActivity(it);
						} else {
							// A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an
							// activity.
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							c.startActivity(it);
						}
					} else {
						// An unregistered prefix, such as "#abc" whose arr[0] is "", is sent to
						// the main activity as a module_id.
						Intent it = new Intent(c, getMainActivity());
						it.putExtra("module_id", arr[0]);
						if(arr.length > 1){
							it.putExtra("id", arr[1]);
						}
						it.putExtra("extra", extra);
						c.startActivity(it);
					}
				}
			} else {
				Intent it = new Intent(c, WebActivity.class);
				it.putExtra("url", outlink);
				it.putExtra("title", title);
				it.putExtra("extra", extra);
				if (c instanceof Activity) {
					((Activity) c).startActivity(it);
				} else {
					// Same new-task rule as above, for the web view.
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(it);
				}
			}
		}
	}
	public static void getoNewModel(Context c , String id, String title, String module_id, String outlink,
			String extra) {
		// Looks the sign up in configure_module_list only, and ignores the context that was passed
		// in.
		ModuleData signdata = ConfigureUtils.getConfigureSignData(module_id);

		if (signdata != null) {
			Intent intent = new Intent(mContext, ModuleActivity.class);
			intent.putExtra(Variable.MODULE_DATE, signdata);
			intent.putExtra("id", id);
			if(!TextUtils.isEmpty(extra))
			{
				// extra is forwarded under "index" only when it is non-empty.
				intent.putExtra("index", extra);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} else {
			// Shown when no configured module has this sign.
			CustomToast.showToast(mContext, "该模块未配置");
		}
	}

	public static void showPhoneDialog(final Context c, String outlink) {

		// Everything after "tel:" is the number. "tel:12345" gives "12345", which the dialog shows
		// and the dialer receives.
		final String tel = outlink.substring(4);

		new AlertDialog.Builder(c).setTitle("拨打电话").setMessage("确认拨打" + tel + "?")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call itself.
				Intent phoneIntent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + tel));
				c.startActivity(phoneIntent);
				dialog.dismiss();
			}
		}).create().show();
	}

	/**
	 * Map from a module key, or the prefix before "#" in an outlink, to its detail activity.
	 * gotoDetail consults it. Several keys may share one activity, as yao and shakecoins do.
	 */
	public static Map<String, Class<? extends Activity>> details = new HashMap<String, Class<? extends Activity>>() {
		private static final long serialVersionUID = 1L;

		{
			put("news", TextDetailActivityNew.class);
			// version is the SDK level, so "> 10" means API 11 and up get the newer vod activity.
			if (version > 10) {
				put("vod", VideoDetailActivity3.class);
			} else {
				put("vod", VideoDetailActivity2.class);
			}

			put("tuji", PhotosDetailActivity.class);
			put("videolist", VodDetailActivity.class);
			put("special", SpecialDetailActivity.class);
			put("vote", VoteDetailActivity2.class);
			put("weather", WeatherActivity.class);
			// Same API-level split for the live detail activity.
			if (version > 10) {
				put("live", LiveDetailActivity2.class);
			} else {
				put("live", LiveDetailActivity.class);
			}

			put("contribute", SubmitDetailActivity.class);
			put("shouji_login", CheckPhoneActivity.class);
			put("yao", CommonModuleActivity.class);
			put("shakecoins", CommonModuleActivity.class);
			put("messagecenter", MessageActivity.class);
			put("creditscenter", MyJiFenActivity.class);
		}
	};


	/**
	 * 模块类型对应的Fragment
	 */
	public static Map<String, Class<? extends Fragment>> modules = new HashMap<String, Class<? extends Fragment>>() {
		private static final long serialVersionUID = 1L;

		{
			// webview and about_us both map to WebFragment.
			put("more", MoreFragment.class);
			put("normal", HomeFragment.class);
			put("weather", WeatherFragment.class);
			put("webview", WebFragment.class);
			put("about_us", WebFragment.class);
		}
	};

	public static Class<? extends Activity> getMainActivity()
	{
		// tabbed, magazine, aihangzhou, wifisz and drawerList each have their own main activity.
		// Every other name, including the folded "drawer", falls through to MainSlideActivity.
		return TEMP_TABBED.equals(temp_name) ? MainTabActivity.class : TEMP_MAGAZINE.equals(temp_name)? MainMetroActivity.class
				: "aihangzhou".equals(temp_name)? MainMetroActivity2.class
						: "wifisz".equals(temp_name)?com.zenbefen.android.main.MainGridActivity.class:
							TEMP_DRAWERLIST.equals(temp_name)?MainDrawerActivity.class:
								MainSlideActivity.class;
	}



	public static int getMenuStyle()
	{
		// Holds whatever readMenuStyle produced during init(), or 0 before init().
		return menuStyle;
	}

	public static int getSlideMenuWidth()
	{
		// The int cast truncates. With WIDTH 1080 and weight 0.25 the menu is 810 pixels wide.
		return (int) (Variable.WIDTH * (1 - leftMenuWeight));
	}

	public static BaseDataList getDataList(Context context,
			ModuleData data) 
	{
		// The base style comes from CssUtils for the module's ui. The branches below overwrite
		// parts of it, and each assumes the style has a cssids entry "1".
		ThemeStyle themeStyle = CssUtils.getStyle(data.getUi());
		MLog.log("module name:%0, style:%1", data.getModule_id(), themeStyle);

		if ("list".equals(data.getUi()) || "slideList".equals(data.getUi()))
		{
			// 列表：显示字段、标题、摘要、分割线颜色
			themeStyle.showSlide = data.isShowSlide();
			CssStyle style = themeStyle.cssids.get("1");
			// The config separates fields with "-", while the style expects commas:
			// "title-brief-pic" becomes "title,brief,pic".
			style.showViews = data.getShowviews().replace("-", ",");
			style.title.textColor = data.getTitleColor();
			if (!TextUtils.isEmpty(data.getTitleLines()))
			{
				style.title.numberOfLines = ConvertUtils.toInt(data.getTitleLines(), 1);
			}
			style.brief.textColor = data.getBriefColor();
			if (!TextUtils.isEmpty(data.getBriefLines()))
			{
				style.brief.numberOfLines = ConvertUtils.toInt(data.getBriefLines(), 1);
			}
			style.styleView.backgroundColor = data.getDividerColor();
		}

		if ("supPic".equals(data.getUi()))
		{
			// 大图：标题、摘要、分割线颜色
			themeStyle.showSlide = data.isShowSlide();
			CssStyle style = themeStyle.cssids.get("1");
			style.title.textColor = data.getTitleColor();
			if (!TextUtils.isEmpty(data.getTitleLines()))
			{
				style.title.numberOfLines = ConvertUtils.toInt(data.getTitleLines(), 1);
			}
			style.brief.textColor = data.getBriefColor();
			if (!TextUtils.isEmpty(data.getBriefLines()))
			{
				// The fallback of 2 applies only when briefLines is set but not numeric; when it
				// is empty, the base style's value stays.
				style.brief.numberOfLines = ConvertUtils.toInt(data.getBriefLines(), 2);
			}
			style.styleView.backgroundColor = data.getDividerColor();
		}

		if ("picText".equals(data.getUi()))
		{
			// 图文:文字颜色,背景色
			themeStyle.showSlide = data.isShowSlide();
			CssStyle style = themeStyle.cssids.get("1");
			style.title.textColor = data.getTitleColor();
			// Narrows the picture by both side margins: a width of 300 with card_horizontal_space
			// 10 becomes 280.
			style.indexPic.width = style.indexPic.width - data.getCard_horizontal_space() * 2;
			style.styleView.backgroundColor = data.getDividerColor();
		}

		if ("waterfallsFlow".equals(data.getUi()))
		{
			//瀑布流图文:
			CssStyle style = themeStyle.cssids.get("1");
			style.title.textColor = data.getTitleColor();
			if (!TextUtils.isEmpty(data.getTitleLines()))
			{
				style.title.numberOfLines = ConvertUtils.toInt(data.getTitleLines(), 1);
			}
			// A missing or unreadable titleBgAlpha gives 0.8 here, while readModule's own default
			// is "0.6".
			style.title.alpha = ConvertUtils.toFloat(data.getTitleBgAlpha(), 0.8f);
			style.title.backgroundColor = data.getTitleBgColor();
		}
		if ("waterfallsFlow2".equals(data.getUi())||"waterfallsFlow3".equals(data.getUi()))
		{
			//瀑布流图文:
			CssStyle style = themeStyle.cssids.get("1");
			style.title.textColor = data.getTitleColor();
			if (!TextUtils.isEmpty(data.getTitleLines()))
			{
				style.title.numberOfLines = ConvertUtils.toInt(data.getTitleLines(), 1);
			}
			style.title.alpha = ConvertUtils.toFloat(data.getTitleBgAlpha(), 0.8f);
			style.title.backgroundColor = data.getTitleBgColor();
			// Row height and picture height both follow itemHeight, and both fall back to 190 when
			// it is empty.
			style.height = ConvertUtils.toInt(data.getItemHeight(), 190);
			style.indexPic.height = ConvertUtils.toInt(data.getItemHeight(), 190);
		}

		// Slide count and height are copied only when the chosen style shows a slide.
		if (themeStyle.showSlide)
		{
			themeStyle.slidePicCount = data.getSlidePicCount();
			themeStyle.slideHeight = data.getSlideHeight();
		}

		// openColumn and shouldShowSlideTitle come straight from the module's configuration.
		return new MultipleDataList(context, themeStyle,data.isOpenColumn(),data.getShouldShowSlideTitle());
	}

	public static Fragment getFragment(ModuleData data) 
	{
		try{
			MLog.log("module type:%0",("0".equals(data.getModule_id()) ));

			Fragment fragment = null;

			// Branch order matters. singleCard and listCard win over a web URL, a non-empty webUrl
			// wins over every other ui, and module_id "0" is checked before any other ui.
			if("singleCard".equals(data.getUi())){
				//画廊视图
				fragment = new PagerFragment();
			}
			else if("listCard".equals(data.getUi()))
			//列卡列表 卡片/列表布局方式，垂直滑动显示
			{
				fragment = new VerticalPagerFragment();
			}
			else if (!TextUtils.isEmpty(data.getWebUrl())) {
				fragment = new WebFragment(data.getWebUrl());
			}else if ("0".equals(data.getModule_id())) {
				MLog.log();
				fragment = new MoreFragment();

			}else if ("livelist".equals(data.getUi())){//直播模块
				fragment = new LiveFragment();
			}else if("weatherlist".equals(data.getUi())){//天气模块
				fragment = new WeatherFragment();
			}
			else if("contributelist".equals(data.getUi()))//投稿
			{
				fragment = new SubmitFragment();
			}

			else if ("contributelistEdit".equals(data.getUi()))// 新投稿
			{
				fragment = new SubmitSendFragment();
			}

			else if("chuxinglist".equals(data.getUi()))//出行
			{
				fragment = new TransportFragment();
			}

			else if ("vodlist".equals(data.getUi()))// 视频
			{
				fragment = new VodFragment();
			}
			else if ("vodlist2".equals(data.getUi()))// 视频
			{
				fragment = new VodFragment();
			}
			else if ("vodlist3".equals(data.getUi()))// 视频
			{
				fragment = new VodFragment3();
			}
			else if ("vodlist4".equals(data.getUi()))// 视频
			{
				fragment = new VodFragment4();
			}
			else if ("vodlist5".equals(data.getUi()))// 视频
			{
				fragment = new VodFragment5();
			}else if ("vodlist6".equals(data.getUi()))// 视频
			{
				fragment = new VodFragment6();
			}
			else if("roadlist".equals(data.getUi()))//路况
			{
				fragment = new RoadFragment();
			}

			else if ("gongjiaolist".equals(data.getUi())) // 实时公交
			{
				// The ui branch for gongjiaolist reads bus settings from the api section named
				// after the module's sign. "##" in the disclaimer becomes a line break.
				gongjiao_column = readString("api/moduleapi_" + data.getSign() + "/gongjiao_column", "");
				gongjiao_declareinfo = readString("api/moduleapi_" + data.getSign() + "/disclaimer", "").replace("##", "\n");
				gongjiao_declareurl = readString("api/moduleapi_" + data.getSign() + "/disclaimer_url", "");
				fragment = new BusFragment();

			}else if ("weiboGrouplist".equals(data.getUi())) ///腾讯微博分组模块
			{
				fragment = new WeiboFragment();
			}
			else if ("telephonelist".equals(data.getUi())) //实用电话
			{
				fragment = new MobileFragment();	
			}
			// 模块style为投票
			else if("votelist".equals(data.getUi()))
			{
				fragment = new VoteFragment();
			}
			// 模块style为专题
			else if ("speciallist".equals(data.getUi()))
			{
				fragment = new SpecialFragment();

			} else if ("wxcard".equals(data.getUi())) // 模块style为微信卡包
			{
				fragment = new CardListFragment();

			}
			// 模块style为订单
			else if ("orderList".equals(data.getUi())) {

				fragment =  new MyOrderListFragment();
			}
			// 模块style为优惠券
			else if ("couponList".equals(data.getUi())) {

				fragment =  new MyCouponListFragment();
			}
			// 模块style为摇一摇
			else if ("yao".equals(data.getUi())) {

				fragment = new ShakeFragment();
			}
			// 模块style为摇一摇加积分
			else if ("shakecoins".equals(data.getUi())) {

				fragment = new ShakeFragment2();
			}

			else if ("bikelist".equals(data.getUi())) // 模块style为公共自行车
			{
				fragment = new BikeFragment();
			} else if ("read".equals(data.getUi())) // 模块style为阅读
			{
				fragment = new ReadFragment();
			} else if ("baoming".equals(data.getUi())) // 模块style为报名
			{
				fragment = new RegisterFragment(); // 报名
			}else if ("bus_ticket".equals(data.getUi())) // 汽车票订票
			{
				fragment = new BusTicketFragment();
			}else if ("bookstack".equals(data.getUi())) // 图书馆
			{
				fragment = new BookStackFragment(); // 图书馆
			} else if ("bus".equals(data.getUi())) {
				fragment = new TransportCoachFragment("", "");
			}
			// 模块style为火车
			else if ("train".equals(data.getUi())) {
				fragment = new TransportTrainFragment("", "");
			} else if ("weizhang".equals(data.getUi())) {
				fragment = new WeiZhangFragment();
			} // 查违章
			// 模块style为飞机
			else if ("airport".equals(data.getUi())) {

				fragment = new TransportAirportFragment("", "");
			}
			// 模块style为LBS
			else if ("lbslist".equals(data.getUi())) {
				fragment = new LBSFragment();	
			}
			else if ("appsList".equals(data.getUi())) {
				fragment = new LifeFragment();
			}
			else if ("ticketList".equals(data.getUi())) {
				fragment = new TicketFragment();
			}
			else if ("huigoulist".equals(data.getUi())){
				fragment = new HuigouFragment();
			}
			else if ("czUserList".equals(data.getUi())) {
				fragment = new CZMineFragment();

			}
			else if("xzUserList".equals(data.getUi())){
				fragment = new XZMineFragment();
			}
			else if("gzUserList".equals(data.getUi())){
				fragment = new GZMineFragment();
			}
			// 扫码模块没有对应的Fragment
			else if("qrScanList".equals(data.getUi())){
				// Returns before the module argument is attached, so callers get null for a
				// scanner module.
				return null;
			}
			//互助会
			else if("mutualHelpList".equals(data.getUi())){
				fragment = new HelpFragment();
			}
			//个人中心
			else if ("shopUserList".equals(data.getUi())) {
				// The login or user-center choice depends on the token at the moment the fragment
				// is built. Logging in later does not swap a LoginFragment that already exists.
				if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
					fragment = new LoginFragment();
				}else {
					fragment = new UCenterFragment();
				}
				loginUi = "shopUserList";
			}
			//商城
			else if ("homeList2".equals(data.getUi())) {
				fragment = new EHomeFragment();
			}
			else if ("shopList".equals(data.getUi())) {
				fragment = new AllGoodsFragment();
			}
			else if("modulelist".equals(data.getUi())){
				fragment = new ModuleFragment();
			}
			//预约挂号列表页面
			else if("hospital_list".equals(data.getUi())){
				// readModule defaults showOrderFunctions to "0", so modules built there never give
				// null here, and "0" selects the list page.
				if(data.getShowOrderFunctions().equals("0")){
					fragment=new HospitalListFragment();
				}else{
					fragment=new HospitalFragment();
				}
			}
			else if("realtimeBus".equals(data.getUi())){
				// Also reads hasMapFun, which defaults to "0" when the node is missing.
				gongjiao_column = readString("api/moduleapi_" + data.getSign() + "/gongjiao_column", "");
				hasMapFun = readString("api/moduleapi_" + data.getSign() + "/hasMapFun", "0");
				gongjiao_declareinfo = readString("api/moduleapi_" + data.getSign() + "/disclaimer", "").replace("##", "\n");
				gongjiao_declareurl = readString("api/moduleapi_" + data.getSign() + "/disclaimer_url", "");

				fragment = new BusFragment2();

			} else if ("tourismList".equals(data.getUi())){
				fragment = new TravelFragment();
			}
			else{
				fragment = new HomeFragment();
			}
			Bundle args = new Bundle();
			// Every fragment built above receives the module under "module". A failure while
			// building any fragment is logged and yields null.
			args.putSerializable("module", data);
			fragment.setArguments(args);
			return fragment;
		}catch(Exception e){
			e.printStackTrace();
			MLog.log("模块初始化出错:%0", e.getMessage());
		}
		return null;
	}

	public static void addIngoreView(View view)
	{
		// Only the slide-menu template has the static mSlidingMenu; other templates ignore the
		// call.
		if (MainSlideActivity.class.equals(getMainActivity())) {
			MainSlideActivity.mSlidingMenu.addIgnoredView(view);
		}
	}
	public static void removeIngoreView(View view)
	{
		if (MainSlideActivity.class.equals(getMainActivity())) {
			MainSlideActivity.mSlidingMenu.removeIgnoredView(view);
		}
	}

	/**
	 * 获取模块icon图标
	 * 
	 * @param modualId 模块ID
	 * @return
	 */
	public static Drawable getModuleIcon(String modualId)
	{
		Drawable drawable = null;
		try // 获取模块对应的图片
		{
			// Looks for the asset "module_<id>.png", then "model.png". It returns null when
			// neither loads.
			drawable = getAssertDrawable("module_" + modualId + ".png");
		} catch (Exception e)
		{
			try {
				drawable = getAssertDrawable("model.png");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return drawable;
	}

	public static StateListDrawable getModuleIconSelector(String moduleId)
	{
		StateListDrawable selector = new StateListDrawable();
		try
		{
			// If the press image is missing, this first addState throws, so none of the three
			// pressed-style states is added.
			selector.addState(new int[] { android.R.attr.state_focused }, getAssertDrawable("module_" + moduleId + "_press.png")); // 状态focused
			selector.addState(new int[] { android.R.attr.state_pressed }, getAssertDrawable("module_" + moduleId + "_press.png")); // 状态pressed
			selector.addState(new int[] { android.R.attr.state_selected }, getAssertDrawable("module_" + moduleId + "_press.png")); // 状态selected

		} catch (Exception e)
		{
		}
		try
		{
			// The empty state set matches any state, so it must be added last; otherwise it would
			// shadow the pressed entry. default_pic.png is used when the normal icon is missing.
			selector.addState(new int[0], getAssertDrawable("module_" + moduleId + ".png")); // 状态正常
		} catch (Exception e)
		{
			try {
				selector.addState(new int[0], getAssertDrawable("default_pic.png")); // 状态正常
			} catch (Exception e1) {
			}
		}
		return selector;
	}

	public static ColorStateList getMenuTextColor()
	{
		int[][] states = new int[2][1];
		states[0] = new int[] { android.R.attr.state_pressed };
		// The negative attribute means "not pressed", so the two entries cover every state between
		// them.
		states[1] = new int[] { -android.R.attr.state_pressed };
		int[] color = { menuTextPressColor, menuTextNormalColor };
		ColorStateList colorlist = new ColorStateList(states, color);
		return colorlist;
	}

	/**
	 * Both alphas are read in init() with default 0.2. getItemBgSelector scales them by 255.
	 */
	public static float menuItemBgNormalAlpha;
	public static float menuItemBgPressAlpha;
	public static StateListDrawable getButtonBgColor(Drawable pressdraw, Drawable normaldraw)
	{
		StateListDrawable selector = new StateListDrawable();
		try {
			// The pressed entry is added before the catch-all empty state set, for the same
			// matching reason as in getModuleIconSelector.
			selector.addState(new int[] { android.R.attr.state_pressed },pressdraw);// 按下去的效果

			selector.addState(new int[0],normaldraw); // 正常的效果

		} catch (Exception e) {

		}
		return selector;
	}

	public static Drawable getMetroBg()
	{
		Drawable drawable = null;
		try
		{
			// The stored path is used only while the file still exists. Otherwise the stored value
			// is cleared so later calls skip the check, and the bundled asset is used.
			String url = getHomeBackground();
			if (!TextUtils.isEmpty(url) && new File(url).exists())
			{
				drawable = BitmapDrawable.createFromPath(url);
			} else
			{
				// 路径无效时清除首页背景路径缓存
				setHomeBackground("");
				drawable = getAssertDrawable("metro_default_bg.png");
			}

		} catch (Exception e)
		{
			Util.log("getMetroBg异常:" + e.getMessage());
		}
		return drawable;
	}

	public static Drawable getWeatherBg()
	{
		Drawable drawable = null;
		try
		{
			// Returns null when the asset cannot be opened, after logging the reason.
			drawable = getAssertDrawable("default_bg_weather.png");
		} catch (Exception e)
		{
			Util.log("getWeatherBg异常:" + e.getMessage());
		}
		return drawable;
	}

	/**
	 * 
	 * @param fpath 文件名
	 * @return BitmapDrawable为空则Drawable为空
	 * @throws Exception
	 */
	public static Drawable getAssertDrawable(String fpath) throws Exception
	{
		// A missing asset throws here, and callers use that exception to choose a fallback. The
		// stream is closed in finally whether or not decoding succeeds.
		InputStream is = mContext.getAssets().open(fpath);
		try {
			return new BitmapDrawable(mContext.getResources(),BitmapFactory.decodeStream(is));
		} finally {
			is.close();
		}
	}


	@Deprecated
	public static List<Drawable> getGuidePic()
	{
		List<Drawable> list = new ArrayList<Drawable>();
		getGuidePicPath();
		// Loads guide_1.png upward and stops at the first gap. With guide_1, guide_2 and guide_4
		// present, it returns two drawables.
		for (int i = 1; i <= 6; i++)
		{
			try
			{
				list.add(getAssertDrawable("guide_" + i + ".png"));
			} catch (Exception e)
			{
				break;
			}
		}
		return list;
	}

	public static List<String> getGuidePicPath()
	{
		List<String> paths = new ArrayList<String>();
		try
		{
			// Lists only the root of the assets folder and keeps names starting with "guide_", in
			// the order AssetManager returns them.
			String[] fname = mContext.getAssets().list("");
			int length = fname.length;
			for (int i = 0; i < length; i++)
			{
				if (fname[i].startsWith("guide_"))
				{
					paths.add(fname[i]);
				}
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return paths;
	}

	public static int parseColor(String colorstr)
	{
		try
		{
			// A null, empty or malformed string is caught and becomes Color.WHITE, so callers
			// always get a usable int.
			return Color.parseColor(colorstr);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return Color.WHITE;
	}
	public static String checkColor(String colorstr)
	{
		try
		{
			// Returns the original text when it parses and "#FFFFFF" when it does not. This lets a
			// string be stored safely for later parsing.
			Color.parseColor(colorstr);
		} catch (Exception e)
		{
			e.printStackTrace();
			colorstr = "#FFFFFF";
		}
		return colorstr;
	}

	public static interface InItCallBack
	{
		void onFinish(String resultmsg);
	}

	public static void changeSubModule(String moduleid, boolean checkSub)
	{
		// Takes effect for the module's is_sub on the next readModule; ModuleData objects already
		// in the lists keep their current flag.
		preferences.edit().putBoolean(moduleid, checkSub).commit();
	}

	/**
	 * 用于缓存图片URL与本地路径的映射关系
	 * 
	 * @param url 首页背景URL
	 * @param filePath 自定义首页背景路径
	 */
	public static void mappingHomeBackground(String url, String filePath)
	{
		// The URL itself is the preference key, in the same file as the module flags and
		// "home_bg".
		preferences.edit().putString(url, filePath).commit();
	}

	public static String findHomeBackground(String url)
	{
		return preferences.getString(url, "");
	}

	public static String getHomeBackground()
	{
		return preferences.getString("home_bg", "");
	}

	public static int getUnderLineColor(ModuleData data)
	{
		// A missing module or empty button color falls back to the navigation scheme color.
		return (data == null || TextUtils.isEmpty(data.getButtonBgColor())) ? colorScheme_nav : parseColor(data.getButtonBgColor());
	}

	public static ColorStateList getItemBgSelector()
	{
		int[][] states = new int[2][1];
		states[0] = new int[] { -android.R.attr.state_selected };
		states[1] = new int[] { android.R.attr.state_selected };
		// Alpha is scaled to 0..255 and truncated: 0.2 * 255 gives 51. The RGB parts come from the
		// configured item colors.
		int normalColor = Color.argb((int) (menuItemBgNormalAlpha * 255), Color.red(menuItemBgNormalColor),
				Color.green(menuItemBgNormalColor), Color.blue(menuItemBgNormalColor));
		int pressColor = Color.argb((int) (menuItemBgPressAlpha * 255), Color.red(menuItemBgPressColor),
				Color.green(menuItemBgPressColor), Color.blue(menuItemBgPressColor));
		int[] color = { normalColor, pressColor };
		ColorStateList colorlist = new ColorStateList(states, color);
		return colorlist;
	}

	public static ColorStateList getTabTextColor(ModuleData data)
	{
		// Selected text uses the button color, or colorScheme_nav when that is empty. Normal text
		// uses columnFontColor, or gray "#757575".
		int selectColor = (data == null || TextUtils.isEmpty(data.getButtonBgColor())) ? colorScheme_nav : parseColor(data.getButtonBgColor());
		int normalColor = (data == null || TextUtils.isEmpty(data.getColumnFontColor())) ? Color.parseColor("#757575") : parseColor(data.getColumnFontColor());
		int[][] states = new int[2][1];//设置字体颜色states
		states[0] = new int[] { -android.R.attr.state_selected };//没有选中的时候字体颜色
		states[1] = new int[] { android.R.attr.state_selected };//当前项被选中的时候字体颜色
		int[] color = { normalColor, selectColor};
		ColorStateList colorlist = new ColorStateList(states, color);
		return colorlist;
	}

	public static void setHomeBackground(String path)
	{
		// Stored under the same "home_bg" key that getHomeBackground and getMetroBg read.
		preferences.edit().putString("home_bg", path).commit();
	}

	public static boolean isAboutUs(String type){
		return "about_us".equals(type);
	}

	public static boolean isCanFaver()
	{
		// The token must match the solidify list exactly, including case and spacing.
		return solidify.contains("collect");
	}

	public static boolean isHasWeather()
	{
		return solidify.contains("weather");
	}

	public static boolean isHasUserCenter()
	{
		return solidify.contains("userAndSettings");
	}

	public static boolean isHasClearCache()
	{
		return solidify.contains("huancun");
	}

	public static boolean isHasUpdate()
	{
		return solidify.contains("gengxin");
	}

	public static boolean isHasGuide()
	{
		return solidify.contains("guide");
	}

	public static boolean isHasFeedback()
	{
		return solidify.contains("yijian");
	}

	public static boolean isHasScore()
	{
		return solidify.contains("pingfen");
	}

	public static boolean isHasRecommend()
	{
		return solidify.contains("tuijian");
	}

	public static boolean isHasAboutUs()
	{
		return solidify.contains("our");
	}

	public static boolean isHasSettingBg()
	{
		return solidify.contains("bg");
	}

	public static boolean isHasVersion()
	{
		return solidify.contains("Version");
	}

	public static boolean isHasPush()
	{
		return solidify.contains("tuisong");
	}

	public static boolean isHasGlod()
	{
		return solidify.contains("myglod");
	}

	public static boolean isHasMessage()
	{
		return solidify.contains("usercentermessage");
	}

	public static boolean isHasQrcode()
	{
		return solidify.contains("qrcode");
	}

	public static boolean isHasRecommendUser()
	{
		return solidify.contains("recommendUser");
	}

	public static boolean isHasInviteUser()
	{
		return solidify.contains("inviterUser");
	}
	public static boolean isHasMeiTu()
	{
		return solidify.contains("meitu");
	}

	public static boolean isHasUserHelp()
	{
		return solidify.contains("userHelp");
	}

	public static boolean isHasCheckIn()
	{
		return solidify.contains("checkin");
	}

	public static boolean isHasCreditsShop()
	{
		return solidify.contains("creditsshop");
	}

	public static String getUpdateUrl() {
		// Builds on getApi's URL, so app_id, client_id and the numeric version code are added
		// after the common parameters.
		String Update = getApi("version", "checkUpdate_url", "") + "&app_id=" + app_id + "&client_id=" + client_type
				+ "&version=" + Util.getVersionCode(mContext);
		return Update;

	}

	public static String getHomeBgUrl() {
		// getModuleDataUrl is used here, so a missing magazine node falls back to the publish
		// section before app_id is added.
		String hbg = getModuleDataUrl("magazine", "homeBackground_url", "")
				+ "&app_id=" + app_id;
		return hbg;
	}

	public static String getAboutUsUrl() {
		return getModuleDataUrl("aboutus", "aboutUs_url", "");
	}

	public static String getShareClientName() {
		return " 分享来自  " + app_name + " 客户端";
	}

	public static String getFeedBackUrl() {
		// Adds app_id and device_token after the parameters getApi already added.
		String fd = getApi("feedback", "feedbeack_url", "") + "&app_id=" + app_id + "&device_token=" + Util.getDeviceToken(mContext);
		return fd;
	}

	public static boolean hasSeparatorline()
	{
		return hasSeparatorline == 1 ? true : false;
	}

	/**
	 * 天气详情URL
	 * 
	 * @param cityName 为null时使用"weather"
	 * @return
	 */

	public static String getWeatherUrl(String cityName)
	{
		// A null cityName becomes "weather". The name is appended without encoding: "Nanjing"
		// gives "...&name=Nanjing".
		StringBuilder urlsb = new StringBuilder(getApi("weather", "detail_url", "")).append("&name=").append((cityName == null ? "weather" : cityName));
		return urlsb.toString();
	}

	public static String getWeatherCityUrl(String cityKeyWorkd)
	{
		// The keyword is appended as-is, without URL encoding.
		return getApi("weather", "city_list_url", "") + "&keywords=" + cityKeyWorkd;
	}

	/**
	 * 解析底部菜单栏
	 * 
	 * @param data
	 * @return
	 */
	public static List<ModuleBean> parseModule(String data)
	{

		List<ModuleBean> list = null;
		// Empty input returns null. Input with no "module" array also returns null. Malformed JSON
		// returns the list built so far, which may be empty.
		if(TextUtils.isEmpty(data)){
			return list;
		}else{
			list = new ArrayList<ModuleBean>();
		}
		try {
			JSONObject dObj = new JSONObject(data);
			JSONArray mArr = null;
			if (dObj.has("module"))
			{
				mArr = dObj.getJSONArray("module");
			}
			if(mArr==null){
				list = null;
			}else{
				int l = mArr.length();
				for (int i = 0; i < l; i++) {
					JSONObject obj = mArr.getJSONObject(i);
					ModuleBean bean = new ModuleBean();
					bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
					bean.setTitle(JsonUtil.parseJsonBykey(obj, "name"));
					bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
					bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
					bean.setType(JsonUtil.parseJsonBykey(obj, "type"));
					// 菜单外链
					bean.setOutlink(JsonUtil.parseJsonBykey(obj, "url"));

					if(obj.has("icon")){
						JSONObject iconObj = obj.getJSONObject("icon");
						if (iconObj != null) {
							bean.setForce(JsonUtil.parseJsonBykey(iconObj, "force"));
							// The icon URL is host, dir, filepath and filename joined with no
							// separators added.
							String imgurl = JsonUtil.parseJsonBykey(iconObj, "host")+JsonUtil.parseJsonBykey(iconObj, "dir")+JsonUtil.parseJsonBykey(iconObj, "filepath")+JsonUtil.parseJsonBykey(iconObj, "filename");
							bean.setIcon(imgurl);
						}
					}
					// 额外的Icon图片
					try{
						// icon2 and icon4 are optional; when one is missing, the exception is
						// swallowed and that icon stays unset.
						JSONObject imgObj = obj.getJSONObject("icon2");
						String imgurl = JsonUtil.parseJsonBykey(imgObj,"host") + JsonUtil.parseJsonBykey(imgObj,"dir") + JsonUtil.parseJsonBykey(imgObj,"filepath")+ JsonUtil.parseJsonBykey(imgObj,  "filename");
						bean.setIcon2(imgurl);
					}catch(Exception e){
					}
					//模块Icon小图
					try {
						JSONObject imgObj = obj.getJSONObject("icon4");
						String imgurl = JsonUtil.parseJsonBykey(imgObj,"host") + JsonUtil.parseJsonBykey(imgObj,"dir") + JsonUtil.parseJsonBykey(imgObj,"filepath")+ JsonUtil.parseJsonBykey(imgObj,  "filename");
						bean.setIcon4(imgurl);
					} catch (Exception e) {
					}

					list.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Rebuilt by every parseAppModule call that finds a "module" array; isAppModule reads it.
	 */
	public static List<String> moduleIds;


	public static List<ModuleBean> parseAppModule(String data)
	{

		List<ModuleBean> list = null;
		if(TextUtils.isEmpty(data)){
			return list;
		}else{
			list = new ArrayList<ModuleBean>();
		}
		try {
			JSONObject dObj = new JSONObject(data);
			JSONArray mArr = null;
			if (dObj.has("module"))
			{
				mArr = dObj.getJSONArray("module");
			}

			if(mArr==null){
				list = null;
			}else{
				// Each call replaces the previous id list, so only the latest menu data counts.
				moduleIds = new ArrayList<String>();
				int l = mArr.length();
				for (int i = 0; i < l; i++) {
					JSONObject obj = mArr.getJSONObject(i);
					ModuleBean bean = new ModuleBean();
					bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
					bean.setTitle(JsonUtil.parseJsonBykey(obj, "name"));
					bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
					bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
					// The entry's module_id is looked up as a key of module_datas, which is keyed
					// by sign. The stored value is the matched ModuleData's own module_id.
					if (module_datas.get(JsonUtil.parseJsonBykey(obj, "module_id")) != null) {
						moduleIds.add(module_datas.get(JsonUtil.parseJsonBykey(obj, "module_id")).getModule_id());
					}
					bean.setType(JsonUtil.parseJsonBykey(obj, "type"));
					// 菜单外链
					bean.setOutlink(JsonUtil.parseJsonBykey(obj, "url"));
					if(obj.has("icon")){
						JSONObject iconObj = obj.getJSONObject("icon");
						if (iconObj != null) {
							bean.setForce(JsonUtil.parseJsonBykey(iconObj, "force"));
							String imgurl = JsonUtil.parseJsonBykey(iconObj, "host")+JsonUtil.parseJsonBykey(iconObj, "dir")+JsonUtil.parseJsonBykey(iconObj, "filepath")+JsonUtil.parseJsonBykey(iconObj, "filename");
							bean.setIcon(imgurl);
						}
					}
					// 额外的Icon图片
					try{
						JSONObject imgObj = obj.getJSONObject("icon2");
						String imgurl = JsonUtil.parseJsonBykey(imgObj,"host") + JsonUtil.parseJsonBykey(imgObj,"dir") + JsonUtil.parseJsonBykey(imgObj,"filepath")+ JsonUtil.parseJsonBykey(imgObj,  "filename");
						bean.setIcon2(imgurl);
					}catch(Exception e){
					}
					//模块Icon小图
					try {
						JSONObject imgObj = obj.getJSONObject("icon4");
						String imgurl = JsonUtil.parseJsonBykey(imgObj,"host") + JsonUtil.parseJsonBykey(imgObj,"dir") + JsonUtil.parseJsonBykey(imgObj,"filepath")+ JsonUtil.parseJsonBykey(imgObj,  "filename");
						bean.setIcon4(imgurl);
					} catch (Exception e) {
					}

					list.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static boolean isAppModule(String id) {
		// Returns false until parseAppModule has recorded at least one id.
		if (moduleIds == null || moduleIds.size() < 1) {
			return false;
		}
		if (moduleIds.contains(id)) {
			return true;
		} else {
			return false;
		}
	}


	public static boolean isConfigureModule(ModuleData mModuleData) {
		if (configure_module_list == null || configure_module_list.size() < 1) {
			return false;
		}
		// Membership relies on ModuleData's equals, so the result depends on how that class
		// compares modules.
		if (configure_module_list.contains(mModuleData)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Set to "shopUserList" by readModule or getFragment when such a module exists; otherwise it
	 * stays "".
	 */
	public static String loginUi = "";

	public static String avos_channel_name = "appfactory";

	public static void goLoginActivity(Context mContext) {
		// templateset2 casts the context to BaseSimpleActivity for its bottom-to-top start.
		// templateset3 and any other value start a plain login activity.
		if("templateset2".equals(userTemplateSet)){
			((BaseSimpleActivity)mContext).startActivityB2T(new Intent(mContext, LoginActivityForNewWX.class));
		}else if("templateset3".equals(userTemplateSet)){
			mContext.startActivity(new Intent(mContext, LoginActivityForGZ.class));
		}else{
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
		}
	}

}
