package com.zenbefen.android.main.common;

/**
 * Keys of the outside platforms and the API host. The platform keys are read from configures.xml
 * (api/sinaweibo, api/tencentweibo, api/weixin, api/qqzone) by ConfigureUtils.init, the host is
 * the configured base_url (SystemPropertyUtil).
 */
public class Constants {

	public static String API_HOST = "";

	public static String SINA_SUNSUMER_KEY = "";
	public static String SINA_REDIRECT_URL = "";

	public static String TENCENT_SUNSUMER_KEY = "";
	public static String TENCENT_REDIRECT_URL = "";
	public static String TENCENT_APP_SECRET = "";

	public static String WEIXIN_APP_ID = "";
	public static String WEIXIN_SECRET = "";

	public static String TENCENT_ZONE_APP_ID = "";
	public static String TENCENT_ZONE_APP_KEY = "";
}
