package com.zenbefen.android.main.user.e;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.UserBean;
import com.zenbefen.android.main.user.mobile.CheckPhoneActivity;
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
		final DBListBean cache = (DBListBean) Util.find(fdb, DBListBean.class, url);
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
		ArrayList<UserBean> plats = BaseJsonUtil.getSettingList(data);
		for (final UserBean plat : plats) {
			if (TextUtils.isEmpty(plat.getMark())) {
				continue;
			}
			View item = LayoutInflater.from(mContext).inflate(R.layout.login_plat_item, null);
			((TextView) item.findViewById(R.id.login_plat_text)).setText(plat.getName());
			ImageView icon = (ImageView) item.findViewById(R.id.login_plat_icon_img);
			icon.setImageResource("shouji".equals(plat.getMark()) ? R.drawable.user_icon_phone_2x
					: "qq".equals(plat.getMark()) ? R.drawable.user_icon_qq_2x
					: "weixin".equals(plat.getMark()) ? R.drawable.user_icon_weixin_2x
					: "tencent".equals(plat.getMark()) ? R.drawable.user_icon_tencent_2x : R.drawable.user_icon_weibo_2x);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("shouji".equals(plat.getMark())) {
						Intent intent = new Intent(mContext, CheckPhoneActivity.class);
						intent.putExtra("telBean", plat);
						startActivity(intent);
					} else {
						showToast(plat.getName() + "登录未完成");
					}
				}
			});
			mLoginLayout.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			mLoginLayout.setVisibility(View.VISIBLE);
		}
	}

	protected void loginOfM2o(String name, String pwd) {
		UserBean bean = new UserBean();
		bean.setMark("m2o");
		bean.setPassword(pwd);
		onLoginAction(name, "", bean, "");
	}
}
