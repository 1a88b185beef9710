/*
 * Loads the list of sign-in platforms for a login screen and turns it into buttons plus
 * configuration entries for subclasses. getPlatFromDB fetches the list, caching a valid answer and
 * falling back to the cache on a network failure. initLoginPlat clears the old buttons, adds one
 * button per platform entry and hands the typed entries to handlerPlatCallBack. platItem builds
 * one button and is static so that LoginBaseFragment reuses it.
 */
package com.zenbefen.android.main.user.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.UserBean;
import com.zenbefen.android.main.bean.UserConfigBean;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.user.mobile.CheckPhoneActivity;
import com.zenbefen.android.main.util.BaseJsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the default login screen. The sign-in platforms come from the userInfo m_plant answer
 * (cached in the database): entries with a "type" (login, register) configure the screen through
 * handlerPlatCallBack, entries with a "mark" become platform buttons in mLoginLayout. The phone
 * platform opens CheckPhoneActivity; the third-party platforms are sign-in stand-ins that report
 * that they did not complete.
 */
public abstract class LoginBaseActivity extends BaseSimpleActivity {

	protected LinearLayout mLoginLayout;
	/**
	 * Optional divider that is shown and hidden together with the button row; every use checks it
	 * for null.
	 */
	protected View mLoginLine;
	protected ProgressDialog mDialog;

	protected abstract void initView();

	protected abstract void onLoginAction(String name, String avatar, UserBean bean, String uid);

	/**
	 * Called with null when no data could be had (an invalid answer, or a failure with nothing
	 * cached). Otherwise it gets the list of typed entries, which may be empty. The default does
	 * nothing.
	 */
	protected void handlerPlatCallBack(ArrayList<UserConfigBean> configBeans) {
	}

	protected void initPlat() {
		// Clearing first means a second load replaces the buttons instead of adding a second set.
		mLoginLayout.removeAllViews();
		mLoginLayout.setVisibility(View.GONE);
		if (mLoginLine != null) {
			mLoginLine.setVisibility(View.GONE);
		}
	}

	protected void getPlatFromDB(final String url) {
		// Read before the request so the cached copy is at hand if the request fails; a valid
		// fresh answer overwrites it.
		final DBListBean cache = Util.find(fdb, DBListBean.class, url);
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				if (ValidateHelper.isValidData(mActivity, t)) {
					Util.save(fdb, DBListBean.class, t, url);
					initLoginPlat(t);
				} else {
					// An invalid answer does not fall back to the cache, unlike a network failure.
					handlerPlatCallBack(null);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				if (cache != null) {
					initLoginPlat(cache.getData());
				} else {
					handlerPlatCallBack(null);
				}
			}
		});
	}

	private void initLoginPlat(String data) {
		ArrayList<UserConfigBean> configs = new ArrayList<UserConfigBean>();
		initPlat();
		try {
			JSONArray arr = new JSONArray(data);
			Gson gson = new Gson();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				// mark is tested first, so an entry with both keys becomes a button and is not
				// passed on as configuration.
				if (obj.has("mark")) {
					addPlat(BaseJsonUtil.getSettingBean(obj.toString()));
				} else if (obj.has("type")) {
					configs.add(gson.fromJson(obj.toString(), UserConfigBean.class));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		handlerPlatCallBack(configs);
	}

	private void addPlat(UserBean plat) {
		// Zero width with weight 1 makes all buttons share the row width equally. The row and
		// divider appear only once a button exists, so a list without platforms leaves them
		// hidden.
		mLoginLayout.addView(platItem(mContext, plat), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		mLoginLayout.setVisibility(View.VISIBLE);
		if (mLoginLine != null) {
			mLoginLine.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A sign-in platform button (icon and name). The phone platform opens CheckPhoneActivity; the
	 * others report that they did not complete. Shared with LoginBaseFragment.
	 */
	public static View platItem(final Context context, final UserBean plat) {
		View item = LayoutInflater.from(context).inflate(R.layout.login_plat_item, null);
		((TextView) item.findViewById(R.id.login_plat_text)).setText(plat.getName());
		ImageView icon = (ImageView) item.findViewById(R.id.login_plat_icon_img);
		// An unknown mark keeps whatever icon the item layout sets.
		if ("shouji".equals(plat.getMark())) {
			icon.setImageResource(R.drawable.user_icon_phone_2x);
		} else if ("sina".equals(plat.getMark())) {
			icon.setImageResource(R.drawable.user_icon_weibo_2x);
		} else if ("tencent".equals(plat.getMark())) {
			icon.setImageResource(R.drawable.user_icon_tencent_2x);
		} else if ("qq".equals(plat.getMark())) {
			icon.setImageResource(R.drawable.user_icon_qq_2x);
		} else if ("weixin".equals(plat.getMark())) {
			icon.setImageResource(R.drawable.user_icon_weixin_2x);
		}
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("shouji".equals(plat.getMark())) {
					Intent intent = new Intent(context, CheckPhoneActivity.class);
					intent.putExtra("telBean", plat);
					context.startActivity(intent);
				} else {
					CustomToast.showToast(context, plat.getName() + "登录未完成");
				}
			}
		});
		return item;
	}
}
