/*
 * Sets up the coach-ticket screen with two tabs toggled by a radio group: a search panel and an
 * order list. The search panel shares state through fields: startlist is filled by loadStart and
 * offered by showStart, date is changed by showDates, and the destination label is written by
 * CityReceiver when the city picker broadcasts. search reads all three and starts the result
 * screen. The order list pages through onLoadMore, using the adapter's row count as offset. The
 * receiver is registered in onCreate and removed in onDestroy, and back routes to home depending
 * on the app template.
 */
package com.zenbefen.android.main.busticket;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.HomeEvent;
import com.zenbefen.android.main.ModuleBackEvent;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.adapter.BusTicketOrderlistAdapter;
import com.zenbefen.android.main.bean.BusTicketOrderBean;
import com.zenbefen.android.main.bean.BusTicketTypeBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.BeanUtils;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JSONUtils;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;

/**
 * Coach ticket module (ui bus_ticket). The search page picks a start station (bus_start_stations),
 * a destination (BusTicketCityActivity, answered by broadcast) and a day, and opens
 * BusTicketResultActivity. The "my tickets" page lists the signed-in user's orders.
 */
public class BusTicketFragment extends BaseSimpleFragment implements ModuleBackEvent, DataLoadListener {

	/** Colour of the buttons and bars of the whole ticket flow, from the module's button colour. */
	public static int busButtonColor;
	/** Most tickets one order may hold. */
	public static final int PASSENGERLISTSIZE = 5;
	/**
	 * Page size for the order list; a page shorter than this turns off pull-to-load.
	 */
	private static final int ORDER_COUNT = 10;

	private ModuleData moduleData;
	private TextView busticket_start_tv, busticket_end_tv, busticket_date;
	private View busticket_top;
	private FrameLayout busticket_pager;
	private ListViewLayout listViewLayout;
	/**
	 * Empty until loadStart succeeds; showStart refuses to open while it stays empty.
	 */
	private ArrayList<BusTicketTypeBean> startlist = new ArrayList<BusTicketTypeBean>();
	/**
	 * Starts as the current moment and is passed to the result screen as a Serializable extra.
	 */
	private Date date = new Date();
	private CityReceiver mCityReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments must carry a ModuleData under "module"; the next lines dereference it
		// directly.
		moduleData = (ModuleData) getArguments().getSerializable("module");
		mBaseModuleData = moduleData;
		// Computed before the view is built, because getContentView paints the search button with
		// it; a null or empty module colour falls back to the navigation bar colour.
		busButtonColor = TextUtils.isEmpty(moduleData.getButtonBgColor()) ? ConfigureUtils.navBarBackground
				: ConfigureUtils.parseColor(moduleData.getButtonBgColor());
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregisterReceiver in onDestroy.
		mCityReceiver = new CityReceiver();
		// Receives the broadcast BusTicketCityActivity sends when a city is picked; unregistered
		// in onDestroy.
		getActivity().registerReceiver(mCityReceiver, new IntentFilter(BusTicketCityActivity.BRACTION));
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.busticket_checked, null);
		view.setBackgroundColor(ConfigureUtils.globalBackground);
		busticket_top = view.findViewById(R.id.busticket_top);
		busticket_start_tv = (TextView) view.findViewById(R.id.busticket_start_tv);
		busticket_end_tv = (TextView) view.findViewById(R.id.busticket_end_tv);
		busticket_date = (TextView) view.findViewById(R.id.busticket_date);
		busticket_pager = (FrameLayout) view.findViewById(R.id.busticket_pager);
		Button busticket_check_but = (Button) view.findViewById(R.id.busticket_check_but);
		busticket_check_but.setBackgroundColor(busButtonColor);
		busticket_date.setText(getDateText(date));

		// Order list for the "my tickets" tab; setListLoadCall makes this fragment's onLoadMore
		// its loader, and pull-to-load stays off until a full page arrives.
		listViewLayout = new ListViewLayout(mContext, null, 0, 0);
		listViewLayout.setListLoadCall(this);
		listViewLayout.setAdapter(new BusTicketOrderlistAdapter(mContext));
		listViewLayout.setEmptyText("没有车票订单");
		listViewLayout.getListView().setPullLoadEnable(false);
		busticket_pager.addView(listViewLayout);

		((RadioGroup) view.findViewById(R.id.busticket_tag_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Exactly one panel shows: the search panel for the search tab, the order list for
				// "my tickets".
				boolean mine = checkedId == R.id.busticket_myticket;
				busticket_top.setVisibility(mine ? View.GONE : View.VISIBLE);
				busticket_pager.setVisibility(mine ? View.VISIBLE : View.GONE);
				if (mine) {
					// An empty token sends the user to sign in; otherwise the list is refreshed
					// every time the tab is chosen.
					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
						showToast("请先登录");
						ConfigureUtils.goLoginActivity(mContext);
					} else {
						listViewLayout.onRefresh();
					}
				}
			}
		});
		busticket_start_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showStart();
			}
		});
		busticket_end_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the current destination so the picker can show it; the chosen city comes
				// back through CityReceiver, not an activity result.
				Intent it = new Intent(mContext, BusTicketCityActivity.class);
				it.putExtra(BusTicketCityActivity.CITY, busticket_end_tv.getText().toString());
				startActivity(it);
			}
		});
		busticket_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDates();
			}
		});
		busticket_check_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
			}
		});
		loadStart();
		return view;
	}

	private void search() {
		String start = busticket_start_tv.getText().toString();
		String end = busticket_end_tv.getText().toString();
		// Checks the start station before the destination, so only the first missing value is
		// reported; the date always has a value.
		if (TextUtils.isEmpty(start)) {
			showToast("请选择出发站");
		} else if (TextUtils.isEmpty(end)) {
			showToast("请选择目的地");
		} else {
			Intent it = new Intent(mContext, BusTicketResultActivity.class);
			it.putExtra(BusTicketResultActivity.STARTPOINT, start);
			it.putExtra(BusTicketResultActivity.ENDPOINT, end);
			it.putExtra(BusTicketResultActivity.STARTDATE, date);
			startActivity(it);
		}
	}

	/** Start stations; the first one is preselected. */
	private void loadStart() {
		// The endpoint name "moduleapi_" plus the module sign selects this module's API.
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "bus_start_stations", "");
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				try {
					// Clearing first makes a repeated load replace the list; if parsing fails part
					// way, the entries read before the error stay in startlist.
					startlist.clear();
					JSONArray arr = new JSONArray(t);
					for (int i = 0; i < arr.length(); i++) {
						BusTicketTypeBean bean = new BusTicketTypeBean();
						BeanUtils.parseBeanFromJson(bean, arr.getJSONObject(i));
						startlist.add(bean);
					}
				} catch (Exception e) {
				}
				// Preselects the first station only while the label is empty, so a slow response
				// never overwrites a station the user already chose.
				if (startlist.size() > 0 && TextUtils.isEmpty(busticket_start_tv.getText())) {
					busticket_start_tv.setText(startlist.get(0).getName());
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// Tells a missing network apart from a failed request.
				showToast(Util.isConnected() ? R.string.error_connection : R.string.no_connection);
			}
		});
	}

	private void showStart() {
		if (startlist.size() == 0) {
			showToast("未获取到数据");
			return;
		}
		// The dialog's "which" index points into names, which matches startlist order.
		final String[] names = new String[startlist.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = startlist.get(i).getName();
		}
		new AlertDialog.Builder(mContext).setItems(names, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				busticket_start_tv.setText(names[which]);
			}
		}).create().show();
	}

	/** Today and the next 14 days. */
	private void showDates() {
		// Fifteen entries: index 0 is now and index 14 is fourteen days later, each keeping the
		// current time of day.
		final Date[] dates = new Date[15];
		String[] labels = new String[dates.length];
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < dates.length; i++) {
			dates[i] = c.getTime();
			labels[i] = getDateText(dates[i]);
			// Adding a day past the end of a month moves into the next month, so the list spans
			// month ends.
			c.add(Calendar.DATE, 1);
		}
		new AlertDialog.Builder(mContext).setItems(labels, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				date = dates[which];
				busticket_date.setText(getDateText(date));
			}
		}).create().show();
	}

	private static String getDateText(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// Calendar.MONTH counts from 0, so month index 2 and day 5 give "3月5日".
		return (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DATE) + "日";
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		final BusTicketOrderlistAdapter adapter = (BusTicketOrderlistAdapter) xListLayout.getAdapter();
		// A refresh starts at 0; with 10 rows already shown, load-more asks for offset 10, the
		// next page.
		int offset = isRefresh ? 0 : adapter.getCount();
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "order_list", "")
				+ "&access_token=" + Variable.SETTING_USER_TOKEN + "&count=" + ORDER_COUNT + "&offset=" + offset;
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				try {
					// Responses rejected by isValidData change nothing but still reach the finally
					// block.
					if (ValidateHelper.isValidData(mActivity, t)) {
						ArrayList<BusTicketOrderBean> orders = JSONUtils.fromJson(t, new TypeToken<ArrayList<BusTicketOrderBean>>() {
						});
						// An empty page clears the list on refresh and only shows a toast on
						// load-more; pull-to-load is switched off in both cases.
						if (orders == null || orders.size() == 0) {
							if (!isRefresh) {
								CustomToast.showToast(mContext, "没有更多数据");
							} else {
								adapter.clearData();
								adapter.notifyDataSetChanged();
							}
							xListLayout.setPullLoadEnable(false);
						} else {
							// Clearing on refresh before appending keeps stale rows from the
							// previous load out of the list.
							if (isRefresh) {
								adapter.clearData();
								xListLayout.updateRefreshTime();
							}
							adapter.appendData(orders);
							// Exactly 10 rows keeps pull-to-load on; 7 rows means the last page
							// and turns it off.
							xListLayout.setPullLoadEnable(orders.size() >= ORDER_COUNT);
						}
					}
				} catch (Exception e) {
				} finally {
					// Runs even when parsing throws, so the loading state always ends after a
					// successful request.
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

	/**
	 * Ignores broadcasts whose city is null or empty, keeping the last chosen destination.
	 */
	private class CityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String city = intent.getStringExtra(BusTicketCityActivity.CITY);
			if (!TextUtils.isEmpty(city)) {
				busticket_end_tv.setText(city);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Must mirror the registration in onCreate; leaving it out would keep the receiver, and
		// this fragment, attached to the activity.
		getActivity().unregisterReceiver(mCityReceiver);
		super.onDestroy();
	}

	@Override
	public void back() {
		// Drawer and magazine templates always return home; the tabbed template does so only for
		// modules listed under "more"; any other case does nothing here.
		if ("drawer".equals(ConfigureUtils.temp_name) || "magazine".equals(ConfigureUtils.temp_name)) {
			((HomeEvent) getActivity()).toHome();
		} else if ("tabbed".equals(ConfigureUtils.temp_name) && ConfigureUtils.isMoreModule(moduleData.getModule_id())) {
			((HomeEvent) getActivity()).toHome();
		}
	}
}
