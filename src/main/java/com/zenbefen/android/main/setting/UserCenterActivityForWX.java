/*
 * Adds a check-in row to the user centre, shown only when ConfigureUtils.isHasCheckIn is true.
 * onClick handles that row's id itself and passes every other id to the parent. A successful
 * check-in plays the credit animation and calls getUserInfo so the credits shown refresh.
 */
package com.zenbefen.android.main.setting;

import android.os.Bundle;
import android.view.View;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.CheckInBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.share.ShareCallBack;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.ValidateHelper;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * The user centre of the new-Wuxi right menu: UserCenterActivity plus the daily check-in (api
 * userInfo/m_membersign) when the template offers it.
 */
public class UserCenterActivityForWX extends UserCenterActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The row is made visible and given this listener only here, so without check-in onClick
		// never receives its id.
		if (ConfigureUtils.isHasCheckIn()) {
			View checkIn = findViewById(R.id.ucenter_checkin);
			checkIn.setVisibility(View.VISIBLE);
			checkIn.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.ucenter_checkin) {
			super.onClick(v);
			return;
		}
		fh.get(ConfigureUtils.getModuleDataUrl("userInfo", "m_membersign", "") + "&access_token=" + Variable.SETTING_USER_TOKEN,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t, String url) {
						if (ValidateHelper.isHogeValidData(mActivity, t)) {
							CheckInBean bean = JsonUtil.getCheckInBean(t);
							// Only a status of exactly "1" counts as success; a null bean or any
							// other status shows the failure toast. A reply that fails
							// isHogeValidData gets no further handling here.
							if (bean != null && "1".equals(bean.getStatus())) {
								ShareCallBack.showScoreAnimofCenterText(mContext, bean.getCopywriting_credit(), "", 0, true);
								getUserInfo();
							} else {
								showToast("签到失败！");
							}
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg, String url) {
						ValidateHelper.showFailureError(mActivity, strMsg);
					}
				});
	}
}
