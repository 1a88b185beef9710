package com.zenbefen.android.main.favor;

import com.zenbefen.android.main.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * The user's favourites, kept on the device in the app's database (one FavorBean row per item).
 * An item is a map of "id" (the content id), "module_id" (the detail kind: news, vod …), "title"
 * and "pic1". The configuration names no server call for favourites, so nothing is sent.
 */
public class FavoriteUtil {

	/** Told what handlerFavor did. */
	public interface HandleFavor {
		void removeFavorite();

		void addFavorite();
	}

	/** Told when the favourites can be asked about (isFavor(FinalDb, …)). */
	public interface IsFavor {
		void isFavorite();
	}

	/** One stored favourite. */
	public static class FavorBean {
		public int _id;
		public String content_id;
		public String module_id;
		public String title;
		public String pic1;
		public long time;
	}

	/**
	 * Removes the item when isFavor (it is a favourite now), otherwise stores it; then tells the
	 * caller which was done.
	 */
	public static void handlerFavor(boolean isFavor, FinalDb fdb, Map<String, String> map, HandleFavor handle) {
		String id = map.get("id");
		String moduleId = map.get("module_id");
		try {
			if (isFavor) {
				fdb.deleteByWhere(FavorBean.class, "content_id = ? and module_id = ?", str(id), str(moduleId));
				handle.removeFavorite();
			} else {
				// A second save of the same item replaces the first.
				fdb.deleteByWhere(FavorBean.class, "content_id = ? and module_id = ?", str(id), str(moduleId));
				FavorBean bean = new FavorBean();
				bean.content_id = id;
				bean.module_id = moduleId;
				bean.title = map.get("title");
				bean.pic1 = map.get("pic1");
				bean.time = System.currentTimeMillis();
				fdb.save(bean);
				handle.addFavorite();
			}
		} catch (Exception e) {
			Util.log("handlerFavor error : " + e);
		}
	}

	/** Whether the item of that detail kind is among the favourites. */
	public static boolean isFavor(FinalDb fdb, String id, String moduleId) {
		if (fdb == null) {
			return false;
		}
		List<FavorBean> list = fdb.findAllByWhere(FavorBean.class, "content_id = ? and module_id = ?", str(id), str(moduleId));
		return list != null && list.size() > 0;
	}

	/** The favourites are on the device, so the caller can ask about them at once. */
	public static void isFavor(IsFavor callback) {
		callback.isFavorite();
	}

	/** All favourites as item maps, the newest first. */
	public static List<Map<String, String>> getFavorList(FinalDb fdb) {
		List<Map<String, String>> favors = new ArrayList<Map<String, String>>();
		if (fdb == null) {
			return favors;
		}
		List<FavorBean> list = fdb.findAllByWhere(FavorBean.class, "1 = 1 order by time desc");
		for (int i = 0; list != null && i < list.size(); i++) {
			FavorBean bean = list.get(i);
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", bean.content_id);
			map.put("module_id", bean.module_id);
			map.put("title", bean.title);
			map.put("pic1", bean.pic1);
			favors.add(map);
		}
		return favors;
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}
}
