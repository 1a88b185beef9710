package com.zenbefen.android.main;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.util.Util;
import com.lib.actionbar.HogeActionBar;

/**
 * Base of the secondary screens: a HogeActionBar made in onCreate, so that a screen can fill it
 * before or after its content, and put over the content by setContentView. A click on the bar's
 * left view (id -2) goes back unless the screen handles it.
 */
public class BaseSimpleActivity extends BaseActivity implements HogeActionBar.OnMenuClickListener {

	public HogeActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = new HogeActionBar(this);
		actionBar.setOnMenuClickListener(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	public void setContentView(int layoutResID, boolean isBelowActionBar) {
		setContentView(getLayoutInflater().inflate(layoutResID, null), isBelowActionBar);
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, true);
	}

	/**
	 * Sets the content with the action bar: below the bar when isBelowActionBar, otherwise under it
	 * (the bar lies over the top of the content, whose layout keeps room for it). The content's
	 * loading and failure views, when it has them, become mRequestLayout and mLoadingFailureLayout.
	 */
	public void setContentView(View view, boolean isBelowActionBar) {
		if (actionBar.getParent() instanceof ViewGroup) {
			((ViewGroup) actionBar.getParent()).removeView(actionBar);
		}
		ViewGroup.LayoutParams barParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ViewGroup root;
		if (isBelowActionBar) {
			LinearLayout linear = new LinearLayout(this);
			linear.setOrientation(LinearLayout.VERTICAL);
			linear.addView(actionBar, barParams);
			linear.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			root = linear;
		} else {
			FrameLayout frame = new FrameLayout(this);
			frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			frame.addView(actionBar, barParams);
			root = frame;
		}
		super.setContentView(root);
		View request = view.findViewById(R.id.request_layout);
		if (request instanceof LinearLayout) {
			mRequestLayout = (LinearLayout) request;
		}
		View failure = view.findViewById(R.id.loading_failure_layout);
		if (failure instanceof LinearLayout) {
			mLoadingFailureLayout = (LinearLayout) failure;
		}
	}

	/** Shows or hides the action bar (a full screen video hides it). */
	public void enabledActionBar(boolean enabled) {
		actionBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		if (mid == HogeActionBar.ACTION_VIEW_ID) {
			goBack();
		}
	}

	protected void log(String msg) {
		Util.log(getClass().getSimpleName(), msg);
	}
}
