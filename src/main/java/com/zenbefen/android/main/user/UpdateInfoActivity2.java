/*
 * Lets the signed-in user change the nickname. onCreate fills the field and avatar from the passed
 * user, if there is one. save posts the trimmed name with the user token; on a valid answer it
 * updates the name held in Variable and closes the screen.
 */
package com.zenbefen.android.main.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.bean.UserBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Editing the signed-in user's nickname. The user comes as the "bean" UserBean inside the "bean"
 * Bundle extra; the new name is posted to api userInfo/m_member_update.
 */
public class UpdateInfoActivity2 extends BaseSimpleActivity {

	private EditText mNickEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_update_info2);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle("修改资料");
		mNickEt = (EditText) findViewById(R.id.update_nick_et);
		Bundle bundle = getIntent().getBundleExtra("bean");
		// A missing bundle or a missing bean leaves the field empty and the avatar unloaded;
		// saving still works.
		UserBean bean = bundle == null ? null : (UserBean) bundle.getSerializable("bean");
		if (bean != null) {
			mNickEt.setText(bean.getMember_name());
			loader.displayImage(bean.getAvatar(), (ImageView) findViewById(R.id.update_avatar_img));
		}
		Button save = (Button) findViewById(R.id.update_save_btn);
		save.setBackgroundDrawable(ButtonColorUtil.getButtonColor());
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.hideSoftInput(mNickEt);
				save();
			}
		});
	}

	@Override
	public void onMenuClick(int mid, View v) {
		// -2 closes the screen; other ids are ignored.
		if (mid == -2) {
			finish();
		}
	}

	private void save() {
		// Trimmed, so a name of only spaces counts as empty and no request is sent.
		final String nick = mNickEt.getText().toString().trim();
		if (TextUtils.isEmpty(nick)) {
			showToast("昵称不能为空");
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("access_token", Variable.SETTING_USER_TOKEN);
		params.put("nick_name", nick);
		fh.post(ConfigureUtils.getModuleDataUrl("userInfo", "m_member_update", ""), params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				if (ValidateHelper.isHogeValidData(mActivity, t)) {
					// Updated only after the server accepts, so screens reading SETTING_USER_NAME
					// show the new name; the stored UserBean rows are not touched here.
					Variable.SETTING_USER_NAME = nick;
					showToast("修改成功");
					// On an answer that fails the check, the screen stays open with the typed
					// name.
					finish();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}
}
