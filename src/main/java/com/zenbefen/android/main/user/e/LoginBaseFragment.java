/*
 * Fragment counterpart of the login base. It fetches the platform list the same way as
 * LoginBaseActivity and builds the buttons with that class's platItem. loginOfM2o passes an
 * own-account login to the subclass.
 */
package com.zenbefen.android.main.user.e;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.UserBean;
import com.zenbefen.android.main.user.base.LoginBaseActivity;
import com.zenbefen.android.main.util.BaseJsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Base of the shop's login fragment: own-account login (loginOfM2o) and the sign-in platforms of
 * the userInfo m_plant answer as buttons in mLoginLayout. The phone platform opens
 * CheckPhoneActivity; the third-party platforms are stand-ins that report they did not complete.
 */
public abstract class LoginBaseFragment extends BaseSimpleFragment {

	protected LinearLayout mLoginLayout;

	protected abstract void onLoginAction(String name, String avatar, UserBean bean, String uid);

	protected void initPlat() {
		mLoginLayout.removeAllViews();
		mLoginLayout.setVisibility(View.GONE);
	}

	protected void getPlatFromDB(String url) {
		final DBListBean cache = Util.find(fdb, DBListBean.class, url);
		// Unlike the activity, there is no callback when nothing is available: an invalid answer,
		// or a failure with no cache, leaves the row as it was.
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				if (ValidateHelper.isValidData(mActivity, t)) {
					Util.save(fdb, DBListBean.class, t, url);
					initLoginPlat(t);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				if (cache != null) {
					initLoginPlat(cache.getData());
				}
			}
		});
	}

	private void initLoginPlat(String data) {
		initPlat();
		// Every entry is parsed as a user bean. Those without a mark, such as the typed
		// configuration entries, are skipped, and the row stays hidden when no entry has a mark.
		ArrayList<UserBean> plats = BaseJsonUtil.getSettingList(data);
		for (UserBean plat : plats) {
			if (TextUtils.isEmpty(plat.getMark())) {
				continue;
			}
			mLoginLayout.addView(LoginBaseActivity.platItem(mContext, plat), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			mLoginLayout.setVisibility(View.VISIBLE);
		}
	}

	protected void loginOfM2o(String name, String pwd) {
		// Wraps the password in a bean marked m2o with an empty avatar and uid, leaving the actual
		// request to onLoginAction.
		UserBean bean = new UserBean();
		bean.setMark("m2o");
		bean.setPassword(pwd);
		onLoginAction(name, "", bean, "");
	}
}
