/*
 * Lists a hospital's departments as parent headers followed by their child departments, and saves
 * the chosen child for the doctor selection. The first onLoadMore finds the hospital's hospital_id
 * by fetching the hospital list and matching the bean id from the intent, then calls
 * loadDepartments. Later loads go straight to loadDepartments with the cached hospital_id.
 * DepartmentAdapter draws the mixed rows with two view types. The choice is written to shared
 * preferences, where HospitalDoctorSelectActivity reads it to build its request.
 */
package com.zenbefen.android.main.detail.hospital;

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
import com.zenbefen.android.main.bean.HospitalBean;
import com.zenbefen.android.main.bean.HospitalDepartmentChildBean;
import com.zenbefen.android.main.bean.HospitalDepartmentParentBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.HospitalJsonParse;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Departments of the hospital whose bean id is the "id" extra, grouped under their parent
 * department. The hospital's key is looked up in the hospital list first, since the department
 * list is asked by hospital_id. A chosen department is saved as "hospital_department_id" and the
 * doctor selection opens.
 */
public class HospitalDepartmentSelectActivity extends BaseSimpleActivity implements DataLoadListener {

	/**
	 * The hospital module's config; its sign and module id go into every request url here.
	 */
	private ModuleData moduleData;
	/**
	 * Bean id of the hospital from the intent, used only to find hospital_id in the hospital list.
	 */
	private String id;
	/**
	 * Null until the hospital list lookup finds a match; once set, later loads skip the lookup.
	 */
	private String hospital_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		moduleData = ConfigureUtils.getSignData("hospital");
		id = getIntent().getStringExtra("id");
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle("选择科室");

		final ListViewLayout listViewLayout = new ListViewLayout(this, null, 0, 0);
		listViewLayout.setListLoadCall(this);
		listViewLayout.setAdapter(new DepartmentAdapter());
		listViewLayout.setEmptyText("暂无科室");
		listViewLayout.getListView().setPullLoadEnable(false);
		listViewLayout.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A negative id, as ListView gives header and footer rows, has no data row behind
				// it.
				if (id < 0) {
					return;
				}
				Object item = listViewLayout.getAdapter().getItem((int) id);
				// Only child departments can be chosen; a click on a parent header does nothing.
				if (item instanceof HospitalDepartmentChildBean) {
					HospitalDepartmentChildBean bean = (HospitalDepartmentChildBean) item;
					mSharedPreferenceService.put("hospital_hospital_id", hospital_id);
					mSharedPreferenceService.put("hospital_department_id", bean.getDepartment_id());
					// The doctor key is cleared along with saving hospital and department, so a
					// doctor picked earlier under another department is not carried over.
					mSharedPreferenceService.put("hospital_doctor_id", "");
					Intent intent = new Intent(mContext, HospitalDoctorSelectActivity.class);
					intent.putExtra("id", bean.getId());
					startActivity(intent);
					// This screen closes, so going back from the doctor list skips the department
					// list.
					finish();
				}
			}
		});
		setContentView(listViewLayout);
		listViewLayout.firstLoad();
	}

	@Override
	public void onLoadMore(final DataListView xListLayout, boolean isRefresh) {
		if (hospital_id != null) {
			loadDepartments(xListLayout);
			return;
		}
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "hospital_list", moduleData.getModule_id())
				+ "&count=1000";
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				// The loop does not stop at a match, so if several beans share the id the last one
				// sets hospital_id and the title.
				for (HospitalBean bean : HospitalJsonParse.getHospitalList(t)) {
					if (bean.getId().equals(id)) {
						hospital_id = bean.getHospital_id();
						actionBar.setTitle(bean.getName());
					}
				}
				// Without a match the list stays empty and loading ends; the next load repeats the
				// lookup because hospital_id is still null.
				if (hospital_id == null) {
					xListLayout.showData(true);
				} else {
					loadDepartments(xListLayout);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				xListLayout.showFailure();
				// The failure view is shown and the error reported, whichever request failed.
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}

	/** Each parent department is followed by its children, all in one list. */
	private void loadDepartments(final DataListView xListLayout) {
		final DataListAdapter adapter = xListLayout.getAdapter();
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "depart_list", moduleData.getModule_id())
				+ "&hospital_id=" + hospital_id;
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				try {
					if (ValidateHelper.isValidData(mActivity, t)) {
						ArrayList<Object> rows = new ArrayList<Object>();
						for (HospitalDepartmentParentBean parent : HospitalJsonParse.getDepartmentList(t)) {
							rows.add(parent);
							// Children are stored in the parent's map under the parent's own name;
							// a parent without an entry stands alone. Parents A with a1, a2 and B
							// with none give the rows A, a1, a2, B.
							List<HospitalDepartmentChildBean> children = parent.getMap().get(parent.getName());
							if (children != null) {
								rows.addAll(children);
							}
						}
						// Old rows are cleared only after a valid reply, so an invalid reply keeps
						// the rows already shown.
						adapter.clearData();
						adapter.appendData(rows);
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
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}

	private class DepartmentAdapter extends DataListAdapter {

		@Override
		public int getViewTypeCount() {
			// Two view types make ListView hand a recycled view only to a row of the same kind;
			// getView picks the layout only when inflating, so without them a parent layout could
			// be reused for a child row.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 0 is a parent header, type 1 a child department.
			return items.get(position) instanceof HospitalDepartmentParentBean ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object item = items.get(position);
			boolean isParent = item instanceof HospitalDepartmentParentBean;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(isParent ? R.layout.hospital_department_select_parent_list_item
						: R.layout.hospital_department_select_child_list_item, null);
			}
			((TextView) convertView.findViewById(R.id.item_title)).setText(isParent ? ((HospitalDepartmentParentBean) item).getName()
					: ((HospitalDepartmentChildBean) item).getName());
			return convertView;
		}
	}
}
