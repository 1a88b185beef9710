/*
 * Looks up public transit routes between two stations passed in the launching intent and lists
 * each returned route as an expandable group whose children are its step instructions. onCreate
 * builds the start and end plan nodes and starts a transit search in Variable.CITY_NAME. The
 * result arrives later in onGetTransitRouteResult, which builds a summary for each route and hands
 * it to MyListAdapter. The swap button reruns the search with the nodes reversed, tracked by
 * isPositive. Favoriting a route stores its steps joined by "%" through the inherited fdb store,
 * keyed by that joined text, in the form BusTransferFavorActivity splits apart again.
 */
package com.zenbefen.android.main.detail.bus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.bean.BusFavorTransferBean;
import com.zenbefen.android.main.bean.BusStationsBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as its own route-plan listener; only the transit callback does any work, and the
 * walking and driving callbacks are empty.
 */
public class BusTransferDetailActivity extends BaseSimpleActivity implements OnGetRoutePlanResultListener {
	@InjectByName
	private TextView bus_transfer_name;
	@InjectByName
	private ImageView bus_transfer_exchange_btn;
	@InjectByName
	private ExpandableListView list_view;
	@InjectByName
	private LinearLayout bus_transfer_detail_exchange_layout;

	/**
	 * The request layout is the loading state and the failed layout the error state; show, hide
	 * and the result callback switch between them and the result views.
	 */
	private LinearLayout mRequestLayout, mFailedLayout;
	private MyListAdapter adapter;
	private BusStationsBean start, end;
	private String start_name, end_name;
	/**
	 * Built once in onCreate and never reassigned, so they always hold the original start and end;
	 * the swap button only changes the order they are passed in.
	 */
	private PlanNode sNode, eNode;
	/**
	 * True while the header and search run start to end; flipped on every swap.
	 */
	private boolean isPositive = true;
	// 搜索相关
	private RoutePlanSearch mSearch = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle("换乘方案");
		View convertView = getLayoutInflater().inflate(R.layout.bus_transfer_detail, null);
		this.setContentView(convertView);
		convertView.setBackgroundColor(ConfigureUtils.globalBackground);
		// The annotated view fields are first used after this call, so it must stay ahead of
		// addHeaderView and setListeners.
		Injection.init(this);

		mRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
		mFailedLayout = (LinearLayout) findViewById(R.id.loading_failure_layout);
		View header = this.getLayoutInflater().inflate(R.layout.list_header_94dip, null);
		// The header is added here, before any adapter is set on the list.
		list_view.addHeaderView(header);
		list_view.setGroupIndicator(null);
		setListeners();

		// The listener is attached before any transitSearch call, so every search result reaches
		// onGetTransitRouteResult.
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);

		Intent intent = getIntent();
		start = (BusStationsBean) intent.getSerializableExtra("start");
		end = (BusStationsBean) intent.getSerializableExtra("end");
		if (start != null && end != null) {
			start_name = start.getStationname();
			end_name = end.getStationname();
			bus_transfer_name.setText(start_name + " - " + end_name);
			// parseDouble throws on null or non-numeric coordinates; the catch turns that into the
			// same not-found toast and finish as missing stations.
			try {
				LatLng start_ll = new LatLng(Double.parseDouble(start.getBlatitude()),
						Double.parseDouble(start.getBlongitude()));
				sNode = PlanNode.withLocation(start_ll);

				LatLng end_ll = new LatLng(Double.parseDouble(end.getBlatitude()), Double.parseDouble(end.getBlongitude()));
				eNode = PlanNode.withLocation(end_ll);
				// The loading layout stays up until the callback either calls show or switches to
				// the failure layout.
				hide();
				mSearch.transitSearch(new TransitRoutePlanOption().from(sNode).city(Variable.CITY_NAME).to(eNode));
			} catch (Exception e) {
				showToast("抱歉，未找到结果");
				this.finish();
			}
		} else {
			showToast("抱歉，未找到结果");
			this.finish();
		}
	}

	/**
	 * Result state: the loading and failure layouts are hidden and the swap bar and list are
	 * shown.
	 */
	private void show() {
		mRequestLayout.setVisibility(View.GONE);
		mFailedLayout.setVisibility(View.GONE);
		bus_transfer_detail_exchange_layout.setVisibility(View.VISIBLE);
		list_view.setVisibility(View.VISIBLE);
	}

	/**
	 * Loading state, used before each search so the old list is hidden while a new result is
	 * pending.
	 */
	private void hide() {
		mRequestLayout.setVisibility(View.VISIBLE);
		mFailedLayout.setVisibility(View.GONE);
		bus_transfer_detail_exchange_layout.setVisibility(View.GONE);
		list_view.setVisibility(View.GONE);
	}

	private void setListeners() {
		bus_transfer_exchange_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
				// Each tap rebuilds the header text and searches in the opposite direction,
				// reusing the same two nodes.
				if (isPositive) {
					bus_transfer_name.setText(end_name + " - " + start_name);
					mSearch.transitSearch(new TransitRoutePlanOption().from(eNode).city(Variable.CITY_NAME).to(sNode));
					isPositive = false;
				} else {
					bus_transfer_name.setText(start_name + " - " + end_name);
					mSearch.transitSearch(new TransitRoutePlanOption().from(sNode).city(Variable.CITY_NAME).to(eNode));
					isPositive = true;
				}
			}
		});

		// Only swaps the failure layout for the loading layout; no search is started here.
		mFailedLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFailedLayout.setVisibility(View.GONE);
				mRequestLayout.setVisibility(View.VISIBLE);
			}
		});

		// Collapsing every other group keeps at most one route open at a time; the adapter exists
		// by then because groups only appear once it is set.
		list_view.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				int count = adapter.getGroupCount();
				for (int i = 0; i < count; i++) {
					if (groupPosition != i)
						list_view.collapseGroup(i);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// mSearch is released before super.onDestroy so no search outlives the activity.
		if (mSearch != null) {
			mSearch.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		// Any error or a null result shows the failure layout; the success branch below uses the
		// opposite condition, so exactly one of the two runs.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast("抱歉，未找到结果");
			mRequestLayout.setVisibility(View.GONE);
			mFailedLayout.setVisibility(View.VISIBLE);
		}
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			List<TransitRouteLine> list = result.getRouteLines();

			List<Map<String, Integer>> groups = new ArrayList<Map<String, Integer>>();
			List<List<String>> childs = new ArrayList<List<String>>();

			for (TransitRouteLine route : list) {
				Map<String, Integer> group = new HashMap<String, Integer>();
				List<String> child = new ArrayList<String>();
				List<TransitRouteLine.TransitStep> steps = route.getAllStep();
				// station_num adds the stops of every vehicle leg and transfer_num counts those
				// legs; for legs of 5 and 3 stops with a walk between them, station_num is 8 and
				// transfer_num is 2.
				int transfer_num = 0, num = 0;
				for (TransitRouteLine.TransitStep step : steps) {
					// Steps with no vehicle info or no passed stops add nothing to the counts but
					// still become an instruction row.
					if (step.getVehicleInfo() != null && step.getVehicleInfo().getPassStationNum() > 0) {
						num += step.getVehicleInfo().getPassStationNum();
						transfer_num++;
					}
					child.add(step.getInstructions());
				}
				childs.add(child);
				group.put("station_num", num);
				group.put("transfer_num", transfer_num);
				groups.add(group);
			}
			// A fresh adapter is built for each result, so its favored flags start over for the
			// new route list.
			adapter = new MyListAdapter(groups, childs);
			list_view.setAdapter(adapter);
			// Opening the first plan fires the expand listener, which collapses every other group.
			list_view.expandGroup(0);
			show();
		}
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult arg0) {
	}

	/**
	 * Holds one summary map and one instruction list per route, both indexed by group position.
	 */
	private class MyListAdapter extends BaseExpandableListAdapter {
		private List<List<String>> childs;
		private List<Map<String, Integer>> groups;
		/**
		 * One flag per group, true when the group's joined plan has a stored favorite; it is
		 * refreshed every time a child row is drawn and flipped by the favor button.
		 */
		private final boolean[] favored;

		public MyListAdapter(List<Map<String, Integer>> groups, List<List<String>> childs) {
			this.groups = groups;
			this.childs = childs;
			this.favored = new boolean[groups.size()];
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused.
			convertView = getLayoutInflater().inflate(R.layout.bus_transfer_detail_list_child_item, null);
			ImageView icon = (ImageView) convertView.findViewById(R.id.child_item_icon);
			TextView content = (TextView) convertView.findViewById(R.id.child_item_content);
			final ImageView favorBtn = (ImageView) convertView.findViewById(R.id.child_item_favor_btn);
			final View topLine = convertView.findViewById(R.id.child_item_top_line);
			final View bottomLine = convertView.findViewById(R.id.child_item_bottom_line);
			final RelativeLayout favorLayout = (RelativeLayout) convertView.findViewById(R.id.child_item_favor_layout);
			favorLayout.setBackgroundColor(-328966);

			content.setText(childs.get(groupPosition).get(childPosition));

			// Instructions mentioning walking get the walk icon; all others get the bus icon.
			if (childs.get(groupPosition).get(childPosition).contains("步行")) {
				icon.setImageResource(R.drawable.bus_icon_walk_2x);
			} else {
				icon.setImageResource(R.drawable.bus_icon_bus_2x);
			}

			// Joins all of the group's instructions with "%" and drops the trailing separator, so
			// ["A", "B"] becomes "A%B%" and then "A%B".
			String s = "";
			for (String str : childs.get(groupPosition)) {
				s += str + "%";
			}
			s = s.substring(0, s.lastIndexOf("%"));
			final String temp = s;
			// single quotes are doubled so the plan text stays inside the SQL literal
			List<BusFavorTransferBean> list = fdb.findAllByWhere(BusFavorTransferBean.class,
					"plan='" + s.replace("'", "''") + "'");
			// Any stored row with the same plan text marks the group as favored.
			if (list.size() > 0) {
				favorBtn.setImageResource(R.drawable.bus_interchange_favored_btn_select_bg);
				favored[groupPosition] = true;
			} else {
				favorBtn.setImageResource(R.drawable.bus_interchange_favor_btn_select_bg);
				favored[groupPosition] = false;
			}

			// The first child hides the top connector; only the last child shows the bottom line
			// and the favor layout, so each group has one favor button at its end.
			if (childPosition == 0) {
				topLine.setVisibility(View.GONE);
			} else {
				topLine.setVisibility(View.VISIBLE);
			}
			if (isLastChild) {
				bottomLine.setVisibility(View.VISIBLE);
				favorLayout.setVisibility(View.VISIBLE);
			} else {
				bottomLine.setVisibility(View.GONE);
				favorLayout.setVisibility(View.GONE);
			}

			favorBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// favored and the icon are only changed after the store call returns; if it
					// throws, only the failure toast is shown and the state stays as it was.
					if (favored[groupPosition]) {
						try {
							// Removes every stored row whose plan equals this group's joined text.
							fdb.deleteByWhere(BusFavorTransferBean.class, "plan='" + temp.replace("'", "''") + "'");
							favorBtn.setImageResource(R.drawable.bus_interchange_favor_btn_select_bg);
							favored[groupPosition] = false;
							showToast(R.string.remove_favor_success);
						} catch (Exception e) {
							showToast(R.string.remove_favor_fail);
						}
					} else {
						try {
							BusFavorTransferBean bean = new BusFavorTransferBean();
							// Taken from the header, so the saved name follows the current
							// direction.
							bean.setStationname(bus_transfer_name.getText().toString());
							bean.setPlan(temp);
							// Uses the same summary format as the group header, e.g. station_num 8
							// and transfer_num 2 give "共8站 换乘1次".
							bean.setNum("共" + groups.get(groupPosition).get("station_num") + "站 换乘"
									+ Math.max(0, groups.get(groupPosition).get("transfer_num") - 1) + "次");
							fdb.save(bean);
							favorBtn.setImageResource(R.drawable.bus_interchange_favored_btn_select_bg);
							favored[groupPosition] = true;
							showToast(R.string.add_favor_success);
						} catch (Exception e) {
							showToast(R.string.add_favor_fail);
						}
					}
				}
			});
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childs.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
			convertView = getLayoutInflater().inflate(R.layout.bus_transfer_detail_list_group_item, null);
			TextView index = (TextView) convertView.findViewById(R.id.group_item_index);
			TextView content = (TextView) convertView.findViewById(R.id.group_item_content);
			ImageView arrow = (ImageView) convertView.findViewById(R.id.group_item_arrow);
			View line = convertView.findViewById(R.id.group_item_line);
			LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.group_item_layout);

			// A clickable row takes its own taps, so expansion is driven by the two listeners
			// below rather than by the list's default group click.
			convertView.setClickable(true);

			index.setText("方案" + (groupPosition + 1));
			// Transfers are vehicle legs minus one, floored at zero so a route with no vehicle leg
			// shows 0 rather than -1.
			content.setText("共" + groups.get(groupPosition).get("station_num") + "站 换乘"
					+ Math.max(0, groups.get(groupPosition).get("transfer_num") - 1) + "次");
			// Expanded and collapsed groups differ only in colors, the divider line and the arrow
			// direction.
			if (isExpanded) {
				index.setTextColor(Color.WHITE);
				index.setBackgroundColor(-12870970);
				content.setBackgroundColor(-328966);
				line.setVisibility(View.GONE);
				arrow.setImageResource(R.drawable.vod_item_collapse_arrow_up_2x);
				arrow.setBackgroundColor(-328966);
			} else {
				index.setTextColor(-10066330);
				index.setBackgroundColor(-328966);
				content.setBackgroundColor(Color.WHITE);
				line.setVisibility(View.VISIBLE);
				arrow.setImageResource(R.drawable.vod_item_collapse_arrow_down_2x);
				arrow.setBackgroundColor(-328966);
			}

			// isExpanded is fixed when the view is bound, so a tap collapses an open group and
			// expands a closed one; the index and the layout share this behavior.
			index.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isExpanded)
						list_view.collapseGroup(groupPosition);
					else
						list_view.expandGroup(groupPosition);
				}
			});

			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isExpanded)
						list_view.collapseGroup(groupPosition);
					else
						list_view.expandGroup(groupPosition);
				}
			});
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

}
