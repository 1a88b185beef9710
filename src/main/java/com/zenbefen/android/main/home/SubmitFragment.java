/*
 * Shows a list of contributed reports under two tabs, "all" and "mine", and opens the screen for
 * sending a new one. onCreateView reads the module arguments, and getContentView builds and styles
 * a SubmitDataList that gets this fragment as its DataLoadListener. onStart schedules loadTab to
 * install the tabs, and onLoadMore fetches each page of 20 items, showing a cached first page from
 * the local database while the network request runs. onResume switches the current list between a
 * login prompt and live data, depending on whether a user token is present. dataIsInView is set by
 * a successful load and stops onStart from rebuilding the tabs again.
 */
package com.zenbefen.android.main.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseActivity;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.HomeEvent;
import com.zenbefen.android.main.ModuleBackEvent;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.SubmitBean;
import com.zenbefen.android.main.common.ImageData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.component.RoundAngleImageView;
import com.zenbefen.android.main.detail.SubmitSendActivity;
import com.zenbefen.android.main.user.LoginActivity;
import com.zenbefen.android.main.user.base.ILoginCallBack;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.viewstyle.ItemView;
import com.zenbefen.android.main.viewstyle.SubmitDataList;
import com.zenbefen.android.main.viewstyle.SubmitItemView;
import com.zenbefen.android.main.viewstyle.ViewDataMapping;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;
import com.obdelin.pager.TabData;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Implements DataLoadListener so the list can ask this fragment for pages, and ModuleBackEvent so
 * the host can route back presses here.
 */
public class SubmitFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {
    private RoundAngleImageView mFooterSendImg;
    private RelativeLayout mFooterSendLayout;
    private ModuleData moduleData;
    private ImageView mGuideImg;
    /**
     * Created in getContentView; onStart, onResume, back and loadTab all reach the list through
     * this field.
     */
    private SubmitDataList dataView;
    String url;

    /**
     * Becomes true after the first successful network response; until then every onStart schedules
     * loadTab again.
     */
    private boolean dataIsInView = false;
    /**
     * Taken from the "index" argument; any non-empty value makes loadTab switch to the second tab.
     */
    private String index = "";

    /**
     * Acts only when the data view reports isNonLeftView. Drawer and magazine templates then go
     * home; the tabbed template goes home only if this module is in the "more" group; any other
     * template leaves the press unhandled.
     */
    @Override
    public void back() {
        if (dataView.isNonLeftView()) {
            if ("drawer".equals(ConfigureUtils.temp_name)) {
                ((HomeEvent) getActivity()).toHome();
            } else if ("magazine".equals(ConfigureUtils.temp_name)) {
                ((HomeEvent) getActivity()).toHome();
            } else if ("tabbed".equals(ConfigureUtils.temp_name) && ConfigureUtils.isMoreModule(moduleData.getModule_id())) {
                ((HomeEvent) getActivity()).toHome();
            }
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.submit_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.globalBackground);
        mRequestLayout = (LinearLayout) mContentView.findViewById(R.id.request_layout);
        mLoadingFailureLayout = (LinearLayout) mContentView.findViewById(R.id.loading_failure_layout);
        // moduleData is read here, so it must already be set; onCreateView assigns it before
        // calling the base implementation.
        dataView = new SubmitDataList(mContext, moduleData.isOpenColumn(), moduleData);
        dataView.setMapping(mapping, fdb);
        dataView.setDataLoadListener(this);
        dataView.getTagLayout().setShowType(1);
        dataView.enableTabBar(moduleData.isOpenColumn());
        dataView.setModuleData(moduleData);
        // The list background is applied only when both card spacings are zero or less; with
        // vertical 0 and horizontal 8, the view keeps its default background.
        if (moduleData.getCard_vertical_space() <= 0 && moduleData.getCard_horizontal_space() <= 0) {
            dataView.getView().setBackgroundColor(moduleData.getListBackground());
        }
        // Without columns the tab bar is unused, so the spacer reserved for it is hidden.
        if (!moduleData.isOpenColumn()) {
            mContentView.findViewById(R.id.space).setVisibility(View.GONE);
        }

        //设置下划线颜色
        ImageView cursor_underline = (ImageView) dataView.getTagLayout().getCursorView().findViewById(R.id.cursor_underline);
        // The underline uses only a flat colour, so any image set in the layout is cleared.
        cursor_underline.setBackgroundColor(ConfigureUtils.getUnderLineColor(moduleData));
        cursor_underline.setImageDrawable(null);
        //设置下划线高度
        RelativeLayout.LayoutParams cursor_paramgs = (RelativeLayout.LayoutParams) cursor_underline.getLayoutParams();
        // The configured height is in dip and is converted to pixels for the layout params.
        cursor_paramgs.height = Util.dip2px(mContext, moduleData.getColumnUnderLineHeight());
        cursor_underline.setLayoutParams(cursor_paramgs);

        dataView.getTagLayout().setBackgroundColor(Color.parseColor(moduleData.getColumnBackgroundColor()));
        // Alpha is configured as a fraction and scaled to 0–255; 0.5 gives 127 because the cast
        // truncates 127.5. The colour must be set first so that getBackground returns a drawable
        // to change.
        dataView.getTagLayout().getBackground().setAlpha((int) (moduleData.getColumnBackgroundColorAlpha() * 255));

        dataView.getTagLayout().getCursorView().setBackgroundColor(Color.parseColor(moduleData.getColumnCheckedBackgroundColor()));
        dataView.getTagLayout().getCursorView().getBackground().setAlpha((int) (moduleData.getColumnCheckedBackgroundColorAlpha() * 255));


        dataView.getTagLayout().setTextSize(moduleData.getColumnFontSize());
        dataView.getTagLayout().setTabStateList(ConfigureUtils.getTabTextColor(moduleData));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dataView.getTagLayout().getLayoutParams();
        params.height = Util.toDip(moduleData.getColumnHeight());
        dataView.getTagLayout().setLayoutParams(params);

        // Inserting at index 0 makes the list the first child drawn, so the request, failure and
        // footer layouts stay on top of it.
        mContentView.addView(dataView.getView(), 0);

        initView(mContentView);

        setListener();
        return mContentView;
    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    /**
     * Both branches share the preference key "submit_is_first_enter" with the value "submitEnter".
     * Style 2 shows a fixed footer send button and a guide overlay. Other styles show a toast once
     * that points to the action bar button.
     */
    private void initView(RelativeLayout mContentView) {
        String isFirstEnter = mSharedPreferenceService.get("submit_is_first_enter", "");
        if (moduleData.getContributeListStyle() != 2) {
            /* 引导提示 */
            if (TextUtils.isEmpty(isFirstEnter)) {
                showToast("点击右上角按钮进行报料哦!");
                mSharedPreferenceService.put("submit_is_first_enter", "submitEnter");
            }
        } else {
            mFooterSendLayout = (RelativeLayout) mContentView.findViewById(R.id.submit_footer_layout);
            mFooterSendLayout.setVisibility(View.VISIBLE);
            mFooterSendImg = (RoundAngleImageView) mContentView.findViewById(R.id.submit_list_middle_fixed);
            mFooterSendImg.setBackgroundColor(ButtonColorUtil.getModuleMainColor(moduleData));
            mGuideImg = (ImageView) mContentView.findViewById(R.id.submit_guide_img);
            mFooterSendImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap on the send button also dismisses the guide and records it as
                    // seen; the field is then nulled so later taps skip this check.
                    if (mGuideImg != null && mGuideImg.getVisibility() == View.VISIBLE) {
                        mSharedPreferenceService.put("submit_is_first_enter", "submitEnter");
                        mGuideImg.setVisibility(View.GONE);
                        mGuideImg = null;
                    }
                    onSubmitAction();
                }
            });
            // The guide shows whenever the stored value is anything other than "submitEnter",
            // including empty.
            if (TextUtils.isEmpty(isFirstEnter) || !isFirstEnter.equals("submitEnter")) {
                mGuideImg.setVisibility(View.VISIBLE);
                mGuideImg.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Any touch on the guide dismisses it for good. Returning false leaves the
                        // event unconsumed.
                        mSharedPreferenceService.put("submit_is_first_enter", "submitEnter");
                        mGuideImg.setVisibility(View.GONE);
                        mGuideImg = null;
                        return false;
                    }
                });
            } else {
                mGuideImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Menu id for the edit button added in non-style-2 lists. Style 2 adds id 1 instead, which
     * only the base onMenuClick handles.
     */
    private final int MENU_EDIT = 22;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both arguments must be supplied; mBaseModuleData hands the same module to the base class
        // before it builds the view.
        moduleData = (ModuleData) getArguments().getSerializable("module");
        index = (String) getArguments().getSerializable("index");
        mBaseModuleData = moduleData;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initRightActionBar() {
        // Style 2 shows a user-centre or settings button instead of the edit button, and shows
        // nothing if neither condition holds.
        if (moduleData.getContributeListStyle() != 2) {
            actionBar.addMenu(MENU_EDIT, R.drawable.navbar_icon_edit_selector);
        } else {
            if (ConfigureUtils.isHasUserCenter()) {
                actionBar.addMenu(1, R.drawable.navbar_icon_info_selector);
            } else if (ConfigureUtils.isAppModule(moduleData.getModule_id())) {
                actionBar.addMenu(1, R.drawable.navbar_icon_settingselector);
            }
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        initRightActionBar();
    }

    @Override
    public void onMenuClick(int menuId, View v) {
        super.onMenuClick(menuId, v);
        switch (menuId) {
            case MENU_EDIT:
                if (moduleData.getContributeListStyle() != 2) {
                    onSubmitAction();
                } else {
                    ((HomeEvent) getActivity()).rightClick();
                }
                break;
            default:
                break;
        }
    }

    private void onSubmitAction() {
        // Login is required only when a user centre exists, the module demands login for
        // contributions, and no token is stored. The callback is parked in a static field; after
        // login it clears the login screens, opens the send screen and removes itself.
        if (ConfigureUtils.isHasUserCenter() && moduleData.getNeed_contribute_login() == 1 && TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
                @Override
                public void loginCallBack(final Context context) {
                    LoginActivity.clearLoginActivities();
                    ((BaseActivity) context).overridePendingTransition(com.alsavo.lib.R.anim.slide_in_left, com.alsavo.lib.R.anim.slide_out_right);
                    final Intent intent = new Intent(mContext, SubmitSendActivity.class);
                    intent.putExtra(Variable.MODULE_DATE, moduleData);
                    startActivity(intent);
                    clearLoginCallBack();
                }
            };
            ConfigureUtils.goLoginActivity(mContext);
        } else {
            final Intent intent = new Intent(mContext, SubmitSendActivity.class);
            intent.putExtra(Variable.MODULE_DATE, moduleData);
            startActivity(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading is delayed 500 ms and skipped once data has been shown. reinit runs on every
        // start regardless.
        if (!dataIsInView) {
            mLoadingFailureLayout.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadTab();
                }
            }, 500);
        }
        if (dataView != null) {
            dataView.reinit();
        }
    }

    @Override
    public void onResume() {
        // With a token: if the login prompt is showing, it is hidden on the next loop pass and the
        // list gets a fresh adapter before refreshing; otherwise the content is shown and
        // refreshed directly. Without a token, the list is hidden and the prompt is shown, but
        // only if the prompt is not already visible.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            final ListViewLayout listView = dataView.getSubView();
            if (listView != null) {
                final LinearLayout loginLayout = listView.getLoginLayout();
                if (loginLayout != null && loginLayout.getVisibility() == View.VISIBLE) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            loginLayout.setVisibility(View.GONE);
                            listView.setAdapter(new DataListAdapter(new DataListAdapter.ItemViewCallBack() {
                                @Override
                                public ItemView getItemView() {
                                    SubmitItemView itemView = new SubmitItemView(mContext, true, moduleData);
                                    itemView.init(mapping, ImageOption.def_50, loader, new AnimateFirstDisplayListener(), fdb);
                                    return itemView;
                                }
                            }));
                            listView.setEmptyText("无相关数据");
                            // Pull-to-load stays off until a response holds a full page;
                            // onLoadMore turns it back on.
                            listView.getListView().setPullLoadEnable(false);
                            onLoadMore(listView, true);
                        }
                    });
                } else {
                    listView.showContentLayout();
                    listView.setEmptyText("无相关数据");
                    listView.getListView().setPullLoadEnable(false);
                    onLoadMore(listView, true);
                }
            }
        } else {
            ListViewLayout listView = dataView.getSubView();
            if (listView != null) {
                final LinearLayout loginLayout = listView.getLoginLayout();
                if (loginLayout != null && loginLayout.getVisibility() == View.GONE) {
                    listView.getListView().setVisibility(View.GONE);
                    listView.showLoginLayout(new ListViewLayout.ILogin() {
                        @Override
                        public void goLogin() {
                            ConfigureUtils.goLoginActivity(mContext);
                        }
                    });
                }
            }
        }
        super.onResume();
    }

    private void setListener() {
        // Tapping the failure view retries by rebuilding the tabs, showing the request spinner
        // meanwhile.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTab();
                mRequestLayout.setVisibility(View.VISIBLE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // Returns without loading while the list has no adapter, which happens before loadTab or
        // onResume attaches one.
        final DataListAdapter adapter = xListLayout.getAdapter();
        Log.d("app_factory", "adapter = " + adapter);
        if (adapter == null) {
            return;
        }
        int offset = 0;
        // Loading more continues from the items already held: with 40 items the request uses
        // offset=40. A refresh always starts at 0.
        if (!isRefresh) {
            offset = adapter.getCount();
        }
        TabData tab = xListLayout.getTab();

        String url;
        // Without columns the request always uses the public endpoint. With columns, the tab title
        // decides: the "all" tab uses the public endpoint, and any other tab asks for the user's
        // own items, passing the token and user id.
        if (!moduleData.isOpenColumn()) {
            url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "contribute_show", "") + "&count=20";
        } else {
            if (mContext.getString(R.string.all_submit).equals(tab.getTitle())) {// 全部
                url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "contribute_show", "") + "&count=20";
            } else {// 我的
                url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "contribute_show_self", "") + "&access_token=" + Variable.SETTING_USER_TOKEN + "&user_id=" + Variable.SETTING_USER_ID + "&count=20";
            }
        }
        url += "&offset=" + offset;

        // On a refresh of an empty list, the cache row keyed by this exact URL (offset 0) is shown
        // at once. The network request below still runs and replaces it.
        if (isRefresh && xListLayout.getAdapter().isEmpty()) {
            DBListBean bean = Util.find(fdb, DBListBean.class, url);
            if (bean != null) {
                ArrayList<SubmitBean> newItems = JsonUtil.getSubmitList(bean.getData());
                if (newItems != null && newItems.size() != 0) {
                    adapter.clearData();
                    xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                    xListLayout.setRefreshTime(bean.getSave_time());
                    adapter.appendData(newItems);
                    xListLayout.showData(false);
                }
            }
        }

        // Lists marked local never hit the network, so they show only what the cache step above
        // supplied.
        if (!xListLayout.isLocal()) {
            fh.get(url, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t, String url) {
                    boolean parseFailed = false;
                    try {
                        // Invalid data empties the list and returns early. The finally block still
                        // runs with parseFailed false, so the list is shown as loaded and
                        // dataIsInView becomes true.
                        if (!ValidateHelper.isValidData(mActivity, t)) {
                            adapter.clearData();
                            return;
                        }
                        if (isRefresh) {
                            // Only refresh responses are cached, under the URL handed to the
                            // callback, so the next cold refresh can find them.
                            Util.save(fdb, DBListBean.class, t, url);
                        }
                        ArrayList<SubmitBean> newItems = JsonUtil.getSubmitList(t);
                        // An empty page keeps whatever is already listed, for example cached items
                        // on a refresh; only load-more reports that nothing further exists.
                        if (newItems.size() == 0) {
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, "没有更多数据");
                            }
                        } else {
                            if (isRefresh) {
                                adapter.clearData();
                                xListLayout.updateRefreshTime();
                            }
                            adapter.appendData(newItems);
                        }
                        // A page shorter than the requested 20 means the end was reached: 13 items
                        // disable further pulls, and 20 keep them on.
                        xListLayout.setPullLoadEnable(newItems.size() >= 20);

                    } catch (Exception e) {
                        // Any exception during parsing, including a null list, ends in the failure
                        // view rather than the data view.
                        parseFailed = true;
                    } finally {
                        if (parseFailed) {
                            xListLayout.showFailure();
                        } else {
                            dataIsInView = true;
                            xListLayout.showData(true);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, String strMsg, String url) {
                    xListLayout.showFailure();
                    ValidateHelper.showFailureError(mActivity, strMsg);
                }
            });
        }
    }

    /**
     * Both tabs carry "0" as their second value; they are told apart by title in onLoadMore.
     */
    public void loadTab() {
        List<TabData> datas = new ArrayList<TabData>();
        datas.add(new TabData(mContext.getString(R.string.all_submit), "0"));//"全部"
        datas.add(new TabData(mContext.getString(R.string.my_submit), "0"));//"我的"
        dataView.setTabs(datas);
        dataView.show(false);
        // The value of index is not examined: any non-empty string selects tab 1 after 500 ms,
        // once the tabs are in place.
        if (!TextUtils.isEmpty(index)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dataView.getTagLayout().setCurrentIndex(1);
                }
            }, 500);
        }
        // Both overlays are hidden even though the list may still be loading; onLoadMore later
        // reports failure through the list itself.
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataView != null) {
            // dataView may still be null if no view was created, hence the check.
            dataView.destory();
        }
    }

    /**
     * Maps SubmitBean fields onto the generic slots the item views read. Several slots take fields
     * with other names: the title comes from the brief, the brief from the phone number, the play
     * slot from the client, and the type from the name. Every method casts its argument, so only
     * SubmitBean items may reach this mapping.
     */
    private ViewDataMapping mapping = new ViewDataMapping() {

        @Override
        public ImageData getImg(Object object) {
            return ((SubmitBean) object).getAvatarUrl();
        }

        @Override
        public String getTitle(Object object) {
            return ((SubmitBean) object).getBrief();
        }

        @Override
        public String getUname(Object object) {
            return ((SubmitBean) object).getUserName();
        }

        @Override
        public String getType(Object object) {
            return ((SubmitBean) object).getName();
        }

        @Override
        public String getTime(Object object) {
            return ((SubmitBean) object).getCreate_time();
        }

        @Override
        public String getReplay(Object object) {
            return ((SubmitBean) object).getOpinion();
        }

        @Override
        public String getModuleid(Object object) {
            return ((SubmitBean) object).getModule_id();
        }

        @Override
        public String getId(Object object) {
            return ((SubmitBean) object).getId();
        }

        @Override
        public String getBrief(Object object) {
            return ((SubmitBean) object).getTel();
        }

        @Override
        public String getPlay(Object object) {
            return ((SubmitBean) object).getClient();
        }

        @Override
        public String getVideoLog(Object object) {
            return ((SubmitBean) object).getVideolog();
        }

        @Override
        public String getPhotoLog(Object object) {
            return ((SubmitBean) object).getPhotolog();
        }

        @Override
        public String getIndexPic(Object object) {
            return ((SubmitBean) object).getIndexPic();
        }

        @Override
        public List<String> getImgList(Object object) {
            return ((SubmitBean) object).getPicsList();
        }

        // Ignores the item and always returns this module's sign.
        @Override
        public String getSign(Object object) {
            return moduleData.getSign();
        }
    };
}
