/*
 * Builds the login screen, prefills the last saved member name and wires the forgot-password,
 * register and login controls. The login button checks that both fields are filled and passes them
 * to the inherited loginOfM2o, and onLoginAction is the override that performs the request. It
 * posts either account credentials or third-party profile fields to the m_login URL. On a valid
 * reply it stores the user in the global Variable fields, the local database and shared
 * preferences. It then either runs the global login callback or switches the main tab's module.
 */
package com.zenbefen.android.main.user.e;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.MainTabActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.UserBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.BaseJsonUtil;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.widget.uikit.MMAlert;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class LoginFragment extends LoginBaseFragment {
	private EditText mMobileEt;
	private EditText mPwdEt;
	private TextView mForgetPwd;
	private TextView mRegister;
	private Button mLoginBtn;
	private ProgressDialog mDialog;
	
	@Override
	protected View getContentView(LayoutInflater inflater) {
		// Inflated without a parent, so the layout's root parameters are not applied until the
		// base class attaches the returned view.
		LinearLayout mContentView = (LinearLayout) inflater.inflate(R.layout.e_login, null);
		mForgetPwd = (TextView) mContentView.findViewById(R.id.forget_btn);
		mRegister = (TextView) mContentView.findViewById(R.id.register_btn);
		mLoginBtn = (Button) mContentView.findViewById(R.id.login_btn);
		mMobileEt = (EditText) mContentView.findViewById(R.id.login_user_name);
		mPwdEt = (EditText) mContentView.findViewById(R.id.login_pwd);

		mLoginBtn.setBackgroundDrawable(ButtonColorUtil.getButtonColor());
		mForgetPwd.setTextColor(ConfigureUtils.colorScheme_main);
		mRegister.setTextColor(ConfigureUtils.colorScheme_main);
		mLoginLayout = (LinearLayout) mContentView.findViewById(R.id.login_layout);
		// "member_name" is written to shared preferences after each successful login (see
		// onSuccess), so the field shows the last account that signed in.
		if (!TextUtils.isEmpty(mSharedPreferenceService.get("member_name", ""))) {
			mMobileEt.setText(mSharedPreferenceService.get("member_name", ""));
		}
		initPlat();
		getPlatFromDB(ConfigureUtils.getModuleDataUrl("userInfo", "m_plant", ""));
		setListener();
		return mContentView;
	}

	private ModuleData modualData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read from the "module" argument before delegating to super.onCreateView; the same object
		// is kept in modualData for the tab switch after login.
		mBaseModuleData = modualData = (ModuleData) getArguments().getSerializable("module");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Only when hosted by ELoginActivity does this screen get its own back icon, navigation colour
	 * and title; in any other host the base action bar is used.
	 */
	protected void initActionBar() {
		if (getActivity() instanceof ELoginActivity) {
			actionBar.setActionView(R.drawable.back_selector);
			actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
			actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
			actionBar.setTitle("登录");
		} else {
			super.initActionBar();
		}
	}

	/**
	 * The back icon finishes the host only inside ELoginActivity; elsewhere the click goes to the
	 * base handling.
	 */
	public void onMenuClick(int mid, View v) {
		if (getActivity() instanceof ELoginActivity) {
			getActivity().finish();
		} else {
			super.onMenuClick(mid, v);
		}
	}
	
	private void setListener(){
		
		mForgetPwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens RegisterActivity in forgot-password mode; the "isForget" extra switches
				// that screen to reset-password behaviour.
				Intent bindIntent = new Intent(mContext,RegisterActivity.class);
				bindIntent.putExtra("isForget", true);//true表示是忘记密码
				mContext.startActivity(bindIntent);
			}
		});
		
		mRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mContext.startActivity(new Intent(mContext,RegisterActivity.class));
			}
		});
		
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String name = mMobileEt.getText().toString();
				String pwd = mPwdEt.getText().toString();
				// Checks stop at the first empty field, so only one toast shows, and the keyboard
				// is hidden only when a request is about to start.
				if (TextUtils.isEmpty(name)) {
					showToast("请输入用户名");
				} else if (TextUtils.isEmpty(pwd)){
					showToast("请输入密码");
				}else{
					Util.hideSoftInput(mPwdEt);
					loginOfM2o(name, pwd);
				}
			}
		});
	}

	@Override
	protected void onLoginAction(String name, String avatar, final UserBean bean, String uid) {
		mDialog = MMAlert.showProgressDlg(mContext, null, getString(R.string.logining), false, true, null);
		AjaxParams params = new AjaxParams();
		params.put("member_name", name);// 用户名字
		params.put("type", bean.getMark());
		// The mark "m2o" marks an own-account login, which sends the password. Any other mark,
		// including an empty one, sends the third-party uid, avatar and platform name, with the
		// name reused as the nickname. The mark itself is always sent as "type".
		if (!TextUtils.isEmpty(bean.getMark()) && "m2o".equals(bean.getMark())) {
			// 自己账号登录
			params.put("password", bean.getPassword());
		} else {
			// 第三方登录
			params.put("platform_id", uid);// 用户平台id
			params.put("nick_name", name);// 用户昵称
			params.put("avatar_url", avatar);// 用户头像路径
			params.put("type_name", bean.getName());// 平台名称
		}

		String url = ConfigureUtils.getModuleDataUrl("userInfo", "m_login", "");
		fh.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				// The dialog is closed before parsing, so it goes away even if the parsing below
				// throws.
				if (mDialog != null) {
					mDialog.cancel();
					mDialog.dismiss();
				}
				try {
					if (ValidateHelper.isHogeValidData(mActivity, t)) {
						// Only the first user in the parsed list is used. An empty list throws
						// here and lands in the catch, which leaves the screen as it is.
						UserBean user = BaseJsonUtil.getSettingList(t).get(0);
						Variable.SETTING_USER_NAME = user.getMember_name();
						Variable.SETTING_USER_TOKEN = user.getAccess_token();
						Variable.SETTING_USER_ID = user.getMember_id();
						Variable.SETTING_USER_AVATAR = user.getAvatar();
						Variable.SETTING_USER_MOBILE = user.getMobile();
						Variable.SETTING_USER_TYPE = user.getType();
						Variable.IS_EXIST_PASSWORD = user.getIs_exist_password();
						// Deleting with a null condition clears every saved UserBean row, so
						// exactly one logged-in user is kept after the save.
						fdb.deleteByWhere(UserBean.class, null);
						fdb.save(user);
						mSharedPreferenceService.put("member_name", user.getMember_name());
						// A registered global callback takes precedence; without one, mContext
						// must be a MainTabActivity, and a failed cast is swallowed by the catch
						// below.
						if (Variable.LOGIIN_CALLBACK != null) {
							Variable.LOGIIN_CALLBACK.loginCallBack(mContext);
						} else {
							ModuleData date = new ModuleData();
							date.setUi("shopUserList");
							((MainTabActivity) mContext).getTabFragment().switchModual(modualData);
						}
					} else {
						// A reply that fails validation also switches the tab to this fragment's
						// module.
						ModuleData date = new ModuleData();
						date.setUi("shopUserList");
						((MainTabActivity) mContext).getTabFragment().switchModual(modualData);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (mDialog != null) {
					mDialog.cancel();
					mDialog.dismiss();
				}
				// A failure while offline shows no toast; only a connected failure reports the
				// load error.
				if (Util.isConnected()) {
					showToast(getResources().getString(R.string.load_failure));
				}
			}
		});
	}
}
