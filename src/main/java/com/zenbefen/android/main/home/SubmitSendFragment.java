/*
 * Shows a centred hint and a button, and on tap opens SubmitSendActivity for this module. It goes
 * through login first when a login is required and no user token is held. The module comes from
 * the "module" argument and is passed on under Variable.MODULE_DATE.
 */
package com.zenbefen.android.main.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.detail.SubmitSendActivity;
import com.zenbefen.android.main.user.LoginActivity;
import com.zenbefen.android.main.user.base.ILoginCallBack;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;

/**
 * ui "contributelistEdit": the entry to sending a contribution for this module. The button opens
 * SubmitSendActivity, after a login when the module asks for one (as SubmitFragment does).
 */
public class SubmitSendFragment extends BaseSimpleFragment {

	private ModuleData moduleData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		moduleData = (ModuleData) getArguments().getSerializable("module");
		mBaseModuleData = moduleData;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(moduleData.getListBackground());
		// 30 dp of padding on every side, converted to pixels by Util.toDip.
		int pad = Util.toDip(30);
		layout.setPadding(pad, pad, pad, pad);
		TextView hint = new TextView(mContext);
		hint.setText("身边的新鲜事、突发事，拍下来告诉我们");
		hint.setGravity(Gravity.CENTER);
		layout.addView(hint);
		Button send = new Button(mContext);
		send.setText("我要报料");
		send.setBackgroundDrawable(ButtonColorUtil.getButtonColor());
		// The button is full width and 44 dp high, with 20 dp of space above it.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.toDip(44));
		lp.topMargin = Util.toDip(20);
		layout.addView(send, lp);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSubmitAction();
			}
		});
		mContentView = layout;
		return layout;
	}

	private void onSubmitAction() {
		// Login comes first only when all three conditions hold: the app has a user center, the
		// module sets need_contribute_login to 1, and Variable.SETTING_USER_TOKEN is empty. In any
		// other case the send screen opens at once.
		if (ConfigureUtils.isHasUserCenter() && moduleData.getNeed_contribute_login() == 1 && TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			// The callback is stored globally in Variable.LOGIIN_CALLBACK. When invoked, it closes
			// the login activities, then opens the send screen, and only then calls
			// clearLoginCallBack.
			Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
				@Override
				public void loginCallBack(Context context) {
					LoginActivity.clearLoginActivities();
					openSend();
					clearLoginCallBack();
				}
			};
			ConfigureUtils.goLoginActivity(mContext);
		} else {
			openSend();
		}
	}

	private void openSend() {
		Intent intent = new Intent(mContext, SubmitSendActivity.class);
		intent.putExtra(Variable.MODULE_DATE, moduleData);
		startActivity(intent);
	}
}
