package com.zenbefen.android.main.setting;

import org.json.JSONObject;

/**
 * The signed-in weibo user as the platform reported it (the JSON its share class keeps), with
 * the platform name (AuthUtils.PLAT_SINA or PLAT_TENCENT_WEIBO).
 */
public class UserInfo {

	private String type;
	private String nickName = "";
	private String avatarUrl = "";

	public UserInfo(String infoStr, String plat) {
		type = plat;
		try {
			JSONObject obj = new JSONObject(infoStr);
			// Tencent wraps the user in "data"; Sina sends it at the top level.
			if (obj.optJSONObject("data") != null) {
				obj = obj.optJSONObject("data");
				nickName = obj.optString("nick");
				avatarUrl = obj.optString("head").length() > 0 ? obj.optString("head") + "/100" : "";
			} else {
				nickName = obj.optString("screen_name", obj.optString("name"));
				avatarUrl = obj.optString("profile_image_url");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getType() {
		return type;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}
}
