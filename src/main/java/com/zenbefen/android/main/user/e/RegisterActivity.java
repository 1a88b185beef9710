/*
 * Serves as both the registration screen and the password-reset screen, chosen by the "isForget"
 * intent extra. The send-code button validates the phone number and requests an SMS code with a
 * GET request. The main button validates phone, password and code, then posts them. A successful
 * registration stores the new user the same way login does, while a successful reset clears the
 * stored session and closes the screen. The instance is registered in LoginActivity.activities
 * while it is alive.
 */
package com.zenbefen.android.main.user.e;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.MainTabActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.UserBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.user.LoginActivity;
import com.zenbefen.android.main.util.BaseJsonUtil;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.CheckUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.widget.uikit.MMAlert;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class RegisterActivity extends BaseSimpleActivity {
	@InjectByName
	private EditText register_mobile_et;
	@InjectByName
	private EditText register_pwd_et;
	@InjectByName
	private EditText register_verify_et;
	@InjectByName
	private TextView register_send_verify;
	@InjectByName
	private Button register_btn;
	@InjectByName
	private CheckBox register_dingyue;

	private boolean isForget;

	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_register);

		// Added on create and removed in onDestroy, so the shared list holds only instances that
		// have not been destroyed.
		LoginActivity.activities.add(this);
		isForget = getIntent().getBooleanExtra("isForget", false);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		if (isForget) {
			actionBar.setTitle("忘记密码");
		} else {
			actionBar.setTitle("注册");
		}
		// Called after the layout is set and before setListener, which uses the @InjectByName view
		// fields.
		Injection.init(this);
		setListener();
	}

	@Override
	public void onMenuClick(int mid, View v) {
		// Any menu click, not just the back icon, finishes the screen after the base handling.
		super.onMenuClick(mid, v);
		finish();
	}

	private void setListener() {
		register_btn.setBackgroundDrawable(ButtonColorUtil.getButtonColor());
		register_send_verify.setTextColor(ConfigureUtils.colorScheme_main);

		// Reset mode hides the subscription checkbox and relabels the button and hints; the click
		// handlers below pick the reset or register request from the same flag.
		if (isForget) {
			register_dingyue.setVisibility(View.GONE);
			register_btn.setText("重置密码");
			register_pwd_et.setHint("请输入新密码");
			register_mobile_et.setHint("请填写已绑定手机号");
		}

		register_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isForget) {
					onResetAction();
				} else {
					onRegisterAction();
				}
			}
		});

		register_send_verify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isForget) {
					sendCodeResetAction();
				} else {
					sendCodeAction();
				}
			}
		});
	}

	/**
	 * Shared by every request callback; mDialog is not cleared here, so a later call may act on an
	 * already closed dialog.
	 */
	private void dismissDialog() {
		if (mDialog != null) {
			mDialog.cancel();
			mDialog.dismiss();
		}
	}

	// URL-encodes a user-entered value before it is put into a query string
	private static String encodeParam(String value) {
		// If UTF-8 is unavailable, the raw value is returned.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private void onResetAction() {
		String mobile = register_mobile_et.getText().toString();
		String pwd = register_pwd_et.getText().toString();
		String verifyCode = register_verify_et.getText().toString();

		Util.hideSoftInput(register_mobile_et);

		// Phone and password are validated before the code, so an empty code is reported only once
		// the other two pass.
		if (judgeInput(mobile, pwd)) {
			if (TextUtils.isEmpty(verifyCode)) {
				showToast("请输入验证码");
				return;
			}
			try {
				Util.enCodeUtf8("手机");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// Any earlier progress dialog is dismissed and dropped first, so only one is tracked
			// in mDialog.
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			mDialog = MMAlert.showProgressDlg(mContext, null, "正在重置密码...", false, true, null);
			// The phone number travels in the query string, while the new password and SMS code go
			// in the POST body.
			String url = ConfigureUtils.getModuleDataUrl("userInfo", "m_mobile_rebind_retrieve", "") + "&member_name=" + mobile;
			AjaxParams params = new AjaxParams();
			params.put("password", pwd);
			params.put("mobile_verifycode", verifyCode);
			fh.post(url, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					dismissDialog();
					try {
						// After a valid reset every session field is emptied and all saved
						// UserBean rows are removed, so the user must log in again with the new
						// password.
						if (ValidateHelper.isHogeValidData(mActivity, t)) {
							showToast("重置密码成功");

							Variable.SETTING_USER_ID = "";
							Variable.SETTING_USER_NAME = "";
							Variable.SETTING_USER_TOKEN = "";
							Variable.IS_EXIST_PASSWORD = "";
							Variable.SETTING_USER_MOBILE = "";

							fdb.deleteByWhere(UserBean.class, null);
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					dismissDialog();
					if (!Util.isConnected()) {
						showToast(R.string.no_connection);
					} else {
						showToast(R.string.error_connection);
					}
				}
			});
		}
	}

	private void onRegisterAction() {
		String mobile = register_mobile_et.getText().toString();
		String pwd = register_pwd_et.getText().toString();
		String verifyCode = register_verify_et.getText().toString();

		Util.hideSoftInput(register_mobile_et);

		if (judgeInput(mobile, pwd)) {
			if (TextUtils.isEmpty(verifyCode)) {
				showToast("请输入验证码");
				return;
			}
			boolean dingyueChange = register_dingyue.isChecked();
			String typeName = "";
			try {
				// If encoding fails, typeName stays "" and type_name is sent empty.
				typeName = Util.enCodeUtf8("手机");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			mDialog = MMAlert.showProgressDlg(mContext, null, "正在注册...", false, true, null);
			// The query carries the account name, the fixed type "shouji", the encoded type name
			// and empty avatar and signature values; the password and code are posted in the body.
			String url = ConfigureUtils.getModuleDataUrl("userInfo", "m_register", "") + "&member_name=" + mobile
					+ "&type=shouji&type_name=" + typeName + "&avatar=&signature=";
			AjaxParams params = new AjaxParams();
			params.put("password", pwd);
			params.put("mobile_verifycode", verifyCode);
			fh.post(url, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					dismissDialog();
					try {
						if (ValidateHelper.isHogeValidData(mActivity, t)) {
							UserBean bean = BaseJsonUtil.getSettingList(t).get(0);
							Variable.SETTING_USER_ID = bean.getMember_id();
							Variable.SETTING_USER_NAME = bean.getMember_name();
							Variable.SETTING_USER_TOKEN = bean.getAccess_token();
							// Set to "1" without reading the reply, because an account created
							// here always has a password.
							Variable.IS_EXIST_PASSWORD = "1";
							Variable.SETTING_USER_MOBILE = bean.getMobile();

							fdb.deleteByWhere(UserBean.class, null);
							fdb.save(bean);
							mSharedPreferenceService.put("member_name", bean.getMember_name());
							if (Variable.LOGIIN_CALLBACK != null) {
								Variable.LOGIIN_CALLBACK.loginCallBack(mContext);
							} else {
								// Without a global callback, the screen closes and the static tab
								// fragment switches to a module whose ui is "shopUserList"; the
								// transition is overridden after finish so the exit slides right.
								finish();
								ModuleData date = new ModuleData();
								date.setUi("shopUserList");
								MainTabActivity.tabFragment.switchModual(date);
								overridePendingTransition(com.alsavo.lib.R.anim.slide_in_left,
										com.alsavo.lib.R.anim.slide_out_right);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					dismissDialog();
					if (!Util.isConnected()) {
						showToast(R.string.no_connection);
					} else {
						showToast(R.string.error_connection);
					}
				}
			});
		}
	}

	/**
	 * Only the first failing rule gets a toast. A password must be 6 to 14 characters inclusive:
	 * "abc12" (5) fails, a 14-character password passes and a 15-character one fails.
	 */
	private boolean judgeInput(String mobile, String pwd) {
		boolean flag = false;
		if (!CheckUtil.checkPHONE(mobile)) {
			showToast("请输入正确的手机号");
		} else if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 14) {
			showToast("请输入6-14的密码");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Shares the response handling of sendCodeAction and differs only in requesting the
	 * m_sendcode_retrieve URL.
	 */
	private void sendCodeResetAction() {
		String mobile = register_mobile_et.getText().toString();
		if (!CheckUtil.checkPHONE(mobile)) {
			showToast("请输入正确的手机号");
		} else {
			mDialog = MMAlert.showProgressDlg(mContext, null, "正在获取验证码...", false, true, null);
			String url = ConfigureUtils.getModuleDataUrl("userInfo", "m_sendcode_retrieve", "") + "&mobile=" + mobile;
			fh.get(url, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t, String url) {
					dismissDialog();
					// An empty body is ignored: the dialog closes and no message is shown.
					if (!Util.isEmpty(t)) {
						try {
							// The body is parsed as JSON only when it contains both "ErrorCode"
							// and "ErrorText"; any other non-empty body, for example {"ok":1},
							// counts as a successful send.
							if (t.contains("ErrorCode") && t.contains("ErrorText")) {
								JSONObject obj = new JSONObject(t);
								String error = JsonUtil.parseJsonBykey(obj, "ErrorCode");
								// Error code 0x0072 gets a fixed message. Any other error shows
								// the server's ErrorText, and both cases close the screen. An
								// empty ErrorText shows nothing and keeps the screen open.
								if ("0x0072".equals(error)) {
									showToast("该号码异常，请使用其他渠道注册登录");
									finish();
								} else {
									String error1 = JsonUtil.parseJsonBykey(obj, "ErrorText");
									if (!Util.isEmpty(error1)) {
										showToast(error1);
										finish();
									}
								}
							} else {
								showToast("发送成功");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					dismissDialog();
					if (!Util.isConnected()) {
						showToast(R.string.no_connection);
					} else {
						showToast(R.string.error_connection);
					}
				}
			});
		}
	}

	private void sendCodeAction() {
		String mobile = register_mobile_et.getText().toString();
		if (!CheckUtil.checkPHONE(mobile)) {
			showToast("请输入正确的手机号");
		} else {
			mDialog = MMAlert.showProgressDlg(mContext, null, "正在获取验证码...", false, true, null);
			// The number goes into the query string as entered, after CheckUtil.checkPHONE has
			// accepted it.
			String url = ConfigureUtils.getModuleDataUrl("userInfo", "m_sendcode", "") + "&mobile=" + mobile;
			fh.get(url, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t, String url) {
					dismissDialog();
					if (!Util.isEmpty(t)) {
						try {
							if (t.contains("ErrorCode") && t.contains("ErrorText")) {
								JSONObject obj = new JSONObject(t);
								String error = JsonUtil.parseJsonBykey(obj, "ErrorCode");
								if ("0x0072".equals(error)) {
									showToast("该号码异常，请使用其他渠道注册登录");
									finish();
								} else {
									String error1 = JsonUtil.parseJsonBykey(obj, "ErrorText");
									if (!Util.isEmpty(error1)) {
										showToast(error1);
										finish();
									}
								}
							} else {
								showToast("发送成功");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					dismissDialog();
					if (!Util.isConnected()) {
						showToast(R.string.no_connection);
					} else {
						showToast(R.string.error_connection);
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so that the shared list stops holding this instance as it
		// is torn down.
		LoginActivity.activities.remove(this);
		super.onDestroy();
	}
}
