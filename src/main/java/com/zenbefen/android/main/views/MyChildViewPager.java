package com.zenbefen.android.main.views;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbefen.android.main.component.ChildViewPager;

/**
 * Picture pager inside the bus screen's outer pager: like ChildViewPager, sideways swipes on it
 * turn its own pages, not the outer pager's.
 */
public class MyChildViewPager extends ChildViewPager {

	public MyChildViewPager(Context context) {
		super(context);
	}

	public MyChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
