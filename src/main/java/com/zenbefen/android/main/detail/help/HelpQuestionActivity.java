/*
 * Posts a new help question for the signed-in user and closes once the server accepts it. The send
 * button calls send, which checks, in order, that a user token is set and that the title is not
 * empty, then posts access_token, title and content to seekhelp_create.
 */
package com.zenbefen.android.main.detail.help;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ValidateHelper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Asks a question in the mutual-help module (title from the "name" extra): the title and content
 * are posted to "seekhelp_create" with the user's token. Without a sign-in the login screen opens.
 */
public class HelpQuestionActivity extends BaseSimpleActivity {

	private EditText mTitle, mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_question);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle(getIntent().getStringExtra("name"));

		mTitle = (EditText) findViewById(R.id.title);
		mContent = (EditText) findViewById(R.id.submit_content_edit);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		// Both fields are trimmed, so a title of only spaces counts as empty.
		String title = mTitle.getText().toString().trim();
		String content = mContent.getText().toString().trim();
		// The sign-in check comes first, so a signed-out user is sent to login even with a title
		// filled in.
		if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			showToast("请先登录");
			ConfigureUtils.goLoginActivity(mContext);
		} else if (TextUtils.isEmpty(title)) {
			showToast("请输入问题");
		} else {
			AjaxParams params = new AjaxParams();
			params.put("access_token", Variable.SETTING_USER_TOKEN);
			params.put("title", title);
			// Content may be empty; only the title is required.
			params.put("content", content);
			fh.post(ConfigureUtils.getModuleDataUrl("moduleapi_seekhelp", "seekhelp_create", ""), params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t, String url) {
					// The screen closes only when isHogeValidData accepts the reply; otherwise it
					// stays open with the typed text intact.
					if (ValidateHelper.isHogeValidData(mActivity, t)) {
						showToast("提问成功");
						finish();
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg, String url) {
					// Failures are reported through ValidateHelper and leave the input in place
					// for another try.
					ValidateHelper.showFailureError(mActivity, strMsg);
				}
			});
		}
	}
}
