/*
 * Lets the user pick a place on a map and hands it on as an address plus latitude and longitude
 * strings. Panning the map ends with a reverse geocode of the point under a fixed center mark. The
 * result fills the selected_* fields and shows the confirm button. Typing requests city-scoped
 * suggestions, and a search or a suggestion tap runs a POI search that replaces the map contents
 * with tappable markers. A list screen opened for request 111 can also supply a place. Tapped or
 * returned places are stored in the shared search_* fields, which the info-window click handlers
 * read later. Whether a pick is returned to the caller or opened in BusNearStationActivity depends
 * on the "type" extra.
 */
package com.zenbefen.android.main.detail.bus;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.avos.avoscloud.LogUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfigeration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.listeners.CurrentLocationListener;
import com.zenbefen.android.main.loc.LocationUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with all three search objects in onCreate, so geocode, POI and suggestion
 * results all come back through the onGet...Result methods below.
 */
public class BusNearMapActivity extends BaseSimpleActivity implements OnGetGeoCoderResultListener, OnGetPoiSearchResultListener,
        OnGetSuggestionResultListener {
    @InjectByName
    private MapView map;
    /**
     * Taken from map.getMap() in onCreate; every map listener, overlay and info window in this
     * class goes through it.
     */
    private BaiduMap mBaiduMap;
    @InjectByName
    private Button map_zoomup;
    @InjectByName
    private Button map_zoomdown;
    @InjectByName
    private ImageView near_map_location_btn;
    @InjectByName
    private ImageView near_map_center_mark;
    @InjectByName
    private ProgressBar near_map_center_prgressbar;
    @InjectByName
    private LinearLayout near_map_center_text_layout;
    @InjectByName
    private TextView near_map_center_text;
    @InjectByName
    private ImageView near_map_center_confirm_btn;
    /**
     * Icon for the current-location marker; it is recycled in onDestroy.
     */
    private BitmapDescriptor location_bd;
    /**
     * The three search objects are created in onCreate and destroyed in onDestroy, so no request
     * may be made after the activity is destroyed.
     */
    private GeoCoder mSearch = null;
    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;
    @InjectByName
    private LinearLayout near_map_search_layout;
    @InjectByName
    private ImageView near_map_input_clear_btn;
    @InjectByName
    private EditText near_map_input;
    @InjectByName
    private View line;
    @InjectByName
    private TextView near_map_input_search_btn;
    @InjectByName
    private ImageView near_map_to_list_btn;
    @InjectByName
    private ListView near_map_list;
    @InjectByName
    private LinearLayout near_map_input_layout;
    private SuggestionAdapter adapter;

    private ModuleData moduleData;

    /**
     * The latest successful reverse-geocode result for the center point. The confirm button acts
     * only when all three are non-empty.
     */
    private String selected_address;
    private String selected_lat;
    private String selected_lng;

    /**
     * Pixel position of the center mark's tip relative to the map view, recomputed in
     * onWindowFocusChanged.
     */
    private int x;
    private int y;
    /**
     * The value "line" makes a pick return to the caller; any other value opens the station
     * screen.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.log.d("packagename = " + getPackageName());

        moduleData = ConfigureUtils.getConfigureSignData("gongjiao");
        // 设置导航条
        actionBar.setActionView(R.drawable.navbar_icon_cancel_selector);
        actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
        actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
        actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
        View convertView = getLayoutInflater().inflate(R.layout.bus_near_map, null);
        setContentView(convertView);
        convertView.setBackgroundColor(ConfigureUtils.globalBackground);
        // Must follow setContentView, because the injected views live in the inflated layout. It
        // must also precede map.getMap(), which reads the injected map.
        Injection.init(this);
        mBaiduMap = map.getMap();
        // Turns on the my-location layer in NORMAL mode, with no custom icon passed.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfigeration(MyLocationConfigeration.LocationMode.NORMAL, true, null));

        location_bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);

        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        // 初始化搜索模块，注册事件监听
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        // 初始化建议搜索模块，注册建议搜索事件监听
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);

        actionBar.setTitle("地图选位置");

        adapter = new SuggestionAdapter();
        near_map_list.setAdapter(adapter);
        setListeners();
        // Read last, but it is only used by click handlers that run after onCreate has returned.
        type = getIntent().getStringExtra("type");
    }

    private void setListeners() {
        // Starting a pan hides the confirm button and shows the progress bar. The reverse-geocode
        // result later reverses both, so a stale address cannot be confirmed mid-drag.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus arg0) {
                near_map_center_prgressbar.setVisibility(View.VISIBLE);
                near_map_center_confirm_btn.setVisibility(View.GONE);
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus arg0) {
                // x and y hold the position of the center mark's tip inside the map view, saved in
                // onWindowFocusChanged. Until the window first gains focus they are 0, so the
                // lookup would use the top-left corner.
                LatLng ll = mBaiduMap.getProjection().fromScreenLocation(new Point(x, y));
                // The address arrives asynchronously in onGetReverseGeoCodeResult.
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
            }

            @Override
            public void onMapStatusChange(MapStatus arg0) {

            }
        });
        // Once tiles are ready, the built-in ZoomControls children are hidden in favour of the
        // custom zoom buttons. The map is then centered on the configured city and that point is
        // reverse-geocoded, so the label shows an address before any pan.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {

                int count = map.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = map.getChildAt(i);
                    if (child instanceof ZoomControls) {
                        child.setVisibility(View.INVISIBLE);
                    }
                }
                // Zooms to two levels below the map's maximum; for instance a maximum of 19 gives
                // 17.
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap.getMaxZoomLevel() - 2));
                // The configured city coordinates must be decimal strings; a malformed value
                // throws NumberFormatException here.
                LatLng ll = new LatLng(Double.parseDouble(ConfigureUtils.city_latitude), Double.parseDouble(ConfigureUtils.city_longitude));
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
            }
        });
        map_zoomup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
            }
        });
        map_zoomdown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
            }
        });
        // Search and list results hide the center mark and its label, so this restores them before
        // asking for the device location.
        near_map_location_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                near_map_center_mark.setVisibility(View.VISIBLE);
                near_map_center_text_layout.setVisibility(View.VISIBLE);

                location();
            }
        });

        near_map_center_confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a reverse geocode has succeeded at least once.
                if (!Util.isEmpty(selected_lat) && !Util.isEmpty(selected_lng) && !TextUtils.isEmpty(selected_address)) {
                    // For "line" the pick goes back to the caller with result code 100 and this
                    // screen closes. Otherwise the station screen opens and this one stays on the
                    // back stack.
                    if (type.equals("line")) {
                        Intent intent = new Intent();
                        intent.putExtra("address", selected_address);
                        intent.putExtra("lat", selected_lat);
                        intent.putExtra("lng", selected_lng);
                        setResult(100, intent);
                        finish();
                    } else {
                        Intent intent = new Intent(BusNearMapActivity.this, BusNearStationActivity.class);
                        intent.putExtra("address", selected_address);
                        intent.putExtra("lat", selected_lat);
                        intent.putExtra("lng", selected_lng);
                        startActivity(intent);
                    }

                }
            }
        });

        near_map_input_clear_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                near_map_input.setText("");
            }
        });
        // Every edit either requests suggestions for the current text within Variable.CITY_NAME
        // or, when the text is empty, hides the list. The clear button and the setText("") calls
        // below take the empty path.
        near_map_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() <= 0) {
                    near_map_list.setVisibility(View.GONE);
                } else {
                    mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(s.toString()).city(Variable.CITY_NAME));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        near_map_input_search_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Kept in a field so the list button can later pass the same word to the list
                // screen.
                keyword = near_map_input.getText().toString();
                if (keyword.length() > 0) {
                    Util.hideSoftInput(v);
                    // Results arrive in onGetPoiResult. Clearing the input hides the list through
                    // the text watcher, and the adapter is then emptied so stale suggestions do
                    // not reappear.
                    mPoiSearch.searchInCity(new PoiCitySearchOption().keyword(keyword).city(Variable.CITY_NAME));
                    near_map_input.setText("");
                    adapter.clear();
                    near_map_list.setVisibility(View.GONE);
                }
            }
        });
        // Sends the last searched keyword, which is an empty string before any search, and waits
        // for request 111 in onActivityResult.
        near_map_to_list_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusNearMapActivity.this, BusNearListActivity.class);
                intent.putExtra("name", keyword);
                startActivityForResult(intent, 111);
            }
        });
        near_map_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    Util.hideSoftInput(near_map_list);
                    // Items are the String suggestion keys, so toString returns the key itself.
                    keyword = adapter.getItem(position).toString();
                    mPoiSearch.searchInCity(new PoiCitySearchOption().keyword(keyword).city(Variable.CITY_NAME));
                    near_map_input.setText("");
                    adapter.clear();
                    near_map_list.setVisibility(View.GONE);
                }
            }
        });
        // Only markers with z-index 101 get a popup. onGetPoiResult later replaces this listener
        // with the POI overlay, so this one applies only until the first successful POI search.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {

                if (marker.getZIndex() == 101) {
                    // Converts to screen pixels, moves 10 pixels up (screen y grows downward) and
                    // converts back, so the popup sits above the marker; a marker at (300, 500)
                    // anchors its popup at (300, 490).
                    Point p = mBaiduMap.getProjection().toScreenLocation(marker.getPosition());
                    p.y -= 10;
                    LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

                    View mPopView = getLayoutInflater().inflate(R.layout.bus_map_pop, null);
                    TextView mPopViewText = (TextView) mPopView.findViewById(R.id.pop_item_name);
                    mPopViewText.setText(marker.getTitle());
                    InfoWindow window = new InfoWindow(mPopView, llInfo, new InfoWindow.OnInfoWindowClickListener() {

                        @Override
                        public void onInfoWindowClick() {
                            // Reads the search_* fields as they are at click time, not the tapped
                            // marker's own position.
                            if (type.equals("line")) {
                                Intent intent = new Intent();
                                intent.putExtra("address", search_name);
                                intent.putExtra("lat", search_lat);
                                intent.putExtra("lng", search_lng);
                                setResult(100, intent);
                                finish();
                            } else {
                                Intent intent = new Intent(BusNearMapActivity.this, BusNearStationActivity.class);
                                intent.putExtra("address", search_name);
                                intent.putExtra("lat", search_lat);
                                intent.putExtra("lng", search_lng);
                                startActivity(intent);
                            }
                        }
                    });
                    mBaiduMap.showInfoWindow(window);
                }
                // Returns true for every marker, including those without a popup, so the map does
                // no default handling of marker taps.
                return true;
            }
        });
    }

    /**
     * Handles the place chosen on the list screen. The result code is not checked; any non-null
     * data for request 111 is used.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtil.log.d("requestCode = " + resultCode);
        LogUtil.log.d("data = " + data);

        if (requestCode == 111 && data != null) {

            near_map_center_mark.setVisibility(View.GONE);
            near_map_center_text_layout.setVisibility(View.GONE);

            // Removes every earlier overlay, including POI markers and location markers, before
            // the chosen place is drawn.
            mBaiduMap.clear();
            search_name = data.getStringExtra("address");
            search_lat = data.getStringExtra("lat");
            search_lng = data.getStringExtra("lng");
            // The "lat" and "lng" extras must be numeric strings; a missing extra makes
            // parseDouble throw NullPointerException.
            LatLng ll = new LatLng(Double.parseDouble(search_lat), Double.parseDouble(search_lng));
            OverlayOptions ovp = new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka));
            mBaiduMap.addOverlay(ovp);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));

            Point p = mBaiduMap.getProjection().toScreenLocation(ll);
            // The popup is lifted 20 pixels here, while the marker and POI popups use 10.
            p.y -= 20;
            LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

            View mPopView = getLayoutInflater().inflate(R.layout.bus_map_pop, null);
            TextView mPopViewText = (TextView) mPopView.findViewById(R.id.pop_item_name);
            mPopViewText.setText(search_name);
            InfoWindow window = new InfoWindow(mPopView, llInfo, new InfoWindow.OnInfoWindowClickListener() {

                @Override
                public void onInfoWindowClick() {
                    if (type.equals("line")) {
                        Intent intent = new Intent();
                        intent.putExtra("address", search_name);
                        intent.putExtra("lat", search_lat);
                        intent.putExtra("lng", search_lng);
                        setResult(100, intent);
                        finish();
                    } else {
                        Intent intent = new Intent(BusNearMapActivity.this, BusNearStationActivity.class);
                        intent.putExtra("address", search_name);
                        intent.putExtra("lat", search_lat);
                        intent.putExtra("lng", search_lng);
                        startActivity(intent);
                    }
                }
            });
            mBaiduMap.showInfoWindow(window);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks LocationUtil for the device position. On success it publishes the position to
     * Variable.LAT/LNG and the shared preferences under "latitude" and "longitude", pans there and
     * adds a marker. Each success adds another marker; old ones remain until mBaiduMap.clear()
     * runs.
     */
    private void location() {
        LocationUtil.getLocation(this, true, new CurrentLocationListener() {

            @Override
            public void onReceiveLocationSuccess(String latitude, String longitude) {
                super.onReceiveLocationSuccess(latitude, longitude);
                Variable.LAT = latitude;
                Variable.LNG = longitude;
                mSharedPreferenceService.put("latitude", latitude);
                mSharedPreferenceService.put("longitude", longitude);
                // The callback delivers coordinates as strings, which must parse as doubles.
                LatLng ll = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
                OverlayOptions ovp = new MarkerOptions().position(ll).icon(location_bd);
                mBaiduMap.addOverlay(ovp);
            }

            @Override
            public void onReceiveLocationFail() {
                super.onReceiveLocationFail();
            }

            @Override
            public void onGetAccurateLocation(List<String> addresses, String cityName) {

            }
        });
    }

    // Remember where the center mark sits on screen, to look up the map point under it
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This gives the mark's bottom-center tip in pixels relative to the map view. It is
        // refreshed on every focus change, so a changed layout is picked up before the next pan ends.
        int[] location = new int[2];
        // For example, a mark at window (500, 900) that is 60 by 80 pixels, over a map at (0,
        // 200), gives x = 500 - 0 + 30 = 530 and y = 900 - 200 + 80 = 780.
        int[] mapLocation = new int[2];
        near_map_center_mark.getLocationInWindow(location);
        map.getLocationInWindow(mapLocation);
        x = location[0] - mapLocation[0] + near_map_center_mark.getWidth() / 2;
        y = location[1] - mapLocation[1] + near_map_center_mark.getHeight();
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        // MapView must receive the activity's pause and resume calls to suspend and restart its
        // rendering.
        map.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        map.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Tears the map down first, then frees the marker bitmap and the three search objects. Any
        // search result arriving after this would find map set to null.
        map.onDestroy();
        map = null;
        if (location_bd != null) {
            location_bd.recycle();
        }
        mSearch.destroy();
        mSuggestionSearch.destroy();
        mPoiSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void left2Right() {

    }

    /**
     * mSearch is only asked for reverse lookups in this class, so no forward result is expected
     * here.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult res) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult res) {
        // On success the progress bar gives way to the confirm button, and the address and
        // coordinates are stored. On any error or a null result, only a toast is shown: the
        // progress bar stays and the confirm button stays hidden until a later lookup succeeds.
        if (res != null && res.error == SearchResult.ERRORNO.NO_ERROR) {
            near_map_center_prgressbar.setVisibility(View.GONE);
            near_map_center_confirm_btn.setVisibility(View.VISIBLE);
            selected_address = res.getAddress();
            near_map_center_text.setText(selected_address);
            // Concatenating with "" gives Double.toString's form, so 31.35 becomes "31.35".
            selected_lat = res.getLocation().latitude + "";
            selected_lng = res.getLocation().longitude + "";
        } else {
            showToast("抱歉，未能找到结果");
        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // A null result or suggestion list leaves the current list untouched.
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }
        // The list is rebuilt from scratch, skipping entries without a key, and is shown even when
        // no key survived.
        adapter.clear();
        for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
            if (info.key != null) {
                adapter.add(info.key);
            }
        }
        near_map_list.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult arg0) {
    }

    @Override
    public void onGetPoiResult(PoiResult res) {
        // A not-found result is ignored silently, leaving the map as it was.
        if (res == null || res.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            return;
        }
        // Hides the center picker and clears the map before drawing the results. The overlay
        // becomes the marker-click handler in place of the one set in setListeners, and zoomToSpan
        // fits all result markers on screen.
        if (res.error == SearchResult.ERRORNO.NO_ERROR) {
            near_map_center_mark.setVisibility(View.GONE);
            near_map_center_text_layout.setVisibility(View.GONE);
            mBaiduMap.clear();
            PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
            mBaiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(res);
            overlay.addToMap();
            overlay.zoomToSpan();
        } else if (res.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            String strInfo = "在";
            for (CityInfo cityInfo : res.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            showToast(strInfo);
        }
    }

    /**
     * Overlay whose POI taps record the tapped place into the search_* fields and open a confirm
     * popup above it.
     */
    private class MyPoiOverlay extends PoiOverlay {

        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            // The base handler runs first, but its return value is ignored; this always returns
            // true.
            super.onPoiClick(index);
            // index is the tapped POI's position in the result list passed through setData.
            PoiInfo poi = getPoiResult().getAllPoi().get(index);
            search_name = poi.name;
            search_lat = poi.location.latitude + "";
            search_lng = poi.location.longitude + "";

            LatLng ll = poi.location;
            Point p = mBaiduMap.getProjection().toScreenLocation(ll);
            p.y -= 10;
            LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

            View mPopView = getLayoutInflater().inflate(R.layout.bus_map_pop, null);
            TextView mPopViewText = (TextView) mPopView.findViewById(R.id.pop_item_name);
            mPopViewText.setText(poi.name);
            InfoWindow window = new InfoWindow(mPopView, llInfo, new InfoWindow.OnInfoWindowClickListener() {

                @Override
                public void onInfoWindowClick() {
                    if (type.equals("line")) {
                        Intent intent = new Intent();
                        intent.putExtra("address", search_name);
                        intent.putExtra("lat", search_lat);
                        intent.putExtra("lng", search_lng);
                        setResult(100, intent);
                        finish();
                    } else {
                        Intent intent = new Intent(BusNearMapActivity.this, BusNearStationActivity.class);
                        intent.putExtra("address", search_name);
                        intent.putExtra("lat", search_lat);
                        intent.putExtra("lng", search_lng);
                        startActivity(intent);
                    }
                }
            });
            mBaiduMap.showInfoWindow(window);
            return true;
        }
    }

    /**
     * The last place picked by a POI tap or from the list screen. The fields start empty and are
     * read by every info-window click handler.
     */
    private String search_lat = "";
    private String search_lng = "";
    private String search_name = "";
    /**
     * The last word searched by button or suggestion tap, reused by the list button.
     */
    private String keyword = "";

    /**
     * Backs the suggestion list with plain strings. Every add and clear calls
     * notifyDataSetChanged, so filling n suggestions sends n change notifications. All items
     * report id 0.
     */
    private class SuggestionAdapter extends BaseAdapter {
        private ArrayList<String> list = new ArrayList<String>();

        public SuggestionAdapter() {
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void add(String item) {
            if (list == null) {
                list = new ArrayList<String>();
            }
            list.add(item);
            notifyDataSetChanged();
        }

        public void clear() {
            list.clear();
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when the list has no recycled view to offer. The holder
            // stored in the tag saves repeating findViewById on reused rows.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.bus_suggestion_list_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.bus_list_item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(list.get(position));
            return convertView;
        }
    }

    /**
     * Caches the row's name TextView so getView can reach it through the view's tag.
     */
    static class ViewHolder {
        TextView name;
    }

}
