/*
 * Auto-scrolling image carousel. A layout holding a SlideViewPager with id viewpager is attached
 * through setLayoutId or setLayoutView. setImages creates the image views and lets the caller load
 * each one, and a Handler advances the pager every scollTime ms. With more than one image the
 * adapter reports Integer.MAX_VALUE pages and maps each page onto the views list by modulo. It
 * starts deep in that range so both swipe directions work. setSize must be called before the
 * layout and images are set, because both read width and height at that moment.
 */
package com.zenbefen.android.main.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.app.wuhu.R;

import java.util.ArrayList;
import java.util.List;

public class SlideImageView extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private SlideViewPager viewPager;
    private View root;
    private List<View> views;
    private ImageSelectedCallback imageSelectedCallback;
    private int mCount;
    private int scollTime = 5000;
    private int currentPos = 0;
    private int width;
    private int height;
    /**
     * Message 0 advances one page with animation. onPageSelected then posts the next message, so
     * the timer keeps repeating while pages change.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (SlideImageView.this.views.size() > 0) {
                Log.d("app_factory", "handleMessage");
                viewPager.setCurrentItem(currentPos + 1, true);
            }
        }
    };
    private String showTitle;

    public SlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideImageView(Context context, AttributeSet attrs, String showTitle) {
        super(context, attrs);
        this.showTitle = showTitle;
    }

    public interface ImageSelectedCallback {
        /**
         * @param position 当前被选择的position
         */
        public void imageSelected(int lastPosition, int position, View view);
    }

    public interface LoadImageCallback {
        public void loadImage(int position, ImageView view);
    }

    /**
     * Indexes the views list, so with two images the result ranges over 0..3 rather than 0..1.
     */
    public int getCurrentPos() {
        return viewPager.getCurrentItem() % views.size();
    }

    public ViewPager getPager() {
        return viewPager;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    /**
     * 设置图片尺寸 大小是必要字段
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setLayoutId(int layoutId) {
        root = LayoutInflater.from(getContext()).inflate(layoutId, null);
        addView(root);
        // Looked up by id after root is added, so the layout must contain a SlideViewPager with id
        // viewpager.
        viewPager = (SlideViewPager) findViewById(R.id.viewpager);
        viewPager.setParentLayout(this);
        // Uses the width and height from setSize at this moment, which are 0 if setSize was never
        // called.
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        viewPager.setOnPageChangeListener(this);
    }


    public void setLayoutView(View view) {
        addView(view);
        viewPager = (SlideViewPager) view.findViewById(R.id.viewpager);
        viewPager.setParentLayout(this);
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        viewPager.setOnPageChangeListener(this);
    }

    public View findView(int id) {
        return findViewById(id);
    }


    public void setImageSelectedCallback(ImageSelectedCallback imageSelectedCallback) {
        this.imageSelectedCallback = imageSelectedCallback;
    }

    //滚动时间间隔默认为5s
    public void setScollTime(int scollTime) {
        this.scollTime = scollTime;
    }

    public void setImages(int count, LoadImageCallback callback) {
        this.mCount = count;

        views = new ArrayList<View>();
        int viewCount = mCount;
        // with two images, duplicate them so the pager can wrap around
        if (mCount == 2) {
            // Two images become four views ordered 0,1,0,1, so the previous, current and next
            // pages never share one view instance.
            viewCount = mCount + 2;
        }
        for (int i = 0; i < viewCount; i++) {
            ImageView v = new HogeImageView(getContext(), null);
            v.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            views.add(v);
            // i % mCount gives the caller the logical image index, so each duplicate gets the same
            // picture as its original.
            callback.loadImage(i % mCount, v);
        }

        viewPager.setAdapter(new ViewPagerAdapter());
        // A single image has one page and no auto-scroll, so its selection is reported here
        // because onPageSelected will not fire.
        if (mCount == 1) {
            if (imageSelectedCallback != null) {
                imageSelectedCallback.imageSelected(currentPos, 0, SlideImageView.this);
            }
        } else {
            // Starts at mCount*200, a multiple of mCount, so the first page shows image 0 with
            // many pages on each side; three images start at page 600.
            viewPager.setCurrentItem(mCount * 200);
        }
        // The header text block is hidden unless showTitle is exactly "1".
        if (!TextUtils.equals("1", showTitle)) {
            View view = findViewById(R.id.news_header_text_layout);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            }
        }

        if (mCount > 1) {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, scollTime);
        }

    }

    private class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // More than one image gives a practically endless pager; otherwise the real count is
            // used.
            return mCount > 1 ? Integer.MAX_VALUE : mCount;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                // Several page positions share one view through the modulo, so the view is first
                // removed from wherever it is attached.
                View view = views.get(position % views.size());
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return views.get(position % views.size());
        }

    }


    public void onPageSelected(int position) {
        if (imageSelectedCallback != null) {
            // Passes the previous raw page position and the new position reduced modulo mCount;
            // the view argument is this carousel, not the page.
            imageSelectedCallback.imageSelected(currentPos, position % mCount, SlideImageView.this);
        }
        currentPos = position;
        // Restarting the countdown means a manual swipe delays the next automatic one by a full
        // interval.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, scollTime);
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts auto-scroll on reattach, because onDetachedFromWindow drops pending messages.
        if (mCount > 1) {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, scollTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        // root is only set by setLayoutId; after setLayoutView, only this view's own visibility
        // changes.
        if (root != null) {
            root.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }
}
