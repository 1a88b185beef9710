package com.zenbefen.android.main;

import android.os.Bundle;
import android.view.View;

import com.slidingmenu.lib.SlidingMenu;

/**
 * Base of the drawer template's main activity: a BaseActivity whose content sits in a SlidingMenu,
 * with a left menu (setBehindContentView) and a right one (getSlidingMenu().setSecondaryMenu).
 * The content is moved into the SlidingMenu as soon as it is set, so that the menus' containers
 * can be found by id when the fragment transactions run.
 */
public class BaseSlidingActivity extends BaseActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	/** The left menu. */
	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(layoutResID);
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	public void showSecondaryMenu() {
		mSlidingMenu.showSecondaryMenu();
	}
}
