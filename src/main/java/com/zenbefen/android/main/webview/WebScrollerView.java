/*
 * The xlistview header sits above dataView in a vertical layout, and dataView takes the rest of
 * the height. onInterceptTouchEvent watches each gesture and takes it over once a downward drag
 * passes the touch slop while the page is at its top. From then on onTouchEvent sizes the header,
 * and on release it either starts a refresh or closes the header. mRefreshing blocks new pulls
 * until stopRefresh clears it.
 */
package com.zenbefen.android.main.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.xlistview.IXListViewListener;

/**
 * Pull-to-refresh around a web page: the page goes into dataView; pulled down while the page is at
 * its top, the list header (xlistview_header) opens, and released far enough it stays open and
 * asks the listener's onRefresh until stopRefresh.
 */
public class WebScrollerView extends LinearLayout {

	/** Where the page's layout is added. */
	public FrameLayout dataView;

	private LinearLayout mHeaderContent;
	private View mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	/**
	 * Header height in pixels needed to refresh, 60dp: e.g. 120 pixels at density 2.
	 */
	private int mRefreshHeight;
	private int mTouchSlop;
	/**
	 * Y of the last ACTION_DOWN; every pull distance, slop included, is measured from here.
	 */
	private float mDownY;
	/**
	 * True from the moment the drag is taken over until the finger lifts; while it is true,
	 * touches go to this view's onTouchEvent.
	 */
	private boolean mPulling;
	private boolean mRefreshing;
	private IXListViewListener mListener;

	public WebScrollerView(Context context) {
		this(context, null);
	}

	public WebScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mHeaderContent = (LinearLayout) header.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dataView = new FrameLayout(context);
		// Height 0 with weight 1 gives dataView all the space left below the header.
		addView(dataView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** Closes the header after a refresh. */
	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A pull starts only on a downward move more than the slop from the down point, not
			// during a refresh, and only while the page shows its top.
			if (!mRefreshing && ev.getY() - mDownY > mTouchSlop && isPageAtTop()) {
				mPulling = true;
			}
			break;
		default:
			break;
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mPulling) {
			// Without a pull, touches that reach this view get the default handling.
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The header follows half the finger's way, as the list's header does.
			setHeaderHeight((int) Math.max(0, (ev.getY() - mDownY) / 2));
			// With mRefreshHeight 120, a finger 300 pixels below the down point gives a header of
			// 150, which is at least 120, so the ready hint shows.
			boolean ready = mHeaderContent.getLayoutParams().height >= mRefreshHeight;
			mHeaderHint.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPulling = false;
			// Without a listener, a pull never refreshes; the header just closes.
			if (mHeaderContent.getLayoutParams().height >= mRefreshHeight && mListener != null) {
				// mRefreshing is set before setHeaderHeight so that call hides the arrow and shows
				// the progress bar.
				mRefreshing = true;
				setHeaderHeight(mRefreshHeight);
				mHeaderHint.setText(R.string.xlistview_header_hint_loading);
				mListener.onRefresh();
			} else {
				setHeaderHeight(0);
			}
			break;
		default:
			break;
		}
		// While pulling, every event of the gesture is consumed here.
		return true;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
		// Arrow and progress bar swap on mRefreshing, so the flag must be set before this call for
		// the right one to show.
		mHeaderArrow.setVisibility(mRefreshing ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(mRefreshing ? View.VISIBLE : View.INVISIBLE);
	}

	/** The page (the first scrolling view in dataView) shows its top. */
	private boolean isPageAtTop() {
		View page = findScrolling(dataView);
		// With no WebView or ScrollView in dataView, the page counts as at its top, so pulls are
		// never blocked by the page.
		return page == null || page.getScrollY() <= 0;
	}

	/**
	 * Depth-first search in child index order; the first WebView or ScrollView found wins, and the
	 * view itself is tested first.
	 */
	private View findScrolling(View view) {
		if (view instanceof android.webkit.WebView || view instanceof android.widget.ScrollView) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findScrolling(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
