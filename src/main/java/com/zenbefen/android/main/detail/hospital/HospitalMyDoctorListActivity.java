/*
 * Lists the doctors the signed-in user follows in one request without paging, and opens a doctor's
 * detail screen on tap. onCreate builds a ListViewLayout whose load callback is this activity, and
 * it reuses the doctor adapter of HospitalDoctorSelectActivity. onResume checks the shared user
 * token: without one it sends the user to login and closes, otherwise it refreshes the list, which
 * calls onLoadMore. The token in Variable.SETTING_USER_TOKEN is read both in onResume and when the
 * request URL is built.
 */
package com.zenbefen.android.main.detail.hospital;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.HospitalDoctorBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.HospitalJsonParse;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * The doctors the signed-in user follows; a tap opens the doctor. Without a sign-in the login
 * screen opens instead.
 */
public class HospitalMyDoctorListActivity extends BaseSimpleActivity implements DataLoadListener {

	private ModuleData moduleData;
	private ListViewLayout listViewLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		moduleData = ConfigureUtils.getSignData("hospital");
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle("关注的医生");

		listViewLayout = new ListViewLayout(this, null, 0, 0);
		listViewLayout.setListLoadCall(this);
		// Rows are HospitalDoctorBean items, the type HospitalJsonParse.getDoctorList returns, so
		// the shared adapter can draw them.
		listViewLayout.setAdapter(new HospitalDoctorSelectActivity.DoctorAdapter(mContext));
		listViewLayout.setEmptyText("还没有关注的医生");
		// Loading more is off and nothing here turns it back on, since onLoadMore always fetches
		// the whole list.
		listViewLayout.getListView().setPullLoadEnable(false);
		listViewLayout.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id is used as the adapter index; a negative id maps to no item, so the
				// tap is ignored.
				if (id >= 0) {
					HospitalDoctorBean bean = (HospitalDoctorBean) listViewLayout.getAdapter().getItem((int) id);
					Intent intent = new Intent(mContext, HospitalDoctorDetailActivity.class);
					intent.putExtra("id", bean.getId());
					startActivity(intent);
				}
			}
		});
		setContentView(listViewLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every return, so a doctor unfollowed in the detail screen disappears.
		if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			showToast("请先登录");
			ConfigureUtils.goLoginActivity(mContext);
			finish();
		} else {
			listViewLayout.onRefresh();
		}
	}

	@Override
	public void onLoadMore(final DataListView xListLayout, boolean isRefresh) {
		final DataListAdapter adapter = xListLayout.getAdapter();
		// isRefresh is not used: every call asks for the full list, with the token appended as
		// access_token.
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "attention_doctor_list", moduleData.getModule_id())
				+ "&access_token=" + Variable.SETTING_USER_TOKEN;
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				try {
					// The adapter is emptied before the answer is checked, so an answer that fails
					// validation or parsing leaves an empty list rather than the old rows.
					adapter.clearData();
					if (ValidateHelper.isValidData(mActivity, t)) {
						adapter.appendData(HospitalJsonParse.getDoctorList(t));
						xListLayout.updateRefreshTime();
					}
				} catch (Exception e) {
				} finally {
					// Runs whatever happens in the try block, so the list leaves its loading state
					// even when parsing throws.
					adapter.notifyDataSetChanged();
					xListLayout.showData(true);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				xListLayout.showFailure();
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}
}
