/*
 * Shows a list of groups of service modules, each drawn as a titled grid of icons that open the
 * chosen module's detail page. onCreateView stores the module, and getContentView builds the list
 * around MyAdapter. onStart schedules a first load, and onLoadMore posts version, debug and ad
 * parameters to the module's app_list endpoint, showing a cached copy first and caching each
 * refreshed response. The fragment's items list is the same object the adapter reads and changes,
 * so getView always renders whatever the last load put there. setMenuVisibility hides the whole
 * view while the fragment is not the visible menu page.
 */
package com.zenbefen.android.main.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.ModuleBackEvent;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.LifeModuleBean;
import com.zenbefen.android.main.bean.ModuleBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.component.MyGridView;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.weather.WeatherView;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class LifeFragment extends BaseSimpleFragment implements DataLoadListener,ModuleBackEvent {

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    private WeatherView weather;

    private ListViewLayout listViewLayout;

    private ModuleData moduleData;

    /**
     * Saved in getContentView and used by MyAdapter.getView, so rows can only be built once the
     * content view exists.
     */
    private LayoutInflater mInflater;

    private MyAdapter adapter;

    private boolean dataIsInView = false;

    private final int MENU_INFO = 1;

    /**
     * Handed to MyAdapter as its backing list; appendData and clearData change this same object in
     * place.
     */
    private List<LifeModuleBean> items = new ArrayList<LifeModuleBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        moduleData = (ModuleData) getArguments().getSerializable("module");

        mBaseModuleData = moduleData;

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        mInflater = inflater;
        RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        mContentView.setBackgroundColor(moduleData.getListBackground());

        mContentView.findViewById(R.id.space).setVisibility(View.GONE);
        mRequestLayout = (LinearLayout) mContentView.findViewById(R.id.request_layout);
        mLoadingFailureLayout = (LinearLayout) mContentView.findViewById(R.id.loading_failure_layout);

        // The bottom space is ConfigureUtils.menuHeight passed through Util.toDip.
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(45),Util.toDip(ConfigureUtils.menuHeight));
        listViewLayout.setListLoadCall(this);
        adapter = new MyAdapter(items);
        listViewLayout.setAdapter(adapter);
        listViewLayout.setEmptyText("无相关数据");
        listViewLayout.getListView().setPullLoadEnable(false);
        mContentView.addView(listViewLayout, 0);

        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!dataIsInView) {
            mRequestLayout.setVisibility(View.VISIBLE);
            mLoadingFailureLayout.setVisibility(View.GONE);
            // Same 500 ms delayed first load as the failure-retry flow uses, shown behind the
            // loading view.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    listViewLayout.firstLoad();
                }
            }, 500);
        }

        if (mContentView != null) {
            ConfigureUtils.addIngoreView(mContentView);
        }
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        mRequestLayout.setVisibility(View.GONE);
        final DataListAdapter adapter = xListLayout.getAdapter();
        // Sent as POST parameters: the version code, the version name, the debug flag and the
        // stored "AD_IMG" preference, which is an empty string when not set.
        AjaxParams map = new AjaxParams();
        map.put("version_code", String.valueOf(Util.getVersionCode(mContext)));
        map.put("version", Util.getVersionName(mContext));
        map.put("debug", Util.getDebug());
        map.put("adimg", mSharedPreferenceService.get("AD_IMG", ""));

        String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "app_list", "");
        // The cache is keyed by the URL alone, so these parameters do not affect which entry is
        // found. A cached body that fails to parse is ignored, and an empty list is appended
        // instead. The refresh time shown comes from when that cache entry was saved.
        if (isRefresh && adapter.getCount() == 0) {
            // 判断本地是否保存了数据
            DBListBean bean = Util.find(fdb, DBListBean.class, url);
            if (bean != null) {
                ArrayList<LifeModuleBean> items = new ArrayList<LifeModuleBean>();
                try {
                    items = JsonUtil.getLifeModuleList(bean.getData());
                } catch (Exception e) {
                }
                adapter.clearData();
                adapter.appendData(items);
                listViewLayout.setRefreshTime(bean.getSave_time());// 设置刷新时间
            }
        }
        fh.post(url, map, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(final String t, String url) {
                // A valid refresh caches the raw body, then replaces the rows and stamps the
                // current time in milliseconds as the refresh time. An empty page only toasts when
                // paging. Invalid data clears the list.
                try {
                    if (ValidateHelper.isValidData(mActivity, t)) {
                        if (isRefresh) {
                            Util.save(fdb, DBListBean.class, t, url);
                        }
                        final ArrayList<LifeModuleBean> items = JsonUtil.getLifeModuleList(t);
                        if (items.size() == 0) {
                            if (!isRefresh)
                                CustomToast.showToast(mContext, "没有更多数据");
                        } else {
                            if (isRefresh) {
                                adapter.clearData();
                                listViewLayout.setRefreshTime(System.currentTimeMillis() + "");// 设置刷新时间
                            }
                            adapter.appendData(items);
                        }
                    } else {
                        adapter.clearData();
                    }
                    // Reached only when nothing above threw, so a parse failure leaves
                    // auto-loading on for the next onStart.
                    dataIsInView = true;

                } catch (Exception e) {
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                } finally {
                    // Runs after both success and exception, so the list leaves its loading state
                    // either way.
                    listViewLayout.showData(true);
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg, String url) {
                ValidateHelper.showFailureError(mActivity, strMsg);
                mLoadingFailureLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Before the view exists, getView is null and only the base call runs.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each row is one group: its name above a grid of that group's modules.
     */
    private class MyAdapter extends DataListAdapter {

        /**
         * Replaced in the constructor by the screen width minus 236 density units, divided by 3.
         * With a width of 1080 and a density of 3, that is (1080 − 708) / 3 = 124 px of horizontal
         * grid spacing.
         */
        private float width = 29 * Variable.DESITY;

        private List<LifeModuleBean> list;

        public MyAdapter(List<LifeModuleBean> list) {
            this.list = list;

            width = (Variable.WIDTH - 118 * 2 * Variable.DESITY) / 3;
        }

        @Override
        public void appendData(ArrayList data) {
            // Appends to the shared list and then notifies, so the list view redraws with the new
            // groups.
            list.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public void clearData() {
            super.clearData();
            list.clear();
        }

        @Override
        public int getCount() {
            // Returns 0 when no list was given.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each grid
            // adapter below is built fresh.
            View view = mInflater.inflate(R.layout.life_list_item, null);
            TextView mName = (TextView) view.findViewById(R.id.item_name);
            MyGridView mList = (MyGridView) view.findViewById(R.id.item_list);
            mList.setHorizontalSpacing((int) (width));
            mName.setBackgroundColor(moduleData.getListBackground());
            mList.setBackgroundColor(moduleData.getCard_color());

            LifeModuleBean bean = list.get(position);
            mName.setText(bean.getName());

            // A group with no modules keeps only its name, and its grid gets no adapter.
            final List<ModuleBean> subs = bean.getModules();
            if (subs != null && subs.size() > 0) {
                ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
                for (ModuleBean module : subs) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("name", module.getTitle());
                    map.put("img", module.getIcon());
                    data.add(map);
                }
                // SimpleAdapter binds "name" to the text and "img" to the image. The override
                // loads the icon URL through the shared mImageLoader, so item_img in
                // life_sub_list_item must be a NetworkImageView or the cast fails.
                SimpleAdapter adapter = new SimpleAdapter(mContext, data, R.layout.life_sub_list_item, new String[]{"name", "img"}, new int[]{R.id.item_name, R.id.item_img}) {
                    @Override
                    public void setViewImage(ImageView v, String value) {
                        ((NetworkImageView) v).setImageUrl(value, mImageLoader);
                    }
                };
                mList.setAdapter(adapter);
                mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The click position indexes subs, which is in the same order as the data
                        // list built above.
                        ModuleBean module = subs.get(position);
                        ConfigureUtils.gotoDetail(mContext, "", module.getTitle(), module.getModule_id(), module.getOutlink());
                    }
                });
            }

            return view;
        }
    }

	/**
	 * Nothing to do on back for this module.
	 */
	@Override
	public void back() {
	}
}
