/*
 * Shows a paged list of goods filtered by main type, sub type, city and order, with three dropdown
 * filter popups in a header row above the list. Filter options are first read from a locally
 * cached copy of the column_url response and then fetched again from the network, refilling the
 * shared lists typelist, citylist and orderlist that the popup adapters are built on. Picking an
 * option writes one of the four search id fields, updates the header label and calls startSrarch,
 * which asks the list layout to refresh. onLoadMore builds the content URL from an offset and the
 * four ids, shows a cached page when refreshing into an empty list, and then replaces or appends
 * rows with the fetched page.
 */
package com.zenbefen.android.main.home.e;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.ModuleBackEvent;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.adapter.EHomeGoodsListAdapter;
import com.zenbefen.android.main.adapter.TypeChildListAdapter;
import com.zenbefen.android.main.adapter.TypeListAdapter;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.GoodsTypeBean;
import com.zenbefen.android.main.bean.GoodsTypeBean.GoodsTypeBaseBean;
import com.zenbefen.android.main.bean.GoodsTypeBean.GoodsTypeItemBean;
import com.zenbefen.android.main.bean.OrderHomeBean.GoodsBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.detail.SearchGoodsActivity;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ConvertUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Acts as the list's load callback, as the module back hook and as the click listener for the
 * three filter header cells.
 */
public class AllGoodsFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent, OnClickListener {

    /**
     * Header row holding the three filter cells; inflated in initTopView and added above the list
     * in getContentView.
     */
    private LinearLayout allgoodsTop;
    /**
     * Clickable header cells; each toggles its own popup through onClick and is the anchor the
     * popup drops down from.
     */
    private LinearLayout search_allgoods_rl, search_allareas_rl, search_sort_rl;
    /**
     * Labels showing the current choice for each filter; setViewOnFocus recolours them while the
     * matching popup is open.
     */
    private TextView search_allgoods_tv, search_allareas_tv, search_sort_tv;
    /**
     * Arrow icons swapped by setViewOnFocus between the open and closed images.
     */
    private ImageView search_allgoods_iv, search_allareas_iv, search_sort_iv;

    private RelativeLayout mContentView;

    private TypeListAdapter typeAdapter;
    /**
     * The child, area and sort adapters are recreated each time their popup opens, so they only
     * live as long as one popup.
     */
    private TypeChildListAdapter childAdapter, areaAdapter, sortAdapter;
    private EHomeGoodsListAdapter adapter;
    private LayoutInflater mInflater;
    /**
     * Each popup field is non-null only while its popup exists; the dismiss listener sets it back
     * to null, and getTypePop, getAreaPop and getSortPop use that to decide between closing and
     * opening.
     */
    private PopupWindow typepop, areapop, sortpop;

    private ListViewLayout listViewLayout;

    /**
     * Menu id for the search icon added in initActionBar and matched in onMenuClick.
     */
    private final int MENU_SEARCH = 101;

	/**
	 * onStart schedules a first load only while this is false; it becomes true when a cached page
	 * is shown or when any network response has been handled in onSuccess.
	 */
	private boolean dataIsInView = false;// 列表数据已显示在界面上
    /**
     * Page size sent as the count parameter; a fetched page with at least this many rows keeps
     * pull-to-load enabled.
     */
    public static final int DETAULT_COUNT = 10;
    /**
     * Index in typelist of the highlighted main type; initTypePop recomputes it from
     * searchMainTypeId and item clicks update it.
     */
    private int typePosition = 0;

    /**
     * Static, so it holds the module of the most recently created instance; assigned in
     * onCreateView from the fragment arguments and read by getContentView and by every URL builder
     * here.
     */
    public static ModuleData moduleData;
    /**
     * Filter option lists shared by the cache load, the network load and the popup adapters; both
     * loaders clear and refill them in place instead of assigning new lists.
     */
    private ArrayList<GoodsTypeBaseBean> typelist = new ArrayList<GoodsTypeBaseBean>();
    /**
     * Sub types of the main type currently shown in the type popup's right-hand list.
     */
    private ArrayList<GoodsTypeItemBean> typechildlist = new ArrayList<GoodsTypeItemBean>();
    private ArrayList<GoodsTypeItemBean> citylist = new ArrayList<GoodsTypeItemBean>();
    private ArrayList<GoodsTypeItemBean> orderlist = new ArrayList<GoodsTypeItemBean>();


    /**
     * The four filter ids are appended to the content URL as type, subtype, city and order;
     * searchMainTypeId may be preset from the launching intent's id extra.
     */
    private String searchMainTypeId = "";
    private String searchChildTypeId = "";
    private String searchAreaId = "";
    private String searchSortId = "";

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    @SuppressLint("InlinedApi")
    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Needed by initTopView and by all three popups, so it must be set before initTopView runs
        // below.
        mInflater = getActivity().getLayoutInflater();
        RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        // Relies on moduleData having been assigned in onCreateView.
        mContentView.setBackgroundColor(moduleData.getListBackground());
        mContentView.findViewById(R.id.space).setVisibility(View.GONE);
        mRequestLayout = (LinearLayout) mContentView.findViewById(R.id.request_layout);
        mLoadingFailureLayout = (LinearLayout) mContentView.findViewById(R.id.loading_failure_layout);

        // Both request and failure layouts start hidden; the list layout handles empty and loaded
        // states.
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);

        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(45), Util.toDip(0));
        // Registers this fragment so refresh and load-more requests from the list arrive in
        // onLoadMore.
        listViewLayout.setListLoadCall(this);
        adapter = new EHomeGoodsListAdapter(mContext, loader);
        listViewLayout.setAdapter(adapter);
        listViewLayout.setEmptyText("无相关数据");
        listViewLayout.setEmptyTextColor("#999999");
        listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        // Pull-to-load stays off until a fetched page fills DETAULT_COUNT rows.
        listViewLayout.getListView().setPullLoadEnable(false);

        // Must run before allgoodsTop is added below and before getTyprDateFromDB, which may write
        // the type label.
        initTopView();

        RelativeLayout.LayoutParams listpar = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listpar.addRule(RelativeLayout.BELOW, R.layout.allgoods_main_top);
        // The top margin and the header height use Variable.DESITY to turn dp into pixels, e.g. a
        // density of 3 gives 27 px here and 120 px for the 40 dp header.
        listpar.setMargins(0, (int)(9 * Variable.DESITY), 0, 0);
        // The list goes in at index 0 and the header at index 1, so the header is drawn over the
        // top of the list.
        mContentView.addView(listViewLayout, 0, listpar);

        RelativeLayout.LayoutParams toppar = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(40 * Variable.DESITY));
        toppar.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        mContentView.addView(allgoodsTop, 1, toppar);

        // Fills the filter options from cache and then from the network, after the header views
        // exist.
        getTyprDateFromDB();

		return mContentView;
	}

    private void initTopView() {

        allgoodsTop = (LinearLayout) mInflater.inflate(R.layout.allgoods_main_top, null);
        search_allgoods_rl = (LinearLayout) allgoodsTop.findViewById(R.id.search_allgoods_rl);
        search_allgoods_tv = (TextView) allgoodsTop.findViewById(R.id.search_allgoods_tv);
        search_allgoods_iv = (ImageView) allgoodsTop.findViewById(R.id.search_allgoods_iv);
        search_allareas_rl = (LinearLayout) allgoodsTop.findViewById(R.id.search_allareas_rl);
        search_allareas_tv = (TextView) allgoodsTop.findViewById(R.id.search_allareas_tv);
        search_allareas_iv = (ImageView) allgoodsTop.findViewById(R.id.search_allareas_iv);
        search_sort_rl = (LinearLayout) allgoodsTop.findViewById(R.id.search_sort_rl);
        search_sort_tv = (TextView) allgoodsTop.findViewById(R.id.search_sort_tv);
        search_sort_iv = (ImageView) allgoodsTop.findViewById(R.id.search_sort_iv);

        search_allgoods_rl.setOnClickListener(this);
        search_allareas_rl.setOnClickListener(this);
        search_sort_rl.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-empty id extra on the launching activity's intent preselects the main type before
        // the first load.
        String intentId = getActivity().getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(intentId)) {
            searchMainTypeId = intentId;
        }
        // Both module fields are set before delegating to the base class.
        moduleData = (ModuleData) getArguments().getSerializable("module");
        mBaseModuleData = moduleData;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        ImageView searchIv = new ImageView(mContext);
        // Pads the search icon by 10 dp on every side, e.g. 30 px at a density of 3.
        searchIv.setPadding((int)(10 * Variable.DESITY), (int)(10 * Variable.DESITY), (int)(10 * Variable.DESITY), (int)(10 * Variable.DESITY));
        searchIv.setImageResource(R.drawable.icon_search);
        actionBar.addMenu(MENU_SEARCH, searchIv);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        // Only MENU_SEARCH is handled here; other ids go only to the base class.
        switch (mid) {
            case MENU_SEARCH:
                toSracrch();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start with nothing shown, a refresh load (offset 0) runs after 500 ms;
        // later starts after data has appeared skip it.
        if (!dataIsInView) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoadMore(listViewLayout, true);
                }
            }, 500);
        }
        if (mContentView != null) {
            ConfigureUtils.addIngoreView(mContentView);
        }
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // Uses the adapter of the list passed in, which shadows the field of the same name.
        final EHomeGoodsListAdapter adapter = (EHomeGoodsListAdapter) xListLayout.getAdapter();
        // A refresh starts from offset 0; a load-more continues after the rows already held, e.g.
        // 20 rows give offset=20&count=10.
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getCount();
        }
        // With searchMainTypeId "5" and the other ids empty, a refresh appends
        // "&offset=0&count=10&type=5&subtype=&city=&order=". Because the URL carries every filter,
        // it is also the cache key, so each filter combination is cached separately.
        final String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "content_url", "") + "&offset=" + offset + "&count="
                + DETAULT_COUNT + "&type=" + searchMainTypeId + "&subtype=" + searchChildTypeId + "&city=" + searchAreaId + "&order=" + searchSortId;
        // The cache is only consulted for a refresh into an empty list, so cached rows never
        // replace rows already shown; the network request below runs either way.
        if (isRefresh && adapter.getCount() == 0) {
            DBListBean bean = Util.find(fdb, DBListBean.class, url);
            if (bean != null) {
                ArrayList<GoodsBean> mGoodsList = null;
                try {
                    mGoodsList = JsonUtil.getGoodsList(bean.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.clearData();
                adapter.appendData(mGoodsList);
                // Shows the time the cached page was saved as the last refresh time.
                xListLayout.setRefreshTime(bean.getSave_time());
                dataIsInView = true;
                listViewLayout.showData(true);
                // Keeps refresh progress visible over the cached rows while the network request
                // runs.
                listViewLayout.getListView().showRefreshProgress((int) (60*Variable.DESITY));
            }

        }

        // The network request is sent whether or not a cached page was found.
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t, String url) {
                try {
					if (ValidateHelper.isValidData(mActivity, t)) {
                        if (isRefresh) {
                            // Only refresh responses are saved, under the offset-0 URL, which is
                            // the same key the cache lookup above uses.
                            Util.save(fdb, DBListBean.class, t, url);
                        }
                        ArrayList<GoodsBean> mGoodsList = JsonUtil.getGoodsList(t);
						// An empty page always disables pull-to-load; an empty refresh also
						// clears the rows already shown.
						if (mGoodsList.size() == 0) {
							if (!isRefresh) {// 刷新模式下加载为0条可认为没有当前模块数据
								CustomToast.showToast(mContext, "没有更多数据");
							} else {
								adapter.clearData();
							}
							listViewLayout.getListView().setPullLoadEnable(false);
						} else {
							// A refresh replaces the rows and stamps a new refresh time; a
							// load-more only appends.
							if (isRefresh) {
								adapter.clearData();
								xListLayout.updateRefreshTime();
							}
							adapter.appendData(mGoodsList);
							// A full page, e.g. 10 rows, keeps pull-to-load on; a shorter one,
							// e.g. 7 rows, is treated as the last page and turns it off.
							listViewLayout.getListView().setPullLoadEnable(mGoodsList.size() >= DETAULT_COUNT);
						}
					} else if (isRefresh) {
                        // A response rejected by ValidateHelper empties the list on refresh; on
                        // load-more the rows already shown stay.
                        adapter.clearData();
                        listViewLayout.showData(true);
                    }
                } catch (Exception e) {
                } finally {
					// Runs even when parsing throws, so onStart will not schedule another first
					// load after any handled response.
					dataIsInView = true;
					listViewLayout.showData(true);
				}
            }

            @Override
            public void onFailure(Throwable t, String strMsg, String url) {
                // A failed request leaves the rows and dataIsInView unchanged and only reports the
                // error.
                ValidateHelper.showFailureError(mActivity, strMsg);
            }

        });
    }


    @Override
    public void back() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContentView != null) {
            ConfigureUtils.removeIngoreView(mContentView);
        }
    }

    @Override
    public void onClick(View v) {

        // Routes each header cell tap to the toggle for its own popup.
        switch (v.getId()) {
            case R.id.search_allgoods_rl:
                getTypePop();
                break;
            case R.id.search_allareas_rl:
                getAreaPop();
                break;
            case R.id.search_sort_rl:
                getSortPop();
                break;
        }

    }

    /**
     * 获取本地数据
     */
    private void getTyprDateFromDB() {
        // Same column_url that getTypeData fetches and saves, so this reads the last response
        // stored there.
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "column_url", "");
        DBListBean bean = Util.find(fdb, DBListBean.class, url);
        if (bean != null) {
            try {
                GoodsTypeBean dbbean = JsonUtil.getGoodsType(bean.getData());
                typelist.clear();
                citylist.clear();
                orderlist.clear();
                typelist.addAll(dbbean.getType());
                for (GoodsTypeBaseBean bean2 : dbbean.getType()) {
                    if (bean2 != null) {
                        // When a cached type matches the preselected id, its name goes on the type
                        // label and the action bar title is set from moduleData.
                        if (searchMainTypeId.equals(bean2.getId())) {
                            search_allgoods_tv.setText("" + bean2.getName());
                            actionBar.setTitle(ConvertUtils.outFirstNotEmpty(moduleData.getNavBarTitle(), moduleData.getName()));
                        }
                    }
                }
                citylist.addAll(dbbean.getCity());
                orderlist.addAll(dbbean.getOrder());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The network fetch always follows, whether the cache was missing, parsed or failed to
        // parse.
        getTypeData();
    }

    /**
     * 获取筛选数据
     */
    private void getTypeData() {
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "column_url", "");
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t, String url) {
                try {
                    // A successful response overwrites the cached options in the same shared
                    // lists.
                    GoodsTypeBean bean = JsonUtil.getGoodsType(t);
                    typelist.clear();
                    citylist.clear();
                    orderlist.clear();
                    typelist.addAll(bean.getType());
                    for (GoodsTypeBaseBean bean2 : bean.getType()) {
                        if (bean2 != null) {
                            if (searchMainTypeId.equals(bean2.getId())) {
                                search_allgoods_tv.setText("" + bean2.getName());
                                actionBar.setTitle(ConvertUtils.outFirstNotEmpty(moduleData.getNavBarTitle(), moduleData.getName()));
                            }

                        }
                    }
                    citylist.addAll(bean.getCity());
                    orderlist.addAll(bean.getOrder());

                    if (bean != null) {
                        // The response is stored as the new cache only after it parsed without
                        // throwing.
                        Util.save(fdb, DBListBean.class, t, url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable t, String strMsg, String url) {
                // Chooses between a connection-error and a no-connection message depending on
                // Util.isConnected.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection);
                } else {
                    showToast(R.string.no_connection);
                }
            }
        });
    }

    /**
     * 初始化类型
     */
    @SuppressLint("InlinedApi")
    private void initTypePop() {
        // Highlights the type header while the popup is open; the dismiss listener below restores
        // it.
        setViewOnFocus(search_allgoods_tv, search_allgoods_iv, true);
        View typepop_view = mInflater.inflate(R.layout.allgoods_type_poplayout, null, false);
        // A full-screen, focusable popup with a transparent background, so touches around the
        // lists land on the popup's root view.
        typepop = new PopupWindow(typepop_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        LinearLayout pop_ll = (LinearLayout) typepop_view.findViewById(R.id.pop_ll);
        ListView type_list01 = (ListView) typepop_view.findViewById(R.id.type_list01);
        ListView type_list02 = (ListView) typepop_view.findViewById(R.id.type_list02);
        // The list area is half of Variable.HEIGHT tall, e.g. 1920 gives 960 px.
        pop_ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Variable.HEIGHT / 2));
        typepop.setFocusable(true);
        typepop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        typeAdapter = new TypeListAdapter(mContext, typelist);
        type_list01.setAdapter(typeAdapter);
        // Keeps the last index whose id equals searchMainTypeId; with no match typePosition keeps
        // its previous value, 0 at first.
        for (int i = 0; i < typelist.size(); i++) {
            if (typelist.get(i) != null) {
                if (searchMainTypeId.equals(typelist.get(i).getId())) {
                    typePosition = i;
                }
            }
        }
        typeAdapter.setTypePosition(typePosition);
        // childAdapter is only created here when there is at least one type.
        if(typelist != null && typelist.size()>0){
            typechildlist.clear();
            typechildlist.addAll(typelist.get(0).getSub());
            childAdapter = new TypeChildListAdapter(mContext, typechildlist);
            type_list02.setAdapter(childAdapter);
            childAdapter.setTypeId(searchChildTypeId);
        }


        type_list01.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A type with sub types is selected and its sub types fill the right-hand list,
                // but the popup stays open and no search starts until a sub type is picked.
                if (typelist.get(position) != null && typelist.get(position).getSub().size() > 0) {
                    searchMainTypeId = typelist.get(position).getId();
                    typePosition = position;
                    typechildlist.clear();
                    typechildlist.addAll(typelist.get(position).getSub());
                    typeAdapter.setTypePosition(position);
                    childAdapter.setTypeId(searchChildTypeId);
                    typeAdapter.notifyDataSetChanged();
                    childAdapter.notifyDataSetChanged();
                } else {
                    // A type without sub types is a final choice: the sub type id is set equal to
                    // the main id, the label updates, a search starts and the popup closes.
                    searchMainTypeId = typelist.get(position).getId();
                    searchChildTypeId =searchMainTypeId;
                    typePosition = position;
                    typechildlist.clear();
                    typeAdapter.setTypePosition(position);
                    typeAdapter.notifyDataSetChanged();
                    childAdapter.notifyDataSetChanged();
                    search_allgoods_tv.setText(typelist.get(position).getName());
                    startSrarch();

                    if (typepop != null && typepop.isShowing()) {
                        typepop.dismiss();
                    }
                }
            }
        });


        type_list02.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (typechildlist.get(position) != null) {
                    // Picking a sub type sets the subtype filter, shows its name on the type
                    // label, starts a search and closes the popup.
                    searchChildTypeId = typechildlist.get(position).getId();
                    childAdapter.setTypeId(searchChildTypeId);
                    childAdapter.notifyDataSetChanged();
                    search_allgoods_tv.setText(typechildlist.get(position).getName());
                    startSrarch();

                    if (typepop != null && typepop.isShowing()) {
                        typepop.dismiss();
                    }
                }


            }
        });

        // Touches that reach the root view, outside the lists which handle their own, close the
        // popup; returning false leaves the event unconsumed.
        typepop_view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (typepop != null && typepop.isShowing()) {
                    typepop.dismiss();
                }

                return false;
            }
        });

        typepop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Clearing the field lets the next header tap open a fresh popup; the header style
                // goes back to its closed look.
                typepop = null;
                setViewOnFocus(search_allgoods_tv, search_allgoods_iv, false);
            }
        });

        typepop.setAnimationStyle(R.style.popAnimationFade);
        // Drops the popup down from the type header cell.
        typepop.showAsDropDown(search_allgoods_rl);
    }

    /**
     * 判断是否弹出pop
     */
    private void getTypePop() {
        // Tapping the header while the popup exists closes it; otherwise a new popup is built and
        // shown.
        if (typepop != null) {
            typepop.dismiss();
        } else {
            initTypePop();
        }
    }

    @SuppressLint("InlinedApi")
    private void initAreaPop() {
        // Reuses the type popup layout with the left list and divider hidden, leaving a single
        // list of cities.
        setViewOnFocus(search_allareas_tv, search_allareas_iv, true);
        View areapop_view = mInflater.inflate(R.layout.allgoods_type_poplayout, null, false);
        areapop = new PopupWindow(areapop_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        LinearLayout pop_ll = (LinearLayout) areapop_view.findViewById(R.id.pop_ll);
        ListView area_list01 = (ListView) areapop_view.findViewById(R.id.type_list01);
        View vertical_line = (View) areapop_view.findViewById(R.id.vertical_line);
        ListView area_list02 = (ListView) areapop_view.findViewById(R.id.type_list02);
        pop_ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Variable.HEIGHT / 2));
        area_list01.setVisibility(View.GONE);
        vertical_line.setVisibility(View.GONE);
        areapop.setFocusable(true);
        areapop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        areaAdapter = new TypeChildListAdapter(mContext, citylist);
        area_list02.setAdapter(areaAdapter);
        // Marks the currently selected city in the list.
        areaAdapter.setTypeId(searchAreaId);

        area_list02.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (citylist.get(position) != null) {
                    // Picking a city sets the city filter, updates the area label, starts a search
                    // and closes the popup.
                    searchAreaId = citylist.get(position).getId();
                    areaAdapter.setTypeId(searchAreaId);
                    areaAdapter.notifyDataSetChanged();
                    search_allareas_tv.setText(citylist.get(position).getName());
                    startSrarch();

                    if (areapop != null && areapop.isShowing()) {
                        areapop.dismiss();
                    }
                }
            }
        });


        areapop_view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (areapop != null && areapop.isShowing()) {
                    areapop.dismiss();
                }

                return false;
            }
        });

        areapop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Clearing the field lets the next area header tap reopen the popup.
                areapop = null;
                setViewOnFocus(search_allareas_tv, search_allareas_iv, false);
            }
        });
        areapop.setAnimationStyle(R.style.popAnimationFade);
        areapop.showAsDropDown(search_allareas_rl);

    }

    /**
     * 判断是否弹出area pop
     */
    private void getAreaPop() {
        // Toggles the area popup the same way the type header toggles its popup.
        if (areapop != null) {
            areapop.dismiss();
        } else {
            initAreaPop();
        }
    }

    @SuppressLint("InlinedApi")
    private void initSortPop() {
        // Same single-list popup as the area filter, filled from orderlist and bound to
        // searchSortId.
        setViewOnFocus(search_sort_tv, search_sort_iv, true);
        View sortpop_view = mInflater.inflate(R.layout.allgoods_type_poplayout, null, false);
        sortpop = new PopupWindow(sortpop_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        LinearLayout sort_ll = (LinearLayout) sortpop_view.findViewById(R.id.pop_ll);
        ListView sort_list01 = (ListView) sortpop_view.findViewById(R.id.type_list01);
        View vertical_line = (View) sortpop_view.findViewById(R.id.vertical_line);
        ListView sort_list02 = (ListView) sortpop_view.findViewById(R.id.type_list02);
        sort_ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Variable.HEIGHT / 2));
        sort_list01.setVisibility(View.GONE);
        vertical_line.setVisibility(View.GONE);
        sortpop.setFocusable(true);
        sortpop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        sortAdapter = new TypeChildListAdapter(mContext, orderlist);
        sort_list02.setAdapter(sortAdapter);
        sortAdapter.setTypeId(searchSortId);

        sort_list02.setOnItemClickListener(new OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (orderlist.get(position) != null) {
                    // Picking an order sets the order filter, updates the sort label, starts a
                    // search and closes the popup.
                    searchSortId = orderlist.get(position).getId();
                    sortAdapter.setTypeId(searchSortId);
                    sortAdapter.notifyDataSetChanged();
                    search_sort_tv.setText(orderlist.get(position).getName());
                    startSrarch();


                    if (sortpop != null && sortpop.isShowing()) {
                        sortpop.dismiss();
                    }
                }
            }
        });


        sortpop_view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (sortpop != null && sortpop.isShowing()) {
                    sortpop.dismiss();
                }

                return false;
            }
        });

        sortpop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Clearing the field lets the next sort header tap reopen the popup.
                sortpop = null;
                setViewOnFocus(search_sort_tv, search_sort_iv, false);
            }
        });
        sortpop.setAnimationStyle(R.style.popAnimationFade);
        sortpop.showAsDropDown(search_sort_rl);

    }

    /**
     * 判断是否弹出sort pop
     */
    private void getSortPop() {
        // Toggles the sort popup the same way as the other two headers.
        if (sortpop != null) {
            sortpop.dismiss();
        } else {
            initSortPop();
        }
    }

    /**
     * Shows refresh progress, asks the list layout to refresh with the current filter ids and
     * scrolls back to the first row.
     */
    private void startSrarch(){
        listViewLayout.getListView().showRefreshProgress((int) (60*Variable.DESITY));
        listViewLayout.onRefresh();
        listViewLayout.getListView().setSelection(0);
    }

	/**
	 * 筛选列表字体颜色的设定
	 */
    private void setViewOnFocus(TextView tv, ImageView iv, boolean focus) {
        // Open state uses the main colour scheme and the open arrow image; closed state uses grey
        // #9d9d9d and the dropdown arrow.
        if (focus) {
            tv.setTextColor(ConfigureUtils.colorScheme_main);
            iv.setImageResource(R.drawable.xianluxiangqing_jiantou);
        } else {
            tv.setTextColor(Color.parseColor("#9d9d9d"));
            iv.setImageResource(R.drawable.shaixuan_xiala);
        }
    }

    /**
     * 进入搜索页面
     */
    private void toSracrch() {
        // Opens the goods search screen with no extras; the current filters are not passed on.
        Intent it =new Intent(mContext,SearchGoodsActivity.class);
        startActivity(it);
    }
}
