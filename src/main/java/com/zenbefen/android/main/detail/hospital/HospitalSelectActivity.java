/*
 * Lists the hospitals of the hospital module page by page, then passes the user's choice on to the
 * department selection. onCreate builds the list and starts the first load, and onLoadMore fetches
 * each page. The item click stores the choice in the shared preferences and replaces this screen
 * with HospitalDepartmentSelectActivity.
 */
package com.zenbefen.android.main.detail.hospital;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.HospitalBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.HospitalJsonParse;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Picks the hospital of a booking. The choice is saved as "hospital_hospital_id" (the department
 * and doctor choices are cleared) and the department selection opens.
 */
public class HospitalSelectActivity extends BaseSimpleActivity implements DataLoadListener {

	/**
	 * Page size; a page with fewer rows than this turns further loading off.
	 */
	private static final int COUNT = 20;
	private ModuleData moduleData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		moduleData = ConfigureUtils.getSignData("hospital");
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle("选择医院");

		// Final so that the click listener can reach the adapter.
		final ListViewLayout listViewLayout = new ListViewLayout(this, null, 0, 0);
		listViewLayout.setListLoadCall(this);
		listViewLayout.setAdapter(new HospitalAdapter());
		listViewLayout.setEmptyText("暂无医院");
		listViewLayout.getListView().setPullLoadEnable(false);
		listViewLayout.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A negative id maps to no item, so the tap does nothing; otherwise the id is the
				// adapter index.
				if (id < 0) {
					return;
				}
				HospitalBean bean = (HospitalBean) listViewLayout.getAdapter().getItem((int) id);
				// hospital_id is stored, while the bean's id goes to the next screen as the "id"
				// extra. The department and doctor keys are blanked so that choices made for an
				// earlier hospital do not carry over.
				mSharedPreferenceService.put("hospital_hospital_id", bean.getHospital_id());
				mSharedPreferenceService.put("hospital_department_id", "");
				mSharedPreferenceService.put("hospital_doctor_id", "");
				Intent intent = new Intent(mContext, HospitalDepartmentSelectActivity.class);
				intent.putExtra("id", bean.getId());
				startActivity(intent);
				// Closing this screen means that going back from the department list does not
				// return to this list.
				finish();
			}
		});
		setContentView(listViewLayout);
		listViewLayout.firstLoad();
	}

	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		final DataListAdapter adapter = xListLayout.getAdapter();
		// A refresh asks for offset 0, and loading more asks from the current row count: 20 rows
		// shown gives offset 20.
		int offset = isRefresh ? 0 : adapter.getCount();
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "hospital_list", moduleData.getModule_id())
				+ "&count=" + COUNT + "&offset=" + offset;
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				try {
					if (ValidateHelper.isValidData(mActivity, t)) {
						ArrayList<HospitalBean> list = HospitalJsonParse.getHospitalList(t);
						// An empty answer never clears the list: on a refresh the old rows stay,
						// and when loading more a no-more-data toast is shown.
						if (list.size() == 0) {
							if (!isRefresh) {
								CustomToast.showToast(mContext, "没有更多数据");
							}
						} else {
							// Old rows are dropped only after a non-empty refresh has been parsed.
							if (isRefresh) {
								adapter.clearData();
								xListLayout.updateRefreshTime();
							}
							adapter.appendData(list);
						}
						// A page of 20 rows keeps paging on; 12 rows or none turn it off.
						xListLayout.setPullLoadEnable(list.size() >= COUNT);
					}
				} catch (Exception e) {
				} finally {
					// Runs even when parsing throws, so the list leaves its loading state.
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

	private class HospitalAdapter extends DataListAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.hospital_select_list_item, null);
			}
			HospitalBean bean = (HospitalBean) items.get(position);
			// The picture loads asynchronously through the shared image loader with the def_50
			// options, and the brief joins level and address with two spaces.
			loader.displayImage(bean.getIndex_pic(), (ImageView) convertView.findViewById(R.id.item_img), ImageOption.def_50);
			((TextView) convertView.findViewById(R.id.item_title)).setText(bean.getName());
			((TextView) convertView.findViewById(R.id.item_brief)).setText(bean.getLevel() + "  " + bean.getAddress());
			return convertView;
		}
	}
}
