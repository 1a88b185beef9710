/*
 * Shows a list of Fragments in the inherited pager: setViews stores the list, shows the divider
 * and installs a new fragment adapter that reads pages from the stored list by position.
 */
package com.obdelin.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class FragmentPagerView extends TabPagerView {

	public FragmentPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FragmentPagerView(Context context, int tagPagerLayoutId) {
		super(context, tagPagerLayoutId);
	}

	private List<Fragment> views;

	public void setViews(List<Fragment> views, FragmentManager fm) {
		this.views = views;
		divider.setVisibility(View.VISIBLE);
		ViewPagerAdapter adapter = new ViewPagerAdapter(fm);
		viewPager.setAdapter(adapter);
	}

	private class ViewPagerAdapter extends FragmentPagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return views.get(position);
		}

		@Override
		public int getCount() {
			// If setViews was given a null list, the pager shows zero pages instead of failing on
			// size.
			return views == null ? 0 : views.size();
		}
	}

}
