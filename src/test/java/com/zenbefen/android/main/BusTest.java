/*
 * Walks the realtime bus, travel search and public bike modules in Robolectric, each opened from
 * its configured sign against the local city server. It also holds tap and find, which BookingTest
 * uses too: find gathers the shown text views whose text equals a string, and tap clicks the first
 * of them that leads somewhere, either as a list row or through the nearest clickable ancestor.
 * After each tap AppRunner.follow builds the screen the app asked for and idle waits for the
 * server's answers. Layout checks compare window positions to keep pages below the overlying tab
 * bar.
 */
package com.zenbefen.android.main;

import static com.zenbefen.android.main.AppRunner.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bike.BikeStationDetailActivity;
import com.zenbefen.android.main.detail.AirportDetailActivity2;
import com.zenbefen.android.main.detail.BusLineResultActivity;
import com.zenbefen.android.main.detail.BusStationResultActivity;
import com.zenbefen.android.main.detail.CoachDetailActivity;
import com.zenbefen.android.main.detail.bus.BusLineDetailListActivity;
import com.zenbefen.android.main.detail.bus.BusStationDetailListActivity;
import com.zenbefen.android.main.trans.TransportActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.CityServer;

/** Realtime bus, travel information, public bikes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BusTest {

	@BeforeClass
	public static void server() throws Exception {
		// Started once for the class on the configured port with the default data.
		AppRunner.startServer(CityServer.DEFAULT_DATA);
	}

	@Before
	public void boot() throws Exception {
		// The configuration and start-up set-up run before each test, as the launcher would before
		// any module.
		AppRunner.boot();
	}

	/** Taps the view showing the text as a finger does: the row of a list, or the nearest clickable view around it. */
	static void tap(View root, String text) {
		// Every shown text view with that exact text is gathered in tree order, then tried in
		// turn.
		List<View> found = new ArrayList<View>();
		find(root, text, found);
		for (View v : found) {
			// Climbs from the match to the root; the loop ends when the parent is no longer a
			// View.
			for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
				// A row of a list: without its own listener it goes through performItemClick with
				// its position, reaching the list's item listener as a finger would; with one, its
				// own click runs.
				if (c.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) c.getParent();
					int pos = list.getPositionForView(c);
					if (!c.hasOnClickListeners()) {
						list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
					} else {
						c.performClick();
					}
					// Stops at the first match that leads anywhere; later matches are never tried.
					return;
				}
				// Outside lists the view itself or its nearest clickable ancestor takes the click.
				if (c.hasOnClickListeners()) {
					c.performClick();
					return;
				}
			}
		}
		// Reached when nothing matches or no match has a clickable ancestor; the message lists
		// every shown text for diagnosis.
		throw new AssertionError("nothing to tap shows " + text + " in " + AppRunner.texts(root));
	}

	static void find(View v, String text, List<View> found) {
		// A hidden view hides its whole subtree, so nothing below it is searched.
		if (!v.isShown()) {
			return;
		}
		// Equality, not containment: a search for one line name never matches another that merely
		// contains it.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				find(g.getChildAt(i), text, found);
			}
		}
	}

	@Test
	public void busLineSearchShowsTheStationsOfTheLine() throws Exception {
		Activity bus = AppRunner.openModule("gongjiao");
		// the near tab lists the stations around the user
		tap(bus.getWindow().getDecorView(), "附近");
		AppRunner.idle(2000);
		assertTrue(AppRunner.texts(bus.getWindow().getDecorView()).toString(), AppRunner.texts(bus.getWindow().getDecorView()).contains("镜湖公园"));
		// the first station starts below the column bar that lies over the page
		List<View> rows = new ArrayList<View>();
		find(bus.getWindow().getDecorView(), "火车站", rows);
		// The row must start at or below the tab bar's bottom: a bar at top 56 with height 48
		// requires the row's top to be at least 104.
		assertTrue(top(rows.get(0)) >= top(bus.findViewById(R.id.tab_layout)) + bus.findViewById(R.id.tab_layout).getHeight());
		// Switches the module to its line page before typing the line.
		tap(bus.getWindow().getDecorView(), "线路");
		((EditText) bus.findViewById(R.id.bus_line_input)).setText("1路");
		bus.findViewById(R.id.bus_line_query_btn).performClick();
		Activity result = AppRunner.follow(5000);
		AppRunner.idle(1000);
		assertEquals(BusLineResultActivity.class, result.getClass());
		List<String> texts = AppRunner.texts(result.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("火车站") && texts.contains("市政府") && texts.contains("镜湖公园"));
		// a station of the line lists the lines through it
		tap(result.getWindow().getDecorView(), "市政府");
		Activity station = AppRunner.follow(5000);
		AppRunner.idle(1000);
		assertEquals(BusStationResultActivity.class, station.getClass());
		texts = AppRunner.texts(station.getWindow().getDecorView());
		// contains on a list compares whole strings, so the line named 12 does not count for the
		// excluded line named 2.
		assertTrue(texts.toString(), texts.contains("1路") && texts.contains("12路") && !texts.contains("2路"));
	}

	@Test
	public void coachSearchListsTheRunsToTheDestination() throws Exception {
		Activity travel = AppRunner.openModule("chuxing");
		// the first trip type the server lists (长途汽车)
		((ViewGroup) travel.findViewById(R.id.trip_layout)).getChildAt(0).performClick();
		Activity coach = AppRunner.follow(5000);
		AppRunner.idle(1500);
		assertEquals(TransportActivity.class, coach.getClass());
		((TextView) coach.findViewById(R.id.etTerminal)).setText("合肥");
		coach.findViewById(R.id.btnSearch).performClick();
		Activity runs = AppRunner.follow(5000);
		AppRunner.idle(1500);
		assertEquals(CoachDetailActivity.class, runs.getClass());
		List<String> texts = AppRunner.texts(runs.getWindow().getDecorView());
		// The excluded run shows the results are filtered to the destination, not the whole
		// timetable.
		assertTrue(texts.toString(), texts.contains("班次   W001") && texts.contains("班次   W003") && !texts.contains("班次   W021"));
		// flights: the third trip type, a destination picked from the suggestions
		((ViewGroup) travel.findViewById(R.id.trip_layout)).getChildAt(2).performClick();
		Activity airport = AppRunner.follow(5000);
		AppRunner.idle(1500);
		AutoCompleteTextView to = (AutoCompleteTextView) airport.findViewById(R.id.etTerminal);
		to.setText("北京");
		AppRunner.idle(1500);
		// Calls the suggestion listener directly at position 0, with no views, as picking the
		// first suggestion; the wait before lets the suggestions load.
		to.getOnItemClickListener().onItemClick(null, null, 0, 0);
		airport.findViewById(R.id.btnSearch).performClick();
		Activity flights = AppRunner.follow(5000);
		AppRunner.idle(1500);
		assertEquals(AirportDetailActivity2.class, flights.getClass());
		texts = AppRunner.texts(flights.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("航班号   MU5402") && texts.contains("计划") && !texts.contains("航班号   CZ3856"));
		// trains: a destination picked from the suggestions, then the departure typed again
		((ViewGroup) travel.findViewById(R.id.trip_layout)).getChildAt(1).performClick();
		Activity train = AppRunner.follow(5000);
		AppRunner.idle(1500);
		to = (AutoCompleteTextView) train.findViewById(R.id.etTerminal);
		to.setText("南京");
		AppRunner.idle(1500);
		to.setText("南京");
		to.getOnItemClickListener().onItemClick(null, null, 0, 0);
		AppRunner.idle(1500);
		((TextView) train.findViewById(R.id.tvDeparture)).setText("芜湖");
		AppRunner.idle(1500);
		train.findViewById(R.id.btnSearch).performClick();
		Activity trains = AppRunner.follow(5000);
		AppRunner.idle(1500);
		texts = AppRunner.texts(trains.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("车次   G7221") && !texts.contains("车次   G7372"));
		// each search screen comes back when the screen turns
		for (Activity screen : Arrays.asList(coach, airport, train)) {
			// Each screen is rebuilt as a TransportActivity from its own intent and recreated; the
			// test passes when setup and recreate finish without throwing.
			Robolectric.buildActivity(TransportActivity.class, screen.getIntent()).setup().recreate();
		}
	}

	@Test
	public void bikeStationsNearbyOpenTheStationDetail() throws Exception {
		Activity bike = AppRunner.openModule("bike");
		AppRunner.idle(1500);
		tap(bike.getWindow().getDecorView(), "镜湖公园站");
		Activity station = AppRunner.follow(5000);
		AppRunner.idle(2000);
		assertEquals(BikeStationDetailActivity.class, station.getClass());
		List<String> texts = AppRunner.texts(station.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("地址:镜湖公园北门") && texts.contains("6:00-22:00服务，共20个车位。"));
		// The time of the last data update must appear exactly as formatted on the detail screen.
		assertTrue(texts.toString(), texts.contains("数据更新于：2026-12-15 08:30"));
		// a notice of the stations shows its text
		tap(bike.getWindow().getDecorView(), "站点公告");
		AppRunner.idle(1500);
		tap(bike.getWindow().getDecorView(), "中山路步行街站临时维护");
		Activity notice = AppRunner.follow(5000);
		AppRunner.idle(1500);
		assertTrue(AppRunner.texts(notice.getWindow().getDecorView()).contains("本周六8:00-12:00站点设备维护，暂停借还车。"));
	}
	@Test
	public void realtimeBusLineQueryShowsItsStationsAndTheArrivingBus() throws Exception {
		Activity bus = AppRunner.openModule("realtimebus");
		// the near page's buttons show their words below the column bar; one leads to the stations
		assertTrue(AppRunner.texts(bus).contains("重新定位"));
		// A non-null drawable on each button shows the icons were set, not just the views laid
		// out.
		assertTrue(((ImageView) bus.findViewById(R.id.near_to_line_btn)).getDrawable() != null && ((ImageView) bus.findViewById(R.id.near_to_transfer_btn)).getDrawable() != null);
		assertTrue(top(bus.findViewById(R.id.near_to_line_btn)) >= top(bus.findViewById(R.id.tab_layout)) + bus.findViewById(R.id.tab_layout).getHeight());
		// a nearby line opens with the stations of its direction
		ListView near = AppRunner.first(bus.getWindow().getDecorView(), ListView.class);
		// Clicks the third row of the near list by position, with that row as the view.
		near.performItemClick(near.getChildAt(2), 2, 0);
		Activity nearLine = AppRunner.follow(5000);
		AppRunner.idle(3000);
		assertTrue(AppRunner.texts(nearLine).toString(), AppRunner.texts(nearLine).containsAll(Arrays.asList("火车站", "中山路", "市政府")));
		bus.findViewById(R.id.near_to_station_btn).performClick();
		AppRunner.idle(1000);
		// the station page starts below the column bar too
		assertTrue(top(bus.findViewById(R.id.bus_station_input)) >= top(bus.findViewById(R.id.tab_layout)) + bus.findViewById(R.id.tab_layout).getHeight());
		// a station picked from the suggestions shows the lines through it
		((EditText) bus.findViewById(R.id.bus_station_input)).setText("市政");
		AppRunner.idle(1500);
		tap(bus.getWindow().getDecorView(), "市政府");
		Activity station = AppRunner.follow(5000);
		AppRunner.idle(2000);
		assertEquals(BusStationDetailListActivity.class, station.getClass());
		assertTrue(AppRunner.texts(station.getWindow().getDecorView()).toString(), AppRunner.texts(station.getWindow().getDecorView()).contains("火车站 - 镜湖公园"));
		tap(bus.getWindow().getDecorView(), "线路");
		AppRunner.idle(1000);
		// typing asks the server for matching lines; a tap on one opens it with its buses
		((EditText) bus.findViewById(R.id.bus_line_input)).setText("1路");
		AppRunner.idle(1500);
		ListView lines = (ListView) bus.findViewById(R.id.bus_line_list);
		// Clicks the first matching line the server returned, at position 0.
		lines.performItemClick(lines.getChildAt(0), 0, 0);
		Activity line = AppRunner.follow(5000);
		AppRunner.idle(3000);
		assertEquals(BusLineDetailListActivity.class, line.getClass());
		List<String> texts = AppRunner.texts(line.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("火车站", "中山路", "市政府", "到站时间 08:32")));
		// the module comes back with its tabs when the screen turns
		Activity turned = Robolectric.buildActivity(bus.getClass(), bus.getIntent()).setup().recreate().get();
		AppRunner.idle(3000);
		assertTrue(AppRunner.texts(turned).toString(), AppRunner.texts(turned).contains("附近"));
	}
}
