/*
 * Lets a reader report a library card as lost. onCreate reads the card name, certId and module
 * data from the intent, resolves the API module sign, injects the views and wires the submit
 * button. onSubmitAction checks that a password was entered, posts the user token, certId and
 * password to the "rloss" endpoint, and closes the screen when the response is valid.
 */
package com.zenbefen.android.main.bookstack;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class BookStackLossActivity extends BaseSimpleActivity {
	
	@InjectByName
	private EditText book_loss_pwd_et;
	@InjectByName
	private TextView book_loss_code_tv;
	@InjectByName
	private TextView book_loss_submit;
	@InjectByName
	private LinearLayout book_loss_layout;
	
	private String name;
	private String certId;
	private ModuleData moduleData;
	/**
	 * Default module sign, replaced by the module's own sign when the intent carries module data
	 * with a non-empty sign.
	 */
	private String sign = "bookstack";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.book_loss_layout);
		name = getIntent().getStringExtra("name");
		certId = getIntent().getStringExtra("certId");
		moduleData = (ModuleData) getIntent().getSerializableExtra(
				Variable.MODULE_DATE);
		if(moduleData != null){
			sign = TextUtils.isEmpty(moduleData.getSign()) ? "bookstack": moduleData.getSign();
		}
		// Must run before initActionBar and the setText below, because those use the injected view
		// fields.
		Injection.init(this);

		initActionBar();
		
		if(!TextUtils.isEmpty(name)){
			// The name extra is shown as the card number.
			book_loss_code_tv.setText("图书证号："+name);
		}
		
		book_loss_submit.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onSubmitAction();
			}
		});
	}

	protected void initActionBar() {
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitle("读者挂失");
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		book_loss_layout.setBackgroundColor(ButtonColorUtil.getModuleMainColor(moduleData));
		book_loss_submit.setBackgroundColor(ButtonColorUtil.getModuleMainColor(moduleData));
	}
	
	private void onSubmitAction() {
		String pwd = book_loss_pwd_et.getText().toString();
		// An empty password stops with a toast and no request is sent.
		if (TextUtils.isEmpty(pwd)) {
			showToast("请输入密码");
			return;
		}

		String url = ConfigureUtils.getModuleDataUrl(
				"moduleapi_" + sign, "rloss", "");
		AjaxParams map = new AjaxParams();
		map.put("access_token", Variable.SETTING_USER_TOKEN);
		map.put("certId", certId);
		map.put("pwd", pwd);
		fh.post(url, map, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String strUrl) {
				// Only a valid response shows success and closes the screen; otherwise the user
				// stays on it and can retry.
				if (ValidateHelper.isHogeValidData(mContext, t)) {
					showToast("挂失成功!");
					finish();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String strUrl) {
				// When offline a no-connection message is shown; otherwise the server message is
				// used, or a generic error if it is empty.
				if (!Util.isConnected()) {
					showToast(R.string.no_connection);
				} else {
					showToast(TextUtils.isEmpty(strMsg) ? getString(R.string.error_connection) : strMsg);
				}
			}
		});
	}
	
	
}
