/*
 * Builds a login screen that fetches the list of enabled sign-in platforms, shows them as a grid,
 * and runs the chosen third-party sign-in (Sina Weibo, Tencent Weibo, QQ, WeChat) or opens the
 * phone screen. The platform list comes from the network, with a copy cached in the database under
 * the request URL as the fallback. Each platform flow ends by getting a user id, nickname and
 * avatar, then calling onLoginAction, which sends them to the server's m_login.php endpoint. On
 * success it stores the returned user in Variable and the database. Subclasses are expected to
 * call initPlat and set mGridLayout before getPlatFromDB, because later steps use those objects.
 */
package com.zenbefen.android.main.user.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.UserBean;
import com.zenbefen.android.main.bean.UserConfigBean;
import com.zenbefen.android.main.common.Constants;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.share.Authorize;
import com.zenbefen.android.main.util.BaseJsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.widget.uikit.MMAlert;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * Subclasses supply the layout. onActivityResult relays results to the Sina and QQ SDKs, and
 * onStart and onDestroy manage the WeChat broadcast receiver.
 */
public class LoginBaseActivityForGZ extends BaseSimpleActivity {

	/**
	 * These platform beans are assigned by PlatGridAdapter.getView when the matching row is drawn.
	 * They carry the mark and name that onLoginAction sends as type and type_name.
	 */
	protected UserBean weixinBean;
	protected UserBean telBean;
	protected UserBean qqBean;
	protected UserBean businessBean;
    protected Tencent mQQTencent;//腾讯QQ对象

    protected WeiboAuth mWeibo;
    
	protected SsoHandler mSsoHandler;
	
	protected IWXAPI mWApi;
	
	/**
	 * Marks compared with UserBean.getMark() both in the grid click handler and in the adapter,
	 * which picks the icon and label by mark.
	 */
	public final String _SHOUJI = "shouji";
	public final String _TENCENT = "tencent";
	public final String _SINA = "sina";
	public final String _QQ = "qq";
	public final String _WEIXIN = "weixin";
	public final String _BUSINISS = "businessVerify";
	
	private UserBean sinaBean;
	private UserBean tencentBean;
	private Oauth2AccessToken accessToken;
	
	protected LinearLayout mLoginLayout;
	protected ImageView mBakeIv;
	protected LoginGridView mGridLayout;
	protected TextView mLoginText;
	
	/**
	 * Shared progress dialog: it is shown before a network step and cancelled in that step's
	 * callbacks, so one flow can reuse a dialog another flow opened.
	 */
	protected ProgressDialog mDialog;
	
	/**
	 * Created and registered once in onStart (guarded by the null check) and unregistered in
	 * onDestroy.
	 */
	private WXLoginReceiver receiver;
	
	/**
	 * Cached platform JSON read from the database. It stays empty until getPlatFromDB finds a
	 * cached row, and is used only when the network request fails.
	 */
	private String platData = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}
	
	protected void initView() {
	}
	

	/**
	 * Must run before the login methods, which use mWeibo, mQQTencent, mQQAuth and mWApi without
	 * null checks. The WeChat app is registered with its app id here so later sendReq calls are
	 * accepted.
	 */
	protected void initPlat() {
		// 实例化并配置登录平台属性
		mWeibo = new WeiboAuth(this, Constants.SINA_SUNSUMER_KEY,
				Constants.SINA_REDIRECT_URL,
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,"
						+ "statuses_to_me_read,follow_app_official_microblog,"
						+ "invitation_write");

		mQQTencent = Tencent.createInstance(Constants.TENCENT_ZONE_APP_ID,
				mContext);
		mQQAuth = QQAuth.createInstance(Constants.TENCENT_ZONE_APP_ID, mContext);
		
		mWApi = WXAPIFactory.createWXAPI(this, Constants.WEIXIN_APP_ID, false);
		mWApi.registerApp(Constants.WEIXIN_APP_ID);
	}

	/**
	 * The cached copy is only remembered here. The grid is always built from the network response,
	 * and from platData only if that request fails.
	 */
	protected void getPlatFromDB(String url) {
		mDialog = MMAlert.showProgressDlg(mContext, null, "正在获取平台信息...", false, true, null);
		DBListBean listBean = Util.find(fdb, DBListBean.class, url);
		if (listBean != null) {
			platData = listBean.getData();
		}
		getPlatFromNet(url);

	}

	/**
	 * On success the response is cached under the same url key getPlatFromDB reads, so the next
	 * failed fetch can fall back to it.
	 */
	protected void getPlatFromNet(final String url) {
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				if (mDialog != null) {
					mDialog.cancel();
					mDialog = null;
				}
				// Only data that passes validation is cached and shown, so a bad response never
				// overwrites a good cache.
				if (ValidateHelper.isValidData(mActivity, t)) {
					Util.save(fdb, DBListBean.class, t, url);
					initLoginPlat(t);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (!Util.isConnected()) {
					showToast(getString(R.string.no_connection));
				}
				// Offline or failed requests still show the grid if a valid cached copy exists.
				// Otherwise no grid is built.
				if (ValidateHelper.isValidData(mActivity, platData)) {
					initLoginPlat(platData);
				}
				if (mDialog != null) {
					mDialog.cancel();
					mDialog = null;
				}

			}
		});
	}

	/**
	 * Empty input or a parse exception leaves the grid untouched and shows a failure toast. A
	 * successful parse replaces the adapter with the new list.
	 */
	protected void initLoginPlat(String t) {

		if (TextUtils.isEmpty(t)) {
			showToast("获取平台信息失败!");
		} else {
			ArrayList<UserBean> list = null;
			try {
				list = BaseJsonUtil.getSettingList(t);
			} catch (Exception e) {
				e.printStackTrace();
				showToast("获取平台信息失败!");
			}
			if (list != null) {
				initPlatGrid(list);
			}

		}
	}

	protected void handlerPlatCallBack(ArrayList<UserConfigBean> list) {

	}

	/**
	 * Computed in initPlatGrid and read by PlatGridAdapter.getView to size each cell, so it must
	 * be set before the adapter is attached.
	 */
	private int itemWidth = 0;
	
	private void initPlatGrid(final ArrayList<UserBean> list) {
		for (int i = 0; i < list.size(); i++) {
			UserBean bean = list.get(i);
			// Tencent Weibo rows are removed on API levels below 14, so that platform is not
			// offered there.
			if(Build.VERSION.SDK_INT<14 && "tencent".equals(bean.getMark())){
				list.remove(bean);
			}
		}
	
		// At most three columns. For example, two platforms give two columns, while five give
		// three columns over two rows.
		int column = 3;
		if (list.size() < 3) {
			column = list.size();
		}
		mGridLayout.setNumColumns(column);
		// For example, with WIDTH 1080 and Util.toDip(90) returning 270, (1080 - 270) / 4.5 = 180
		// pixels per cell.
		itemWidth = (int)((Variable.WIDTH - Util.toDip(90))/4.5);
		
		PlatGridAdapter adapter = new PlatGridAdapter(list);
		mGridLayout.setAdapter(adapter);
		mGridLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click handler and the adapter share the same list, so position maps to the
				// bean that was drawn. A mark matching none of the branches does nothing.
				UserBean sbean = list.get(position);
				if (sbean != null) {
					String mark = sbean.getMark();
					if (_SINA.equals(mark)) {
						loginOfSina();
					} else if (_TENCENT.equals(mark)) {
						loginOfTencent();
					} else if(_QQ.equals(mark)) {
						loginOfQQ();
					}else if (_WEIXIN.equals(mark)) {
						loginOfWeixin();
					} else if (_SHOUJI.equals(mark)) {
						loginOfShouji();
					}
				}

			}
		});
	}

	/**
	 * The SSO result arrives through onActivityResult, which forwards it to
	 * mSsoHandler.authorizeCallBack and then to AuthDialogListener.
	 */
	protected void loginOfSina() {
		mSsoHandler = new SsoHandler(this, mWeibo);
		mSsoHandler.authorize(new AuthDialogListener());

	}

	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// The parsed token's uid is passed on as the platform id, and its token is used to
			// query the Weibo profile.
			accessToken = Oauth2AccessToken.parseAccessToken(values);
			mDialog = MMAlert.showProgressDlg(mContext, null, getString(R.string.logining), false, true, null);
			getUserInfoOfSina(accessToken.getToken(), accessToken.getUid());
		}

		@Override
		public void onCancel() {
			showToast(getString(R.string.cancle_auth));
		}

		@Override
		public void onWeiboException(WeiboException e) {
			showToast(R.string.auth_failed);
		}
	}

	/**
	 * Runs the request on a new thread rather than the UI thread. It passes sinaBean, which is set
	 * only once the Sina row has been drawn. Exceptions are printed and the login simply does not
	 * proceed.
	 */
	private void getUserInfoOfSina(final String token, final String uid) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String url = "https://api.weibo.com/2/users/show.json?" + "uid=" + uid
							+ "&access_token=" + token;
					String data = Util.loadUrl(url);
					if (!TextUtils.isEmpty(data)) {
						UserBean bean = BaseJsonUtil.getSettingBean(data);
						onLoginAction(bean.getSina_name(),bean.getSina_avatar_url(),sinaBean,uid);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Reuses a stored token, skipping the auth screen, only when the authorize time and expiry are
	 * both stored and the SDK reports the token as unexpired. Any other case starts auth.
	 */
	protected void loginOfTencent() {
		// 重复登陆，免认证处理
		String access_token = com.tencent.weibo.sdk.android.api.util.Util.getSharePersistent(mContext, "ACCESS_TOKEN");
		openId = com.tencent.weibo.sdk.android.api.util.Util.getSharePersistent(mContext, "OPEN_ID");
		String authorizeTimeStr = com.tencent.weibo.sdk.android.api.util.Util.getSharePersistent(mContext,
				"AUTHORIZETIME");
		String expiresTime = com.tencent.weibo.sdk.android.api.util.Util.getSharePersistent(mContext, "EXPIRES_IN");
		if (!TextUtils.isEmpty(access_token)) {
			AccountModel account = new AccountModel(access_token);
			WeiboAPI weiboApi = new WeiboAPI(account);
			if (TextUtils.isEmpty(authorizeTimeStr)
					|| TextUtils.isEmpty(expiresTime)
					|| weiboApi.isAuthorizeExpired(mContext)) {
				// Long.parseLong throws NumberFormatException if the configured key is not
				// numeric.
				auth(Long.parseLong(Constants.TENCENT_SUNSUMER_KEY),
						Constants.TENCENT_APP_SECRET);
			} else {
				mDialog = MMAlert.showProgressDlg(mContext, null, getString(R.string.logining), false, true, null);
				getUserInfoOfTencent(access_token, openId);
			}
		} else {
			auth(Long.parseLong(Constants.TENCENT_SUNSUMER_KEY),
					Constants.TENCENT_APP_SECRET);
		}
	}

	/**
	 * The listener is registered before AuthHelper.auth is called, so the auth outcome reaches
	 * these callbacks.
	 */
	private void auth(long appid, String app_secket) {

		AuthHelper.register(mContext, appid, app_secket, new OnAuthListener() {

			// Started without a request code, so onActivityResult does not re-read the stored
			// token for this path.
			@Override
			public void onWeiboVersionMisMatch() {
				startActivity(new Intent(mContext, Authorize.class));
			}

			@Override
			public void onWeiBoNotInstalled() {
				// Started with TENCENT_REQUEST_CODE, so onActivityResult reads whatever token the
				// Authorize screen stored and continues the login.
				startActivityForResult(new Intent(mContext, Authorize.class),TENCENT_REQUEST_CODE);
			}

			// 如果授权成功，保存note到sharepreference当中
			@Override
			public void onAuthPassed(String name, WeiboToken token) {
				// Saved under the same keys that loginOfTencent and onActivityResult read back.
				// AUTHORIZETIME is in seconds: for example, 1,500,000,000,000 ms becomes
				// 1,500,000,000.
				com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(mContext, "ACCESS_TOKEN",
						token.accessToken);
				com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(mContext, "EXPIRES_IN",
						String.valueOf(token.expiresIn));
				com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(mContext, "OPEN_ID", token.openID);
				com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(mContext, "CLIENT_ID",
						Constants.TENCENT_SUNSUMER_KEY);
				com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(mContext, "AUTHORIZETIME",
						String.valueOf(System.currentTimeMillis() / 1000l));
				com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(mContext, "REFRESH_TOKEN",
						token.refreshToken);
				openId = token.openID;
				getUserInfoOfTencent(token.accessToken, token.openID);
			}

			@Override
			public void onAuthFail(int result, String err) {
				// Falls back to a previously stored token when both it and the open id exist. The
				// failure toast is shown in either case.
				String access_token = com.tencent.weibo.sdk.android.api.util.Util.getSharePersistent(mContext, "ACCESS_TOKEN");
				openId = com.tencent.weibo.sdk.android.api.util.Util.getSharePersistent(mContext, "OPEN_ID");
				if(!TextUtils.isEmpty(access_token)&&!TextUtils.isEmpty(openId)){
					getUserInfoOfTencent(access_token, openId);
				}
				showToast(R.string.auth_failed);
			}
		});
		AuthHelper.auth(mContext, "");

	}

	/**
	 * Does nothing for an empty token. An existing dialog is reused, so flows that already opened
	 * one do not open a second.
	 */
	private void getUserInfoOfTencent(String token,String openid){
		if (!TextUtils.isEmpty(token)) {
			if(mDialog == null){
				mDialog = MMAlert.showProgressDlg(mContext, null, getString(R.string.logining),
						false, true, null);
			}
			
			String url = "http://open.t.qq.com/api/user/info?" + "format=json"
					+ "&oauth_consumer_key="
					+ Constants.TENCENT_SUNSUMER_KEY + "&access_token="
					+ token + "&openid=" + openid
					+ "&oauth_version=2.a&scope=all";
			fh.get(url, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t, String url) {
					try {
						if (!TextUtils.isEmpty(t)) {
							UserBean bean = BaseJsonUtil.getSettingBean(t);
							// The platform id passed on comes from the response's openid, not from
							// the openid argument used in the request.
							onLoginAction(bean.getTencent_nick(),bean.getTencent_head()+"/100",tencentBean,bean.getTencent_openid());
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {

				}
			});
		}
	}

	/**
	 * Matched in onActivityResult to recognise the return from the Authorize screen.
	 */
	private final int TENCENT_REQUEST_CODE = 2222;

	/**
	 * Uses an implicit action built from the package name. telBean is null here if the phone row
	 * has not been drawn yet.
	 */
	protected void loginOfShouji() {
		Intent intent = new Intent(mContext.getPackageName()+".checkphone");
		intent.putExtra("telBean", telBean);
		startActivity(intent);
	}
	
	/**
	 * Created in initPlat. It supplies the QQ token that doComplete hands to UserInfo.
	 */
	private QQAuth mQQAuth;//腾讯授权对象
    private UserInfo mInfo;    //腾讯QQ登陆对象
    /**
     * Shared by the Tencent Weibo flows (loginOfTencent, auth callbacks, onActivityResult).
     * loginOfQQ uses its own local openId instead.
     */
    private String openId;

	/**
	 * Login first yields the openid, then a second UserInfo request fetches the profile.
	 * onLoginAction runs only when the profile has a nickname, and the avatar stays empty when the
	 * response has no figureurl key.
	 */
	protected void loginOfQQ() {
		IUiListener listener = new BaseUiListener() {
			@Override
			protected void doComplete(JSONObject values) {
				mInfo = new UserInfo(LoginBaseActivityForGZ.this, mQQAuth.getQQToken());
				final String openId = BaseJsonUtil.parseJsonBykey(values, "openid");
				mInfo.getUserInfo(new IUiListener() {
					@Override
					public void onComplete(Object response) {
						JSONObject obj = ((JSONObject)response);
						
						String avatar = "";
					    if(obj.has("figureurl")){
					    	avatar = BaseJsonUtil.parseJsonBykey(obj, "figureurl_qq_2");
				    	}
					    if(obj.has("nickname")){
					    	String name = BaseJsonUtil.parseJsonBykey(obj, "nickname");
							onLoginAction(name, avatar, qqBean, openId);
					    }
					}
					
					@Override
					public void onCancel() {
					}

					@Override
					public void onError(UiError arg0) {
					}
					
				});
			}
        };
        // The QQ login screen returns through onActivityResult, which forwards to
        // mQQTencent.onActivityResult so this listener is called.
        mQQTencent.login(this, "all", listener);
	}
	
	/**
	 * Account-password login: both fields must be non-empty. The mark "m2o" makes onLoginAction
	 * send the password instead of platform fields.
	 */
	protected void loginOfM2o(String name,String pwd){
		if(!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(pwd)){
			UserBean bean = new UserBean();
			bean.setMark("m2o");
			bean.setPassword(pwd);
			onLoginAction(name,"",bean,"");
		}else {
			showToast(R.string.ucenter_name_empty);
		}
	}
	
	/**
	 * bean must be non-null because getMark is read first. For "m2o" the request carries
	 * member_name, type and password. Every other mark carries platform_id, nick_name, avatar_url
	 * and type_name instead.
	 */
	protected void onLoginAction(String name,String avatar,UserBean bean,String uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("member_name", name);
		map.put("type",bean.getMark());
		if(!TextUtils.isEmpty(bean.getMark())&&"m2o".equals(bean.getMark())){
			map.put("password", bean.getPassword());
		}else {
			map.put("platform_id", uid);
			map.put("nick_name", name);
			map.put("avatar_url", avatar);
			map.put("type_name", bean.getName());
		}
		try {
			// The device token is UTF-8 encoded before being added. If encoding throws, the
			// parameter is left out and the request is still sent.
			map.put("device_token", Util.enCodeUtf8(Util.getDeviceToken(mContext)));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url = Util.getUrl("m_login.php?", map);
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				if (mDialog != null) {
					mDialog.cancel();
					mDialog.dismiss();
				}
				// The first user in the parsed list becomes the current user. Globals are set, the
				// UserBean table is cleared via deleteByWhere with no condition, and this user is
				// saved. A parse failure is printed and nothing is stored.
				if (ValidateHelper.isHogeValidData(mActivity, t)) {
					try {
						
						UserBean user = BaseJsonUtil.getSettingList(t).get(0);
						Variable.SETTING_USER_NAME = user.getMember_name();
						Variable.SETTING_USER_TOKEN = user.getAccess_token();
						Variable.SETTING_USER_ID = user.getMember_id();
						Variable.SETTING_USER_AVATAR = user.getAvatar();
						Variable.SETTING_USER_MOBILE = user.getMobile();
						fdb.deleteByWhere(UserBean.class, null);
						fdb.save(user);
						// Optional hook that lets the caller react to a completed login.
						if(Variable.LOGIIN_CALLBACK != null){
							Variable.LOGIIN_CALLBACK.loginCallBack(mContext);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (mDialog != null) {
					mDialog.cancel();
					mDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * The reply does not come back here. The code is delivered as a broadcast carrying a "code"
	 * extra, which WXLoginReceiver passes to getCode.
	 */
	protected void loginOfWeixin() {
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		mWApi.sendReq(req);
	}

	/**
	 * Exchanges the authorization code for an access token and openid on a background thread. Any
	 * response text containing "errcode" is treated as an error and its errmsg is shown.
	 */
	private void getCode(final String code) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = "https://api.weixin.qq.com/sns/oauth2/access_token?"
						+ "appid="
						+ Constants.WEIXIN_APP_ID
						+ "&secret="
						+ Constants.WEIXIN_SECRET
						+ "&code="
						+ code
						+ "&grant_type=authorization_code";
				try {
					String data = Util.loadUrl(url);
					if (!TextUtils.isEmpty(data)) {
						JSONObject obj = new JSONObject(data);
						if (data.contains("errcode")) {
							showToast(BaseJsonUtil.parseJsonBykey(obj, "errmsg") + "!");
						} else {
							String access_token = BaseJsonUtil.parseJsonBykey(obj, "access_token");
							String openid = BaseJsonUtil.parseJsonBykey(obj, "openid");
							getWXUserInfo(access_token, openid);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Second WeChat step: fetches nickname and headimgurl with the token from getCode, then logs
	 * in with weixinBean and the openid as the platform id.
	 */
	private void getWXUserInfo(final String accessToken, final String openId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = "https://api.weixin.qq.com/sns/userinfo?"
						+ "access_token=" + accessToken + "&" + "openid="
						+ openId;
				try {
					String data = Util.loadUrl(url);
					if (!TextUtils.isEmpty(data)) {
						JSONObject obj = new JSONObject(data);
						if (data.contains("errcode")) {
							showToast(BaseJsonUtil.parseJsonBykey(obj, "errmsg") + "!");
						} else {
							String nickname = BaseJsonUtil.parseJsonBykey(obj, "nickname");
							String avatar = BaseJsonUtil.parseJsonBykey(obj, "headimgurl");
							onLoginAction(nickname, avatar, weixinBean, openId);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * The permission argument limits delivery to senders holding this package's WXLOGIN
	 * permission. The null check prevents registering twice across repeated onStart calls.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (receiver == null) {
			receiver = new WXLoginReceiver();
			IntentFilter filter = new IntentFilter(getPackageName()+".wxlogin");
			registerReceiver(receiver, filter, getPackageName() + ".permission.WXLOGIN", null);
		}
	}

	private class WXLoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The code extra is passed straight to getCode, which starts the token exchange.
			String code = intent.getStringExtra("code");
			getCode(code);
		}

	}

	/**
	 * Only TENCENT_REQUEST_CODE triggers the stored-token check. Every result, whatever its
	 * request code, is then forwarded to both the Sina SSO handler and the QQ SDK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TENCENT_REQUEST_CODE) {
			String access_token = com.tencent.weibo.sdk.android.api.util.Util.getSharePersistent(mContext, "ACCESS_TOKEN");
			openId = com.tencent.weibo.sdk.android.api.util.Util.getSharePersistent(mContext, "OPEN_ID");
			String authorizeTimeStr = com.tencent.weibo.sdk.android.api.util.Util.getSharePersistent(mContext,
					"AUTHORIZETIME");
			String expiresTime = com.tencent.weibo.sdk.android.api.util.Util.getSharePersistent(mContext, "EXPIRES_IN");
			if (!TextUtils.isEmpty(access_token)) {
				AccountModel account = new AccountModel(access_token);
				WeiboAPI weiboApi = new WeiboAPI(account);
				if (TextUtils.isEmpty(authorizeTimeStr)
						|| TextUtils.isEmpty(expiresTime)
						|| weiboApi.isAuthorizeExpired(mContext)) {
					
				} else {
					// Same rule as loginOfTencent: continue only with a stored, unexpired token
					// that has authorize time and expiry recorded.
					mDialog = MMAlert.showProgressDlg(mContext, null, "正在登录...",
							false, true, null);
					getUserInfoOfTencent(access_token, openId);
				}
			}
		}
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (mQQTencent != null) {
            mQQTencent.onActivityResult(requestCode, resultCode, data);
        }
	}

	/**
	 * Casts each completed response to JSONObject and hands it to doComplete, which callers
	 * override. Errors and cancels only show a toast.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject)response);
		}
		
		protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
			showToast(R.string.validation_failed);
		}

		@Override
		public void onCancel() {
			showToast(R.string.validation_cancel);
		}
    }

	/**
	 * Caches a grid row's icon and label views in the row's tag, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		private ImageView plat_icon;
		private TextView plat_name;
	}

	/**
	 * Besides binding rows, getView records each platform's bean in the activity fields by mark. A
	 * platform bean is therefore available only after its row has been drawn.
	 */
	public class PlatGridAdapter extends BaseAdapter {

		private ArrayList<UserBean> list;

		public PlatGridAdapter(ArrayList<UserBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return (list != null) ? list.size():0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is offered. Otherwise its holder is
			// taken back from the tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.login_plat_item3, null);
				holder = new ViewHolder();
				holder.plat_icon = (ImageView) convertView
						.findViewById(R.id.login_plat_icon_img);
				holder.plat_name = (TextView) convertView
						.findViewById(R.id.login_plat_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			UserBean bean = list.get(position);
			if (_SHOUJI.equals(bean.getMark())) {
				telBean = bean;
				holder.plat_icon.setImageResource(R.drawable.user_icon_phone_2x);
				holder.plat_name.setText(getString(R.string.login_tel3));

			} else if (_SINA.equals(bean.getMark())) {
				sinaBean = bean;
				holder.plat_icon.setImageResource(R.drawable.user_icon_weibo_2x);
				holder.plat_name.setText(getString(R.string.login_weibo3));

			} else if(_TENCENT.equals(bean.getMark())) {
				tencentBean = bean;
				holder.plat_icon.setImageResource(R.drawable.user_icon_tencent_2x);
				holder.plat_name.setText(getString(R.string.login_tencent3));
			}else if(_QQ.equals(bean.getMark())) {
				qqBean = bean;
				holder.plat_icon.setImageResource(R.drawable.user_icon_qq_2x);
				holder.plat_name.setText(getString(R.string.login_qq3));
			}else if (_WEIXIN.equals(bean.getMark())) {
				weixinBean = bean;
				holder.plat_icon.setImageResource(R.drawable.user_icon_weixin_2x);
				holder.plat_name.setText(getString(R.string.login_weixin3));
			}
			
			holder.plat_name.setTextColor(Color.BLACK);
			
			// Integer math: with itemWidth 180 the icon is 120x120 and the cell 180x240. With
			// itemWidth 100, 100/3 is 33, giving a 66x66 icon and a 100x132 cell.
			LinearLayout.LayoutParams icon_par = new LinearLayout.LayoutParams(itemWidth/3*2, itemWidth/3*2);
			holder.plat_icon.setLayoutParams(icon_par);
			
			AbsListView.LayoutParams lpLayout = new AbsListView.LayoutParams(itemWidth, itemWidth/3*4);
			convertView.setLayoutParams(lpLayout);
			
			return convertView;
		}

	}

	/**
	 * Unregisters only if onStart registered the receiver, since unregistering an unknown receiver
	 * throws.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver != null){
			unregisterReceiver(receiver);
		}
	}
	
}
