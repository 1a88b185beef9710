/*
 * Shared screen for transport search: inflates a layout with a date picker, a search button and
 * two auto-complete station boxes, and leaves initView and search to subclasses. getContentView
 * finds the views, then calls initView, then wires the listeners, so subclasses can use the fields
 * inside initView. moduleData comes from the "module" argument, or from TransportFragment's static
 * field inside TransportActivity, and is read in getContentView. The date box offers today plus
 * the next 14 days, and getDate turns the chosen label into a full date.
 */
package com.zenbefen.android.main.trans;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.HomeEvent;
import com.zenbefen.android.main.MainTabActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.detail.WeatherActivity;
import com.zenbefen.android.main.home.TransportFragment;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;

import java.util.Calendar;

/**
 * 出行
 */
public class TransportBaseFragment extends BaseSimpleFragment {

	protected Button btnSearch;
	protected TextView tvDate;
	protected View vTitle;
	protected AutoCompleteTextView etTermainl;
	protected AutoCompleteTextView tvDeparture;
	protected ModuleData moduleData;
	public static final String KEYWORDS = "keywords";
	public static final String DATE = "date";

	public TransportBaseFragment() {
	}

	/**
	 * title is not used here; each subclass keeps its own copy.
	 */
	public TransportBaseFragment(String title) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);
		switch (mid) {
		// Back: inside TransportActivity the activity closes; under MainTabActivity a "more"
		// module goes home, otherwise weather opens when enabled and available, else home when the
		// sign is in mSecondModuleIds, else nothing; any other main activity goes home. Every
		// toHome path casts the host to HomeEvent.
		case -2:
			if (getActivity() instanceof TransportActivity) {
				getActivity().finish();
			} else {
                if (ConfigureUtils.getMainActivity().equals(
                        MainTabActivity.class)) {
	            	if(ConfigureUtils.isMoreModule(moduleData.getModule_id())){
	            		((HomeEvent) getActivity()).toHome();
	            	}else {
	            		if (ConfigureUtils.showWeather && ConfigureUtils.isHasWeather()) {
							getActivity().startActivity(new Intent(getActivity(), WeatherActivity.class));
						}else if (ConfigureUtils.mSecondModuleIds.contains(moduleData.getSign())){
							((HomeEvent) getActivity()).toHome();
						}
					}
				}else {
					((HomeEvent) getActivity()).toHome();
				}
            }
			break;
		// The right button is passed to the host only outside TransportActivity.
		case 1:
			if (!(getActivity() instanceof TransportActivity))
				((HomeEvent) getActivity()).rightClick();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Outside TransportActivity the arguments must hold a serialized "module".
		if (!(getActivity() instanceof TransportActivity)) {
			moduleData = (ModuleData) getArguments().getSerializable("module");
		} else {
			moduleData = TransportFragment.moduleData;
		}
		// mBaseModuleData is set before super.onCreateView runs.
		mBaseModuleData = moduleData;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initActionBar() {
		// Inside TransportActivity, or with no module data, a back icon and the configured bar
		// colors are used instead of the default bar.
		if (getActivity() instanceof TransportActivity || moduleData == null) {
			actionBar.setActionView(R.drawable.back_selector);
			actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
			actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
			actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		} else {
			super.initActionBar();

		}
	}

	protected void initView() {

	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.transprot_layout, null);
		tvDate = (TextView) v.findViewById(R.id.tvDate);
		vTitle = v.findViewById(R.id.vTitle);
		vTitle.setBackgroundColor(ConfigureUtils.colorScheme_main);
		btnSearch = (Button) v.findViewById(R.id.btnSearch);
		
		ConfigureUtils.getModule("chuxing");
		int color = ConfigureUtils.colorScheme_main;
		// A non-empty button color from the module overrides colorScheme_main; Color.parseColor
		// throws on a string it cannot parse.
		if (!Util.isEmpty(moduleData.getButtonBgColor())) {
			color = Color.parseColor(moduleData.getButtonBgColor());
		}
		btnSearch.setBackgroundDrawable(ConfigureUtils.getButtonBgColor(
				new ColorDrawable(Color.parseColor("#dddddd")), new ColorDrawable(color)));

		etTermainl = (AutoCompleteTextView) v
				.findViewById(R.id.etTerminal);
		tvDeparture = (AutoCompleteTextView) v
				.findViewById(R.id.tvDeparture);

		// Runs after every view field is set and before setListener, so subclasses can read and
		// change them.
		initView();

		setListener();
		return v;
	}

	private void setListener() {
		// The same array feeds the label and the dialog, so which picks the same entry shown in
		// the list.
		final String[] dates = getDates();
		tvDate.setText(dates[0]);
		tvDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setItems(dates, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						tvDate.setText(dates[which]);
					}
				});
				builder.create().show();
			}
		});

		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search("");
			}
		});
	}

	protected String[] getDates() {
		// 15 labels from today, each a day later; from 31 January they run "1月31日", "2月1日", and so
		// on, since Calendar.add rolls over months and years.
		String[] dates = new String[15];
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < dates.length; i++) {
			dates[i] = (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DATE) + "日";
			c.add(Calendar.DATE, 1);
		}
		return dates;
	}

	/**
	 * Example: "3月5日" becomes "<current year>-3-5", with no zero padding. The year comes from
	 * today's date, plus one when the month is earlier than the current month.
	 */
	protected String getDate() {
		String date = (tvDate.getText() + "");
		date = date.replace("月", "-").replace("日", "");
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// The month is the number before "-"; in December, "1月3日" is earlier than month 12, so the
		// next year is used.
		if (Integer.parseInt(date.substring(0, date.indexOf("-"))) < c.get(Calendar.MONTH) + 1) {
			year++;
		}
		date = year + "-" + date;

		return date;
	}

	/**
	 * Does nothing here; the search button calls it with "", and subclasses override it.
	 */
	protected void search(String type) {
		
	}

}
