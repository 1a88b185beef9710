/*
 * Lists the doctors of the saved hospital and department and opens the chosen doctor's detail.
 * onLoadMore builds the doctor_list request from shared preference keys, replaces the whole list
 * with the parsed HospitalDoctorBean rows, and DoctorAdapter draws them. A tap stores the doctor
 * key in preferences and hands the bean id to HospitalDoctorDetailActivity.
 */
package com.zenbefen.android.main.detail.hospital;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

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
 * Doctors of the chosen department. The doctor list is asked by the saved hospital and department
 * keys ("hospital_hospital_id", "hospital_department_id"), which the selection screens and the
 * booking home keep current. A chosen doctor is saved as "hospital_doctor_id" and opens.
 */
public class HospitalDoctorSelectActivity extends BaseSimpleActivity implements DataLoadListener {

	/**
	 * The hospital module's config; its sign and module id build the request url.
	 */
	private ModuleData moduleData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		moduleData = ConfigureUtils.getSignData("hospital");
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle("选择医生");

		final ListViewLayout listViewLayout = new ListViewLayout(this, null, 0, 0);
		listViewLayout.setListLoadCall(this);
		listViewLayout.setAdapter(new DoctorAdapter(mContext));
		listViewLayout.setEmptyText("暂无医生");
		// Load-more is never turned on here; the whole list comes in one request.
		listViewLayout.getListView().setPullLoadEnable(false);
		listViewLayout.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A negative id, as ListView gives header and footer rows, is ignored.
				if (id >= 0) {
					HospitalDoctorBean bean = (HospitalDoctorBean) listViewLayout.getAdapter().getItem((int) id);
					// Stores the doctor key next to the hospital and department keys already
					// saved.
					mSharedPreferenceService.put("hospital_doctor_id", bean.getDoctor_id());
					Intent intent = new Intent(mContext, HospitalDoctorDetailActivity.class);
					intent.putExtra("id", bean.getId());
					startActivity(intent);
					// This screen closes, so going back from the detail returns past it.
					finish();
				}
			}
		});
		setContentView(listViewLayout);
		listViewLayout.firstLoad();
	}

	@Override
	public void onLoadMore(final DataListView xListLayout, boolean isRefresh) {
		final DataListAdapter adapter = xListLayout.getAdapter();
		// Missing keys fall back to empty strings, so the request is still sent, with blank
		// hospital_id and department_id.
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "doctor_list", moduleData.getModule_id())
				+ "&hospital_id=" + mSharedPreferenceService.get("hospital_hospital_id", "")
				+ "&department_id=" + mSharedPreferenceService.get("hospital_department_id", "");
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				try {
					if (ValidateHelper.isValidData(mActivity, t)) {
						// Rows are cleared only after a valid reply, and each load replaces the
						// list instead of appending to it.
						adapter.clearData();
						adapter.appendData(HospitalJsonParse.getDoctorList(t));
						xListLayout.updateRefreshTime();
					}
				} catch (Exception e) {
				} finally {
					// Always ends the loading state, even when parsing throws.
					xListLayout.showData(true);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				xListLayout.showFailure();
				// Shows the failure view and reports the error through ValidateHelper.
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}

	/** One row per doctor: name, then title and speciality. Also used by the followed doctors. */
	static class DoctorAdapter extends DataListAdapter {

		/**
		 * Taken from the context given at construction, so the adapter needs no enclosing
		 * activity.
		 */
		private LayoutInflater inflater;

		DoctorAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.hospital_doctor_select_list_item, null);
			}
			// Every item must be a HospitalDoctorBean; any other row type throws
			// ClassCastException here.
			HospitalDoctorBean bean = (HospitalDoctorBean) items.get(position);
			((TextView) convertView.findViewById(R.id.item_title)).setText(bean.getName());
			((TextView) convertView.findViewById(R.id.item_brief)).setText(bean.getTitle() + "  " + bean.getSpeciality());
			return convertView;
		}
	}
}
