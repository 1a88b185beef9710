/*
 * Shows the shop user's account centre and handles its buttons. onResume reloads the member record
 * every time the fragment resumes and draws it with UserCenterActivity.showUser, so changes made
 * in the screens it opens show on return. onClick opens the order and coupon modules from the
 * configuration, or signs out. Any other button is handed, with the loaded user, to
 * UserCenterActivity.openUserScreen.
 */
package com.zenbefen.android.main.user.e;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.MainTabActivity;
import com.zenbefen.android.main.ModuleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.UserBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.setting.UserCenterActivity;
import com.zenbefen.android.main.util.BaseJsonUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ValidateHelper;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * ui "shopUserList" once signed in: the shop user's centre (api userInfo/m_member) with profile,
 * phone binding, orders and coupons (the orderList and couponList modules), favourites, messages,
 * credits and sign-out. After sign-out the tab shows the login fragment again.
 */
public class UCenterFragment extends BaseSimpleFragment implements View.OnClickListener {

	private ModuleData moduleData;
	private UserBean user;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		moduleData = (ModuleData) getArguments().getSerializable("module");
		// Assigned before super.onCreateView so the base class already has the module when it
		// builds the view.
		mBaseModuleData = moduleData;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		mContentView = inflater.inflate(R.layout.user_center_tab, null);
		int[] ids = { R.id.ucenter_update, R.id.ucenter_bind, R.id.ucenter_favor, R.id.ucenter_message, R.id.ucenter_jifen,
				R.id.ucenter_orders, R.id.ucenter_coupons, R.id.ucenter_logout };
		for (int id : ids) {
			mContentView.findViewById(id).setOnClickListener(this);
		}
		// Orders and coupons are forced visible here, whatever the layout's default.
		mContentView.findViewById(R.id.ucenter_orders).setVisibility(View.VISIBLE);
		mContentView.findViewById(R.id.ucenter_coupons).setVisibility(View.VISIBLE);
		return mContentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		fh.get(ConfigureUtils.getModuleDataUrl("userInfo", "m_member", "") + "&access_token=" + Variable.SETTING_USER_TOKEN,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t, String url) {
						if (ValidateHelper.isHogeValidData(mActivity, t)) {
							try {
								// An empty list makes get(0) throw, which lands in the catch and
								// shows the failure toast; user then keeps its earlier value.
								user = BaseJsonUtil.getSettingList(t).get(0);
								UserCenterActivity.showUser(mContentView, user, loader);
							} catch (Exception e) {
								e.printStackTrace();
								showToast("获取用户信息失败");
							}
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg, String url) {
						ValidateHelper.showFailureError(mActivity, strMsg);
					}
				});
	}

	private void openModule(String ui) {
		// A ui name missing from the configuration shows a toast instead of opening a module.
		ModuleData data = ConfigureUtils.getConfigureUiData(ui);
		if (data == null) {
			showToast("该模块未配置");
			return;
		}
		Intent intent = new Intent(mContext, ModuleActivity.class);
		intent.putExtra(Variable.MODULE_DATE, data);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ucenter_orders) {
			openModule("orderList");
		} else if (id == R.id.ucenter_coupons) {
			openModule("couponList");
		} else if (id == R.id.ucenter_logout) {
			// Both the stored user rows and the session values are cleared, so neither a restart
			// nor another screen finds the old login.
			fdb.deleteByWhere(UserBean.class, null);
			Variable.SETTING_USER_NAME = "";
			Variable.SETTING_USER_TOKEN = "";
			Variable.SETTING_USER_ID = "";
			Variable.SETTING_USER_MOBILE = "";
			Variable.SETTING_USER_AVATAR = "";
			Variable.IS_EXIST_PASSWORD = "";
			showToast("退出成功");
			// Inside the main tabs, the tab is switched to this same module; anywhere else, the
			// host activity is closed.
			if (getActivity() instanceof MainTabActivity) {
				((MainTabActivity) getActivity()).getTabFragment().switchModual(moduleData);
			} else {
				getActivity().finish();
			}
		} else {
			// user is null until the first member answer arrives, and is passed as it is.
			UserCenterActivity.openUserScreen(mContext, id, user);
		}
	}
}
