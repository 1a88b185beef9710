/*
 * Coach and ship search: loads start stations, shows the first as the default and lets the user
 * choose another from a dialog, while the destination is typed freely. items and startStation are
 * shared by the loader, the dialog and search. search sends the shown departure text, the typed
 * destination and the chosen date to CoachDetailActivity.
 */
package com.zenbefen.android.main.trans;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.detail.CoachDetailActivity;
import com.zenbefen.android.main.util.BeanUtils;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 客运
 */
public class TransportCoachFragment extends TransportBaseFragment {

	protected StartStation startStation;
	/**
	 * Filled by loadDeparture and read by showDeparture; the dialog's positions index into it.
	 */
	private List<StartStation> items = new ArrayList<StartStation>();
	private String englishName;
	private String title;

	public TransportCoachFragment() {
		this("", "");
	}

	public TransportCoachFragment(String englishName, String title) {
		super(title);
		this.englishName = englishName;
		this.title = title;
	}

	@Override
	protected void initView() {
		btnSearch.setText(TextUtils.isEmpty(title) ? "查询客运" : "查询" + title);
		actionBar.setTitle(TextUtils.isEmpty(title) ? "查询客运" : "查询" + title);
		// The placeholder stays if the load fails or returns no rows, and startStation stays null,
		// so search stops.
		tvDeparture.setText("点击选择");
		loadDeparture();
		tvDeparture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDeparture();
			}
		});
	}

	/**
	 * 加载出发城市
	 */
	private void loadDeparture() {
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_"+moduleData.getSign(), "bus_start_stations", "") + "&en="+englishName;
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {

				try {
					// Cleared first so a second load does not add duplicate rows.
					items.clear();
					JSONArray array = new JSONArray(t);
					for (int i = 0; i < array.length(); i++) {
						StartStation bean = new StartStation();
						BeanUtils.parseBeanFromJson(bean, array.getJSONObject(i));
						items.add(bean);
					}
					
					// With an empty list the placeholder and a null startStation remain.
					if (items.size() > 0) {
						startStation = items.get(0);
						tvDeparture.setText(startStation.name);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			
			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (!Util.isConnected()) {
					showToast(mContext.getResources().getString(R.string.no_connection));
				} else {
					showToast(mContext.getResources().getString(R.string.error_connection));
				}
			}
		});

	}

	private void showDeparture() {
		// The dialog is refused before the list has loaded or when it is empty.
		if (items.size() == 0) {
			showToast("未获取到数据");
			return;
		}
		// names follows the order of items, so which selects the matching station.
		final String names[] = new String[items.size()];
		for (int i = 0; i < items.size(); i++) {
			names[i] = items.get(i).name;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setItems(names, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				tvDeparture.setText(names[which]);
				startStation = items.get(which);
			}
		});
		builder.create().show();
	}

	@Override
	protected void search(String type) {
		// Both names are sent as text; startStation only gates the search and its code is not
		// sent.
		String rst_name = tvDeparture.getText() + "";
		String dst_name = etTermainl.getText() + "";

		// Both a loaded or chosen station and non-empty departure text are required.
		if (startStation == null || TextUtils.isEmpty(rst_name)) {
			showToast("请选择出发站");
			return;
		}

		if (TextUtils.isEmpty(dst_name)) {
			showToast("请输入终点站");
			return;
		}

		Intent i = new Intent(getActivity(), CoachDetailActivity.class);
		i.putExtra("rst_name", rst_name);
		i.putExtra("dst_name", dst_name);
		i.putExtra("drive_date", getDate());
		i.putExtra("title", title);
		i.putExtra("en", englishName);
		startActivity(i);
		getActivity().overridePendingTransition(com.alsavo.lib.R.anim.slide_in_right, com.alsavo.lib.R.anim.slide_out_left);
	}

	/**
	 * Filled from each JSON object by BeanUtils.parseBeanFromJson; name is shown in the box and
	 * the dialog.
	 */
	public class StartStation {
		public String name;
		public String code;
	}
}
