/*
 * Binds a library card to the user. The user enters an ID number, a card number and a password,
 * and the bind button sends them with the access token as query parameters of a GET to the
 * module's rlogin endpoint. Views are assigned by Injection.init through the @InjectByName fields.
 * BookStackFragment.isBookValidate judges the reply, and only when it accepts does the screen show
 * success and close. A progress dialog covers the request and is dismissed in either callback.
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
import com.zenbefen.android.widget.uikit.MMAlert;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 绑定图书证
 */
public class BookStackBindActivity extends BaseSimpleActivity {

	/**
	 * None of the annotated fields is assigned elsewhere in this class; Injection.init in onCreate
	 * is what fills them.
	 */
	@InjectByName
	private Button book_bind_btn;
	@InjectByName
	private EditText book_name_et;
	@InjectByName
	private EditText book_pwd_et;
	@InjectByName
	private EditText book_certid_et;
	private String sign = "bookstack";
	private ModuleData moduleData;
	private ProgressDialog mProgressBar;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_card_bind);
		// Must run before book_bind_btn is dereferenced below, since that field has no other
		// assignment.
		Injection.init(this);
		moduleData = (ModuleData) getIntent().getSerializableExtra(Variable.MODULE_DATE);
		if (moduleData != null) {
			sign = TextUtils.isEmpty(moduleData.getSign())? "bookstack" : moduleData.getSign();
		}	
		actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setActionView(R.drawable.back_selector);	
        actionBar.setTitle("图书证绑定");
        book_bind_btn.setBackgroundDrawable(ButtonColorUtil.getButtonColor(moduleData));
        book_bind_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBindAction();
			}
		});
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case -2:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks fields in a fixed order (ID number, then card number, then password) and toasts only
	 * the first one that is missing. Returns true only when all three are non-empty. The value
	 * passed as name is the one prompted as the card number.
	 */
	private boolean judgeText(String certid, String name, String pwd){
		if (TextUtils.isEmpty(certid)) {
			showToast("请输入身份证号");
		}else if (TextUtils.isEmpty(name)) {
			showToast("请输入图书证号");
		}else if (TextUtils.isEmpty(pwd)) {
			showToast("请输入图书证密码");
		}else {
			return true;
		}
		return false;
	}
	
	private void onBindAction(){
		String name = book_name_et.getText().toString();
		String pwd = book_pwd_et.getText().toString();
		String certid = book_certid_et.getText().toString();
		if (judgeText(certid,name,pwd)) {
			// User values are Uri.encode'd so they cannot split the query, for example "a&b"
			// becomes "a%26b". The token is appended as it is.
			String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + sign, "rlogin", "")
			+ "&name="+Uri.encode(name) + "&access_token=" + Variable.SETTING_USER_TOKEN + "&passwd="+Uri.encode(pwd) + "&certId="+Uri.encode(certid);
			mProgressBar = MMAlert.showProgressDlg(mContext,
					"",
					"正在绑定...", false, false, null);
			fh.get(url, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t, String strMsg) {
					if (mProgressBar != null) {
						mProgressBar.dismiss();
						mProgressBar = null;
					}
					// Success depends entirely on isBookValidate; when it returns false, the
					// dialog is already gone and the form stays open.
					if (BookStackFragment.isBookValidate(mContext, t, false)) {
						showToast("绑定成功!");
						finish();
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg, String url) {
					if (mProgressBar != null) {
						mProgressBar.dismiss();
						mProgressBar = null;
					}
					// Offline, the fixed no-connection text is shown; otherwise the failure
					// message, or a generic error if it is empty.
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
