package com.obdelin.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager the pager views look up by id (R.id.viewpager) and cast to. Choosing a page
 * tells the listener even when that page is already shown (as TabLayout.setCurrentIndex tells
 * its own listener), so a screen that loads a page on its selection loads the first one too.
 */
public class MyViewPager extends ViewPager {
	private OnPageChangeListener listener;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
		super.setOnPageChangeListener(listener);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		boolean shown = item == getCurrentItem();
		super.setCurrentItem(item, smoothScroll);
		if (shown && listener != null) {
			listener.onPageSelected(item);
		}
	}
}
