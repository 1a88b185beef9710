/*
 * Builds a tabbed pager of data lists, one list page per tab, whose rows are styled item by item
 * through the theme's style for each item's cssid. show builds the pages and reuses any already
 * cached in dataViews by index. Each page gets a TDataAdapter that makes MultiItem rows. setTabs
 * (when columns are shown) and setDataLoadListener must come before show, and setMapping before
 * any rows appear. When the theme asks for a slide header, appendData moves the leading slide
 * items of a page's first batch into a SlideImageView above the list. Selecting a page starts that
 * page's first load after a delay.
 */
package com.zenbefen.android.main.viewstyle;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.common.ImageData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.views.ListHeadViewForGZ;
import com.zenbefen.android.main.views.SlideImageView;
import com.zenbefen.android.main.views.css.CssStyle;
import com.zenbefen.android.main.views.css.ThemeStyle;
import com.zenbefen.android.main.viewstyle.items.CssItem;
import com.zenbefen.android.main.viewstyle.items.MultiItem;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;
import com.zenbefen.android.main.xlistview.WaterFallViewLayout;
import com.lib.util.MLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdelin.pager.SimplePagerView;
import com.obdelin.pager.TabData;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class MultipleDataList extends SimplePagerView implements BaseDataList {
    /**
     * One shared loader, used for the column header and for the slide images.
     */
    private ImageLoader loader = ImageLoader.getInstance();
    /**
     * The same listener is handed to every MultiItem row in init.
     */
    private AnimateFirstDisplayListener afd = new AnimateFirstDisplayListener();
    private DataLoadListener dataLoadListener;//数据加载监听
    private List<TabData> tabs;//每页信息

    private ThemeStyle theme;//插件  列表布局
    /**
     * appendData pulls slide items into the header only while this is above zero. show sets it to
     * 5 whenever the theme shows a slide, so in that case the value from setHeaderPagerSize is
     * replaced.
     */
    private int headerPagerSize = 0;//头条大小

    private ViewDataMapping mapping;//数据基础映射
    private FinalDb fdb;
    /**
     * Distinct cssids in first-seen order across all pages. A cssid's index here is its view type,
     * so entries are only ever added.
     */
    private List<String> styleNames = new ArrayList<String>();
    private Context mContext;
    /**
     * Top offset given to list pages when they are built. show recomputes it, but pages already
     * cached keep the offset they were built with.
     */
    private int listTopMargin = 0;
    private static int MAX_ITEM_COUNT = 10;
    /**
     * Built list pages by tab index, kept across calls to show so pages are reused, not rebuilt.
     */
    private List<DataListView> dataViews = new ArrayList<DataListView>();

    /**
     * Header view of the first page, recorded in onPageSelected. reinit only does its work once
     * this is set.
     */
    private View staticSlideImageView;
    /**
     * Passed to the slide header's setShowTitle each time a first batch is appended.
     */
    private String shouldShowSlideTitle;

    /**
     * The offset set here only places the tab strip; show works out the list offset again from
     * scratch.
     */
    public MultipleDataList(Context context, ThemeStyle styles, boolean isShowColumn, String showTitle) {
        super(context, R.layout.default_tag_pager_layout);
        this.mContext = context;
        this.theme = styles;
        this.isShowColumn = isShowColumn;
        this.listTopMargin = Util.toDip(45);
        LinearLayout.LayoutParams lpTab = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
        lpTab.topMargin = listTopMargin;
        tabLayout.setLayoutParams(lpTab);
        this.shouldShowSlideTitle = showTitle;
    }

    @Override
    public void setDataLoadListener(DataLoadListener dataLoadListener) {
        this.dataLoadListener = dataLoadListener;
    }

    @Override
    public void setHeaderPagerSize(int headerPagerSize) {
        this.headerPagerSize = headerPagerSize;
    }

    @Override
    public void setShowHeader(boolean isShowHeader) {
    }

    @Override
    public void setMapping(ViewDataMapping mapping, FinalDb fdb) {
        this.fdb = fdb;
        this.mapping = mapping;
    }

    @Override
    public void setTabs(List<TabData> tabs) {
        this.tabs = tabs;
    }

    @Override
    public void show(boolean isLocal) {

        // This starts from the base on every call, so the column offset is never added twice. The
        // default column style gives toDip(45) + toDip(35) and the around style gives toDip(45) +
        // SMALLTABHIGHT. Hidden columns or any other style give just toDip(45).
        this.listTopMargin = Util.toDip(45);
        if (isShowColumn && "default".equals(columnStyle))
            this.listTopMargin += Util.toDip(35);
        else if (isShowColumn && "around".equals(columnStyle))
            this.listTopMargin += SMALLTABHIGHT;

        // With columns shown, the tabs from setTabs are used as they are and must not be null.
        // Without columns, one placeholder tab replaces them so that exactly one page is built,
        // and the strip is hidden.
        if (isShowColumn) {
            if ("1".equals(moduledata.getColumnAverage())) {
                tabLayout.setShowType(1);
            }
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabs = new ArrayList<TabData>();
            tabs.add(new TabData("NO", "NO"));
            tabLayout.setVisibility(View.GONE);
        }

        if (views == null)
            views = new ArrayList<View>();
        List<View> newViews = new ArrayList<View>();

        int tabpagersize = tabs.size();
        // The "drop" style builds at most one page whatever the tab count. The tab count goes to the
        // column header instead, and is 0 when there is one tab or none.
        if ("drop".equals(columnStyle)) {
            tabpagersize = Math.min(tabpagersize, 1);
        }

        // A page is built only for an index the cache lacks. An existing page keeps its layout,
        // adapter and header, and only gets the new local flag and tab data.
        for (int i = 0; i < tabpagersize; i++) {
            DataListView listView;
            if (i >= dataViews.size()) {

                int bottomMargin = 20;
                if ("tabbed".equals(ConfigureUtils.temp_name)) {
                    bottomMargin += Util.toDip(ConfigureUtils.menuHeight);
                }
                // More than one theme column gives a waterfall layout with that many columns; one
                // or fewer gives a plain list.
                if (theme.columnNum > 1) {
                    listView = new WaterFallViewLayout(getContext(), null, listTopMargin, bottomMargin);
                    ((WaterFallViewLayout) listView).setColumnCount(theme.columnNum);
                } else {
                    listView = new ListViewLayout(getContext(), null, listTopMargin, bottomMargin);
                }

                // theme.padding is in units of a 640-wide design and is scaled to the screen
                // width. For example, padding 32 on a WIDTH of 1080 gives 32 / 640 * 1080 = 54 on
                // all four sides.
                if (theme.padding > 0) {
                    int padding = (int) (theme.padding * 1.0 / 640 * Variable.WIDTH);
                    listView.getListView().setPadding(padding, padding, padding, padding);
                }

                listView.setListLoadCall(dataLoadListener);
                if ("drop".equals(columnStyle)) {
                    int tabCount = 0;
                    if (tabs != null && tabs.size() > 1) {
                        tabCount = tabs.size();
                    }
                    listView.setColumnHeaderView(getColumnHeadView(), actionBar, moduledata.getName(), tabCount);
                }

                // All page adapters read this one field, so forcing it to 5 turns on slide
                // extraction in appendData for every page.
                if (theme.showSlide) {//轮播图文
                    headerPagerSize = 5;
                    listView.setHeaderView(getSlideImage());
                }
                // Rows come from TDataAdapter.getView, which builds MultiItem views itself, so the
                // item callback is left null.
                listView.setAdapter(new TDataAdapter(null));

                listView.setEmptyText("无相关数据");
                listView.setPullLoadEnable(false);
                listView.setListLoadCall(dataLoadListener);
                dataViews.add(listView);
            } else {
                listView = dataViews.get(i);
            }
            listView.setLocal(isLocal);
            listView.setTabData(tabs.get(i));
            newViews.add(listView.getView());
        }


        setViews(newViews);
        tabLayout.setTags(tabs);

    }

    /**
     * 获取栏目的头部
     */
    private View getColumnHeadView() {
        // Built afresh for each new drop-style page and filled from moduledata.
        ListHeadViewForGZ view = new ListHeadViewForGZ(mContext);
        view.setDate(moduledata, loader, "");
        return view;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public ThemeStyle getThemeStyle() {
        return theme;
    }

    //轮播图展示
    private SlideImageView getSlideImage() {
        // The slider spans the screen width, and its height is theme.slideHeight passed through
        // parseSize320. Titles fade between slides, and each title view holds one line that ends
        // in an ellipsis.
        SlideImageView slideImageView = new SlideImageView(getContext(), null);
        slideImageView.setSize(Variable.WIDTH, Util.parseSize320(theme.slideHeight));
        slideImageView.setLayoutId(R.layout.slider_image_view);

        TextSwitcher ts = (TextSwitcher) slideImageView.findViewById(com.alsavo.lib.R.id.title);
        ts.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(getContext());
                tv.setSingleLine(true);
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(15);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                return tv;
            }
        });

        Animation in = AnimationUtils.loadAnimation(getContext(),
                android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(getContext(),
                android.R.anim.fade_out);
        ts.setInAnimation(in);
        ts.setOutAnimation(out);

        // It starts hidden. appendData shows it only when a page's first batch begins with slide
        // items.
        slideImageView.setVisibility(View.GONE);
        return slideImageView;
    }

    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        try {
            // Only the first page's header is recorded, whichever page is selected. If the pages
            // are not built yet or a cast fails, the error is printed and the delayed load below
            // still runs.
            DataListView lv = (DataListView) views.get(0);
            View siv = ((TDataAdapter) lv.getAdapter()).getHeaderView();
            staticSlideImageView = siv;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The selected page's first load runs 500 ms later on the handler. dataViews and the
        // pager's pages share index order because show builds them in the same loop.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dataViews.get(position).firstLoad();
            }
        }, 500);
    }

    @Override
    public boolean isNonLeftView() {
        // True only on the first tab, and then only when the first page has no slide header or its
        // slider is on its first image. Any other tab gives false.
        if (getTagLayout().getPostion() == 0 && views != null && views.size() > 0) {
            DataListView lv = (DataListView) views.get(0);
            View siv = ((TDataAdapter) lv.getAdapter()).getHeaderView();
            if (siv != null && siv instanceof SlideImageView) {
                SlideImageView s = (SlideImageView) siv;
                return s.getCurrentPos() == 0;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void reinit() {
        // Calling getHeaderView sets the adapter's listViewLayout, which appendData reads; the
        // returned view itself is not used.
        if (staticSlideImageView != null) {
            try {
                DataListView lv = (DataListView) views.get(getTagLayout().getPostion());
                ((TDataAdapter) lv.getAdapter()).getHeaderView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void destory() {
        if (staticSlideImageView != null) {
        }
    }

    @Override
    public int getPosition() {
        // Always 0, whichever tab is selected.
        return 0;
    }

    @Override
    public void setListAdapterType(int type) {

    }

    @Override
    public View getCurrentListViewLayout() {
        return null;
    }

    /**
     * Adapter for one page. It shares the outer mapping, theme, styleNames and header settings
     * with every other page's adapter.
     */
    protected class TDataAdapter extends DataListAdapter {
        /**
         * Set only by getHeaderView. appendData reads it, so getHeaderView (directly, or through
         * clearData or reinit) must run before a slide batch is appended.
         */
        private DataListView listViewLayout;

        public TDataAdapter(ItemViewCallBack itemViewCallBack) {
            super(itemViewCallBack);
        }

        @Override
        /**
         * 数据处理
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            CssItem holder = null;
            // A reused row already carries its CssItem in the tag. A placeholder row from a failed
            // build has no tag, so its holder is null and it stays empty.
            if (convertView == null) {
                try {
                    // A new row is built only when there is no view to reuse. A failure here is
                    // printed and leaves an empty row with holder null, so no data is set.
                    String cssid = mapping.getCssid(items.get(position));
                    holder = new MultiItem(moduledata);
                    // A cssid gets its type number from the order in which it first appears.
                    // getItemViewType depends on that order.
                    if (!styleNames.contains(cssid))
                        styleNames.add(cssid);

                    MLog.log("cssid:%0", cssid);
                    CssStyle style = theme.get(cssid);
                    style._cssid = cssid;
                    holder.init(mContext, mapping, afd, fdb, style, moduledata);
                    // The item's own root view becomes the row and is tagged with the item for
                    // reuse. Because view types follow cssid, a reused row always comes back for
                    // the same style.
                    convertView = holder.holder;
                    convertView.setTag(holder);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder = null;
                    convertView = new View(mContext);
                }
            } else {
                holder = (CssItem) convertView.getTag();
            }
            if (holder != null) {
                // Data is set on every call, for new and reused rows alike, and the whole item
                // list is handed over as well.
                holder.setData(position, items.get(position));
                holder.setList(items);//设置ViewHolder list数据源
            }
            return convertView;
        }

        @Override
        public void clearData() {
            // The slide header is hidden on clear and returns only when appendData finds slide
            // items in a new first batch.
            super.clearData();
            View headerView = getHeaderView();
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }
        }

        public View getHeaderView() {
            // listView is the list this adapter is attached to; it is cast to DataListView and
            // cached for appendData.
            listViewLayout = (DataListView) listView;
            return listViewLayout.getHeaderView();
        }

        @Override
        public void appendData(ArrayList newDatas) {
            // Slide extraction runs only on the first batch into an empty list, and only when a
            // slide header is wanted.
            if (headerPagerSize > 0 && getCount() == 0) {
                final SlideImageView slideImageView = (SlideImageView) listViewLayout.getHeaderView();
                slideImageView.setShowTitle(shouldShowSlideTitle);
                int count = 0;
                final List headerItems = new ArrayList();
                // Only the run of slide items at the start counts, and the first non-slide item
                // ends it. For example, [slide, slide, text, slide] gives a count of 2, and the
                // last slide stays a normal row.
                for (int i = 0; i < newDatas.size(); i++) {
                    if (mapping.isSlide(newDatas.get(i))) {
                        headerItems.add(newDatas.get(i));
                        count++;
                    } else {
                        break;
                    }
                }

                final int tCount = count;
                // With no leading slides the header stays hidden and the batch passes through
                // untouched.
                if (tCount == 0) {
                    slideImageView.setVisibility(View.GONE);
                } else {
                    slideImageView.setVisibility(View.VISIBLE);

                    slideImageView.setImageSelectedCallback(new SlideImageView.ImageSelectedCallback() {
                        @Override
                        public void imageSelected(int posCur, int posNext, View holder) {
                            changPinctureText(headerItems, tCount, posNext, holder);
                        }
                    });

                    slideImageView.setImages(tCount, new SlideImageView.LoadImageCallback() {
                        @Override
                        public void loadImage(final int pos, ImageView imageView) {
                            initImageView(headerItems, pos, imageView);
                        }
                    });

                    // The slides are cut from the caller's list in place. The copy comes first
                    // because subList is a view over the list it is taken from, and that list is
                    // about to be cleared. In the example the list becomes [text, slide].
                    ArrayList tempList = new ArrayList();
                    tempList.addAll(newDatas);
                    newDatas.clear();
                    newDatas.addAll(tempList.subList(tCount, tempList.size()));
                }
            }
            // Whatever is left goes to the base adapter in every case.
            super.appendData(newDatas);
        }

        private void changPinctureText(List headerItems, int tCount, int posNext, View holder) {
            MLog.log("pos:%0", posNext);
            // The title follows the slide about to be shown.
            TextSwitcher ts = (TextSwitcher) holder.findViewById(com.alsavo.lib.R.id.title);
            ts.setText(mapping.getTitle(headerItems.get(posNext)));

            // Dots are drawn only for two or more slides, one dot per slide. The dot at posNext
            // gets the main color and the rest are white; for 3 slides and posNext 1 that is
            // white, main, white.
            if (tCount > 1) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < tCount; i++) {
                    builder.append("<font color='" + (posNext == i ? ConfigureUtils.main_color : "#ffffff") + "'>●&thinsp;&#8201;</font>");
                }
                TextView cursorPoint = (TextView) holder.findViewById(R.id.cursor_point);
                Spanned sp = Html.fromHtml(builder.toString());
                cursorPoint.setText(sp);
            }
        }

        private void initImageView(final List headerItems, final int pos, ImageView imageView) {
            ImageData data = mapping.getImg(headerItems.get(pos));
            if (data != null) {
                // Images are requested at screen width by 0.56 of it. A WIDTH of 1080 asks for
                // 1080 by 604, because the cast drops the fraction of 604.8.
                String url = Util.getImageUrlByWidthHeight(data.url, Variable.WIDTH, (int) (Variable.WIDTH * 0.56));
                loader.displayImage(url, imageView, ImageOption.def_50);
            } else {
                // An item without an image shows the bundled default logo.
                imageView.setImageResource(R.drawable.default_logo_50);
            }
            // A tap opens the detail screen for that slide's item, with its id, title, module id,
            // outlink and sign read through the mapping.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object entity = headerItems.get(pos);
                    ConfigureUtils.gotoDetail(getContext(), mapping.getId(entity), mapping.getTitle(entity), mapping.getModuleid(entity), mapping.getOutlink(entity), mapping.getSign(entity), null);
                }

            });
        }

        @Override
        public int getItemViewType(int position) {
            String cssid = mapping.getCssid(items.get(position));
            // An unseen style is added first. A style past the type count is not recycled.
            if (!styleNames.contains(cssid))
                styleNames.add(cssid);
            // Types follow first-seen order. The tenth distinct cssid gets 9; the eleventh gets 10
            // and is returned as ITEM_VIEW_TYPE_IGNORE.
            int type = styleNames.indexOf(cssid);
            return type < MAX_ITEM_COUNT ? type : AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public int getViewTypeCount() {
            // This must stay above every index getItemViewType returns, which the cutoff there
            // ensures.
            return MAX_ITEM_COUNT;
        }
    }

}
