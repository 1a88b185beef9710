/*
 * Lets the user change a password from a form with three fields: the old password, the new one and
 * the new one repeated. Tapping the button calls onResetAction, which checks the input with
 * judgeText. It then builds a GET URL from the module sign, the user token and both URL-encoded
 * passwords, and sends it through fh while a progress dialog is shown. Both callbacks close the
 * dialog. The success callback closes the screen only if ValidateHelper accepts the response, and
 * the failure callback shows a connection or server message.
 */
package com.zenbefen.android.main.bookstack;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.widget.uikit.MMAlert;

import net.tsz.afinal.http.AjaxCallBack;

public class BookStackResetPwdActivity extends BaseSimpleActivity {

	@InjectByName
	private EditText book_old_pwd;
	@InjectByName
	private EditText book_new_pwd;
	@InjectByName
	private EditText book_again_pwd;
	@InjectByName
	private Button book_reset_btn;

	private ProgressDialog mProgressBar;
	/**
	 * The fallback when no ModuleData arrives or its sign is empty; it becomes the "moduleapi_"
	 * prefix of the request key in onResetAction.
	 */
	private String sign = "bookstack";
	private ModuleData moduleData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.book_card_resetpwd);
		// Runs after setContentView; the @InjectByName fields such as book_reset_btn are used
		// below without any other assignment.
		Injection.init(this);
		moduleData = (ModuleData) getIntent().getSerializableExtra(Variable.MODULE_DATE);
		if (moduleData != null) {
			sign = TextUtils.isEmpty(moduleData.getSign()) ? "bookstack" : moduleData.getSign();
		}
		// moduleData may still be null here, and it is passed to the colour helpers as it is.
		actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle("修改密码");
		book_reset_btn.setBackgroundDrawable(ButtonColorUtil.getButtonColor(moduleData));
		book_reset_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onResetAction();
			}
		});
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		// Only id -2 closes the screen; every other menu id is ignored.
		case -2:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The checks run in order and only the first failure shows a toast. For example, an empty old
	 * password together with mismatched new ones shows only the old-password prompt. Returns true
	 * only when the old and new passwords are non-empty and the repeat matches the new one
	 * exactly.
	 */
	private boolean judgeText(String oldPwd,String newPwd,String againPwd){
		boolean success = false;
		if(TextUtils.isEmpty(oldPwd)){
			showToast("请输入原密码");
		}else if(TextUtils.isEmpty(newPwd)){
			showToast("请输入新密码");
		}else if(!TextUtils.equals(newPwd, againPwd)){
			showToast("两次密码输入不一致");
		}else{
			success = true;
		}
		return success;
	}
	
	private void onResetAction(){
		String oldPwd = book_old_pwd.getText().toString();
		String newPwd = book_new_pwd.getText().toString();
		String againPwd = book_again_pwd.getText().toString();
		if(judgeText(oldPwd, newPwd, againPwd)){
			String urlInfo = ConfigureUtils.getModuleDataUrl("moduleapi_" + sign, "rinfo_modifypass", "");
			// Both passwords are URL-encoded so characters such as & or = cannot split the query;
			// the token is appended unencoded.
			String url = urlInfo + "&access_token=" + Variable.SETTING_USER_TOKEN + "&oldPwd=" + Uri.encode(oldPwd) + "&newPwd=" + Uri.encode(newPwd);
			// The dialog is kept in a field so either callback can dismiss it; setting it to null
			// afterwards guards against a second dismiss.
			mProgressBar = MMAlert.showProgressDlg(mContext, "", "正在修改密码...", false, false, null);
			fh.get(url, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t, String url) {
					if (mProgressBar != null) {
						mProgressBar.dismiss();
						mProgressBar = null;
					}
					// An invalid body leaves the screen open with the fields still filled; only a
					// valid one finishes the activity.
					if(ValidateHelper.isHogeValidData(mContext, t)){
						showToast("修改成功!");
						finish();
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg, String url) {
					if (mProgressBar != null) {
						mProgressBar.dismiss();
						mProgressBar = null;
					}
					// When offline, the no-connection text is shown; otherwise the server message
					// is shown, or the generic error string if that message is empty.
					if (!Util.isConnected()) {
						showToast(R.string.no_connection);
					} else {
						showToast(TextUtils.isEmpty(strMsg) ? getString(R.string.error_connection) : strMsg);
					}
				}
			});
		}
	}
}
