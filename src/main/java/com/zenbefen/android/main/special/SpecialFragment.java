/*
 * Shows a paged list of special-topic entries under a swipeable header carousel, both filled from
 * one module API response. onCreateView stores the module config from the arguments, then the base
 * class builds the view through getContentView, which creates the list layout, attaches the header
 * from initHeader and installs MyAdapter. onStart schedules onLoadMore half a second later until a
 * first network reply has been handled. onLoadMore shows any cached first page, then requests the
 * URL and sends list items to the adapter and slide images to createHeaderViews. createHeaderViews
 * rebuilds the carousel pages and restarts, through change, a Timer whose ticks reach timerHandler
 * to advance the pager; onDestroy cancels that Timer.
 */
package com.zenbefen.android.main.special;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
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
import com.zenbefen.android.main.bean.SpecialBean;
import com.zenbefen.android.main.bean.SpecialSlideBean;
import com.zenbefen.android.main.bean.Summary;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.ChildViewPager;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;

public class SpecialFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {
    /**
     * Page size sent as count; a reply with fewer rows than this turns load-more off.
     */
    public static final int DETAULT_COUNT = 10;// 每次的数据获取量
    /**
     * Static, so it holds the config from the most recent onCreateView of any instance;
     * getModuleData falls back to the config looked up by the "special" sign while it is still
     * null.
     */
    private static ModuleData moduleData;
    private ModuleData mModuleData;
    private RelativeLayout mContentView;
    private MyAdapter adapter;
    private ListViewLayout listViewLayout;
    /**
     * Set true in the finally block of every success callback; until then each onStart schedules
     * another refresh.
     */
    private boolean dataIsInView = false;
    private AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
    //header------------------------------
    private View mHeaderView;//焦点图头部全部视图
    private RelativeLayout header_layout;
    /**
     * Slides from the latest reply; scrollPoint reads the title of the selected page from here, by
     * the same index as mPicViews.
     */
    private List<Summary> header_items;//焦点图内容集合
    private TextView mHeaderTitle;//焦点图标题
    private TextView mCursorTextView;//焦点图指示点
    private ChildViewPager mPicViewPager;//焦点图组件
    /**
     * One view per slide; IndexPagerAdapter serves these views and scrollPoint draws one dot per
     * entry, so the list is refilled before a new pager adapter is set.
     */
    private List<View> mPicViews = new ArrayList<View>();//焦点图页数
    /**
     * Kept across carousel rebuilds so a refresh stays on the same slide when it still exists.
     */
    private int index = 0;//当前选中页数

    public static ModuleData getModuleData() {
        return moduleData == null ? ConfigureUtils.getSignData("special") : moduleData;
    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        // With horizontal card spacing the global background shows in the gaps between cards;
        // otherwise the module's list background is used.
        if (mModuleData.getCard_horizontal_space() > 0) {
            mContentView.setBackgroundColor(ConfigureUtils.globalBackground);
        } else {
            mContentView.setBackgroundColor(mModuleData.getListBackground());
        }
        mContentView.findViewById(R.id.space).setVisibility(View.GONE);
        mRequestLayout = (LinearLayout) mContentView.findViewById(R.id.request_layout);
        mLoadingFailureLayout = (LinearLayout) mContentView.findViewById(R.id.loading_failure_layout);
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);
        // Only the fourth constructor argument differs by template: 65 dp under "tabbed", 0
        // otherwise.
        if ("tabbed".equals(ConfigureUtils.temp_name)) {
            listViewLayout = new ListViewLayout(mContext, null, Util.toDip(45), Util.toDip(65));
        } else {
            listViewLayout = new ListViewLayout(mContext, null, Util.toDip(45), Util.toDip(0));
        }
        // Only the plain style, with no card spacing, paints the list view itself.
        if (mModuleData.getCard_vertical_space() <= 0 && mModuleData.getCard_horizontal_space() <= 0) {
            listViewLayout.getView().setBackgroundColor(mModuleData.getListBackground());
        }
        listViewLayout.setListLoadCall(this);
        // initHeader adds the header to listViewLayout's list view, so it runs after
        // listViewLayout is created.
        initHeader();
        adapter = new MyAdapter();
        listViewLayout.setAdapter(adapter);
        listViewLayout.setEmptyText("无相关数据");
        // Load-more stays off until a reply with a full page turns it on.
        listViewLayout.getListView().setPullLoadEnable(false);
        // Index 0 puts the list below the request and failure layouts in drawing order.
        mContentView.addView(listViewLayout, 0);
        return mContentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getContentView reads mModuleData without a null check, so it is assigned before the base
        // view is built.
        moduleData = (ModuleData) getArguments().getSerializable("module");
        mModuleData = moduleData;
        mBaseModuleData = moduleData;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!dataIsInView) {
            // The Runnable runs on the thread that owns this Handler after 500 ms and always
            // requests as a refresh.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    onLoadMore(listViewLayout, true);
                }
            }, 500L);
        }
        if (mContentView != null) {
            ConfigureUtils.addIngoreView(mContentView);
        }
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // Local adapter taken from the list layout; when called with listViewLayout it is the same
        // MyAdapter as the field.
        final MyAdapter adapter = (MyAdapter) xListLayout.getAdapter();
        int offset = 0;
        // A refresh starts at offset 0; load-more continues after the rows already shown, e.g. 20
        // rows give offset=20 with count=10.
        if (!isRefresh) {
            offset = adapter.getCount();
        }
        // The full URL is also the key for Util.find and Util.save, so each offset is cached
        // separately.
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + mModuleData.getSign(), "special", "") + "&count=" + DETAULT_COUNT + "&offset=" + offset;
        // The cache is read only on a refresh with an empty list, the first load, so stored rows
        // show before the reply arrives.
        if (isRefresh && adapter.getCount() == 0) {
            DBListBean listBean = Util.find(fdb, DBListBean.class, url);
            if (listBean != null) {
                ArrayList<SpecialBean> list = null;
                try {
                    SpecialSlideBean slideBean = JsonUtil.getSpecialList(listBean.getData());
                    if (slideBean != null) {
                        list = (ArrayList<SpecialBean>) slideBean.getList();
                        createHeaderViews(slideBean.getSlideImgs());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (list != null) {
                    adapter.clearData();
                    adapter.appendData(list);
                }
                // The refresh time shown is the time the cached copy was saved.
                xListLayout.setRefreshTime(listBean.getSave_time());
            }
        }
        fh.get(url, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t, String url) {
                try {
                    // On invalid data this returns early, but the finally block still marks data
                    // as shown.
                    if (!ValidateHelper.isValidData(mActivity, t)) {
                        return;
                    }
                    // Only refresh replies are stored, under the offset-0 URL that the first-load
                    // lookup reads.
                    if (isRefresh) {
                        Util.save(fdb, DBListBean.class, t, url);
                    }
                    SpecialSlideBean slideBean = JsonUtil.getSpecialList(t);
                    if (slideBean == null) {
                        return;
                    }
                    ArrayList<SpecialBean> list = (ArrayList<SpecialBean>) slideBean.getList();
                    // Each successful reply, load-more pages included, rebuilds the carousel; a
                    // reply with no slides hides it.
                    createHeaderViews(slideBean.getSlideImgs());
                    // An empty page turns load-more off; only a load-more shows the toast.
                    if (list.size() == 0) {
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, "没有更多数据");
                        }
                        listViewLayout.getListView().setPullLoadEnable(false);
                    } else {
                        // Old rows are cleared only once new rows are in hand, so a refresh that
                        // returns nothing keeps them.
                        if (isRefresh) {
                            adapter.clearData();
                            xListLayout.updateRefreshTime();
                        }
                        adapter.appendData(list);
                        xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                        // A full page keeps load-more on and a short one turns it off, e.g. 10
                        // rows give true and 7 give false.
                        listViewLayout.getListView().setPullLoadEnable(list.size() >= DETAULT_COUNT);
                    }
                } catch (Exception e) {
                } finally {
                    // Runs on every path, including the early returns, so after any reply onStart
                    // no longer reloads.
                    dataIsInView = true;
                    listViewLayout.showData(true);
                }
            }


            @Override
            public void onFailure(Throwable t, String strMsg, String url) {
                //显示出错图标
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
        // Cancelling stops the timer thread from posting to timerHandler after the fragment is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mContentView != null) {
            ConfigureUtils.removeIngoreView(mContentView);
        }

    }

    /**
     * Binds SpecialBean rows from the inherited items list, sizing each image from the screen
     * width.
     */
    private class MyAdapter extends DataListAdapter {
        private int width = 0;
        private int height = 0;
        private android.widget.LinearLayout.LayoutParams params;
        private LayoutInflater mInflater;

        public MyAdapter() {
            mInflater = LayoutInflater.from(mContext);
            width = Variable.WIDTH;
            // Height keeps a 586:242 ratio with integer division, e.g. width 1080 gives 261360 /
            // 586 = 446.
            height = width * 242 / 586;
            params = new LinearLayout.LayoutParams(width, height);

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void appendData(ArrayList data) {
            items.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public void clearData() {
            // No notify here; each caller follows clearData with appendData, which notifies.
            items.clear();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Child views are looked up once per inflated row and reused through the tag when the
            // row is recycled.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.special_list_item, null);
                holder.img1 = (ImageView) convertView.findViewById(R.id.item_img);
                holder.title1 = (TextView) convertView.findViewById(R.id.item_text);
                holder.time = (TextView) convertView.findViewById(R.id.item_time);
                holder.item_title_layout = (LinearLayout) convertView.findViewById(R.id.item_title_layout);
                holder.special_item_layout = (LinearLayout) convertView.findViewById(R.id.special_item_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // One shared params object gives every row image the same size.
            holder.img1.setLayoutParams(params);
            SpecialBean bean = (SpecialBean) items.get(position);
            holder.title1.setText(bean.getTitle());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd",
                    Locale.CHINA);
            // create_time holds seconds since the epoch as a string, so it is scaled to
            // milliseconds; a non-numeric value throws NumberFormatException out of getView.
            String times = formatter.format(new Date(Long.parseLong(bean.getCreate_time()) * 1000L));
            holder.time.setText("" + times);
            // The image URL asks for the displayed width and height.
            loader.displayImage(Util.getImageUrlByWidthHeight(bean.getImgUrl(), width, height), holder.img1, ImageOption.def_50,
                    animateFirstListener);
            //卡片样式：边距与背景色
            if (mModuleData.getCard_horizontal_space() > 0 || mModuleData.getCard_vertical_space() > 0) {
                // Horizontal spacing goes on both sides and vertical spacing on top only, so
                // consecutive cards are separated once; this local params shadows the field.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(Util.parseSize320(mModuleData.getCard_horizontal_space()), Util.parseSize320(mModuleData.getCard_vertical_space()),
                        Util.parseSize320(mModuleData.getCard_horizontal_space()), 0);
                holder.special_item_layout.setBackgroundColor(mModuleData.getCard_color());
                holder.special_item_layout.setLayoutParams(params);
            }
            // Only the string "0" hides the title; any other value, null included, shows it.
            if ("0".equals(mModuleData.getShowTitle())) {
                holder.item_title_layout.setVisibility(View.GONE);
            } else {
                holder.item_title_layout.setVisibility(View.VISIBLE);
            }
            if ("0".equals(mModuleData.getShowTime())) {
                //不显示日期
                holder.time.setVisibility(View.GONE);
            } else {
                holder.time.setVisibility(View.VISIBLE);
            }
            // A new listener on each bind captures the current position, so a recycled row opens
            // its new item.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads through the fragment's adapter field, which holds this adapter.
                    SpecialBean bean = (SpecialBean) adapter.getItem(position);

                    Intent it = new Intent(mContext, SpecialDetailActivity.class);
                    it.putExtra("id", bean.getId());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("module", mModuleData);
                    it.putExtra("bundle", bundle);
                    getActivity().startActivity(it);
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView img1;
            TextView title1;
            TextView time;
            LinearLayout item_title_layout;
            LinearLayout special_item_layout;

        }
    }

    /**
     * 初始化焦点图头部
     */
    private void initHeader() {
        // The subtracted term is zero, so width is the full screen width and height 0.487 of it,
        // e.g. 1080 gives 525.96, cast to 525.
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams((int) (Variable.WIDTH - Variable.DESITY * 0.0F),
                        (int) ((Variable.WIDTH - Variable.DESITY * 0.0F) * 0.487F));

        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.vote_header_layout, null);
        mPicViewPager = (ChildViewPager) mHeaderView.findViewById(R.id.imgViewPager);
        mPicViewPager.setLayoutParams(params);
        mCursorTextView = (TextView) mHeaderView.findViewById(R.id.cursor_point);
        mHeaderTitle = (TextView) mHeaderView.findViewById(com.alsavo.lib.R.id.title);
        header_layout = (RelativeLayout) mHeaderView.findViewById(R.id.pager_layout);
        // Added as a list header, so the carousel scrolls away with the rows.
        listViewLayout.getListView().addHeaderView(mHeaderView);
    }

    private void createHeaderViews(final List<Summary> imgUrls) {
        // Null or empty input only hides the pager area; old pages and the timer are left as they
        // are.
        if (imgUrls == null || imgUrls.size() == 0) {
            if (header_layout.getVisibility() == View.VISIBLE) {
                header_layout.setVisibility(View.GONE);
            }
        } else {
            if (header_layout.getVisibility() == View.GONE) {
                header_layout.setVisibility(View.VISIBLE);
            }
            header_items = imgUrls;
            DisplayImageOptions header_options = ImageOption.def_trans;
            // Old page views are dropped; the new adapter set below reads only the rebuilt list.
            mPicViews.clear();
            int size = imgUrls.size();
            for (int i = 0; i < size; i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.news_header_item_layout, null);
                ImageView mImageView = (ImageView) view.findViewById(R.id.header_img);

                // Each slide image is requested at full width and 0.486 of width, close to the
                // pager's 0.487 height.
                loader.displayImage(Util.getImageUrlByWidthHeight(imgUrls.get(i).getContent(), Variable.WIDTH, (int) (Variable.WIDTH * 0.486)),
                        mImageView, header_options);
                mPicViews.add(view);
                // The tag carries the slide, so the click handler needs no index.
                mImageView.setTag(imgUrls.get(i));
                mImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Summary bean = (Summary) v.getTag();
                        if (bean != null) {
                            Intent it = new Intent(mContext, SpecialDetailActivity.class);
                            it.putExtra("id", bean.getId());
                            // Header clicks pass the title as well; list row clicks pass only the
                            // id.
                            it.putExtra("title", bean.getTitle());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("module", mModuleData);
                            it.putExtra("bundle", bundle);
                            getActivity().startActivity(it);
                        }
                    }
                });
            }
            // A new adapter on each rebuild makes the pager ask for the rebuilt views.
            mPicViewPager.setAdapter(new IndexPagerAdapter());
            // Restores the page selected before the rebuild, or the first page if it no longer exists.
            if (index >= size) {
                index = 0;
            }
            mPicViewPager.setCurrentItem(index);
            // Dots and title are drawn for the restored page, then the autoplay timer restarts
            // with the new page count.
            scrollPoint(index);
            change(imgUrls.size());
            mPicViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // A manual swipe also restarts the timer, so the next automatic move comes 3 s
                    // after any selection.
                    index = position;
                    scrollPoint(position);
                    change(imgUrls.size());
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }


    /**
     * 焦点图轮播
     */
    private Timer timer;

    /**
     * Cancels any running timer before making a new one, so at most one exists; the first tick
     * comes after 3 s, then one every 5 s, each carrying the page count as Message.what.
     */
    private void change(final int listSize) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        // The TimerTask runs on the timer's own thread; the message moves the page
                        // change to the thread whose Looper timerHandler was created on.
                        timerHandler.sendEmptyMessage(listSize);
                    }
                }, 3000L, 5000L);
    }


    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The next page wraps around, e.g. 4 slides on page 3 give (3 + 1) % 4 = 0; change is
            // only called with a non-empty list, so listSize is never 0.
            int listSize = msg.what;
            int current = mPicViewPager.getCurrentItem();
            try {
                mPicViewPager.setCurrentItem((current + 1) % listSize, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * One dot per page, the selected one in the main color and the rest white, rendered through
     * Html.fromHtml; this local index shadows the field.
     */
    private void scrollPoint(int new_position) {
        final StringBuilder builder = new StringBuilder();
        int index = mPicViews.size();
        for (int i = 0; i < index; i++) {
            builder.append("<font color='").
                    append(new_position == i ? ConfigureUtils.colorScheme_main : "#ffffff").
                    append("'>● </font>");
        }
        mCursorTextView.setText(Html.fromHtml(builder.toString()));
        // header_items and mPicViews come from the same slide list, so new_position indexes both.
        if (header_items != null && header_items.size() > 0) {
            mHeaderTitle.setText(header_items.get(new_position).getTitle());
        }
    }

    /**
     * Serves the prebuilt views in mPicViews rather than inflating new ones.
     */
    private class IndexPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPicViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup view, int index, Object object) {
            // After a rebuild the list may be shorter than the position, so the object the pager
            // handed back is removed instead.
            if (index < mPicViews.size()) {
                ((ViewPager) view).removeView(mPicViews.get(index));
            } else {
                ((ViewPager) view).removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup view, int index) {
            View v = mPicViews.get(index);
            // A view that already has a parent is only logged and returned, since adding it again
            // would throw IllegalStateException.
            if (v.getParent() != null) {
                Log.e("debug", "v.getParent():" + v.getParent().getClass().getSimpleName());
            } else {
                ((ViewPager) view).addView(v, 0);
            }
            return v;
        }
    }
}
