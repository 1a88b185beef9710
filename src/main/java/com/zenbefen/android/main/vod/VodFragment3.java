/*
 * Shows a video-on-demand module as a slide header of featured items above a list of columns, each
 * row holding a strip of sub-column thumbnails. onStart schedules loadHeader, which reads the
 * "column" list from the local cache and then the network and hands it to setHeader. setHeader
 * fills the slider and calls firstLoad on the list layout, which has this fragment registered as
 * its load callback (onLoadMore). onLoadMore fetches the "ccolumn" list, and getSubColumn fetches
 * each column's "sub_column" list into the shared map before appending the columns to MyAdapter,
 * whose getView reads map per row. Every request URL is built from moduleData's sign and module
 * id, and each response is cached under its URL.
 */
package com.zenbefen.android.main.vod;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.ModuleBackEvent;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.VodBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.detail.VodDetailActivity;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.views.RoundImageView;
import com.zenbefen.android.main.views.SlideImageView;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;
import com.lib.util.MLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VodFragment3 extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {
    /**
     * Set from the "module" argument in onCreateView; supplies the sign and module id for every
     * URL, the list background, the slide title flag, and the extra passed to detail screens.
     */
    private ModuleData moduleData;
    private SlideImageView slideImageView;
    private ImageView leftBtn, rightBtn;
    private ListViewLayout listViewLayout;
    /**
     * False until getSubColumn appends a complete batch of columns; while false, each onStart
     * shows the loading panel and schedules loadHeader again.
     */
    private boolean dataIsInView = false;
    private AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * header_items feeds the slider, the arrow handler and the slide callbacks; newItems holds the
     * last parsed "ccolumn" list.
     */
    private ArrayList<VodBean> header_items, newItems;
    /**
     * Sub-column lists keyed by column id, written by getSubColumn and read by MyAdapter.getView;
     * fetching a column again replaces its entry.
     */
    private Map<String, ArrayList<Serializable>> map = new HashMap<>();
    private RelativeLayout mContentView;

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        mContentView.setBackgroundColor(moduleData.getListBackground());
        mContentView.findViewById(R.id.space).setVisibility(View.GONE);
        // These inherited panels are the loading indicator and the retry panel that loadHeader,
        // onLoadMore and the retry click switch between.
        mRequestLayout = (LinearLayout) mContentView.findViewById(R.id.request_layout);
        mLoadingFailureLayout = (LinearLayout) mContentView.findViewById(R.id.loading_failure_layout);

        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(45), Util.toDip(50));

        slideImageView = new SlideImageView(mContext, null, moduleData.getShouldShowSlideTitle());
        // The header is as wide as Variable.WIDTH and half as tall: a width of 720 gives a height
        // of 360.
        slideImageView.setSize(Variable.WIDTH, Variable.WIDTH / 2);
        slideImageView.setLayoutId(R.layout.vod_header);
        slideImageView.setShowTitle(moduleData.getShouldShowSlideTitle());

        // The arrows are looked up after setLayoutId, which supplies the vod_header layout that
        // contains them.
        leftBtn = (ImageView) slideImageView.findView(R.id.vod_header_left_btn);
        rightBtn = (ImageView) slideImageView.findView(R.id.vod_header_right_btn);

        listViewLayout.getListView().addHeaderView(slideImageView);

        // Registers this fragment as the list's load callback, so list loads arrive in onLoadMore.
        listViewLayout.setListLoadCall(this);
        listViewLayout.setAdapter(new MyAdapter());
        listViewLayout.setEmptyText("无相关数据");
        //设置不分页
        listViewLayout.getListView().setPullLoadEnable(false);

        mContentView.addView(listViewLayout, 0);

        // Must run after the retry panel and both arrows are assigned above, since it sets
        // listeners on each of them.
        setListener();

        return mContentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getContentView dereferences moduleData, so it has to be read from the arguments before
        // the view is built; the arguments must carry a ModuleData under "module".
        moduleData = (ModuleData) getArguments().getSerializable("module");
        // The superclass gets the same module through its own field.
        mBaseModuleData = moduleData;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Once columns are on screen, returning to the fragment does not reload; before that,
        // every start posts another header load.
        if (!dataIsInView) {
            mRequestLayout.setVisibility(View.VISIBLE);
            mLoadingFailureLayout.setVisibility(View.GONE);
            // Runs loadHeader 500 ms later on the thread that created this Handler.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadHeader();
                }
            }, 500);
        }

        if (mContentView != null) {
            ConfigureUtils.addIngoreView(mContentView);
        }
    }

    protected void setListener() {
        // A retry starts again from the header request and switches back from the failure panel to
        // the loading panel.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHeader();
                mRequestLayout.setVisibility(View.VISIBLE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        });

        // Arrow taps only post a message; the handler below moves the pager.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(0);
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // The column list URL doubles as the cache key used by Util.find and Util.save.
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "ccolumn", moduleData.getModule_id());
        final DataListAdapter adapter = xListLayout.getAdapter();
        // A cached copy is rendered first, with getSubColumn in cache mode, and the loading panels
        // are hidden in finally even if parsing throws.
        DBListBean bean = Util.find(fdb, DBListBean.class, url);
        if (bean != null) {
            try {
                newItems = JsonUtil.getVodList(bean.getData());
                xListLayout.setRefreshTime(bean.getSave_time());
                getSubColumn(newItems, adapter, false);
            } catch (Exception e) {
            } finally {
                mRequestLayout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        }

        // The network request is made whether or not the cache hit.
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t, String url) {
                // The refresh time is the current epoch milliseconds as a string.
                xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                try {
                    // An invalid response returns early and leaves whatever the cache already
                    // showed.
                    if (!ValidateHelper.isValidData(mActivity, t)) {
                        return;
                    }
                    // Only refresh responses overwrite the cache.
                    if (isRefresh) {
                        Util.save(fdb, DBListBean.class, t, url);
                    }
                    newItems = JsonUtil.getVodList(t);
                    // An empty result toasts only when loading more; on refresh the adapter is not
                    // cleared, so rows already shown stay.
                    if (newItems.size() == 0) {
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, "没有更多数据");
                        }
                    } else {
                        // clearData only empties the backing list; the list view updates when
                        // getSubColumn appends the new batch and notifies.
                        if (isRefresh) {
                            adapter.clearData();
                        }

                        // Passing true fetches every column's sub-columns from the network and
                        // caches each response.
                        getSubColumn(newItems, adapter, true);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg, String url) {
                ValidateHelper.showFailureError(mActivity, strMsg);
            }
        });
    }

    /**
     * Fetches each column's sub-column list into map, keyed by column id. Columns go to the
     * adapter only once every column has reported, because a per-call counter counts the finished
     * ones. With
     * isRefresh false, entries are read synchronously from the local cache. With true, there is
     * one request per column. If one of those requests fails or returns empty, the counter never
     * reaches items.size() and nothing is appended.
     */
    private void getSubColumn(final ArrayList<VodBean> items, final DataListAdapter adapter, final boolean isRefresh) {
        // A one-element array lets the anonymous callbacks increment the count, which a plain
        // local int captured by an inner class cannot allow.
        final int[] done = {0};
        if (items != null && items.size() > 0) {
            for (int i = 0, size = items.size(); i < size; i++) {
                final VodBean bean = items.get(i);
                // Each column has its own URL and cache entry; a column with id 12 adds "&fid=12"
                // to the sub_column URL.
                String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "sub_column", moduleData.getModule_id()) + "&fid=" + bean.getId();
                if (!isRefresh) {
                    // A cache miss for any column leaves the count short, so this cached batch is
                    // never appended.
                    DBListBean dbBean = Util.find(fdb, DBListBean.class, url);
                    if (dbBean != null) {
                        map.put(bean.getId(), setDataToSubColumn(dbBean.getData(), isRefresh));
                        done[0]++;
                        // Appending waits until map has an entry for every column, because getView
                        // reads map.get(id) for each row. Each call counts its own batch from
                        // zero.
                        if (done[0] == items.size()) {
                            adapter.appendData(items);
                            dataIsInView = true;
                            listViewLayout.showData(true);
                        }
                    }
                } else {
                    // One asynchronous request per column; replies can finish in any order, but
                    // map is keyed by id and appendData receives items in their original order.
                    fh.get(url, new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String t, String url) {
                            // An empty body is neither stored nor counted.
                            if (!TextUtils.isEmpty(t)) {
                                if (isRefresh) {
                                    Util.save(fdb, DBListBean.class, t, url);
                                }
                                ArrayList<Serializable> data = new ArrayList<>();
                                try {
                                    // The body must be a JSON array of sub-column objects; an
                                    // object or any other shape throws into the JSONException
                                    // handler below.
                                    JSONArray array = new JSONArray(t);
                                    for (int j = 0, len = array.length(); j < len; j++) {
                                        JSONObject obj = array.getJSONObject(j);
                                        VodBean b = new VodBean();
                                        b.setId(JsonUtil.parseJsonBykey(obj, "id"));
                                        b.setName(JsonUtil.parseJsonBykey(obj, "name"));
                                        // The server's update_time is stored as the bean's publish
                                        // time.
                                        b.setPublish_time(JsonUtil.parseJsonBykey(obj, "update_time"));
                                        b.setContent_update_time(JsonUtil.parseJsonBykey(obj, "content_update_time"));
                                        b.setIs_audio(JsonUtil.parseJsonBykey(obj, "is_audio"));
                                        try {
                                            // The icon URL is host, dir, filepath and filename
                                            // from icon.icon_1.default joined with no separator;
                                            // if any level is missing, the icon stays unset but
                                            // the item is still added.
                                            JSONObject object = obj.getJSONObject("icon").getJSONObject("icon_1").getJSONObject("default");
                                            b.setIcon(JsonUtil.parseJsonBykey(object, "host") + JsonUtil.parseJsonBykey(object, "dir") +
                                                    JsonUtil.parseJsonBykey(object, "filepath") + JsonUtil.parseJsonBykey(object, "filename"));
                                        } catch (Exception e) {
                                            Log.d("cz", "VodFragment parseData e = " + e);
                                        }
                                        data.add(b);
                                    }
                                    // Stored only after the whole array parsed, so a malformed
                                    // entry leaves this column out of map and uncounted.
                                    map.put(bean.getId(), data);
                                    done[0]++;
                                    // Whichever reply completes the count appends the whole batch;
                                    // for three columns, that is the third successful reply.
                                    if (done[0] == items.size()) {
                                        adapter.appendData(items);
                                        dataIsInView = true;
                                        listViewLayout.showData(true);
                                    }
                                } catch (JSONException e) {
                                    Log.d("cz", "VodFragment MyAdapter e = " + e);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, String strMsg) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Parses a cached sub-column array the same way as the network branch; null or empty text
     * returns an empty list, and a parse error partway returns the items read before it.
     */
    private ArrayList<Serializable> setDataToSubColumn(String t, boolean isRefresh) {
        ArrayList<Serializable> data = new ArrayList<>();
        if (!TextUtils.isEmpty(t)) {
            try {
                JSONArray array = new JSONArray(t);
                for (int j = 0, len = array.length(); j < len; j++) {
                    JSONObject obj = array.getJSONObject(j);
                    VodBean b = new VodBean();
                    b.setId(JsonUtil.parseJsonBykey(obj, "id"));
                    b.setName(JsonUtil.parseJsonBykey(obj, "name"));
                    b.setPublish_time(JsonUtil.parseJsonBykey(obj, "update_time"));
                    b.setContent_update_time(JsonUtil.parseJsonBykey(obj, "content_update_time"));
                    b.setIs_audio(JsonUtil.parseJsonBykey(obj, "is_audio"));
                    try {
                        // A missing icon path leaves only the icon unset; the bean is still added.
                        JSONObject object = obj.getJSONObject("icon").getJSONObject("icon_1").getJSONObject("default");
                        b.setIcon(JsonUtil.parseJsonBykey(object, "host") + JsonUtil.parseJsonBykey(object, "dir") +
                                JsonUtil.parseJsonBykey(object, "filepath") + JsonUtil.parseJsonBykey(object, "filename"));
                    } catch (Exception e) {
                        Log.d("cz", "VodFragment parseData e = " + e);
                    }
                    data.add(b);
                }
            } catch (JSONException e) {
                Log.d("cz", "VodFragment MyAdapter e = " + e);
            }
        }

        return data;
    }

    @Override
    public void back() {

    }

    /**
     * Reads the cache first, then the network; on a cache hit whose network reply also succeeds,
     * setHeader, and with it firstLoad, runs twice.
     */
    public void loadHeader() {
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(),
                "column", moduleData.getModule_id());
        DBListBean bean = Util.find(fdb, DBListBean.class, url);
        if (bean != null) {
            try {
                // A cached header that fails to parse is ignored, and the loading panels are still
                // hidden in finally.
                header_items = JsonUtil.getVodList(bean.getData());
                MLog.log("list:%0", header_items);
                setHeader();
            } catch (Exception e) {
            } finally {
                mRequestLayout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        }

        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t, String url) {
                try {
                    if (!ValidateHelper.isValidData(mActivity, t)) {
                        return;
                    }
                    // Every valid header response is cached, unlike onLoadMore, which caches only
                    // on refresh.
                    Util.save(fdb, DBListBean.class, t, url);
                    header_items = JsonUtil.getVodList(t);

                    setHeader();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even after the validation return above, so the loading panel always
                    // disappears once a reply arrives.
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg, String url) {
                // The failure panel is shown only when no header items exist from the cache;
                // otherwise the list load still starts, so columns can come from their own cache.
                ValidateHelper.showFailureError(mActivity, strMsg);
                mRequestLayout.setVisibility(View.GONE);
                if (header_items == null || header_items.size() == 0) {
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                } else {
                    listViewLayout.firstLoad();
                }
            }
        });
    }

    private void setHeader() {
        // With no header items the slider is left unset, but the list load below still starts.
        if (header_items != null && header_items.size() > 0) {
            slideImageView.setImageSelectedCallback(new SlideImageView.ImageSelectedCallback() {

                @Override
                public void imageSelected(int posCur, int posNext, View holder) {
                    // content_update_time is epoch seconds, multiplied by 1000 for Date; a missing
                    // or non-numeric value leaves the date suffix empty and the caption shows only
                    // the bracketed name.
                    String time = "";
                    try {
                        time = " 更新至" + new SimpleDateFormat("MM月dd日").format(new Date(Long.parseLong(header_items.get(posNext).getContent_update_time()) * 1000));
                    } catch (Exception e) {
                    }
                    ((TextView) holder.findViewById(R.id.vod_header_name)).setText("《" + header_items.get(posNext).getName() + "》" + time);
                }
            });
            slideImageView.setImages(header_items.size(), new SlideImageView.LoadImageCallback() {

                @Override
                public void loadImage(final int pos, ImageView imageView) {
                    // The bean is stored as the image's tag so the click handler can read it back
                    // from the view.
                    loader.displayImage(header_items.get(pos).getIcon(), imageView, ImageOption.def_50, animateFirstListener);
                    imageView.setTag(header_items.get(pos));
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            VodBean bean = (VodBean) v.getTag();
                            // Items whose is_audio is "1" open nothing from the slider; all others
                            // open VodDetailActivity with id, name and the module.
                            if (!bean.getIs_audio().equals("1")) {
                                Intent intent = new Intent(mContext, VodDetailActivity.class);
                                intent.putExtra("id", bean.getId());
                                intent.putExtra("name", bean.getName());
                                intent.putExtra(Variable.MODULE_DATE, moduleData);
                                startActivity(intent);
                            }
                        }
                    });
                }
            });
        }

        // Starts the column load whether or not the header had items.
        listViewLayout.firstLoad();
    }

    /**
     * Kept in each row's tag so recycled rows skip the view lookups.
     */
    static class ViewHolder {
        TextView mName;
        RoundImageView mLogo;
        LinearLayout mGroup;
    }

    // what == 0: previous slide, what == 1: next slide
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Moves back only when not already on the first slide.
                if (slideImageView.getCurrentPos() > 0) {
                    slideImageView.getPager().setCurrentItem(slideImageView.getCurrentPos() - 1);
                }
            } else if (msg.what == 1) {
                // The bound for the next slide is the header item count.
                if (slideImageView.getCurrentPos() < header_items.size()) {
                    slideImageView.getPager().setCurrentItem(slideImageView.getCurrentPos() + 1);
                }
            }
            super.handleMessage(msg);
        }
    };

    private class MyAdapter extends DataListAdapter {
        private ArrayList<VodBean> items = new ArrayList<VodBean>();
        private AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();
        /**
         * Three thumbnails share the width left after 50 dip; if Variable.WIDTH is 1080 and
         * Util.toDip(50) returns 150, each is 310 wide and (int)(310 × 0.67) = 207 high.
         */
        private int width = (Variable.WIDTH - Util.toDip(50)) / 3, height = (int) (width * 0.67);
        /**
         * Both layout param objects are shared by every thumbnail in every row, so a change to one
         * affects them all.
         */
        private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height), params2 = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        private DisplayImageOptions options = ImageOption.def_50;

        public MyAdapter() {
        }

        @Override
        public void appendData(ArrayList data) {
            // Appends and notifies, so newly appended columns appear at once.
            items.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public void clearData() {
            // Does not notify; the view updates on the next appendData.
            items.clear();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.vod_list_item_3, null);
                holder.mName = (TextView) convertView.findViewById(R.id.list_item_name);
                holder.mLogo = (RoundImageView) convertView.findViewById(R.id.list_item_logo);
                holder.mGroup = (LinearLayout) convertView.findViewById(R.id.list_item_group);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row is one column, with its thumbnails taken from map under the column id.
            final VodBean bean = items.get(position);
            holder.mName.setText(bean.getName());
            try {
                loader.displayImage(Util.getImageUrlByWidthHeight(bean.getIcon(), 150, 150), holder.mLogo, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String id = bean.getId();
            ArrayList<Serializable> data = map.get(id);

            // Recycled rows still hold the previous column's thumbnails, so the group is emptied
            // before rebuilding.
            holder.mGroup.removeAllViews();
            for (int i = 0, size = data.size(); i < size; i++) {
                final VodBean b = (VodBean) data.get(i);
                // Thumbnail views are inflated fresh on each getView call; only the row shell is
                // recycled.
                View v = LayoutInflater.from(mContext).inflate(R.layout.vod_gallery_item, null);
                ImageView img = (ImageView) v.findViewById(R.id.gallery_item_img);
                TextView text = (TextView) v.findViewById(R.id.gallery_item_name);
                TextView time = (TextView) v.findViewById(R.id.gallery_item_time);
                // Requests the icon at the thumbnail's pixel size and stretches it with FIT_XY to
                // the shared params.
                loader.displayImage(Util.getImageUrlByWidthHeight(b.getIcon(), width, height), img, options, listener);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                img.setLayoutParams(params);
                text.setText(b.getName());
                try {
                    // Same seconds-to-milliseconds conversion as the slider caption, but with a
                    // full year-month-day format.
                    time.setText("更新至" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(b.getContent_update_time()) * 1000)));
                } catch (Exception e) {
                }
                // Every thumbnail gets a 10 dip right margin through the shared params2.
                params2.setMargins(0, 0, Util.toDip(10), 0);
                holder.mGroup.addView(v, params2);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click arriving after the fragment has detached is ignored.
                        if (getActivity() != null) {
                            // Audio items open VodBCDetailActivity for a result with request code
                            // 0; others open VodDetailActivity through the host activity.
                            if ("1".equals(b.getIs_audio())) {
                                Intent intent = new Intent(getActivity(), VodBCDetailActivity.class);
                                intent.putExtra("id", b.getId());
                                intent.putExtra("name", b.getName());
                                intent.putExtra(Variable.MODULE_DATE, moduleData);
                                startActivityForResult(intent, 0);
                            } else {
                                Intent intent = new Intent(getActivity(), VodDetailActivity.class);
                                intent.putExtra("id", b.getId());
                                intent.putExtra("name", b.getName());
                                intent.putExtra(Variable.MODULE_DATE, moduleData);
                                getActivity().startActivity(intent);
                            }
                        }
                    }
                });
            }

            return convertView;
        }

    }

}
