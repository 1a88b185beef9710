/*
 * Runs a two-step phone check. sendCode asks the server to text a code to the entered number.
 * submit then posts the number and code, either to bind the number to the current user or to sign
 * in with it. isBind, read once from the intent, picks the title, button text, endpoint and
 * parameters, and decides what a valid answer does: binding only stores the mobile, while signing
 * in replaces the whole session and the stored user.
 */
package com.zenbefen.android.main.user.mobile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.bean.UserBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.BaseJsonUtil;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.CheckUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Phone sign-in (detail "shouji_login", the phone platform of the login screens) or, with
 * IS_FROM_BIND, binding a phone number to the signed-in user. A verify code is sent to the number
 * (api userInfo/m_sendcode) and sent back with it: to userInfo/m_login (type shouji) to sign in,
 * to userInfo/m_mobile_bind to bind.
 */
public class CheckPhoneActivity extends BaseSimpleActivity {

	/**
	 * Intent key of the boolean extra; a caller that leaves it out gets the sign-in mode.
	 */
	public static final String IS_FROM_BIND = "from";

	private EditText mMobileEt, mCodeEt;
	private boolean isBind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_tel);
		// Read before the views are set up, since the title and button text depend on it.
		isBind = getIntent().getBooleanExtra(IS_FROM_BIND, false);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle(isBind ? "绑定手机" : "手机登录");
		mMobileEt = (EditText) findViewById(R.id.check_phone_mobile_et);
		mCodeEt = (EditText) findViewById(R.id.check_phone_code_et);
		Button ok = (Button) findViewById(R.id.check_phone_ok_btn);
		ok.setText(isBind ? "绑定" : "登录");
		ok.setBackgroundDrawable(ButtonColorUtil.getButtonColor());
		findViewById(R.id.check_phone_send_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCode();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.hideSoftInput(mCodeEt);
				submit();
			}
		});
	}

	@Override
	public void onMenuClick(int mid, View v) {
		if (mid == -2) {
			finish();
		}
	}

	private void sendCode() {
		String mobile = mMobileEt.getText().toString().trim();
		// The format is checked only here; submit below just requires both fields to be non-empty.
		if (!CheckUtil.checkPHONE(mobile)) {
			showToast("请输入正确的手机号");
			return;
		}
		// The number is appended to the query string as typed, after trimming.
		fh.get(ConfigureUtils.getModuleDataUrl("userInfo", "m_sendcode", "") + "&mobile=" + mobile, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				if (ValidateHelper.isHogeValidData(mActivity, t)) {
					showToast("验证码已发送");
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}

	private void submit() {
		final String mobile = mMobileEt.getText().toString().trim();
		String code = mCodeEt.getText().toString().trim();
		if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)) {
			showToast("请输入手机号和验证码");
			return;
		}
		AjaxParams params = new AjaxParams();
		// The code is sent in both modes. The number goes as mobile when binding, and as
		// member_name with type shouji when signing in.
		params.put("mobile_verifycode", code);
		String url;
		if (isBind) {
			// Binding is tied to the current session through its token.
			url = ConfigureUtils.getModuleDataUrl("userInfo", "m_mobile_bind", "") + "&access_token=" + Variable.SETTING_USER_TOKEN;
			params.put("mobile", mobile);
		} else {
			url = ConfigureUtils.getModuleDataUrl("userInfo", "m_login", "");
			params.put("member_name", mobile);
			params.put("type", "shouji");
		}
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				if (!ValidateHelper.isHogeValidData(mActivity, t)) {
					return;
				}
				if (isBind) {
					Variable.SETTING_USER_MOBILE = mobile;
					showToast("绑定成功");
					finish();
					return;
				}
				try {
					// An answer without users throws at get(0) before any session value changes,
					// ending in the failure toast.
					UserBean user = BaseJsonUtil.getSettingList(t).get(0);
					Variable.SETTING_USER_NAME = user.getMember_name();
					Variable.SETTING_USER_TOKEN = user.getAccess_token();
					Variable.SETTING_USER_ID = user.getMember_id();
					Variable.SETTING_USER_AVATAR = user.getAvatar();
					Variable.SETTING_USER_MOBILE = user.getMobile();
					Variable.SETTING_USER_TYPE = user.getType();
					Variable.IS_EXIST_PASSWORD = user.getIs_exist_password();
					// All stored users are deleted before saving, so only this one remains.
					fdb.deleteByWhere(UserBean.class, null);
					fdb.save(user);
					// The pending callback, when set, runs before finish so it can act on the new
					// session.
					if (Variable.LOGIIN_CALLBACK != null) {
						Variable.LOGIIN_CALLBACK.loginCallBack(mContext);
					}
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					showToast("登录失败");
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}
}
