package com.zenbefen.android.main.bookstack;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView whose descendants tagged "sticky" (android:tag="sticky") stay drawn at the top once
 * scrolled past, until the next sticky view reaches them.
 */
public class StickyScrollView extends ScrollView {

	public static final String STICKY_TAG = "sticky";

	private List<View> stickyViews = new ArrayList<View>();

	public StickyScrollView(Context context) {
		super(context);
	}

	public StickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		stickyViews.clear();
		if (getChildCount() > 0) {
			findStickyViews(getChildAt(0));
		}
	}

	private void findStickyViews(View v) {
		if (STICKY_TAG.equals(v.getTag())) {
			stickyViews.add(v);
		} else if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				findStickyViews(group.getChildAt(i));
			}
		}
	}

	/** The view's left (vertical false) or top (true) within the scrolled content. */
	private int getOffsetInContent(View v, boolean vertical) {
		int offset = vertical ? v.getTop() : v.getLeft();
		for (View p = (View) v.getParent(); p != null && p != this; p = (View) p.getParent()) {
			offset += vertical ? p.getTop() : p.getLeft();
		}
		return offset;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View current = null;
		int nextTop = Integer.MAX_VALUE;
		int scrollY = getScrollY();
		// The last sticky view above the scroll position sticks; the next one pushes it up.
		for (View v : stickyViews) {
			if (v.getVisibility() != View.VISIBLE) {
				continue;
			}
			int top = getOffsetInContent(v, true);
			if (top <= scrollY) {
				current = v;
				nextTop = Integer.MAX_VALUE;
			} else if (current != null && top < nextTop) {
				nextTop = top;
			}
		}
		if (current != null) {
			int y = Math.min(scrollY, nextTop - current.getHeight());
			canvas.save();
			canvas.translate(getOffsetInContent(current, false), y);
			canvas.clipRect(0, 0, current.getWidth(), current.getHeight());
			current.draw(canvas);
			canvas.restore();
		}
	}
}
