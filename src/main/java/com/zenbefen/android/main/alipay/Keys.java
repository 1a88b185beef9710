package com.zenbefen.android.main.alipay;

/**
 * 支付宝收款账号及密钥配置
 */
public class Keys {

	//合作者身份ID
	public static String DEFAULT_PARTNER = "";
	
	//卖家支付宝账号
	public static String DEFAULT_SELLER = "";

	//商户私钥
	public static String PRIVATE = "";
	
	//支付宝公钥
	public static String PUBLIC = "";
}
