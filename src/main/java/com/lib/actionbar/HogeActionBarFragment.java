package com.lib.actionbar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A fragment with its own HogeActionBar over its content. onCreateView makes the bar, lets
 * initActionBar fill it, then takes the content from getContentView: below the bar when
 * isBelowActionBar says so, otherwise under it (the bar then lies over the top of the content,
 * whose layout keeps room for it). A fragment shown again shows the view it made before.
 */
public class HogeActionBarFragment extends Fragment implements HogeActionBar.OnMenuClickListener {

	protected HogeActionBar actionBar;

	/** The root view that holds the bar and the content. */
	protected ViewGroup layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fragment shown again hands back the view it made at its first showing, as it was.
		if (layout != null) {
			if (layout.getParent() instanceof ViewGroup) {
				((ViewGroup) layout.getParent()).removeView(layout);
			}
			return layout;
		}
		actionBar = new HogeActionBar(getActivity());
		actionBar.setOnMenuClickListener(this);
		initActionBar();
		View content = getContentView(inflater);
		ViewGroup.LayoutParams barParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		if (isBelowActionBar()) {
			LinearLayout root = new LinearLayout(getActivity());
			root.setOrientation(LinearLayout.VERTICAL);
			root.addView(actionBar, barParams);
			if (content != null) {
				root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			}
			layout = root;
		} else {
			FrameLayout root = new FrameLayout(getActivity());
			if (content != null) {
				root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			root.addView(actionBar, barParams);
			layout = root;
		}
		return layout;
	}

	/** The content of the fragment; null shows the bar alone. */
	protected View getContentView(LayoutInflater inflater) {
		return null;
	}

	/** true puts the content below the bar, false lets the bar lie over the content. */
	protected boolean isBelowActionBar() {
		return true;
	}

	/** Fills the bar (title, left view, menus, colours); called before getContentView. */
	protected void initActionBar() {
	}

	/** Shows or hides the bar (a full screen video hides it). */
	public void enabledActionBar(boolean enabled) {
		if (actionBar != null) {
			actionBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onMenuClick(int mid, View v) {
	}
}
