package com.zenbefen.android.main.interfaces;

/**
 * What a web page shown in the app (window.android) can ask of it: device and user info,
 * navigation, login, sharing, location, apps, calls and mails, maps and payment.
 */
public interface InfoJSCallBack {

	void callSystemInfo();

	void callUserInfo();

	void goOutlink(String outlink);

	void makeTelephone(String tel);

	void makeTel(String tel);

	void makeMail(String email);

	void makeMsm(String msm);

	void goUcenter();

	void goLogin();

	void checkLoginAction();

	void goHome();

	void goBack();

	void onRefresh();

	void hideTopView();

	void showPhotoActionSheet();

	void showVideoActionSheet();

	void sharePlatsAction(String content, String content_url, String pic);

	void callLocation();

	void installApp(String url);

	void openApp(String packageName, String activityName);

	boolean getAppState(String packageName);

	void goToMap(String address, String lat, String lng, String name);

	void hgPay(String order, String pay_type);

	void appALiPay(String order_id);

	void appWXPay(String order);
}
