/*
 * Builds the side menu of modules: a list whose rows hold one, two or three module cells,
 * depending on the configured menu style. On start it first fills the menu from the single cached
 * server response in the local database. It then requests the module list from the server: a
 * non-empty reply that parses to modules replaces the cache and refreshes the menu, while a
 * failure shows a retry layout only when no cached menu exists. Both paths go through
 * adapterModuleData, which merges the parsed modules into the shared ConfigureUtils registry and
 * rebuilds ConfigureUtils.module_list, the list the adapter renders. Tapping a cell logs an
 * analytics event, asks the hosting context (which must implement HomeEvent) to open the module,
 * and moves the checked highlight.
 */
package com.zenbefen.android.main.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseFragment;
import com.zenbefen.android.main.HomeEvent;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.DBAppBean;
import com.zenbefen.android.main.bean.ModuleBean;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * mContext, fdb, fh, loader, mSharedPreferenceService and mContentView are inherited from
 * BaseFragment. The views are looked up in onCreateView and must exist before onActivityCreated
 * loads data.
 */
public class MenuFrameLeftFragment extends BaseFragment {

    private ListView mListView;
    private LinearLayout mRequestLayout;
    private LinearLayout mFailLoadLayout;
    private RelativeLayout mListLayout;
    /**
     * Null until the first adapterModuleData call. Its nullness marks the first load, which
     * decides whether the header is added and the first module opened.
     */
    private MenuFrameLeftAdapter mAppAdapter;
    /**
     * Used by the adapter to inflate row layouts; set in onCreate.
     */
    public LayoutInflater mInflater;
    private RelativeLayout mMenuHeaderLayout;
    private ImageView mHeaderLogo;
    private ImageView mHeaderCenterLogo;
    /**
     * Stays true until the cached response parses to at least one module. The request callbacks
     * read it to decide whether to show the failure layout.
     */
    private boolean mDBIsNull = true;

    /**
     * Empty header view placed above the list rows when the adapter is first attached.
     */
    private View topSpace;
    public static final String NEW_LAB_KEY = "new_module_ids";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        topSpace = new View(mContext);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so the views found in getViews exist when the
        // cached data is applied. Cached data goes first so the menu can appear before the network
        // reply.
        getAppDataFromDB();
        getAppData();
    }

    @SuppressLint("InlinedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mContentView = inflater.inflate(R.layout.menu_frame_left_layout, null);

        boolean isUseBackground = false;
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            // A menu_picture.png asset becomes the background when it is present and decodable. A
            // missing asset throws IOException and an undecodable one yields a null bitmap; both
            // fall back to the configured colour.
            inputStream = getResources().getAssets().open("menu_picture.png");
            bitmap = BitmapFactory.decodeStream(inputStream);
            isUseBackground = bitmap != null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Placed in finally so a background is set on both the normal and the exception path.
            if (isUseBackground) {
                mContentView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            } else {
                mContentView.setBackgroundColor(ConfigureUtils.menuBackgroundColor);
            }
        }

        getViews();
        // Gravity 2 centres the list vertically and 3 pushes it to the bottom; other values keep
        // the layout's own gravity. For these two values the adapter also adjusts the list
        // margins.
        if (ConfigureUtils.menuGravity == 2) {
            mListLayout.setGravity(Gravity.CENTER_VERTICAL);
        } else if (ConfigureUtils.menuGravity == 3) {
            mListLayout.setGravity(Gravity.BOTTOM);
        }
        return mContentView;
    }

    private void getViews() {
        mListView = (ListView) mContentView.findViewById(R.id.menu_frame_left_listview);
        // Padding comes from configuration. The adapter's separator code checks the same values
        // and hides edge lines on a side with no padding.
        mListView.setPadding(Util.toDip(ConfigureUtils.paddingLeft), Util.toDip(ConfigureUtils.paddingTop),
                Util.toDip(ConfigureUtils.paddingRight), Util.toDip(ConfigureUtils.paddingBottom));
        mListLayout = (RelativeLayout) mContentView.findViewById(R.id.menu_frame_left_listview_layout);
        mFailLoadLayout = (LinearLayout) mContentView.findViewById(R.id.loading_failure_layout);
        mRequestLayout = (LinearLayout) mContentView.findViewById(R.id.request_layout);
        // The failure layout starts hidden. The request layout stays visible until data arrives or
        // loading fails.
        mFailLoadLayout.setVisibility(View.GONE);
        mMenuHeaderLayout = (RelativeLayout) mContentView.findViewById(R.id.menu_frame_left_header_layout);
        mHeaderLogo = (ImageView) mContentView.findViewById(R.id.menu_frame_left_header_logo);
        mHeaderCenterLogo = (ImageView) mContentView.findViewById(R.id.menu_frame_left_header_center_logo);
        // The header is shown only for the value 1; otherwise it keeps the visibility set in the
        // layout file. A navigate_magin_left value of center uses the centred logo and hides the
        // side one, and any other value does the reverse.
        if (ConfigureUtils.show_menu_navigate == 1)//server = 1 显示
        {
            mMenuHeaderLayout.setVisibility(View.VISIBLE);
            mMenuHeaderLayout.setBackgroundColor(ConfigureUtils.colorScheme_main);
            if (ConfigureUtils.navigate_magin_left.equals("center")) {
                mHeaderCenterLogo.setImageResource(R.drawable.daohanglogo);
                mHeaderLogo.setVisibility(View.GONE);
            } else {
                mHeaderLogo.setImageResource(R.drawable.daohanglogo);
                mHeaderCenterLogo.setVisibility(View.GONE);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void getAppDataFromDB() {
        // Only the first stored row is read. getAppData deletes the DBAppBean rows before saving a
        // new one, so this code keeps a single cached response.
        List<DBAppBean> appDatas = fdb.findAll(DBAppBean.class);
        if (appDatas != null && appDatas.size() > 0) {
            DBAppBean bean = appDatas.get(0);
            if (bean != null) {
                String strData = bean.getData();
                if (!TextUtils.isEmpty(strData)) {
                    List<ModuleBean> moduleBeans = ConfigureUtils.parseModule(bean.getData());
                    if (moduleBeans != null && moduleBeans.size() > 0) {
                        // Marking the cache as usable stops later request failures from replacing
                        // the menu with the failure layout.
                        mDBIsNull = false;
                        mRequestLayout.setVisibility(View.GONE);
                        adapterModuleData(moduleBeans);
                    }
                }
            }
        }
    }

    private void getAppData() {
        // Query parameters are appended to the configured base URL: the app's version code and
        // name, the debug flag, and the stored AD_IMG preference, which is empty when never saved.
        String url = ConfigureUtils.app +
                "&version_code=" + Util.getVersionCode(mContext) +
                "&version=" + Util.getVersionName(mContext) +
                "&debug=" + Util.getDebug() +
                "&adimg=" + mSharedPreferenceService.get("AD_IMG", "");

        // Results arrive through the callback below. By then getAppDataFromDB has already run and
        // set mDBIsNull.
        fh.get(url, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t, String url) {
                // An empty response, or one that parses to no modules, leaves both the cache and
                // the current menu untouched. Without a cached menu the failure layout is shown.
                if (!Util.isEmpty(t)) {
                    // Advert data is parsed from every non-empty response, even one that yields no
                    // modules.
                    JsonUtil.parseAd(t);
                    List<ModuleBean> moduleBeans = ConfigureUtils.parseModule(t);
                    if (moduleBeans != null && moduleBeans.size() > 0) {
                        DBAppBean bean = new DBAppBean();
                        bean.setData(t);
                        bean.setUrl(url);
                        // The old cached rows are removed before saving, so the next
                        // getAppDataFromDB reads this response.
                        fdb.deleteByWhere(DBAppBean.class, null);
                        fdb.save(bean);
                        // When cached data already built the adapter, this call only refreshes it.
                        // Otherwise this is the first load, and it attaches the adapter and opens
                        // the first module.
                        adapterModuleData(moduleBeans);
                        return;
                    }
                }
                if (mDBIsNull) {
                    // Sends the no-data case through the same toast and failure layout as a
                    // network error. It is reached only when nothing usable was cached.
                    onFailure(null, null, url);
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg, String url) {
                // The toast tells a missing connection apart from a failed request, and it is
                // shown whether or not a cached menu is on screen.
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection);
                } else {
                    showToast(R.string.error_connection);
                }
                // The retry layout replaces the loading layout only when there is no cached menu
                // to fall back on.
                if (mDBIsNull) {
                    mRequestLayout.setVisibility(View.GONE);
                    mFailLoadLayout.setVisibility(View.VISIBLE);
                    // Each failure sets a new listener on the same layout, replacing the previous
                    // one. A tap shows the loading layout again and repeats the whole request.
                    mFailLoadLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            mRequestLayout.setVisibility(View.VISIBLE);
                            mFailLoadLayout.setVisibility(View.GONE);
                            getAppData();
                        }
                    });

                }
            }
        });
    }

    private void adapterModuleData(List<ModuleBean> moduleBeans) {
        // The shared module_list is rebuilt from scratch on every call, in the server's order.
        // Entries in module_datas are updated in place and added by reference.
        ConfigureUtils.module_list = new ArrayList<>();
        for (ModuleBean b : moduleBeans) {
            // A module id with no entry in module_datas is kept only when its type is 2, as a new
            // web-page entry built from its outlink; other unknown types are dropped. For example,
            // beans A (type 1, registered), B (type 2, unregistered) and C (type 1, unregistered)
            // give the list [A, new B], with A's name and icon overwritten by the server values.
            if (ConfigureUtils.module_datas.get(b.getModule_id()) == null) {
                if (b.getType().equals("2"))//网页需要添加到列表
                {
                    ModuleData moduleData = new ModuleData();
                    moduleData.setModule_id(b.getModule_id());
                    moduleData.setWebUrl(b.getOutlink());
                    moduleData.setName(b.getTitle());
                    moduleData.setIcon(b.getIcon());
                    ConfigureUtils.module_list.add(moduleData);
                }
            } else {
                // Registered modules take the server's title and icon; type 2 modules also take
                // its outlink.
                if (b.getType().equals("2"))//网页需要设置网址
                {
                    ConfigureUtils.module_datas.get(b.getModule_id()).setWebUrl(b.getOutlink());
                }
                ConfigureUtils.module_datas.get(b.getModule_id()).setIcon(b.getIcon());
                ConfigureUtils.module_datas.get(b.getModule_id()).setName(b.getTitle());
                ConfigureUtils.module_list.add(ConfigureUtils.module_datas.get(b.getModule_id()));
            }
        }

        // Shows the list and hides the loading layout whichever path delivered the data.
        mListView.setVisibility(View.VISIBLE);
        mRequestLayout.setVisibility(View.GONE);
        boolean isFirstLoad = mAppAdapter == null;
        // A second call, such as the network result after cached data, only swaps the adapter's
        // list.
        if (mAppAdapter != null) {
            mAppAdapter.setModuleData(ConfigureUtils.module_list);
            mAppAdapter.notifyDataSetChanged();
        } else {
            try {
                // Removing first keeps the list at a single topSpace header. Errors from either
                // call are printed and ignored.
                mListView.removeHeaderView(topSpace);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mListView.addHeaderView(topSpace);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The new adapter reads ConfigureUtils.module_list through its field initialiser, so
            // module_list must be rebuilt before this line.
            mAppAdapter = new MenuFrameLeftAdapter();
            mListView.setAdapter(mAppAdapter);
        }

        // Opens the first module. This method runs for the cached data and again after a
        // successful request, but gotoChild is called only on the first load. The context must
        // implement HomeEvent.
        if (isFirstLoad && ConfigureUtils.module_list.size() > 0) {
            ((HomeEvent) mContext).gotoChild(ConfigureUtils.module_list.get(0));
        }
    }

    /**
     * Rows group consecutive modules: menu style 3 puts two per row, style 4 three per row, and
     * any other style one. Slots 1, 2 and 3 of a row view hold the left, middle and right module.
     */
    private class MenuFrameLeftAdapter extends BaseAdapter {
        /**
         * Cleared by the first getView call that checks it, so the gravity margins are computed
         * once per adapter.
         */
        private boolean hasSetPar = true;
        /**
         * Read from the shared list when the adapter is built; setModuleData replaces it later.
         */
        private List<ModuleData> list = ConfigureUtils.module_list;

        /**
         * Cell currently painted with the checked colour, so the next tap can reset it to the
         * normal background.
         */
        private View oldCheckedView;
        /**
         * Sign of the checked module. It starts at the first module, matching the module opened on
         * first load. getView compares it with each cell's sign because cell views are recycled.
         */
        private String checkedModuleId;

        public MenuFrameLeftAdapter() {
            if (list != null && list.size() > 0) {
                checkedModuleId = list.get(0).getSign();
            }
        }

        @Override
        public int getCount() {
            // Rounds up so a last partial row is still counted. Style 3 with 5 modules gives 5 / 2
            // + 1 = 3 rows; style 4 with 7 gives 7 / 3 + 1 = 3 rows, and with 6 gives 2.
            if (ConfigureUtils.getMenuStyle() == 3)
                return list.size() % 2 == 0 ? list.size() / 2 : list.size() / 2 + 1;
            else if (ConfigureUtils.getMenuStyle() == 4)
                return list.size() % 3 == 0 ? list.size() / 3 : list.size() / 3 + 1;
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Not used for the cells, which read modules by index through getLeft, getMiddle and
            // getRight.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        public void setModuleData(List<ModuleData> l) {
            list = l;
        }

        /**
         * Maps a row to its first module: row 2 is index 4 in style 3, index 6 in style 4, and
         * index 2 otherwise.
         */
        public ModuleData getLeft(int position) {
            return ConfigureUtils.getMenuStyle() == 3 ? list.get(position * 2) : ConfigureUtils.getMenuStyle() == 4 ? list.get(position * 3) : list.get(position);
        }

        public ModuleData getMiddle(int position) {
            // Any style other than 3 uses the three-per-row index. Callers check position * 2 + 1
            // or position * 3 + 1 against the list size before calling.
            return ConfigureUtils.getMenuStyle() == 3 ? list.get(position * 2 + 1) : list.get(position * 3 + 1);
        }

        public ModuleData getRight(int position) {
            // Third cell of a three-module row; row 1 gives index 5.
            return list.get(position * 3 + 2);
        }

        public View getViewLayout() {
            int resId = 0;
            // The separator layout takes priority over the menu style. Without separators, styles
            // 1 to 3 each have their own layout, and any other style, 4 included, uses the fourth.
            if (ConfigureUtils.hasSeparatorline()) {
                resId = R.layout.menu_frame_left_list_item_5;
            } else {
                switch (ConfigureUtils.getMenuStyle()) {
                    case 1:
                        resId = R.layout.menu_frame_left_list_item_1;
                        break;
                    case 2:
                        resId = R.layout.menu_frame_left_list_item_2;
                        break;
                    case 3:
                        resId = R.layout.menu_frame_left_list_item_3;
                        break;
                    default:
                        resId = R.layout.menu_frame_left_list_item_4;
                }
            }
            Log.d("app_factory", "MenuStyle = " + ConfigureUtils.getMenuStyle());
            // Inflated without a parent, so the root's layout attributes from the file are not
            // applied as list params.
            return mInflater.inflate(resId, null);
        }

        @SuppressLint("InlinedApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view gets all its size, colour and separator settings once. A recycled
            // view keeps them and only has its position-dependent parts reset in the else branch.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getViewLayout();
                holder.itemLayout1 = convertView.findViewById(R.id.item_layout1);
                holder.itemLayout2 = convertView.findViewById(R.id.item_layout2);
                holder.itemLayout3 = convertView.findViewById(R.id.item_layout3);
                holder.img1 = (ImageView) convertView.findViewById(R.id.appcenter_listitem_img1);
                holder.img2 = (ImageView) convertView.findViewById(R.id.appcenter_listitem_img2);
                holder.img3 = (ImageView) convertView.findViewById(R.id.appcenter_listitem_img3);
                holder.txt1 = (TextView) convertView.findViewById(R.id.appcenter_listitem_txt1);
                holder.txt2 = (TextView) convertView.findViewById(R.id.appcenter_listitem_txt2);
                holder.txt3 = (TextView) convertView.findViewById(R.id.appcenter_listitem_txt3);
                // The spacer, separator lines and divider may be absent from some row layouts. The
                // spacer and divider are null-checked, and the separator lines are touched only
                // when the separator layout is in use.
                holder.space = convertView.findViewById(R.id.frame_line);
                holder.topLine = convertView.findViewById(R.id.item_top_line);
                holder.bottomLine = convertView.findViewById(R.id.item_bottom_line);
                holder.leftLine = convertView.findViewById(R.id.item_left_line);
                holder.leftCenterLine = convertView.findViewById(R.id.item_left_center_line);
                holder.rightCenterLine = convertView.findViewById(R.id.item_right_center_line);
                holder.rightLine = convertView.findViewById(R.id.item_right_line);
                // Set when a row view is inflated, and set again for its new position when the
                // view is recycled.
                if (holder.space != null) {
                    if (position == 0) {
                        holder.space.setVisibility(View.VISIBLE);
                    } else {
                        holder.space.setVisibility(View.GONE);
                    }
                }
                if (ConfigureUtils.hasSeparatorline()) {
                    // Horizontal lines span the row with a thickness of moduleSeparatorlineWidth
                    // dp. Vertical lines use that thickness as their width and fill the row's
                    // height.
                    LinearLayout.LayoutParams line_lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(mContext, ConfigureUtils.moduleSeparatorlineWidth));
                    LinearLayout.LayoutParams line_lp2 = new LinearLayout.LayoutParams(Util.dip2px(mContext, ConfigureUtils.moduleSeparatorlineWidth), LinearLayout.LayoutParams.MATCH_PARENT);
                    holder.topLine.setLayoutParams(line_lp1);
                    holder.bottomLine.setLayoutParams(line_lp1);
                    holder.leftLine.setLayoutParams(line_lp2);
                    holder.leftCenterLine.setLayoutParams(line_lp2);
                    holder.rightCenterLine.setLayoutParams(line_lp2);
                    holder.rightLine.setLayoutParams(line_lp2);

                    holder.topLine.setBackgroundColor(ConfigureUtils.moduleSeparatorlineColor);
                    holder.bottomLine.setBackgroundColor(ConfigureUtils.moduleSeparatorlineColor);
                    holder.leftLine.setBackgroundColor(ConfigureUtils.moduleSeparatorlineColor);
                    holder.leftCenterLine.setBackgroundColor(ConfigureUtils.moduleSeparatorlineColor);
                    holder.rightCenterLine.setBackgroundColor(ConfigureUtils.moduleSeparatorlineColor);
                    holder.rightLine.setBackgroundColor(ConfigureUtils.moduleSeparatorlineColor);

                    if (position == 0) {
                        holder.topLine.setVisibility(View.VISIBLE);
                    } else {
                        holder.topLine.setVisibility(View.GONE);
                    }

                    // An edge line is hidden on a side with no list padding. The top line also
                    // needs positive top padding, which the recycled path checks as well.
                    if (ConfigureUtils.paddingLeft <= 0) {
                        holder.leftLine.setVisibility(View.GONE);
                    }
                    if (ConfigureUtils.paddingRight <= 0) {
                        holder.rightLine.setVisibility(View.GONE);
                    }
                    if (ConfigureUtils.paddingTop <= 0) {
                        holder.topLine.setVisibility(View.GONE);
                    }
                }
                // Style 3 gives the cells equal weight in the row. Other styles keep the layout's
                // params, which must be LinearLayout params, and set a fixed width. In both cases
                // the height is parseSize320(menuSize) plus menuTextSize + 8 dp of room for the
                // label.
                if (ConfigureUtils.getMenuStyle() == 3) {
                    LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(Util.parseSize320(ConfigureUtils.menuSize), Util.parseSize320(ConfigureUtils.menuSize) + Util.dip2px(mContext, ConfigureUtils.menuTextSize + 8), 1);
                    holder.itemLayout1.setLayoutParams(line_lp);
                    holder.itemLayout2.setLayoutParams(line_lp);
                    holder.itemLayout3.setLayoutParams(line_lp);
                } else {
                    LinearLayout.LayoutParams lp_item_1 = (LinearLayout.LayoutParams) holder.itemLayout1.getLayoutParams();
                    lp_item_1.width = Util.parseSize320(ConfigureUtils.menuSize);
                    lp_item_1.height = Util.parseSize320(ConfigureUtils.menuSize) + Util.dip2px(mContext, ConfigureUtils.menuTextSize + 8);
                    holder.itemLayout1.setLayoutParams(lp_item_1);
                    LinearLayout.LayoutParams lp_item_2 = (LinearLayout.LayoutParams) holder.itemLayout2.getLayoutParams();
                    lp_item_2.width = Util.parseSize320(ConfigureUtils.menuSize);
                    lp_item_2.height = Util.parseSize320(ConfigureUtils.menuSize) + Util.dip2px(mContext, ConfigureUtils.menuTextSize + 8);
                    holder.itemLayout2.setLayoutParams(lp_item_2);
                    LinearLayout.LayoutParams lp_item_3 = (LinearLayout.LayoutParams) holder.itemLayout3.getLayoutParams();
                    lp_item_3.width = Util.parseSize320(ConfigureUtils.menuSize);
                    lp_item_3.height = Util.parseSize320(ConfigureUtils.menuSize) + Util.dip2px(mContext, ConfigureUtils.menuTextSize + 8);
                    holder.itemLayout3.setLayoutParams(lp_item_3);
                }
                // Icons are square, sized from menuIconSize through parseSize320 like the cells.
                LinearLayout.LayoutParams lp_icon_1 = (LinearLayout.LayoutParams) holder.img1.getLayoutParams();
                lp_icon_1.height = Util.parseSize320(ConfigureUtils.menuIconSize);
                lp_icon_1.width = lp_icon_1.height;
                holder.img1.setLayoutParams(lp_icon_1);
                LinearLayout.LayoutParams lp_icon_2 = (LinearLayout.LayoutParams) holder.img2.getLayoutParams();
                lp_icon_2.height = Util.parseSize320(ConfigureUtils.menuIconSize);
                lp_icon_2.width = lp_icon_2.height;
                holder.img2.setLayoutParams(lp_icon_2);
                LinearLayout.LayoutParams lp_icon_3 = (LinearLayout.LayoutParams) holder.img3.getLayoutParams();
                lp_icon_3.height = Util.parseSize320(ConfigureUtils.menuIconSize);
                lp_icon_3.width = lp_icon_3.height;
                holder.img3.setLayoutParams(lp_icon_3);

                ColorStateList colorStateList = ConfigureUtils.getMenuTextColor();
                holder.txt1.setTextColor(colorStateList);
                holder.txt2.setTextColor(colorStateList);
                holder.txt3.setTextColor(colorStateList);
                holder.txt1.setTextSize(ConfigureUtils.menuTextSize);
                holder.txt2.setTextSize(ConfigureUtils.menuTextSize);
                holder.txt3.setTextSize(ConfigureUtils.menuTextSize);
                // The divider id comes from a library resource. Its height is set from
                // menuDividerHeight as a pixel value, with no dp conversion.
                View divider = convertView.findViewById(com.alsavo.lib.R.id.divider);
                if (divider != null) {
                    divider.setBackgroundColor(ConfigureUtils.menuDividerColor);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) divider.getLayoutParams();
                    lp.height = ConfigureUtils.menuDividerHeight;
                    divider.setLayoutParams(lp);
                }
                // Storing the holder on the row lets recycled views skip the lookups above.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // A recycled row can move between the first and a later position, so the top
                // spacer and top line are recomputed here.
                if (holder.space != null) {
                    holder.space.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                }
                if (ConfigureUtils.hasSeparatorline()) {
                    holder.topLine.setVisibility(position == 0 && ConfigureUtils.paddingTop > 0 ? View.VISIBLE : View.GONE);
                }
            }
            try {
                // An exception from getLeft or the binding below is printed by the outer catch,
                // and the rest of the row is still bound.
                final ModuleData bean = getLeft(position);
                if (bean != null) {
                    holder.itemLayout1.setVisibility(View.VISIBLE);
                    // The local module icon is shown first, then replaced by the icon at the
                    // module's URL once the image loader fetches it.
                    holder.img1.setImageDrawable(ConfigureUtils.getModuleIcon(bean.getModule_id()));
                    loader.displayImage(bean.getIcon(), holder.img1, ImageOption.def_trans);
                    holder.txt1.setText(bean.getName());
                    // The tag carries the module to the click listener, which reads it at tap
                    // time, so a recycled cell opens its current module.
                    holder.itemLayout1.setTag(bean);

                    // Highlighting is active only when a checked colour is configured. The normal
                    // background's alpha is menuItemBgNormalAlpha scaled to 0–255, so 0.5 gives
                    // 127.
                    if (!TextUtils.isEmpty(ConfigureUtils.menuCheckedColor)) {
                        if (TextUtils.equals(checkedModuleId, bean.getSign())) {
                            // Each repaint keeps oldCheckedView pointing at the view now showing
                            // the checked module.
                            oldCheckedView = holder.itemLayout1;
                            holder.itemLayout1.setBackgroundColor(ConfigureUtils.parseColor(ConfigureUtils.menuCheckedColor));
                        } else {
                            holder.itemLayout1.setBackgroundColor(ConfigureUtils.menuItemBgNormalColor);
                            holder.itemLayout1.getBackground().setAlpha((int) (ConfigureUtils.menuItemBgNormalAlpha * 255));
                        }
                    }
                }
                try {
                    // A tap logs an analytics event named after the module's English name and
                    // opens the module through HomeEvent. It then paints this cell checked and
                    // resets the previous cell unless it is the same view.
                    holder.itemLayout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MobclickAgent.onEvent(mContext, ((ModuleData) view.getTag()).getEnglish_name());
                            ((HomeEvent) mContext).gotoChild((ModuleData) view.getTag());
                            if (!TextUtils.isEmpty(ConfigureUtils.menuCheckedColor)) {
                                view.setBackgroundColor(ConfigureUtils.parseColor(ConfigureUtils.menuCheckedColor));
                                if (oldCheckedView != null && oldCheckedView != view) {
                                    oldCheckedView.setBackgroundColor(ConfigureUtils.menuItemBgNormalColor);
                                    oldCheckedView.getBackground().setAlpha((int) (ConfigureUtils.menuItemBgNormalAlpha * 255));
                                }
                                oldCheckedView = view;
                                checkedModuleId = ((ModuleData) view.getTag()).getSign();
                            }
                        }
                    });
                } catch (Exception e) {
                     showToast("goWhich Error1 : " + e);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The middle cell is bound only in styles 3 and 4, when a module exists for it. Past
            // the list end it turns INVISIBLE, so the row keeps its layout. For style 3 with 5
            // modules, row 2 checks 2 * 2 + 1 = 5, which is not below 5, so the cell hides. Other
            // styles leave the cell as inflated.
            if ((ConfigureUtils.getMenuStyle() == 3 && position * 2 + 1 < list.size()) || (ConfigureUtils.getMenuStyle() == 4 && position * 3 + 1 < list.size())) {
                ModuleData bean = null;
                try {
                    bean = getMiddle(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (bean != null) {
                    holder.itemLayout2.setVisibility(View.VISIBLE);
                    holder.img2.setImageDrawable(ConfigureUtils.getModuleIcon(bean.getModule_id()));
                    loader.displayImage(bean.getIcon(), holder.img2, ImageOption.def_trans);
                    holder.txt2.setText(bean.getName());
                    holder.itemLayout2.setTag(bean);
                    if (!TextUtils.isEmpty(ConfigureUtils.menuCheckedColor)) {
                        if (TextUtils.equals(checkedModuleId, bean.getSign())) {
                            oldCheckedView = holder.itemLayout2;
                            holder.itemLayout2.setBackgroundColor(ConfigureUtils.parseColor(ConfigureUtils.menuCheckedColor));
                        } else {
                            holder.itemLayout2.setBackgroundColor(ConfigureUtils.menuItemBgNormalColor);
                            holder.itemLayout2.getBackground().setAlpha((int) (ConfigureUtils.menuItemBgNormalAlpha * 255));
                        }
                    }
                }
                try {
                    holder.itemLayout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MobclickAgent.onEvent(mContext, ((ModuleData) view.getTag()).getEnglish_name());
                            ((HomeEvent) mContext).gotoChild((ModuleData) view.getTag());
                            if (!TextUtils.isEmpty(ConfigureUtils.menuCheckedColor)) {
                                view.setBackgroundColor(ConfigureUtils.parseColor(ConfigureUtils.menuCheckedColor));
                                if (oldCheckedView != null && oldCheckedView != view) {
                                    oldCheckedView.setBackgroundColor(ConfigureUtils.menuItemBgNormalColor);
                                    oldCheckedView.getBackground().setAlpha((int) (ConfigureUtils.menuItemBgNormalAlpha * 255));
                                }
                                oldCheckedView = view;
                                checkedModuleId = ((ModuleData) view.getTag()).getSign();
                            }
                        }
                    });
                } catch (Exception e) {
                    showToast("goWhich Error2 : " + e);
                }
            } else if ((ConfigureUtils.getMenuStyle() == 3 && position * 2 + 1 >= list.size()) || (ConfigureUtils.getMenuStyle() == 4 && position * 3 + 1 >= list.size())) {
                holder.itemLayout2.setVisibility(View.INVISIBLE);
            }

            // Only style 4 uses the third cell. With 7 modules, row 2 checks 2 * 3 + 2 = 8 against
            // 7 and hides the cell.
            if (ConfigureUtils.getMenuStyle() == 4 && position * 3 + 2 < list.size()) {
                ModuleData bean = null;
                try {
                    bean = getRight(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (bean != null) {
                    holder.itemLayout3.setVisibility(View.VISIBLE);
                    holder.img3.setImageDrawable(ConfigureUtils.getModuleIcon(bean.getModule_id()));
                    loader.displayImage(bean.getIcon(), holder.img3, ImageOption.def_trans);
                    holder.txt3.setText(bean.getName());
                    holder.itemLayout3.setTag(bean);
                    if (!TextUtils.isEmpty(ConfigureUtils.menuCheckedColor)) {
                        if (TextUtils.equals(checkedModuleId, bean.getSign())) {
                            oldCheckedView = holder.itemLayout3;
                            holder.itemLayout3.setBackgroundColor(ConfigureUtils.parseColor(ConfigureUtils.menuCheckedColor));
                        } else {
                            holder.itemLayout3.setBackgroundColor(ConfigureUtils.menuItemBgNormalColor);
                            holder.itemLayout3.getBackground().setAlpha((int) (ConfigureUtils.menuItemBgNormalAlpha * 255));
                        }
                    }
                }
                try {
                    holder.itemLayout3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MobclickAgent.onEvent(mContext, ((ModuleData) view.getTag()).getEnglish_name());
                            ((HomeEvent) mContext).gotoChild((ModuleData) view.getTag());
                            if (!TextUtils.isEmpty(ConfigureUtils.menuCheckedColor)) {
                                view.setBackgroundColor(ConfigureUtils.parseColor(ConfigureUtils.menuCheckedColor));
                                if (oldCheckedView != null && oldCheckedView != view) {
                                    oldCheckedView.setBackgroundColor(ConfigureUtils.menuItemBgNormalColor);
                                    oldCheckedView.getBackground().setAlpha((int) (ConfigureUtils.menuItemBgNormalAlpha * 255));
                                }
                                oldCheckedView = view;
                                checkedModuleId = ((ModuleData) view.getTag()).getSign();
                            }
                        }
                    });
                } catch (Exception e) {
                    showToast("goWhich Error3 : " + e);
                }
            } else if (ConfigureUtils.getMenuStyle() == 4 && position * 3 + 2 >= list.size()) {
                holder.itemLayout3.setVisibility(View.INVISIBLE);
            }

            // Adjusts the list's margins for centre or bottom gravity, estimating the total height
            // as one measured row times getCount. With a container 1000 px high and 5 rows of 100
            // px, the spare space is 500. Centre gravity then sets the top margin to toDip(10) +
            // 250 and the bottom margin to 250; bottom gravity sets the top margin to 500. When
            // the rows fill the container, the margins stay unchanged; either way hasSetPar is
            // cleared.
            if (hasSetPar && (ConfigureUtils.menuGravity == 2 || ConfigureUtils.menuGravity == 3)) {
                // measure(0, 0) passes UNSPECIFIED specs, giving the row's natural height.
                convertView.measure(0, 0);
                int itemViewHight = convertView.getMeasuredHeight();
                int listHight = itemViewHight * getCount();
                int layoutHight = mListLayout.getHeight();
                if (listHight < layoutHight) {
                    int padspace = (int) ((layoutHight - listHight) * 0.5);
                    RelativeLayout.LayoutParams listpar = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
                    switch (ConfigureUtils.menuGravity) {
                        case 2:
                            listpar.topMargin = Util.toDip(10) + padspace;
                            listpar.bottomMargin = padspace;
                            break;
                        case 3:
                            listpar.topMargin = layoutHight - listHight;
                            break;
                    }
                    mListView.setLayoutParams(listpar);
                }

                hasSetPar = false;
            }

            return convertView;
        }

        /**
         * Cached lookups for one row view. Slots 1 to 3 are the left, middle and right cells, and
         * space is shown only on the first row.
         */
        class ViewHolder {
            View itemLayout1;
            View itemLayout2;
            View itemLayout3;

            View space;
            View topLine;
            View leftLine;
            View leftCenterLine;
            View rightCenterLine;
            View rightLine;
            View bottomLine;

            ImageView img1;
            TextView txt1;
            ImageView img2;
            TextView txt2;
            ImageView img3;
            TextView txt3;
        }
    }
}
