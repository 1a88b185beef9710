package com.zenbefen.android.main.util;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.MainApplication;

/**
 * Labels that cards show for an item's module, chosen by the module id prefix as
 * CssItem.setDataType does.
 */
public class ModuleUtil {

	/** Modules whose single-item cards get a footer: news, photo sets and videos. */
	public static boolean isFooter(String moduleId) {
		return moduleId.startsWith("news") || moduleId.startsWith("tuji") || moduleId.startsWith("vod");
	}

	public static String getModuleLabModuleText(String moduleId) {
		return getModuleLabModuleText(moduleId, false);
	}

	/**
	 * The kind of the item: 视频, 直播, 投票, 图集 or 专题. News carries no label in a list, but
	 * is named 新闻 in a footer.
	 */
	public static String getModuleLabModuleText(String moduleId, boolean isFooter) {
		if (moduleId == null) {
			return "";
		}
		if (moduleId.startsWith("vod")) {
			return "视频";
		} else if (moduleId.startsWith("live")) {
			return "直播";
		} else if (moduleId.startsWith("vote")) {
			return "投票";
		} else if (moduleId.startsWith("tuji")) {
			return "图集";
		} else if (moduleId.startsWith("special")) {
			return "专题";
		} else if (moduleId.startsWith("news") && isFooter) {
			return "新闻";
		}
		return "";
	}

	/** What the footer invites to do: watch the video, view the photos, or read the full text. */
	public static String getModuleLabText(String moduleId) {
		int resId = R.string.module_lab_text_alltext;
		if (moduleId.startsWith("vod") || moduleId.startsWith("live")) {
			resId = R.string.module_lab_text_video;
		} else if (moduleId.startsWith("tuji")) {
			resId = R.string.module_lab_text_photo;
		}
		return MainApplication.getInstance().getString(resId);
	}
}
