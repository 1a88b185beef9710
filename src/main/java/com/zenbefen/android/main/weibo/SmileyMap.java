package com.zenbefen.android.main.weibo;

import com.zenbefen.android.main.MainApplication;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The emoticons: the text written in a post ("[name]") mapped to the picture in the assets
 * (FOLDER/name.png), one entry for each picture in that folder.
 */
public class SmileyMap {

	public static final String FOLDER = "face";

	private static SmileyMap instance;

	private Map<String, String> map = new LinkedHashMap<String, String>();

	private SmileyMap() {
		try {
			String[] files = MainApplication.getInstance().getAssets().list(FOLDER);
			for (int i = 0; files != null && i < files.length; i++) {
				int dot = files[i].lastIndexOf('.');
				String name = dot > 0 ? files[i].substring(0, dot) : files[i];
				map.put("[" + name + "]", FOLDER + "/" + files[i]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static synchronized SmileyMap getInstance() {
		if (instance == null) {
			instance = new SmileyMap();
		}
		return instance;
	}

	public Map<String, String> get() {
		return map;
	}
}
