/*
 * Shows one bus line on a Baidu map, with its stations as markers and real-time bus positions
 * relative to a chosen station. onCreate reads the line JSON and selection from the intent, styles
 * the tab bar, and uses the local database to set the favorite state and record history. Once the
 * map loads, setTags builds one tab per direction; the tab listener calls setTransitRoute, which
 * redraws the markers and calls getRealData. getRealTimeData fetches arrival data and setRealData
 * recolors the markers. Shared state ties these together: list and markers stay index-aligned, and
 * curIndex and nowPosition track the selected station.
 */
package com.zenbefen.android.main.detail.bus;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfigeration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.BusFavorRouteBean;
import com.zenbefen.android.main.bean.BusHistoryRouteBean;
import com.zenbefen.android.main.bean.BusLineDetailBean;
import com.zenbefen.android.main.bean.BusRealTimeBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.listeners.CurrentLocationListener;
import com.zenbefen.android.main.loc.LocationUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.obdelin.pager.OnPageSelectListener;
import com.obdelin.pager.TabData;
import com.obdelin.pager.TabLayout;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusLineDetailMapActivity extends BaseSimpleActivity {
    /**
     * Set from bmapView in onCreate; every map callback and overlay call goes through it.
     */
    private BaiduMap              mBaiduMap;
    @InjectByName
    private MapView               bmapView;

    /** 线路数据 */
    private String                data;
    /**
     * Key for the favorite table; the favorite check and history insert run only when it is
     * non-empty.
     */
    private String                routeId;
    private ModuleData            moduleData;

    /**
     * One station list per tab, rebuilt from data on every tab change by setTransitRoute.
     */
    private List<ArrayList<BusLineDetailBean>> items;
    /**
     * Station list of the selected tab; markers.get(i) is the marker for list.get(i), and
     * getRealData indexes it with a marker's zIndex.
     */
    private ArrayList<BusLineDetailBean>       list;
    private BitmapDescriptor      location_bd;
    private BitmapDescriptor      spot_bd;
    private BitmapDescriptor      my_bd;
    private BitmapDescriptor      bus_bd;
    /** 实时数据 */
    private ArrayList<BusRealTimeBean> realDatas;
    /**
     * Non-empty when the real-time response carried a message instead of a result array.
     */
    private String                realMessage;

    @InjectByName
    private RelativeLayout        bus_line_map_footer;
    @InjectByName
    private ImageView             bus_line_map_location_btn;
    @InjectByName
    private ImageView             bus_line_map_footer_left;
    @InjectByName
    private ImageView             bus_line_map_footer_center;
    @InjectByName
    private ImageView             bus_line_map_footer_right;

    /** Tab */
    @InjectByName
    private TabLayout             tab_layout;
    @InjectByName
    private RelativeLayout        cursor;
    @InjectByName
    private ImageView             cursor_underline;
    @InjectByName
    private Button                map_zoomup;
    @InjectByName
    private Button                map_zoomdown;

    /** ActionBar */
    private final int             MENU_FAVER = 2;
    private ImageView             favorImageView;

    private String                segmentid;
    private String                name;
    /**
     * One-based station sequence of the selected station; setTransitRoute subtracts one to get a
     * list index, and setRealData stores index + 1 back.
     */
    private int                   nowPosition;
    /**
     * Tab index that setTags selects once the map has loaded.
     */
    private int                   nowIndex;
    private ArrayList<String>     tags;
    /**
     * List index of the station whose real-time data was last requested; the right footer button
     * re-requests it.
     */
    private int                   curIndex;
    private boolean               favored;
    private String                starttime  = "";
    /**
     * Rebuilt in step with list, so it holds one marker per station of the current tab.
     */
    private List<Marker>          markers    = new ArrayList<Marker>();

    /** Escapes single quotes for use inside a quoted SQL literal */
    private static String escapeSql(String value) {
        // Doubling each quote keeps the value inside the quoted literal, e.g. O'Neil becomes
        // O''Neil.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moduleData = ConfigureUtils.getConfigureSignData("gongjiao");
        actionBar.setActionView(R.drawable.back_selector);
        actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
        actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
        actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
        favorImageView = (ImageView) actionBar.addMenu(MENU_FAVER, R.drawable.nav_favor_2x);
        View convertView = getLayoutInflater().inflate(R.layout.bus_line_detail_map, null);

        setContentView(convertView);
        convertView.setBackgroundColor(ConfigureUtils.globalBackground);

        // The @InjectByName views stay null until this call, so every use of them must come after
        // it.
        Injection.init(this);
        cursor_underline.setBackgroundColor(ConfigureUtils.getUnderLineColor(moduleData));
        cursor_underline.setImageDrawable(null);
        RelativeLayout.LayoutParams cursor_paramgs = (RelativeLayout.LayoutParams) cursor_underline.getLayoutParams();
        // Underline height comes from the module config in dp and is converted to pixels for this
        // screen.
        cursor_paramgs.height = Util.dip2px(mContext, moduleData.getColumnUnderLineHeight());
        cursor_underline.setLayoutParams(cursor_paramgs);

        tab_layout.setBackgroundColor(Color.parseColor(moduleData.getColumnBackgroundColor()));
        // The configured alpha is a fraction, so multiplying by 255 maps, for example, 0.5 to 127.
        tab_layout.getBackground()
                .setAlpha((int) (moduleData.getColumnBackgroundColorAlpha() * 255));
        tab_layout.getCursorView()
                .setBackgroundColor(Color.parseColor(moduleData.getColumnCheckedBackgroundColor()));
        tab_layout.getCursorView().getBackground()
                .setAlpha((int) (moduleData.getColumnCheckedBackgroundColorAlpha() * 255));
        tab_layout.setTextSize(moduleData.getColumnFontSize());
        tab_layout.setTabStateList(ConfigureUtils.getTabTextColor(moduleData));

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab_layout
                .getLayoutParams();
        params.height = Util.toDip(moduleData.getColumnHeight());
        tab_layout.setLayoutParams(params);

        // The map, the marker icons and the listeners are all set up before the intent is read;
        // station markers are drawn only later, from the map-loaded callback.
        mBaiduMap = bmapView.getMap();
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfigeration(
                MyLocationConfigeration.LocationMode.NORMAL, true, null));
        location_bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
        spot_bd = BitmapDescriptorFactory.fromResource(R.drawable.bus_map_mark_spot_2x);
        my_bd = BitmapDescriptorFactory.fromResource(R.drawable.bus_map_mark_myloc_2x);
        bus_bd = BitmapDescriptorFactory.fromResource(R.drawable.bus_map_mark_bus_2x);

        setListeners();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        name = bundle.getString("stationname");
        segmentid = bundle.getString("segmentid");
        routeId = bundle.getString("routeid");
        // Defaults to 0 when the caller passes no position.
        nowPosition = bundle.getInt("nowposition", 0);
        nowIndex = bundle.getInt("nowindex", 0);
        tags = bundle.getStringArrayList("tags");
        data = bundle.getString("linedata");
        starttime = bundle.getString("starttime");

        if (!TextUtils.isEmpty(name)) {
            actionBar.setTitle(name);
        }
        if (!TextUtils.isEmpty(routeId)) {
            // Any stored row with this route id counts as a favorite; the flag and icon start from
            // this lookup.
            List<BusFavorRouteBean> list = fdb.findAllByWhere(BusFavorRouteBean.class,
                    "routeid='" + escapeSql(routeId) + "'");
            if (list.size() > 0) {
                favorImageView.setImageResource(R.drawable.favor_selector_selected);
                favored = true;
            } else {
                favorImageView.setImageResource(R.drawable.favor_selector);
                favored = false;
            }

            // History is keyed by line name, so a name already present is not saved again even
            // under another route id.
            List<BusHistoryRouteBean> history = fdb.findAllByWhere(BusHistoryRouteBean.class,
                    "line='" + escapeSql(name) + "'");
            if (history.size() == 0) {
                BusHistoryRouteBean bean = new BusHistoryRouteBean();
                bean.setLine(name);
                bean.setRouteid(routeId);
                fdb.save(bean);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bmapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map view is paused before the activity and destroyed before it, the reverse of
        // onResume's order.
        bmapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        bmapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
        // Case -2 closes the screen.
        case -2:
            finish();
            break;
        case MENU_FAVER:
            // The icon and flag change only after the database call returns, so a thrown exception
            // leaves the old state and shows the failure toast instead.
            if (favored) {
                try {
                    // Deletes every favorite row with this route id, not just one.
                    fdb.deleteByWhere(BusFavorRouteBean.class, "routeid='" + escapeSql(routeId) + "'");
                    favorImageView.setImageResource(R.drawable.favor_selector);
                    favored = false;
                    showToast(R.string.remove_favor_success);
                } catch (Exception e) {
                    showToast(R.string.remove_favor_fail);
                }
            } else {
                try {
                    BusFavorRouteBean b = new BusFavorRouteBean();
                    b.setSegmentid(segmentid);
                    b.setRouteid(routeId);
                    b.setSegmentname(name);
                    // The start time passed in the intent is stored as the favorite's brief text.
                    b.setBrief(starttime);
                    fdb.save(b);
                    favorImageView.setImageResource(R.drawable.favor_selector_selected);
                    favored = true;
                    showToast(R.string.add_favor_success);
                } catch (Exception e) {
                    showToast(R.string.add_favor_fail);
                }
            }
            break;
        }
    }

    private void setListeners() {
        // Tabs, and with them the station markers, are set up only after the map reports it has
        // loaded.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
                final int count = bmapView.getChildCount();
                // Hides the map's built-in zoom controls; the map_zoomup and map_zoomdown buttons
                // zoom instead.
                for (int i = 0; i < count; i++) {
                    View child = bmapView.getChildAt(i);
                    if (child instanceof ZoomControls) {
                        child.setVisibility(View.INVISIBLE);
                    }
                }
                // Starts two levels below the maximum zoom, centered on the configured city
                // coordinates.
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap.getMaxZoomLevel() - 2));
                LatLng ll = new LatLng(Double.parseDouble(ConfigureUtils.city_latitude),
                        Double.parseDouble(ConfigureUtils.city_longitude));
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));

                setTags();
            }
        });
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Each station marker was given its list index as zIndex, so this recovers which
                // station was tapped.
                int index = marker.getZIndex();
                getRealData(index);
                // Returning true marks the tap as handled.
                return true;
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                return false;
            }

            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map closes the station popup opened by setRealData.
                mBaiduMap.hideInfoWindow();
            }
        });
        map_zoomup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
            }
        });
        map_zoomdown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
            }
        });
        bus_line_map_location_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                location();
            }
        });
        bus_line_map_footer_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        bus_line_map_footer_center.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bus_line_map_footer_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Refreshes the real-time data for the station shown last.
                getRealData(curIndex);
            }
        });
        tab_layout.setPageSelectListener(new OnPageSelectListener() {
            @Override
            public void onPageSelect(int position) {
                // Moves the tab cursor to the selected tab, then redraws that tab's route.
                tab_layout.updatePosition(position, false);
                tab_layout.move(position, 0);
                setTransitRoute(position);
            }
        });
    }

    private void location() {
        // On success the fix is saved globally and in shared preferences, the map is centered on
        // it, and a location marker is added; setTransitRoute's clear removes that marker again.
        LocationUtil.getLocation(this, true, new CurrentLocationListener() {
            @Override
            public void onGetAccurateLocation(List<String> addresses, String cityName) {

            }

            @Override
            public void onReceiveLocationSuccess(String latitude, String longitude) {
                super.onReceiveLocationSuccess(latitude, longitude);
                Variable.LAT = latitude;
                Variable.LNG = longitude;
                mSharedPreferenceService.put("latitude", latitude);
                mSharedPreferenceService.put("longitude", longitude);
                LatLng ll = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
                OverlayOptions ovp = new MarkerOptions().position(ll).icon(location_bd);
                mBaiduMap.addOverlay(ovp);
            }

            @Override
            public void onReceiveLocationFail() {
                super.onReceiveLocationFail();
            }
        });
    }


    /**
     * 设置tags
     */
    private void setTags() {
        // tags must be non-null here; its size decides both the left footer button and the tab
        // count.
        int size = tags.size();
        if (size > 1) {
            bus_line_map_footer_left.setVisibility(View.VISIBLE);
        } else {
            bus_line_map_footer_left.setVisibility(View.INVISIBLE);
        }
        List<TabData> tag = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Each tag text serves as both fields of its tab.
            tag.add(new TabData(tags.get(i), tags.get(i)));
        }
        tab_layout.setTags(tag);
        // Selects the tab passed in the intent as nowindex.
        tab_layout.setCurrentIndex(nowIndex);
    }

    private List<ArrayList<BusLineDetailBean>> parseLineData(String data) throws Exception {
        List<ArrayList<BusLineDetailBean>> list = new ArrayList<ArrayList<BusLineDetailBean>>();
        // Expects a JSON array with one object per direction, each holding a "list" array of
        // station objects.
        JSONArray array = new JSONArray(data);
        int len = array.length();
        for (int i = 0; i < len; i++) {
            JSONObject object = array.getJSONObject(i);
            JSONArray arr = object.getJSONArray("list");
            int l = arr.length();
            ArrayList<BusLineDetailBean> beans = new ArrayList<BusLineDetailBean>();
            for (int j = 0; j < l; j++) {
                JSONObject obj = arr.getJSONObject(j);
                BusLineDetailBean bean = new BusLineDetailBean();
                bean.setRouteid(JsonUtil.parseJsonBykey(obj, "routeid"));
                bean.setSegmentid(JsonUtil.parseJsonBykey(obj, "segmentid"));
                bean.setStationid(JsonUtil.parseJsonBykey(obj, "stationid"));
                bean.setStationseq(JsonUtil.parseJsonBykey(obj, "stationseq"));
                bean.setStationname(JsonUtil.parseJsonBykey(obj, "stationname"));

                String gps = JsonUtil.parseJsonBykey(obj, "gps");
                // gps is "longitude,latitude", so index 0 is longitude and index 1 is latitude.
                String[] ss = gps.split(",");
                bean.setLongitude(ss[0]);
                bean.setLatitude(ss[1]);

                // bgps has the same order; these are the coordinates used for the markers.
                String bgps = JsonUtil.parseJsonBykey(obj, "bgps");
                String[] ss2 = bgps.split(",");
                bean.setBlatitude(ss2[1]);
                bean.setBlongitude(ss2[0]);
                beans.add(bean);
            }
            list.add(beans);
        }
        return list;
    }

    /**
     * 设置路线信息
     */
    private void setTransitRoute(int position) {
        try {
            // The JSON is parsed again on every tab change; if parsing throws, items keeps its
            // previous value.
            items = parseLineData(data);
        } catch (Exception e) {
            Log.d("wuxi", "BusLineDetailMapActivity setTransitRoute e = " + e);
        }
        if (items != null && items.size() > 0) {
            list = items.get(position);
            // Clearing the map also removes the location marker and info window, and markers is
            // cleared with it so indices stay aligned with the new list.
            mBaiduMap.clear();
            markers.clear();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                BusLineDetailBean bean = list.get(i);
                LatLng ll = new LatLng(Double.parseDouble(bean.getBlatitude()), Double.parseDouble(bean.getBlongitude()));
                OverlayOptions oo = new MarkerOptions().position(ll).icon(spot_bd)
                        .title(bean.getStationname()).zIndex(i);
                markers.add((Marker) mBaiduMap.addOverlay(oo));
            }
            // A position past the end selects the last station, e.g. 10 stations and nowPosition
            // 12 gives 11 >= 10, so index 9.
            if (nowPosition - 1 >= list.size()) {
                LatLng ll = new LatLng(Double.parseDouble(list.get(list.size() - 1).getBlatitude()), Double.parseDouble(list.get(list.size() - 1).getBlongitude()));
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
                getRealData(list.size() - 1);
            } else {
                // Otherwise the one-based nowPosition becomes a zero-based index, e.g. 5 gives 4.
                LatLng ll = new LatLng(Double.parseDouble(list.get(nowPosition - 1).getBlatitude()), Double.parseDouble(list.get(nowPosition - 1).getBlongitude()));
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
                getRealData(nowPosition - 1);
            }
            
        }
    }

    private void getRealData(int index) {
        // Recorded before the request so the refresh button repeats this station even if the
        // response never arrives.
        curIndex = index;
        BusLineDetailBean bean = list.get(index);
        getRealTimeData(index, bean.getRouteid(), bean.getSegmentid(), bean.getStationseq());
    }

    private void getRealTimeData(final int index, String routeid, String segmentid, String stationseq) {
        // Station parameters are appended as raw values after the module's base URL.
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "station_info_common", "") + "&routeid=" + routeid + "&segmentid=" + segmentid + "&stationseq=" + stationseq;
        Log.d("app_factory", "url = " + url);
        // Remembers which station list this request was made for.
        final ArrayList<BusLineDetailBean> requestList = list;
        fh.get(url, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                // Drops the response if the activity is closing or a tab change has replaced list
                // since the request, so markers of another direction are not recolored.
                if (!isFinishing() && requestList == list) {
                    setRealData(index, t);
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // The connection error toast is shown only when Util.isConnected() reports a
                // connection.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection);
                }
            }
        });
    }

    private void parseRealTimeData(String data) throws Exception {
        JSONObject object = new JSONObject(data);
        // Both results are reset after the JSON parses, so a response with neither message nor
        // result still fails on getJSONArray with empty results.
        realMessage = "";
        realDatas = new ArrayList<BusRealTimeBean>();
        // A non-empty "message" replaces the result array; otherwise each "result" entry becomes
        // one bus bean.
        if (TextUtils.isEmpty(JsonUtil.parseJsonBykey(object, "message"))) {
            JSONArray array = object.getJSONArray("result");
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = array.getJSONObject(i);
                BusRealTimeBean bean = new BusRealTimeBean();
                bean.setStationname(JsonUtil.parseJsonBykey(obj, "stationname"));
                // stationnum is read as text and parsed as a station count in setRealData.
                bean.setStationnum(JsonUtil.parseJsonBykey(obj, "stationnum"));
                bean.setActdatetime(JsonUtil.parseJsonBykey(obj, "actdatetime"));
                bean.setFlag_title(JsonUtil.parseJsonBykey(obj, "flag_title"));
                realDatas.add(bean);
            }
        } else {
            realMessage = JsonUtil.parseJsonBykey(object, "message");
        }
    }

    /**
     * 设置实时信息
     */
    private void setRealData(int index, String datas) {
        try {
            // A parse failure only prints the trace; the code below then works on whatever
            // realMessage and realDatas hold.
            parseRealTimeData(datas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With a message and no buses, only the selected station is highlighted and every other
        // marker reverts to the plain icon.
        if (!TextUtils.isEmpty(realMessage)) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                Marker marker = markers.get(i);
                if (i == index) {
                    marker.setIcon(my_bd);
                } else {
                    marker.setIcon(spot_bd);
                }
            }
        }
        if (realDatas != null && realDatas.size() > 0) {
            int len = realDatas.size();
            int[] positions = new int[len];
            // Works in one-based positions: a bus stationnum stops before the selected station is
            // at position - stationnum.
            int position = index + 1;
            for (int i = 0; i < len; i++) {
                BusRealTimeBean bean = realDatas.get(i);
                // Example: index 4 gives position 5, and stationnum "2" gives 3, i.e. the station
                // at list index 2.
                positions[i] = position - Integer.parseInt(bean.getStationnum());
            }
            int size = list.size();
            boolean[] flags = new boolean[size];
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < len; j++) {
                    // Positions of zero or less, or beyond the list, match no station and get no
                    // bus icon.
                    if (positions[j] == i + 1) {
                        flags[i] = true;
                    }
                }
            }
            for (int i = 0; i < size; i++) {
                Marker marker = markers.get(i);
                // The selected station wins over a bus flag on the same station.
                if (i == index) {
                    marker.setIcon(my_bd);
                } else if (flags[i]) {
                    marker.setIcon(bus_bd);
                } else {
                    marker.setIcon(spot_bd);
                }
            }
            // Keeps the selection so a later tab change centers on the same sequence number.
            nowPosition = index + 1;

            Point p = mBaiduMap.getProjection().toScreenLocation(markers.get(index).getPosition());
            // Moving the marker's screen point up 20 pixels and converting back places the popup
            // just above the marker.
            p.y -= 20;
            LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
            View mPopView = getLayoutInflater().inflate(R.layout.bus_line_map_pop, null);
            TextView mPopViewText = (TextView) mPopView.findViewById(R.id.bus_line_map_pop_text);
            // The popup shows the title set on the marker, which is the station name.
            mPopViewText.setText(markers.get(index).getTitle());
            InfoWindow window = new InfoWindow(mPopView, llInfo, new InfoWindow.OnInfoWindowClickListener() {

                @Override
                public void onInfoWindowClick() {

                }
            });
            mBaiduMap.showInfoWindow(window);
        }
    }
}
