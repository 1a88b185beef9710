/*
 * ViewPager that ignores swipe gestures until setScrollable(true) is called. isScrollable starts
 * false, so a new pager changes pages only through code such as setCurrentItem.
 */
package com.zenbefen.android.main.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BusViewPager extends ViewPager {
    public BusViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BusViewPager(Context context) {
        super(context);
    }

    private boolean isScrollable;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here and in onInterceptTouchEvent leaves the touch to other views
        // instead of consuming it for paging.
        if (!isScrollable) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isScrollable) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public boolean isScrollable() {
        return isScrollable;
    }

    public void setScrollable(boolean isScrollable) {
        this.isScrollable = isScrollable;
    }
}
