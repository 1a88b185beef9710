/*
 * Shows one bus route as a tabbed pager with one station list per direction, and overlays live bus
 * positions on the list. onCreate reads the route from the intent, syncs the favourite icon,
 * records history and posts GET_LINE_DATA; every later step is a message to handler. The line
 * response is parsed in setTags, which builds one page per direction, and setLineData then fills a
 * page and requests real-time data for a chosen station. setRealTimeData marks buses on the
 * adapter and fills the bottom popup. The cur_* fields remember the last query so the 30-second
 * timer and the footer button can repeat it.
 */
package com.zenbefen.android.main.detail.bus;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.BusFavorRouteBean;
import com.zenbefen.android.main.bean.BusHistoryRouteBean;
import com.zenbefen.android.main.bean.BusLineDetailBean;
import com.zenbefen.android.main.bean.BusRealTimeBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.obdelin.pager.SimplePagerView;
import com.obdelin.pager.TabData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公交详情列表界面
 *
 */
@SuppressLint("UseSparseArrays")
public class BusLineDetailListActivity extends BaseSimpleActivity {

    /**
     * Message codes dispatched by handler: GET_* codes start a network request, SET_* codes apply
     * a parsed response to the views.
     */
    private static final int GET_LINE_DATA = 0;// 获取线路数据
    private static final int SET_TAGS = 1;// 设置顶部tag标签
    private static final int SET_LINE_DATA = 2;// 设置线路信息
    private static final int SET_REAL_TIME_DATA = 3;// 设置实时信息
    private static final int GET_REAL_TIME_DATA = 4;// 获取实时信息


    /**
     * These views are never assigned in this class except through Injection.init(this) in
     * onCreate, so that call must come before any of them is read.
     */
    @InjectByName
    private RelativeLayout bus_line_detail_footer;
    @InjectByName
    private ImageView bus_line_detail_footer_right;// 点击底部右边的实时图标
    @InjectByName
    private ImageView bus_line_detail_footer_center;// 点击底部中间的地图图标
    @InjectByName
    private ImageView bus_line_detail_footer_left;// 点击底部左边的切换图标
    @InjectByName
    private FrameLayout bus_line_detail_container;
    /**
     * Bottom popup toggled by show() and hide(): text01 holds the first bus or the server message,
     * and layout02/text02 hold the second bus when one exists.
     */
    @InjectByName
    private LinearLayout bus_line_detail_pop;

    @InjectByName
    private TextView bus_line_detail_pop_text01;
    @InjectByName
    private LinearLayout bus_line_detail_pop_layout01;
    @InjectByName
    private TextView bus_line_detail_pop_text02;
    @InjectByName
    private LinearLayout bus_line_detail_pop_layout02;

    /**
     * Tab strip plus ViewPager, with one page and one tab per direction of the route.
     */
    private SimplePagerView dataView;
    private Animation anim_bottom_in;
    private Animation anim_bottom_out;

    /**
     * Module settings for "gongjiao": they supply the tab styling in onCreate and the sign used to
     * build both request URLs.
     */
    private ModuleData moduleData;

    /**
     * Route title, taken from the intent extra "stationname" and used as the action bar title,
     * favourite name and history key.
     */
    private String name;
    private String routeid = "";
    private String segmentid;
    /**
     * First/last bus text of the direction most recently loaded by setLineData; it is saved as the
     * favourite brief and passed to the map screen.
     */
    private String starttime = "";
    /**
     * Optional starting tab index from the intent; setTags parses it.
     */
    private String station_flag;
    /**
     * Optional station name to select on load; when present, setLineData selects that station and
     * the popup opens as soon as the first result arrives.
     */
    private String near_station = "";

    // 详情接口
    private String line_url;
    // 实时接接口
    private String real_url;

    /**
     * First/last bus text per direction, at the same index as items and the tab index;
     * parseLineData rebuilds it.
     */
    private ArrayList<String> times;
    /**
     * Stations per direction, with the outer index equal to the tab index.
     */
    private List<ArrayList<BusLineDetailBean>> items;
    private List<View> views;
    /**
     * Tab labels, one per direction, of the form "开往 " plus that direction's last station.
     */
    private ArrayList<String> names;
    /**
     * Mirrors the popup's visibility; only show() and hide() change it.
     */
    private boolean isShow = false;
    /**
     * True while the selection was made automatically (last station), which keeps setRealTimeData
     * from opening the popup; a tap or a near_station match sets it false.
     */
    private boolean isFirst = true;
    private int nowIndex;
    /**
     * Index of the most recent real-time answer (1-based station row), handed to the map screen.
     */
    private int nowPosition;
    /**
     * Raw line JSON kept after a successful parse so the map screen can rebuild the same
     * directions.
     */
    private String lineData;
    private ArrayList<BusRealTimeBean> realDatas;
    private String realMessage;
    /**
     * Parameters of the last real-time request, recorded only when the device is online;
     * GET_REAL_TIME_DATA replays them.
     */
    private String cur_routeid;
    private String cur_segmentid;
    private String cur_stationseq;
    private int cur_index;
    private int cur_position;

    // 保存线路信息
    private Map<Integer, ListView> mListMap = new HashMap<Integer, ListView>();
    // 保存 listView header信息
    private Map<Integer, TextView> mHeaderTextMap1 = new HashMap<Integer, TextView>();
    private Map<Integer, TextView> mHeaderTextMap2 = new HashMap<Integer, TextView>();
    // 保存线路适配器
    private Map<Integer, LineAdapter> mAdapterMap = new HashMap<Integer, LineAdapter>();
    // 保存加载提示布局
    private Map<Integer, LinearLayout> mRequestLayoutMap = new HashMap<Integer, LinearLayout>();
    // 保存加载失败提示布局
    private Map<Integer, LinearLayout> mFailureLayoutMap = new HashMap<Integer, LinearLayout>();

    /**
     * Favourite action bar item; its image tracks favored.
     */
    private ImageView favorImageView;

    /**
     * Menu id registered with actionBar.addMenu and matched in onMenuClick.
     */
    private final int MENU_FAVER = 2;
    /**
     * Mirrors whether a BusFavorRouteBean row with this routeid exists in fdb.
     */
    private boolean favored;

    /**
     * Progress dialog opened by the footer real-time button; setRealTimeData dismisses it after a
     * response is applied.
     */
    private Dialog dialog;

    // 转义where条件中的单引号
    private static String escapeSql(String value) {
        // Doubles each single quote so the value can sit inside a '...' literal in an fdb where
        // clause, e.g. a'b becomes a''b; String.valueOf turns null into the text "null".
        return String.valueOf(value).replace("'", "''");
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Slide animations used by show() and hide() for the popup.
        anim_bottom_in = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in);
        anim_bottom_out = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_out);

        moduleData = ConfigureUtils.getConfigureSignData("gongjiao");
        actionBar.setActionView(R.drawable.back_selector);
        actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
        actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
        actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
        favorImageView = (ImageView) actionBar.addMenu(MENU_FAVER, R.drawable.nav_favor_2x);
        View convertView = getLayoutInflater().inflate(
                R.layout.bus_line_detail_list, null);
        setContentView(convertView);
        convertView.setBackgroundColor(ConfigureUtils.globalBackground);

        // Fills the injected view fields before the footer and container are touched below.
        Injection.init(this);


        // 初始化view根据情况显示地图
        if (ConfigureUtils.hasMapFun.equals("1")) {
            bus_line_detail_footer_center.setVisibility(View.VISIBLE);
        } else {
            bus_line_detail_footer_center.setVisibility(View.GONE);
        }

        // 初始化标签viewpager
        dataView = new SimplePagerView(this, R.layout.default_tag_pager_layout);
        ImageView cursor_underline = (ImageView) dataView.getTagLayout().getCursorView().findViewById(R.id.cursor_underline);
        cursor_underline.setBackgroundColor(ConfigureUtils.getUnderLineColor(moduleData));
        cursor_underline.setImageDrawable(null);
        RelativeLayout.LayoutParams cursor_paramgs = (RelativeLayout.LayoutParams) cursor_underline.getLayoutParams();
        cursor_paramgs.height = Util.dip2px(mContext, moduleData.getColumnUnderLineHeight());
        cursor_underline.setLayoutParams(cursor_paramgs);
        dataView.getTagLayout().setBackgroundColor(Color.parseColor(moduleData.getColumnBackgroundColor()));
        dataView.getTagLayout().getBackground().setAlpha((int) (moduleData.getColumnBackgroundColorAlpha() * 255));
        dataView.getTagLayout().getCursorView().setBackgroundColor(Color.parseColor(moduleData.getColumnCheckedBackgroundColor()));
        dataView.getTagLayout().getCursorView().getBackground().setAlpha((int) (moduleData.getColumnCheckedBackgroundColorAlpha() * 255));
        dataView.getTagLayout().setTextSize(moduleData.getColumnFontSize());
        dataView.getTagLayout().setTabStateList(ConfigureUtils.getTabTextColor(moduleData));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dataView.getTagLayout().getLayoutParams();
        params.height = Util.toDip(moduleData.getColumnHeight());
        dataView.getTagLayout().setLayoutParams(params);

        // Listeners are attached before any page exists; the pager listener only fires once
        // setTags has supplied pages.
        bus_line_detail_container.addView(dataView);
        setListeners();

        Intent intent = getIntent();
        name = intent.getStringExtra("stationname");
        routeid = intent.getStringExtra("routeid");
        segmentid = intent.getStringExtra("segmentid");
        station_flag = intent.getStringExtra("station_flag");
        near_station = intent.getStringExtra("near_station");
        if (!TextUtils.isEmpty(name)) {
            actionBar.setTitle(name);
        }
        // A route id is required for every request and database lookup; without it the screen
        // reports a failure and closes.
        if (!TextUtils.isEmpty(routeid)) {
            // The favourite state is decided by whether any stored favourite has this routeid.
            List<BusFavorRouteBean> list = fdb.findAllByWhere(BusFavorRouteBean.class, "routeid='" + escapeSql(routeid) + "'");
            if (list.size() > 0) {
                favorImageView.setImageResource(R.drawable.favor_selector_selected);
                favored = true;
            } else {
                favorImageView.setImageResource(R.drawable.favor_selector);
                favored = false;
            }

            // 获取线路信息
            handler.sendEmptyMessageDelayed(GET_LINE_DATA, 500);

            // 保存历史记录
            List<BusHistoryRouteBean> history = fdb.findAllByWhere(BusHistoryRouteBean.class, "line='" + escapeSql(name) + "'");
            if (history.size() == 0) {
                BusHistoryRouteBean bean = new BusHistoryRouteBean();
                bean.setLine(name);
                bean.setRouteid(routeid);
                fdb.save(bean);
            }
        } else {
            showToast(R.string.load_failure);
            finish();
        }

    }

    @Override
    protected void left2Right() {

    }

    @Override
    public void onMenuClick(int mid, View v) {
        // Id -2 is the back action set up by actionBar.setActionView, so it closes the screen.
        switch (mid) {
            case -2:
                finish();
                break;
            case MENU_FAVER:
                // Toggles the favourite: removes every row with this routeid, or saves a new one.
                // The icon and favored change only if the database call does not throw. The saved
                // brief is starttime, which is empty until a direction has been loaded.
                if (favored) {
                    try {
                        fdb.deleteByWhere(BusFavorRouteBean.class, "routeid='" + escapeSql(routeid) + "'");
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
                        b.setRouteid(routeid);
                        b.setSegmentname(name);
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

        dataView.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // Each selection rebuilds that page through SET_LINE_DATA, which replaces its
                // adapter and issues a new real-time request, so returning to a tab discards its
                // earlier bus markers.
                nowIndex = index;
                dataView.getTagLayout().updatePosition(index, false);
                if (isShow) {
                    hide();
                }
                Message msg = new Message();
                msg.what = SET_LINE_DATA;
                msg.arg1 = index;
                handler.sendMessage(msg);
            }

            @Override
            public void onPageScrolled(int index, float offset, int offsetpixels) {
                // Slides the tab cursor in step with the finger, using the fractional offset.
                dataView.getTagLayout().move(index, offset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 底部实时图标
        bus_line_detail_footer_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Repeats the last real-time query; if none has been recorded, handler sends
                // nothing and the dialog stays until it is cancelled by a touch outside.
                if (isShow) {
                    hide();
                }
                dialog = ProgressDialog.show(mContext, "正在获取实时信息", "请您稍候");
                dialog.setCanceledOnTouchOutside(true);
                handler.sendEmptyMessage(GET_REAL_TIME_DATA);
            }
        });

        // 底部左边切换图标
        bus_line_detail_footer_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches between tabs 0 and 1; setTags shows this button only when there are at
                // least two directions, and any tab other than 0 jumps back to 0.
                if (dataView.getTagLayout().getPostion() == 0) {
                    dataView.getTagLayout().setCurrentIndex(1);
                } else {
                    dataView.getTagLayout().setCurrentIndex(0);
                }
            }
        });

        // 底部中间地图图标
        bus_line_detail_footer_center.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands the current state to the map screen; names and lineData are still null if
                // the line response has not been parsed.
                if (isShow) {
                    hide();
                }
                Intent intent = new Intent(BusLineDetailListActivity.this, BusLineDetailMapActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("stationname", name);
                bundle.putString("segmentid", segmentid);
                bundle.putString("routeid", routeid);
                bundle.putInt("nowindex", nowIndex);
                bundle.putInt("nowposition", nowPosition);
                bundle.putStringArrayList("tags", names);
                bundle.putString("linedata", lineData);
                bundle.putString("starttime", starttime);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    // 获取线路信息
    private void getLineData() {
        // Being offline only produces a warning; the request below is still sent.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection);
        }
        line_url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "segment_station2", "") + "&routeid=" + routeid;
        Log.d("app_factory", "line_url = " + line_url);
        // The response body goes to handler as SET_TAGS; on failure only a toast appears, and the
        // error text is skipped when offline because the no-connection toast already covered it.
        fh.get(line_url, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t, String url) {
                Message msg = new Message();
                msg.what = SET_TAGS;
                msg.obj = t;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Throwable t, String strMsg, String url) {
                if (Util.isConnected()) {
                    showToast(R.string.error_connection);
                }
            }
        });
    }

    // 解析线路数据
    private List<ArrayList<BusLineDetailBean>> parseLineData(String data) throws Exception {
        // Expects a JSON array with one object per direction, each holding "starttime" and a
        // "list" of stations; times is reset here, so a failed parse can leave it shorter than the
        // old items.
        List<ArrayList<BusLineDetailBean>> list = new ArrayList<ArrayList<BusLineDetailBean>>();
        times = new ArrayList<String>();
        JSONArray array = new JSONArray(data);
        for (int i = 0, len = array.length(); i < len; i++) {
            JSONObject object = array.getJSONObject(i);

            times.add(JsonUtil.parseJsonBykey(object, "starttime"));
            JSONArray arr = object.getJSONArray("list");
            ArrayList<BusLineDetailBean> beans = new ArrayList<BusLineDetailBean>();

            for (int j = 0, l = arr.length(); j < l; j++) {
                JSONObject obj = arr.getJSONObject(j);
                BusLineDetailBean bean = new BusLineDetailBean();

                bean.setRouteid(JsonUtil.parseJsonBykey(obj, "routeid"));
                bean.setSegmentid(JsonUtil.parseJsonBykey(obj, "segmentid"));
                bean.setStationid(JsonUtil.parseJsonBykey(obj, "stationid"));
                bean.setStationseq(JsonUtil.parseJsonBykey(obj, "stationseq"));
                bean.setStationname(JsonUtil.parseJsonBykey(obj, "stationname"));
                // The two coordinate pairs use opposite orders: gps "x,y" gives longitude x and
                // latitude y, while bgps "x,y" gives latitude x and longitude y. A value without a
                // comma throws ArrayIndexOutOfBoundsException, which aborts the whole parse.
                String gps = JsonUtil.parseJsonBykey(obj, "gps");
                String[] ss = gps.split(",");
                bean.setLongitude(ss[0]);
                bean.setLatitude(ss[1]);
                String bgps = JsonUtil.parseJsonBykey(obj, "bgps");
                String[] ss2 = bgps.split(",");
                bean.setBlatitude(ss2[0]);
                bean.setBlongitude(ss2[1]);

                beans.add(bean);

            }
            list.add(beans);
        }
        return list;
    }

    // 设置tag显示集合
    private ArrayList<String> parseData() {
        // Labels each direction by its last station; an empty station list would make
        // beans.get(-1) throw.
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0, size = items.size(); i < size; i++) {
            ArrayList<BusLineDetailBean> beans = items.get(i);
            BusLineDetailBean bean = beans.get(beans.size() - 1);
            String display_text = "开往 " + bean.getStationname();
            list.add(display_text);
        }
        return list;
    }

    // 解析数据，设置tab标签
    private void setTags(String data) {
        try {
            // On a parse error items is not reassigned, so it keeps its earlier value (null on the
            // first load) and no pages are built.
            items = parseLineData(data);
        } catch (Exception e) {
            Log.d("wuxi", "BusLineDetailListActivity setTags e = " + e);
        }
        // lineData is stored only when at least one direction parsed, so the map screen never
        // receives unparsed data.
        if (items != null && items.size() > 0) {
            lineData = data;
            names = parseData();
            int size = names.size();
            if(size>1){
                bus_line_detail_footer_left.setVisibility(View.VISIBLE);
            }else {
                bus_line_detail_footer_left.setVisibility(View.INVISIBLE);
            }
            List<TabData> tags = new ArrayList<TabData>();
            views = new ArrayList<View>();
            // Builds one page per direction and registers its list, header texts and loading
            // layouts in the maps under tab index i; setLineData and the request callbacks look
            // them up by that index.
            for (int i = 0; i < size; i++) {
                tags.add(new TabData(names.get(i), names.get(i)));
                View view = getLayoutInflater().inflate(R.layout.bus_line_detail_list_pager, null);
                View header = getLayoutInflater().inflate(R.layout.bus_line_detail_list_header, null);
                View footer = getLayoutInflater().inflate(R.layout.list_footer_50dip, null);
                TextView text01 = (TextView) header.findViewById(R.id.header_text01);
                TextView text02 = (TextView) header.findViewById(R.id.header_text02);

                ListView listView = ((ListView) view.findViewById(com.alsavo.lib.R.id.listview));
                // The header takes adapter position 0, so every station row sits one position
                // lower in click callbacks; the item click handler subtracts 1 for this.
                listView.addHeaderView(header);
                listView.addFooterView(footer);

                LinearLayout requestLayout = (LinearLayout) view.findViewById(R.id.request_layout);
                LinearLayout failureLayout = (LinearLayout) view.findViewById(R.id.loading_failure_layout);
                mListMap.put(i, listView);
                mHeaderTextMap1.put(i, text01);
                mHeaderTextMap2.put(i, text02);
                mRequestLayoutMap.put(i, requestLayout);
                mFailureLayoutMap.put(i, failureLayout);
                views.add(view);
            }

            dataView.getTagLayout().setTags(tags);
            dataView.setViews(views);
            // station_flag, when given, is a tab index, and a non-numeric value throws
            // NumberFormatException. Without it, or as 0 (the page already shown, which the pager
            // doesn't report again), the first direction is loaded directly.
            if (TextUtils.isEmpty(station_flag) || "0".equals(station_flag)) {
                Message msg = new Message();
                msg.what = SET_LINE_DATA;
                msg.arg1 = 0;
                handler.sendMessage(msg);
            } else {
                dataView.getTagLayout().setCurrentIndex(Integer.parseInt(station_flag));
            }
        }
    }

    // 设置线路数据
    private void setLineData(final int position) {
        // position is a tab index; setTags must already have filled the maps for it, or these
        // lookups return null.
        ListView mListView = mListMap.get(position);
        LinearLayout failedLayout = mFailureLayoutMap.get(position);
        TextView text01 = mHeaderTextMap1.get(position);

        // A new adapter starts with no selection and no bus markers; any earlier real-time marks
        // for this tab are dropped.
        LineAdapter adapter = new LineAdapter(items.get(position));
        mListView.setAdapter(adapter);
        mAdapterMap.put(position, adapter);

        // The literal text "null" and the empty string both count as missing: the header line is
        // hidden and starttime is cleared.
        if ("null".equals(times.get(position)) || TextUtils.isEmpty(times.get(position))) {
            text01.setVisibility(View.GONE);
            starttime = "";
        } else {
            text01.setText("首末班车：" + times.get(position));
            starttime = times.get(position);
        }


        // Selects the first station whose name equals near_station, falling back to the first
        // station when none matches. The real-time index is 1-based, so a match at pos 3 is
        // requested with index 4.
        if (!TextUtils.isEmpty(near_station)) {
            isFirst = false;
            int pos = 0;
            for (int i = 0, size = items.get(position).size(); i < size; i++) {
                BusLineDetailBean bean = items.get(position).get(i);
                if (bean.getStationname().equals(near_station)) {
                    pos = i;
                    break;
                }
            }

            BusLineDetailBean bean = items.get(position).get(pos);
            adapter.setSelectItem(pos);
            adapter.notifyDataSetInvalidated();


            getRealTimeData(position, pos + 1, bean.getRouteid(), bean.getSegmentid(), bean.getStationseq());
        } else {
            // Without near_station the last station is selected: with 20 stations, row 19 is
            // highlighted and index 20 is requested. The popup stays closed for this automatic
            // choice.
            isFirst = true;
            int i = items.get(position).size();
            BusLineDetailBean bean = items.get(position).get(i - 1);
            adapter.setSelectItem(i - 1);
            adapter.notifyDataSetInvalidated();

            getRealTimeData(position, i, bean.getRouteid(), bean.getSegmentid(), bean.getStationseq());
        }

        // run reposts itself every 30 s until onDestroy removes it.
        timer.postDelayed(run, 1000 * 30);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Log.d("wuxi", "arg2 = " + arg2);
                if (mAdapterMap.get(position) == null) {
                    return;
                }
                // arg2 counts the header as 0, so arg2 - 1 is the station row and arg2 itself is
                // the 1-based index expected by getRealTimeData; a header click is ignored.
                if (arg2 - 1 < 0) {
                    return;
                }
                isFirst = false;
                if (isShow) {
                    hide();
                }
                mAdapterMap.get(position).setSelectItem(arg2 - 1);
                mAdapterMap.get(position).notifyDataSetInvalidated();

                BusLineDetailBean bean = (BusLineDetailBean) mAdapterMap
                        .get(position).getItem(arg2 - 1);
                getRealTimeData(position, arg2, bean.getRouteid(), bean
                        .getSegmentid(), bean.getStationseq());
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a fling hides the popup; slow scrolling leaves it open.
                if (scrollState == SCROLL_STATE_FLING) {
                    if (isShow) {
                        hide();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        // 加载失败按钮点击事件
        failedLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = SET_LINE_DATA;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        });

    }

    // 获取实时数据
    private void getRealTimeData(final int position, final int index,
                                 String routeid, String segmentid, String stationseq) {
        // When offline, only a toast is shown and cur_* keep the previous query.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection);
        } else {
            // Recorded so the timer and the footer button can repeat exactly this query.
            cur_position = position;
            cur_index = index;
            cur_routeid = routeid;
            cur_segmentid = segmentid;
            cur_stationseq = stationseq;
            real_url = ConfigureUtils.getModuleDataUrl(
                    "moduleapi_" + moduleData.getSign(), "station_info_common",
                    "")
                    + "&routeid="
                    + routeid
                    + "&segmentid="
                    + segmentid
                    + "&stationseq=" + stationseq;
            Log.d("app_factory", "real_url = " + real_url);
            // position and index are captured here and sent back in arg1/arg2, so the reply
            // updates the tab that asked even if the user has switched since.
            fh.get(real_url, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String t) {
                    if (!isFinishing()) {
                        Message msg = new Message();
                        msg.what = SET_REAL_TIME_DATA;
                        msg.arg1 = position;
                        msg.arg2 = index;
                        msg.obj = t;
                        handler.sendMessage(msg);
                    }

                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    if (Util.isConnected()) {
                        showToast(R.string.error_connection);
                    }
                    // A failure swaps the loading layout for the retry layout on the tab that
                    // asked.
                    LinearLayout requestLayout = mRequestLayoutMap.get(position);
                    LinearLayout failedLayout = mFailureLayoutMap.get(position);

                    requestLayout.setVisibility(View.GONE);
                    failedLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    // 解析实时数据
    private void parseRealTimeData(String data) throws Exception {
        // If the text is not JSON, this throws before the resets below, so realMessage and
        // realDatas keep the previous reply's values.
        JSONObject object = new JSONObject(data);
        realMessage = "";
        realDatas = new ArrayList<BusRealTimeBean>();
        // A non-empty "message" means no bus list: realMessage holds the text and realDatas stays
        // an empty list. Otherwise every "result" entry becomes a BusRealTimeBean.
        if (TextUtils
                .isEmpty(JsonUtil.parseJsonBykey(object, "message"))) {
            JSONArray array = object.getJSONArray("result");
            for (int i = 0, len = array.length(); i < len; i++) {
                JSONObject obj = array.getJSONObject(i);
                BusRealTimeBean bean = new BusRealTimeBean();
                bean.setStationname(JsonUtil.parseJsonBykey(obj,
                        "stationname"));
                bean.setStationnum(JsonUtil.parseJsonBykey(obj,
                        "stationnum"));
                bean.setActdatetime(JsonUtil.parseJsonBykey(obj,
                        "actdatetime"));
                bean.setFlag_title(JsonUtil.parseJsonBykey(obj,
                        "flag_title"));
                bean.setBusselfid(JsonUtil.parseJsonBykey(obj,
                        "busselfid"));
                bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
                bean.setDescr(JsonUtil.parseJsonBykey(obj, "descr"));
                bean.setStop(JsonUtil
                        .parseJsonBykey(obj, "stop"));

                realDatas.add(bean);
            }
        } else {
            realMessage = JsonUtil.parseJsonBykey(object, "message");
        }

    }

    // 更新实时数据
    private void setRealTimeData(int position, int index, String data) {
        try {
            // Parse errors are ignored; the rest works from whatever realMessage and realDatas
            // hold afterwards.
            parseRealTimeData(data);
        } catch (Exception e) {

        }

        // A message reply shows the text alone in the popup and clears all bus markers on the
        // page.
        if (!TextUtils.isEmpty(realMessage)) {
            bus_line_detail_pop_layout02.setVisibility(View.GONE);
            bus_line_detail_pop_text01.setText(realMessage);
            bus_line_detail_pop_text01.setTextColor(Color.WHITE);

            mAdapterMap.get(position).setChangeItem(null);
            mAdapterMap.get(position).setList(realDatas);
            mAdapterMap.get(position).notifyDataSetInvalidated();
        }

        if (realDatas != null && realDatas.size() > 0) {
            BusRealTimeBean bean = realDatas.get(0);

            int size = realDatas.size();
            // The popup shows at most the first two buses, in reply order.
            if (size > 1) {
                bus_line_detail_pop_layout02.setVisibility(View.VISIBLE);
                setRealText(bean, bus_line_detail_pop_text01);

                BusRealTimeBean bean1 = realDatas.get(1);
                setRealText(bean1, bus_line_detail_pop_text02);
            } else {
                bus_line_detail_pop_layout02.setVisibility(View.GONE);
                setRealText(bean, bus_line_detail_pop_text01);
            }

            // Converts each bus into a 1-based list row: index minus stationnum, minus one more
            // when stop is "1". With index 10 and stationnum "3", that is 7, or 6 when stopped. An
            // unparseable stationnum leaves 0, which matches no row because rows compare against
            // position + 1.
            int[] positions = new int[size];
            for (int i = 0; i < size; i++) {
                bean = realDatas.get(i);
                try {
                    if (bean.getStop().equals("1")) {
                        positions[i] = index - Integer.parseInt(bean.getStationnum()) - 1;
                    } else {
                        positions[i] = index - Integer.parseInt(bean.getStationnum());
                    }
                } catch (Exception e) {

                }

            }

            mAdapterMap.get(position).setChangeItem(positions);
            mAdapterMap.get(position).setList(realDatas);
            mAdapterMap.get(position).notifyDataSetChanged();

        }

        // The popup opens only for a user-chosen station (or a near_station match) and only if it
        // is not open already.
        if (!isShow && !isFirst) {
            show();
        }
        nowPosition = index;


        // Any applied reply, with or without buses, clears both the loading and retry layouts of
        // that tab.
        LinearLayout requestLayout = mRequestLayoutMap.get(position);
        LinearLayout failedLayout = mFailureLayoutMap.get(position);

        requestLayout.setVisibility(View.GONE);
        failedLayout.setVisibility(View.GONE);
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    private void setRealText(BusRealTimeBean bean, TextView view) {
        StringBuilder sb = new StringBuilder();
        // A non-empty descr is shown as it is. Otherwise the text is built from which of busselfid
        // and actdatetime are empty, with labels in white and values in #6addeb. For example,
        // busselfid "A1" with no actdatetime reads " 车辆 A1 到达 <station> ,距离本站还有 3站".
        if (Util.isEmpty(bean.getDescr())) {
            if (Util
                    .isEmpty(bean.getBusselfid())
                    && !Util
                    .isEmpty(bean.getActdatetime())) {
                sb = new StringBuilder();
                sb.append("<font color='#ffffff'>").append(" 车辆 ")
                        .append("</font>");
                sb.append("<font color='#6addeb'>").append("<font color='#ffffff'>").append(" 已于 ").append("</font>").append("<font color='#6addeb'>").append(
                        bean.getActdatetime()).append("</font>")
                        .append("<font color='#ffffff'>").append(" 到达 ")
                        .append("</font>");
                sb.append("<font color='#6addeb'>").append(bean.getStationname()).append("</font>")
                        .append("<font color='#ffffff'>")
                        .append(" ,距离本站还有 ").append("</font>");
                sb.append("<font color='#6addeb'>").append(
                        bean.getStationnum() + "站")
                        .append("</font>");
            } else if (!Util.isEmpty(bean
                    .getBusselfid())
                    && Util.isEmpty(bean
                    .getActdatetime())) {
                sb = new StringBuilder();
                sb.append("<font color='#ffffff'>").append(" 车辆 ")
                        .append("</font>");
                sb.append("<font color='#6addeb'>").append(bean.getBusselfid()).append("</font>");
                sb.append("<font color='#ffffff'>").append(" 到达 ").append("</font>")
                        .append("<font color='#6addeb'>").append(bean.getStationname()).append("</font>")
                        .append("<font color='#ffffff'>").append(" ,距离本站还有 ").append("</font>");
                sb.append("<font color='#6addeb'>").append(bean.getStationnum() + "站").append("</font>");
            } else if (Util.isEmpty(bean
                    .getBusselfid())
                    && Util.isEmpty(bean
                    .getActdatetime())) {
                sb = new StringBuilder();
                sb.append("<font color='#ffffff'>").append(" 车辆 ").append("</font>");
                sb.append("<font color='#ffffff'>").append(" 到达 ").append("</font>");
                sb.append("<font color='#6addeb'>").append(bean.getStationname()).append("</font>")
                        .append("<font color='#ffffff'>").append(" ,距离本站还有 ").append("</font>");
                sb.append("<font color='#6addeb'>").append(bean.getStationnum() + "站").append("</font>");
            } else {
                sb = new StringBuilder();
                sb.append("<font color='#ffffff'>").append(" 车辆 ").append("</font>");
                sb.append("<font color='#6addeb'>").append(bean.getBusselfid()).append("</font>");
                sb.append("<font color='#ffffff'>").append(" 已于 ").append("</font>");
                sb.append("<font color='#6addeb'>").append(bean.getActdatetime()).append("</font>");
                sb.append("<font color='#ffffff'>").append(" 到达 ").append("</font>");
                sb.append("<font color='#6addeb'>").append(bean.getStationname()).append("</font>")
                        .append("<font color='#ffffff'>").append(" ,距离本站还有 ").append("</font>");
                sb.append("<font color='#6addeb'>").append(bean.getStationnum() + "站").append("</font>");
            }
        } else {
            sb.append(bean.getDescr());
        }
        // The built string is HTML, so Html.fromHtml turns the font tags into coloured spans.
        view.setText(Html.fromHtml(sb.toString()));
    }

    @Override
    protected void onDestroy() {
        // removeCallbacks drops every pending post of run, which stops the 30-second reposting.
        timer.removeCallbacks(run);
        super.onDestroy();
    }

    Handler handler = new Handler() {
        // Every step of the screen goes through here: line fetch, tab building, page filling and
        // real-time updates. The msg.obj + "" conversions turn a null body into the text "null".
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_LINE_DATA:
                    getLineData();
                    break;
                case SET_TAGS:
                    setTags(msg.obj + "");
                    break;
                case SET_LINE_DATA:
                    setLineData(msg.arg1);
                    break;
                case SET_REAL_TIME_DATA:
                    setRealTimeData(msg.arg1, msg.arg2, msg.obj + "");
                    break;
                case GET_REAL_TIME_DATA:
                    // A repeat is sent only when all three parts of a previous query were
                    // recorded; otherwise the timer tick does nothing.
                    if (!TextUtils.isEmpty(cur_routeid)
                            && !TextUtils.isEmpty(cur_segmentid)
                            && !TextUtils.isEmpty(cur_stationseq)) {
                        getRealTimeData(cur_position, cur_index, cur_routeid,
                                cur_segmentid, cur_stationseq);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    Handler timer = new Handler();
    Runnable run = new Runnable() {
        @Override
        public void run() {
            // Polls through handler, then schedules itself again in 30 s.
            handler.sendEmptyMessage(GET_REAL_TIME_DATA);
            timer.postDelayed(this, 1000 * 30);
        }
    };

    /**
     * Visibility and isShow always change together, so the isShow checks elsewhere match what is
     * on screen.
     */
    private void show() {
        bus_line_detail_pop.setVisibility(View.VISIBLE);
        bus_line_detail_pop.startAnimation(anim_bottom_in);
        isShow = true;
    }

    private void hide() {
        bus_line_detail_pop.setVisibility(View.GONE);
        bus_line_detail_pop.startAnimation(anim_bottom_out);
        isShow = false;
    }

    /**
     * Adapter for one direction's stations. selectItem is the highlighted row. station_position
     * holds 1-based bus rows, in the same order as data (the real-time list). getView inflates a
     * fresh row each time, so views never need resetting.
     */
    private class LineAdapter extends BaseAdapter {
        private ArrayList<BusLineDetailBean> list;
        private int selectItem = -1;
        private int[] station_position;
        private ArrayList<BusRealTimeBean> data;

        public LineAdapter(ArrayList<BusLineDetailBean> list) {
            this.list = list;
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
            // Ids are not used; every row reports 0.
            return 0;
        }

        public void setSelectItem(int position) {
            selectItem = position;
        }

        public void setChangeItem(int[] position) {
            station_position = position;
        }

        public void setList(ArrayList<BusRealTimeBean> list) {
            this.data = list;
        }

        @Override
        public View getView(final int position, View arg1, ViewGroup arg2) {
            arg1 = getLayoutInflater().inflate(R.layout.bus_line_detail_list_item, null);
            ImageView spot = (ImageView) arg1.findViewById(R.id.line_list_item_icon_spot);
            ImageView fourG = (ImageView) arg1.findViewById(R.id.line_list_item_icon_4g);
            ImageView bus = (ImageView) arg1.findViewById(R.id.line_list_item_icon_bus);
            TextView station = (TextView) arg1
                    .findViewById(R.id.line_list_item_station);
            TextView time = (TextView) arg1.findViewById(R.id.line_list_item_time);
            BusLineDetailBean bean = list.get(position);

            station.setText(bean.getStationname());

            // Maps this row to the bus whose computed row is position + 1; if several buses land
            // on the same row, the last one in the list wins.
            Map<Integer, BusRealTimeBean> map = new HashMap<Integer, BusRealTimeBean>();
            boolean[] positions = new boolean[list.size()];

            if (station_position != null) {
                for (int i = 0; i < station_position.length; i++) {
                    if (station_position[i] == position + 1) {
                        positions[position] = true;
                        map.put(position, data.get(i));
                    }
                }
            }
            // The selected row shows the location icon in green text; the time appears only when a
            // bus is at that row and has a non-empty brief.
            if (position == selectItem) {
                BusRealTimeBean b = map.get(position);
                if (b != null) {
                    if (!Util.isEmpty(b.getBrief())) {
                        time.setText(b.getBrief());
                        time.setVisibility(View.VISIBLE);
                    } else {
                        time.setVisibility(View.GONE);
                    }
                } else {
                    time.setVisibility(View.GONE);
                }

                spot.setImageResource(R.drawable.bus_icon_myloc_2x);
                fourG.setVisibility(View.GONE);
                bus.setVisibility(View.GONE);
                station.setTextColor(0xff3bc697);
            } else {
                if (station_position != null) {
                    // A row with a bus hides the station dot, shows red text and the brief (or
                    // "到站时间 " plus actdatetime when brief is empty). It shows the stopped or
                    // moving bus icon depending on stop, plus the extra badge when flag_title is
                    // non-empty.
                    if (positions[position]) {
                        BusRealTimeBean b = map.get(position);
                        if (Util.isEmpty(b.getBrief())) {
                            time.setText("到站时间 " + b.getActdatetime());
                        } else {
                            time.setText(b.getBrief());
                        }
                        spot.setVisibility(View.GONE);
                        station.setTextColor(0xffdd5858);
                        time.setVisibility(View.VISIBLE);

                        if (b.getStop().equals("1")) {
                            bus.setImageResource(R.drawable.bus_icon_bus_2x);
                        } else {
                            bus.setImageResource(R.drawable.bus_icon_bus);
                        }


                        if (TextUtils.isEmpty(b.getFlag_title())) {
                            fourG.setVisibility(View.GONE);
                            bus.setVisibility(View.VISIBLE);
                        } else {
                            fourG.setVisibility(View.VISIBLE);
                            bus.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // A row without a bus gets the grey dot style, the same as when no
                        // real-time data has arrived.
                        spot.setImageResource(R.drawable.bus_icon_spot_2x);
                        fourG.setVisibility(View.GONE);
                        bus.setVisibility(View.GONE);
                        time.setVisibility(View.GONE);
                        station.setTextColor(0xff999999);
                    }
                } else {
                    spot.setImageResource(R.drawable.bus_icon_spot_2x);
                    fourG.setVisibility(View.GONE);
                    bus.setVisibility(View.GONE);
                    time.setVisibility(View.GONE);
                    station.setTextColor(0xff999999);
                }
            }
            return arg1;
        }

    }
}
