/*
 * Shows travel areas as a paged list whose rows hold one, two or three cards, configured by a
 * ModuleData read from the fragment arguments. onCreateView stores that module before delegating
 * to the base class, and getContentView uses it to build the layout and install a TravelAdapter in
 * a ListViewLayout. onStart schedules a first refresh through onLoadMore until a response has been
 * shown. onLoadMore first fills an empty list from a cached page, then fetches the page over HTTP,
 * caching refresh responses and replacing or appending items. Tapping a card opens
 * TravelDetailActivity, and each image URI fades in only on its first load.
 */
package com.zenbefen.android.main.travel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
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
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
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
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Acts as the list's load callback, so the pull-to-refresh and load-more actions of listViewLayout
 * arrive at onLoadMore.
 */
public class TravelFragment extends BaseSimpleFragment implements DataLoadListener,
        ModuleBackEvent {
    /**
     * The adapter built in getContentView; onLoadMore reads the adapter back from the list layout
     * it is given rather than from this field.
     */
    private TravelAdapter adapter;
    private ListViewLayout listViewLayout;
    private DisplayImageOptions options;
    private ModuleData moduleData;
    /**
     * URIs of images that have already faded in, shared with AnimateFirstDisplayListener; the
     * shown code only adds to it, so it grows by one entry for each distinct URI loaded.
     */
    private List<String> displayedImages = Collections
            .synchronizedList(new LinkedList<String>());
    private PauseOnScrollListener listener;
    private LayoutInflater mInflater;
    /**
     * Becomes true once any success response has been handled, and it then stops onStart from
     * scheduling another automatic refresh.
     */
    private boolean dataIsInView = false;
    /**
     * Number of cards per list row. It is clamped to 1..3 in getContentView, and TravelAdapter's
     * constructor and getCount both depend on that range.
     */
    private int showNumRow = 3;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Kept for TravelAdapter.getView, which inflates row layouts with it.
        mInflater = inflater;
        RelativeLayout mContentView = (RelativeLayout) inflater.inflate(
                R.layout.main_layout, null);
        // With no horizontal card spacing, the page takes the module's list colour; with spacing
        // it takes the global background.
        if (moduleData.getCard_horizontal_space() <= 0) {
            mContentView.setBackgroundColor(moduleData.getListBackground());
        } else {
            mContentView.setBackgroundColor(ConfigureUtils.globalBackground);
        }
        showNumRow = moduleData.getShowNumRow();
        // Out-of-range values fall back to three columns, so a configured 0 or 5 both become 3.
        if (showNumRow < 1 || showNumRow > 3) {
            showNumRow = 3;
        }
        mContentView.findViewById(R.id.space).setVisibility(View.GONE);
        mRequestLayout = (LinearLayout) mContentView
                .findViewById(R.id.request_layout);
        mLoadingFailureLayout = (LinearLayout) mContentView
                .findViewById(R.id.loading_failure_layout);
        // Both status layouts start hidden; onSuccess hides them again after each response.
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);
        // The "tabbed" template passes 65dp instead of 0 as the last size argument of the list
        // layout.
        if ("tabbed".equals(ConfigureUtils.temp_name)) {
            listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0),
                    Util.toDip(65));
        } else {
            listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0),
                    Util.toDip(0));
        }
        // The list view itself is coloured only when both vertical and horizontal card spacing are
        // zero or less.
        if (moduleData.getCard_vertical_space() <= 0
                && moduleData.getCard_horizontal_space() <= 0) {
            listViewLayout.getView()
                    .setBackgroundColor(moduleData.getListBackground());
        }
        listViewLayout.setListLoadCall(this);
        // Created only after showNumRow is clamped, because the constructor derives card width and
        // height from it.
        adapter = new TravelAdapter();
        listViewLayout.setAdapter(adapter);
        listViewLayout.setEmptyText("无相关数据");
        // Load-more stays off until a successful response that carries items turns it on.
        listViewLayout.getListView().setPullLoadEnable(false);
        // Inserted at index 0 so the other children of the RelativeLayout are drawn above the
        // list.
        mContentView.addView(listViewLayout, 0);
        return mContentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getContentView reads moduleData, so it has to be assigned before delegating to the base
        // class. Each instance of this fragment keeps its own value.
        moduleData = (ModuleData) getArguments()
                .getSerializable("module");
        // The same module is handed to the base class through its own field.
        mBaseModuleData = moduleData;
        // Every image load in the adapter uses these display options.
        options = ImageOption.def_50;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setListener() {
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mRequestLayout.setVisibility(View.VISIBLE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!dataIsInView) {
            // The first load is a refresh, run 500 ms later on the Handler of the thread calling
            // onStart; a failed load leaves dataIsInView false, so the next onStart tries again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoadMore(listViewLayout, true);
                }
            }, 500);

        }
        // This is the base class's content view field, not the local of the same name in
        // getContentView.
        if (mContentView != null) {
            ConfigureUtils.addIngoreView(mContentView);
        }

    }

    @Override
    public void back() {
    }

    /**
     * Loads one page of travel areas into the adapter of xListLayout. isRefresh requests the first
     * page and replaces the items; otherwise the next page is appended.
     */
    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // The list layout must hold a TravelAdapter, or this cast throws.
        final TravelAdapter adapter = (TravelAdapter) xListLayout.getAdapter();
        int offset = 0;
        // Load-more asks the server to skip what is already loaded; with 12 items held, the
        // request carries offset=12, while a refresh always sends offset=0.
        if (!isRefresh) {
            offset = adapter.getItemSize();
        }
        // The full URL, offset included, is also the cache key, so refresh pages are stored and
        // looked up under the offset=0 URL.
        final String url = ConfigureUtils.getModuleDataUrl("moduleapi_"
                + moduleData.getSign(), "travel_area", "") + "&offset="
                + offset;
        // Cached data is used only for a refresh of an empty list, so the last saved page shows
        // before the network answers. A cached page that fails to parse is skipped.
        if (isRefresh && adapter.getItemSize() == 0) {
            DBListBean bean = Util.find(fdb, DBListBean.class, url);
            if (bean != null) {
                try {
                    ArrayList<TravelBean> data_list = JsonUtil
                            .getTravelAreaList(bean.getData());
                    adapter.clearData();
                    adapter.appendData(data_list);
                    xListLayout.setRefreshTime(bean.getSave_time());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The request is asynchronous; the list is only changed again inside these callbacks.
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t, final String url) {
                mRequestLayout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.GONE);
                try {
                    // On invalid data, load-more is disabled and the method returns. The finally
                    // block still runs, so the list is shown and the automatic reload stops.
                    if (!ValidateHelper.isValidData(mActivity, t)) {
                        listViewLayout.getListView().setPullLoadEnable(false);
                        return;
                    }
                    // Only refresh responses are saved, which matches the lookup above that runs
                    // only for refreshes.
                    if (isRefresh) {
                        Util.save(fdb, DBListBean.class, t, url);
                    }
                    ArrayList<TravelBean> data_list = JsonUtil
                            .getTravelAreaList(t);
                    // An empty refresh clears nothing, so items shown from the cache stay in
                    // place. An empty load-more instead shows a "no more data" toast and turns
                    // load-more off.
                    if (data_list != null && data_list.size() != 0) {
                        // A refresh replaces the items. The clear itself does not notify; the
                        // appendData call that follows does.
                        if (isRefresh) {
                            adapter.clearData();
                            listViewLayout.updateRefreshTime();
                        }
                        adapter.appendData(data_list);
                        // Stores the current time in milliseconds, as a string, as the refresh
                        // time.
                        listViewLayout.setRefreshTime("" + System.currentTimeMillis());
                    } else if (!isRefresh) {
                        CustomToast.showToast(mContext, "没有更多数据");
                        listViewLayout.getListView().setPullLoadEnable(false);
                        return;
                    }
                    // Reached after a non-empty page, or after an empty refresh.
                    listViewLayout.setPullLoadEnable(true);
                } catch (Exception e) {
                    // Malformed data is ignored; the list is shown as it is
                } finally {
                    // Runs after the invalid-data return, after the empty load-more return and
                    // after any exception, so the list is always shown once a response arrives.
                    dataIsInView = true;
                    listViewLayout.showData(true);
                }

            }

            @Override
            public void onFailure(Throwable t, String strMsg, final String url) {
                // Only the error is shown; the list, its status layouts and dataIsInView stay as
                // they were.
                ValidateHelper.showFailureError(mActivity, strMsg);
            }
        });
    }

    /**
     * Holds TravelBean items in a flat list, but each list row binds showNumRow consecutive items,
     * so a row position maps to items position*showNumRow onward.
     */
    private class TravelAdapter extends DataListAdapter {
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        private int width;
        private int height;
        private android.widget.LinearLayout.LayoutParams params;

        /**
         * Sizes every card from the screen width. With one column, a width of 1080 gives 1080x540.
         * With n columns, width is (WIDTH - 60dp)/n at a 0.7 ratio: 1080px at density 3 with n=3
         * gives (1080-180)/3 = 300 by 210, and with 10dp margins on each side three cards fill
         * exactly 1080.
         */
        public TravelAdapter() {
            if (showNumRow == 1) {
                width = Variable.WIDTH;
                height = (int) (width * 0.5);
                // This single params object is shared by the three card views of every row.
                params = new LinearLayout.LayoutParams(width, height);
            } else {
                width = (int) (Variable.WIDTH - 60 * Variable.DESITY) / showNumRow;
                height = (int) (width * 0.7);
                params = new LinearLayout.LayoutParams(width, height);
                params.topMargin = (int) (Variable.DESITY * 10);
            }
            params.leftMargin = (int) (Variable.DESITY * 10);
            params.rightMargin = (int) (Variable.DESITY * 10);
            params.gravity = Gravity.CENTER;
        }

        @Override
        public void appendData(ArrayList data) {
            items.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public void clearData() {
            items.clear();
        }

        @Override
        public int getCount() {
            // The list shows rows rather than items, so the count is the item count divided by
            // showNumRow and rounded up. For example, 7 items in rows of 3 give 3 rows.
            return items.size() % showNumRow == 0 ? items.size() / showNumRow
                    : items.size() / showNumRow + 1;
        }

        /**
         * The raw item count, as opposed to getCount's row count; onLoadMore uses it as the paging
         * offset.
         */
        public int getItemSize() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView,
                final ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater
                        .inflate(R.layout.travel_item_layout, null);
                holder.layout = (LinearLayout) convertView
                        .findViewById(R.id.travel_layout);
                holder.mLayout1 = (LinearLayout) convertView
                        .findViewById(R.id.layout1);
                holder.mLayout2 = (LinearLayout) convertView
                        .findViewById(R.id.layout2);
                holder.mLayout3 = (LinearLayout) convertView
                        .findViewById(R.id.layout3);
                holder.layout1 = (RelativeLayout) convertView
                        .findViewById(R.id.travel_layout1);
                holder.layout2 = (RelativeLayout) convertView
                        .findViewById(R.id.travel_layout2);
                holder.layout3 = (RelativeLayout) convertView
                        .findViewById(R.id.travel_layout3);
                holder.imageView1 = (ImageView) convertView
                        .findViewById(R.id.travel_img1);
                holder.imageView2 = (ImageView) convertView
                        .findViewById(R.id.travel_img2);
                holder.imageView3 = (ImageView) convertView
                        .findViewById(R.id.travel_img3);
                holder.textView1 = (TextView) convertView
                        .findViewById(R.id.travel_level_text1);
                holder.textView2 = (TextView) convertView
                        .findViewById(R.id.travel_level_text2);
                holder.textView3 = (TextView) convertView
                        .findViewById(R.id.travel_level_text3);
                holder.travel_name1 = (TextView) convertView
                        .findViewById(R.id.travel_name1);
                holder.travel_name2 = (TextView) convertView
                        .findViewById(R.id.travel_name2);
                holder.travel_name3 = (TextView) convertView
                        .findViewById(R.id.travel_name3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reapplied on every bind so that recycled rows get the current card size.
            holder.layout1.setLayoutParams(params);
            holder.layout2.setLayoutParams(params);
            holder.layout3.setLayoutParams(params);
            // showNumRow is fixed for the adapter's lifetime, so hiding unused columns here stays
            // correct for recycled rows. With three columns, setLayout3 sets the visibility of
            // columns two and three itself.
            switch (showNumRow) {
                case 1:
                    holder.mLayout2.setVisibility(View.GONE);
                    holder.mLayout3.setVisibility(View.GONE);
                    setLayout1(position, holder);
                    break;
                case 2:
                    holder.mLayout3.setVisibility(View.GONE);
                    setLayout2(position, holder);
                    break;
                default:
                    setLayout3(position, holder);
                    break;
            }
            return convertView;
        }

        /**
         * With one column, the row position is the item index.
         */
        private void setLayout1(int position, ViewHolder holder) {
            final TravelBean bean1 = (TravelBean) items.get(position);
            holder.textView1.setText(bean1.getKeywords());
            holder.travel_name1.setText(bean1.getName());
            loader.displayImage(
                    Util.getImageUrlByWidthHeight(bean1.getImgUrl(), width,
                            height), holder.imageView1, options,
                    animateFirstListener);
            // Each bind replaces the click listener, so a recycled row opens the bean it currently
            // shows.
            holder.mLayout1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            TravelDetailActivity.class);
                    intent.putExtra("id", bean1.getId());
                    intent.putExtra("title", bean1.getName());
                    intent.putExtra(Variable.MODULE_DATE, moduleData);
                    getActivity().startActivity(intent);
                }
            });
        }

        /**
         * Row p shows items 2p and 2p+1.
         */
        private void setLayout2(int position, ViewHolder holder) {
            final int index1 = position * 2;
            final int index2 = position * 2 + 1;
            final TravelBean bean1 = (TravelBean) items.get(index1);
            holder.textView1.setText(bean1.getKeywords());
            holder.travel_name1.setText(bean1.getName());
            loader.displayImage(
                    Util.getImageUrlByWidthHeight(bean1.getImgUrl(), width,
                            height), holder.imageView1, options,
                    animateFirstListener);
            holder.mLayout1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            TravelDetailActivity.class);
                    intent.putExtra("id", bean1.getId());
                    intent.putExtra("title", bean1.getName());
                    intent.putExtra(Variable.MODULE_DATE, moduleData);
                    getActivity().startActivity(intent);
                }
            });
            // Handles a last row with only one item. With 5 items and position 2, 5/2 equals 2 and
            // 5 is less than 6, so the second card is made INVISIBLE. That keeps its space, so the
            // first card keeps its column width.
            if (items.size() / 2 == position && items.size() < index2 + 1) {
                holder.mLayout2.setVisibility(View.INVISIBLE);
            } else {
                // Set back to VISIBLE because a recycled row may have been the hidden last row
                // before.
                holder.mLayout2.setVisibility(View.VISIBLE);
                final TravelBean bean2 = (TravelBean) items.get(index2);
                holder.textView2.setText(bean2.getKeywords());
                holder.travel_name2.setText(bean2.getName());
                loader.displayImage(
                        Util.getImageUrlByWidthHeight(bean2.getImgUrl(), width,
                                height), holder.imageView2, options,
                        animateFirstListener);
                holder.mLayout2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                TravelDetailActivity.class);
                        intent.putExtra("id", bean2.getId());
                        intent.putExtra("title", bean2.getName());
                        intent.putExtra(Variable.MODULE_DATE, moduleData);
                        getActivity().startActivity(intent);
                    }
                });
            }
        }

        /**
         * Row p shows items 3p, 3p+1 and 3p+2.
         */
        private void setLayout3(int position, ViewHolder holder) {
            final int index1 = position * 3;
            final int index2 = position * 3 + 1;
            final int index3 = position * 3 + 2;
            final TravelBean bean1 = (TravelBean) items.get(index1);
            holder.textView1.setText(bean1.getKeywords());
            holder.travel_name1.setText(bean1.getName());
            loader.displayImage(
                    Util.getImageUrlByWidthHeight(bean1.getImgUrl(), width,
                            height), holder.imageView1, options,
                    animateFirstListener);
            holder.mLayout1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            TravelDetailActivity.class);
                    intent.putExtra("id", bean1.getId());
                    intent.putExtra("title", bean1.getName());
                    intent.putExtra(Variable.MODULE_DATE, moduleData);
                    getActivity().startActivity(intent);
                }
            });
            // Handles a last row with one item. With 7 items and position 2, index3 is 8, 7/3 is 2
            // and 7 is less than 8, so only the first card is shown.
            if (items.size() / 3 == position && items.size() < index3) {
                holder.mLayout2.setVisibility(View.INVISIBLE);
                holder.mLayout3.setVisibility(View.INVISIBLE);
            } else if (items.size() / 3 == position && items.size() == index3) {
                holder.mLayout2.setVisibility(View.VISIBLE);
                holder.mLayout3.setVisibility(View.INVISIBLE);
                final TravelBean bean2 = (TravelBean) items.get(index2);
                holder.textView2.setText(bean2.getKeywords());
                holder.travel_name2.setText(bean2.getName());
                loader.displayImage(
                        Util.getImageUrlByWidthHeight(bean2.getImgUrl(), width,
                                height), holder.imageView2, options,
                        animateFirstListener);
                holder.mLayout2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                TravelDetailActivity.class);
                        intent.putExtra("id", bean2.getId());
                        intent.putExtra("title", bean2.getName());
                        intent.putExtra(Variable.MODULE_DATE, moduleData);
                        getActivity().startActivity(intent);
                    }
                });
            } else {
                holder.mLayout2.setVisibility(View.VISIBLE);
                holder.mLayout3.setVisibility(View.VISIBLE);
                final TravelBean bean3 = (TravelBean) items.get(index3);
                holder.textView3.setText(bean3.getKeywords());
                holder.travel_name3.setText(bean3.getName());
                loader.displayImage(
                        Util.getImageUrlByWidthHeight(bean3.getImgUrl(), width,
                                height), holder.imageView3, options,
                        animateFirstListener);
                holder.mLayout3.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                TravelDetailActivity.class);
                        intent.putExtra("id", bean3.getId());
                        intent.putExtra("title", bean3.getName());
                        intent.putExtra(Variable.MODULE_DATE, moduleData);
                        getActivity().startActivity(intent);
                    }
                });
                // Bound here as well because this branch skips the two-item branch above.
                final TravelBean bean2 = (TravelBean) items.get(index2);
                holder.textView2.setText(bean2.getKeywords());
                holder.travel_name2.setText(bean2.getName());
                loader.displayImage(
                        Util.getImageUrlByWidthHeight(bean2.getImgUrl(), width,
                                height), holder.imageView2, options,
                        animateFirstListener);
                holder.mLayout2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                TravelDetailActivity.class);
                        intent.putExtra("id", bean2.getId());
                        intent.putExtra("title", bean2.getName());
                        intent.putExtra(Variable.MODULE_DATE, moduleData);
                        getActivity().startActivity(intent);
                    }
                });
            }
        }

        /**
         * Caches the row's views so recycled rows skip findViewById. layout1-3 receive the card
         * size, and mLayout1-3 take the visibility changes and click listeners.
         */
        class ViewHolder {
            LinearLayout layout;
            RelativeLayout layout1;
            RelativeLayout layout2;
            RelativeLayout layout3;
            LinearLayout mLayout1;
            LinearLayout mLayout2;
            LinearLayout mLayout3;
            ImageView imageView1;
            ImageView imageView2;
            ImageView imageView3;
            TextView textView1;
            TextView textView2;
            TextView textView3;
            TextView travel_name1;
            TextView travel_name2;
            TextView travel_name3;
        }
    }

    /**
     * Fades an image in the first time its URI finishes loading in this fragment, so rebinding a
     * row does not replay the animation.
     */
    private class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A load that ends without a bitmap is neither animated nor recorded.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The check and the add are two separate calls on the synchronized list, so the
                // list does not make them one step.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // The fade lasts 300 ms, and the URI is recorded only after it has been
                    // animated.
                    FadeInBitmapDisplayer.animate(imageView, 300);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
