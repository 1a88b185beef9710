// A working replacement of Caldroid's CaldroidFragment: a month grid of days (GridView) with
// previous/next month buttons; a day between the min and max dates, when tapped, goes to the
// CaldroidListener. Arguments "month" (1-12), "year" and "startDayOfWeek" pick the month shown.
// Today's cell, unless given a background of its own, is marked with the red_border drawable.
package com.roomorama.caldroid;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaldroidFragment extends Fragment {

	public static final int SUNDAY = 1;

	/**
	 * Weekday headers are fixed Chinese names here, while Caldroid builds them from the device
	 * locale.
	 */
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	private final Map<String, Integer> backgroundForDate = new HashMap<String, Integer>();
	private final Map<String, Integer> textColorForDate = new HashMap<String, Integer>();
	private final SimpleDateFormat dayKey = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private final List<Date> days = new ArrayList<Date>();
	private int month = -1;
	private int year;
	private Date minDate;
	private Date maxDate;
	private CaldroidListener caldroidListener;
	private TextView title;
	private BaseAdapter adapter;

	public void setCaldroidListener(CaldroidListener listener) {
		this.caldroidListener = listener;
	}

	public void setMinDate(Date date) {
		this.minDate = date;
	}

	public void setMaxDate(Date date) {
		this.maxDate = date;
	}

	public void setBackgroundResourceForDate(int res, Date date) {
		backgroundForDate.put(dayKey.format(date), res);
	}

	public void setTextColorForDate(int colorRes, Date date) {
		textColorForDate.put(dayKey.format(date), colorRes);
	}

	/**
	 * Only the month, year and first weekday are saved. Caldroid's saved state also keeps the min
	 * and max dates and other settings, which are lost here.
	 */
	public void saveStatesToKey(Bundle outState, String key) {
		Bundle state = new Bundle();
		state.putInt("month", month < 0 ? args().getInt("month") : month + 1);
		state.putInt("year", month < 0 ? args().getInt("year") : year);
		state.putInt("startDayOfWeek", args().getInt("startDayOfWeek", SUNDAY));
		outState.putBundle(key, state);
	}

	public void restoreStatesFromKey(Bundle savedInstanceState, String key) {
		if (savedInstanceState != null && savedInstanceState.getBundle(key) != null) {
			setArguments(savedInstanceState.getBundle(key));
		}
	}

	/** Redraws the month shown, with the colours and limits set since. */
	public void refreshView() {
		if (adapter == null) {
			return;
		}
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month, 1);
		// The title format is fixed Chinese here, while Caldroid formats the month name by locale.
		title.setText(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(cal.getTime()));
		int lead = (cal.get(Calendar.DAY_OF_WEEK) - startDay() + 7) % 7;
		cal.add(Calendar.DATE, -lead);
		days.clear();
		for (int i = 0; i < 42; i++) {
			days.add(cal.getTime());
			cal.add(Calendar.DATE, 1);
		}
		adapter.notifyDataSetChanged();
	}

	private Bundle args() {
		return getArguments() != null ? getArguments() : new Bundle();
	}

	private int startDay() {
		return args().getInt("startDayOfWeek", SUNDAY);
	}

	private boolean enabled(Date date) {
		String key = dayKey.format(date);
		return (minDate == null || key.compareTo(dayKey.format(minDate)) >= 0)
				&& (maxDate == null || key.compareTo(dayKey.format(maxDate)) <= 0);
	}

	/**
	 * Months change here only through the arrow buttons, and no listener is told. Caldroid also
	 * pages months by swiping and reports each change through CaldroidListener.onChangeMonth.
	 */
	private void moveMonth(int delta) {
		month += delta;
		if (month < 0) {
			month = 11;
			year--;
		} else if (month > 11) {
			month = 0;
			year++;
		}
		refreshView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (month < 0) {
			Calendar now = Calendar.getInstance();
			month = args().getInt("month", now.get(Calendar.MONTH) + 1) - 1;
			year = args().getInt("year", now.get(Calendar.YEAR));
		}
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout header = new LinearLayout(getActivity());
		header.setGravity(Gravity.CENTER_VERTICAL);
		Button prev = new Button(getActivity());
		prev.setText("<");
		prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMonth(-1);
			}
		});
		Button next = new Button(getActivity());
		next.setText(">");
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMonth(1);
			}
		});
		title = new TextView(getActivity());
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.BLACK);
		title.setTextSize(18);
		header.addView(prev);
		header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		header.addView(next);
		root.addView(header);

		LinearLayout week = new LinearLayout(getActivity());
		for (int i = 0; i < 7; i++) {
			TextView tv = new TextView(getActivity());
			tv.setText(WEEK[(startDay() - 1 + i) % 7]);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.GRAY);
			week.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(week);

		GridView grid = new GridView(getActivity());
		grid.setNumColumns(7);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return days.size();
			}

			@Override
			public Object getItem(int position) {
				return days.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = convertView != null ? (TextView) convertView : new TextView(getActivity());
				Date date = days.get(position);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				String key = dayKey.format(date);
				tv.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(0, 20, 0, 20);
				Integer color = textColorForDate.get(key);
				if (color != null) {
					tv.setTextColor(getResources().getColor(color));
				} else {
					tv.setTextColor(enabled(date) && cal.get(Calendar.MONTH) == month ? Color.BLACK : Color.LTGRAY);
				}
				Integer bg = backgroundForDate.get(key);
				if (bg != null) {
					tv.setBackgroundResource(bg);
				} else if (key.equals(dayKey.format(new Date()))) {
					tv.setBackgroundResource(com.caldroid.R.drawable.red_border);
				} else {
					tv.setBackgroundColor(Color.TRANSPARENT);
				}
				return tv;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Date date = days.get(position);
				if (caldroidListener != null && enabled(date)) {
					caldroidListener.onSelectDate(date, view);
				}
			}
		});
		root.addView(grid);
		refreshView();
		// Caldroid calls CaldroidListener.onCaldroidViewCreated once its view is built, but this
		// stub never calls it.
		return root;
	}
}
