/*
 * Shows the signed-in user's profile and routes taps on its rows to their screens. onResume checks
 * the token each time the screen comes to the front. With no token it redirects to login and
 * closes; otherwise it reloads the user, so changes made in child screens appear on return. The
 * loaded UserBean is kept in user and passed to openUserScreen. showUser and openUserScreen are
 * static so another screen built on the same layout can share them.
 */
package com.zenbefen.android.main.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.bean.UserBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.favor.FavoriteActivity;
import com.zenbefen.android.main.share.AccessTokenKeeper;
import com.zenbefen.android.main.user.MessageActivity;
import com.zenbefen.android.main.user.MyJiFenActivity;
import com.zenbefen.android.main.user.UpdateInfoActivity2;
import com.zenbefen.android.main.user.mobile.CheckPhoneActivity;
import com.zenbefen.android.main.util.BaseJsonUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ValidateHelper;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * The signed-in user's centre (api userInfo/m_member): avatar, name, phone and credits, with
 * edit profile, bind phone, favourites, messages, credits and sign-out. Without a token it sends
 * the user to log in.
 */
public class UserCenterActivity extends BaseSimpleActivity implements View.OnClickListener {

	/**
	 * Null until the first getUserInfo reply parses. Until then the profile-edit row does nothing
	 * and the credits screen receives an empty value.
	 */
	protected UserBean user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_tab);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle("个人中心");
		// Each id here must exist in user_center_tab, since the findViewById result is used
		// without a check. The activity is the single click listener and onClick tells the rows
		// apart by id.
		int[] ids = { R.id.ucenter_update, R.id.ucenter_bind, R.id.ucenter_favor, R.id.ucenter_message, R.id.ucenter_jifen,
				R.id.ucenter_logout };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, not only at creation, so a session cleared while this screen
		// was in the background closes it when it returns.
		if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			ConfigureUtils.goLoginActivity(mContext);
			finish();
			return;
		}
		getUserInfo();
	}

	/** Shows the signed-in user as the server has them now. */
	protected void getUserInfo() {
		// The token is appended to the module URL as an access_token parameter.
		fh.get(ConfigureUtils.getModuleDataUrl("userInfo", "m_member", "") + "&access_token=" + Variable.SETTING_USER_TOKEN,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t, String url) {
						if (ValidateHelper.isHogeValidData(mActivity, t)) {
							try {
								// Only the first parsed entry is used. An empty list or bad JSON
								// throws, which is only logged, so the previous user and views
								// stay as they were.
								user = BaseJsonUtil.getSettingList(t).get(0);
								// android.R.id.content holds the layout set in onCreate, so
								// showUser finds the ucenter views under it.
								showUser(findViewById(android.R.id.content), user, loader);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg, String url) {
						ValidateHelper.showFailureError(mActivity, strMsg);
					}
				});
	}

	@Override
	public void onMenuClick(int mid, View v) {
		if (mid == -2) {
			finish();
		}
	}

	/**
	 * Shows the user's avatar, name, phone and credits in the user_center_tab views under root;
	 * shared with UCenterFragment.
	 */
	public static void showUser(View root, UserBean user, ImageLoader loader) {
		((TextView) root.findViewById(R.id.ucenter_name)).setText(user.getMember_name());
		((TextView) root.findViewById(R.id.ucenter_mobile)).setText(TextUtils.isEmpty(user.getMobile()) ? "未绑定手机" : user.getMobile());
		((TextView) root.findViewById(R.id.ucenter_credit)).setText("积分：" + (TextUtils.isEmpty(user.getCredit1()) ? "0" : user.getCredit1()));
		// The avatar URL goes straight to the image loader with the loader's own default options.
		loader.displayImage(user.getAvatar(), (ImageView) root.findViewById(R.id.ucenter_avatar));
	}

	/**
	 * Opens the screen of a user_center_tab row (profile, phone binding, favourites, messages,
	 * credits); shared with UCenterFragment.
	 */
	public static void openUserScreen(Context context, int id, UserBean user) {
		// Ids not listed here, including logout, are ignored. The edit screen receives the bean
		// inside a Bundle stored under "bean", and that Bundle is itself put in the intent under
		// "bean".
		if (id == R.id.ucenter_update) {
			if (user != null) {
				Intent intent = new Intent(context, UpdateInfoActivity2.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", user);
				intent.putExtra("bean", bundle);
				context.startActivity(intent);
			}
		} else if (id == R.id.ucenter_bind) {
			Intent intent = new Intent(context, CheckPhoneActivity.class);
			intent.putExtra(CheckPhoneActivity.IS_FROM_BIND, true);
			context.startActivity(intent);
		} else if (id == R.id.ucenter_favor) {
			context.startActivity(new Intent(context, FavoriteActivity.class));
		} else if (id == R.id.ucenter_message) {
			context.startActivity(new Intent(context, MessageActivity.class));
		} else if (id == R.id.ucenter_jifen) {
			Intent intent = new Intent(context, MyJiFenActivity.class);
			// Credits are passed as text and are empty when no user has loaded yet.
			intent.putExtra("JIFEN", user == null ? "" : user.getCredit1());
			context.startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// Logout is handled here because it needs the activity's database, toast and finish; every
		// other id goes to the shared openUserScreen.
		if (v.getId() != R.id.ucenter_logout) {
			openUserScreen(mContext, v.getId(), user);
		} else {
			new AlertDialog.Builder(mContext).setMessage("是否退出登录?").setNegativeButton("取消", null)
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Runs only after the user confirms. It deletes every stored UserBean
							// row (no condition), blanks the in-memory session fields and clears
							// the saved share tokens before closing. Afterwards, any screen that
							// checks SETTING_USER_TOKEN sees no login.
							fdb.deleteByWhere(UserBean.class, null);
							Variable.SETTING_USER_NAME = "";
							Variable.SETTING_USER_TOKEN = "";
							Variable.SETTING_USER_ID = "";
							Variable.SETTING_USER_MOBILE = "";
							Variable.SETTING_USER_AVATAR = "";
							Variable.IS_EXIST_PASSWORD = "";
							AccessTokenKeeper.clear(mContext);
							showToast("退出成功");
							finish();
						}
					}).show();
		}
	}
}
