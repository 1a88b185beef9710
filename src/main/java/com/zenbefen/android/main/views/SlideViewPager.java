package com.zenbefen.android.main.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that keeps sideways swipes from the lists and pagers around it (upright drags still
 * scroll the list). Inside a SlideImageView
 * (setParentLayout) a finger on the pager also holds the carousel's automatic turning until it is
 * lifted.
 */
public class SlideViewPager extends ViewPager {
	// Time after the finger is lifted until the carousel turns again.
	private static final int RESUME_DELAY = 5000;
	private SlideImageView parentLayout;
	private float downX, downY;

	public SlideViewPager(Context context) {
		super(context);
	}

	public SlideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParentLayout(SlideImageView parentLayout) {
		this.parentLayout = parentLayout;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		boolean down = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (action == MotionEvent.ACTION_MOVE) {
			// A mostly sideways move stays with this pager; a mostly upright one goes to the parent.
			getParent().requestDisallowInterceptTouchEvent(Math.abs(ev.getX() - downX) >= Math.abs(ev.getY() - downY));
		}
		if (parentLayout != null) {
			parentLayout.mHandler.removeMessages(0);
			if (!down) {
				parentLayout.mHandler.sendEmptyMessageDelayed(0, RESUME_DELAY);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
