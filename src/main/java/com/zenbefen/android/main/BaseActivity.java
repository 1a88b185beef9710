package com.zenbefen.android.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.file.SharedPreferenceService;
import com.zenbefen.android.main.util.ScreenUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.VolleyRequestUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;

/**
 * Base of every activity: the shared HTTP, database, preference, image and request-queue helpers,
 * toasts, the loading / failure views, the slide transitions, and the horizontal swipe: a swipe to
 * the right calls left2Right (by default back), a swipe to the left calls right2Left (by default
 * nothing). mCanL2R and mCanR2L switch the two off, for example while a seek bar is dragged.
 */
public class BaseActivity extends FragmentActivity {

	protected Context mContext;
	protected Activity mActivity;

	public SharedPreferenceService mSharedPreferenceService;
	public FinalHttp fh;
	public FinalDb fdb;
	public ImageLoader loader;
	public RequestQueue mRequestQueue;
	public LinearLayout mRequestLayout;
	public LinearLayout mLoadingFailureLayout;

	protected boolean mCanL2R = true;
	protected boolean mCanR2L = true;
	protected int x1, y1, x2, y2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mActivity = this;
		if (Variable.WIDTH == 0) {
			ScreenUtil.initScreenProperties(this);
		}
		fh = Util.getFinalHttp();
		// A failed FinalDb.create is only logged, and fdb then stays null.
		try {
			fdb = FinalDb.create(this, Variable.DATABASE_NAME, Variable.IS_DEBUG, Variable.DATABASE_VERSION, new FinalDb.DbUpdateListener() {
				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			});
		} catch (Exception e) {
			Util.log("BaseActivity fdb.create error : " + e);
		}
		mSharedPreferenceService = SharedPreferenceService.getInstance(this);
		loader = ImageLoader.getInstance();
		mRequestQueue = VolleyRequestUtil.getInstance(this).getRequestQueue();
	}

	@Override
	protected void onDestroy() {
		if (mRequestQueue != null) {
			// Requests are tagged with the class name of the screen that made them.
			mRequestQueue.cancelAll(getClass().getName());
		}
		super.onDestroy();
	}

	/** Looks up the loading and failure views of the content. */
	public void initBaseViews() {
		mRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
		mLoadingFailureLayout = (LinearLayout) findViewById(R.id.loading_failure_layout);
	}

	public void showToast(String text) {
		CustomToast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String text, int duration) {
		CustomToast.makeText(mContext, text, duration).show();
	}

	public void showToast(int resId) {
		CustomToast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId, int duration) {
		CustomToast.makeText(mContext, resId, duration).show();
	}

	/** Hides the loading and failure views and shows the content. */
	protected void showContentView(boolean isNeedFadeAnim, View mContentLayout) {
		setShown(mRequestLayout, false, isNeedFadeAnim);
		setShown(mLoadingFailureLayout, false, isNeedFadeAnim);
		setShown(mContentLayout, true, isNeedFadeAnim);
	}

	/** Shows the loading view over a hidden content. */
	protected void showProgressView(boolean isNeedFadeAnim, View mContentLayout) {
		setShown(mRequestLayout, true, isNeedFadeAnim);
		setShown(mLoadingFailureLayout, false, isNeedFadeAnim);
		setShown(mContentLayout, false, isNeedFadeAnim);
	}

	/** Shows the failure view (a tap on it usually reloads). */
	protected void showLoadingFailureContainer(boolean isNeedFadeAnim, View mContentLayout) {
		setShown(mRequestLayout, false, isNeedFadeAnim);
		setShown(mLoadingFailureLayout, true, isNeedFadeAnim);
		setShown(mContentLayout, false, isNeedFadeAnim);
	}

	private void setShown(View view, boolean show, boolean isNeedFadeAnim) {
		// A view changes only when its visibility actually differs, so repeated calls don't replay
		// the fade.
		if (view == null || (view.getVisibility() == View.VISIBLE) == show) {
			return;
		}
		if (isNeedFadeAnim) {
			view.startAnimation(AnimationUtils.loadAnimation(this, show ? android.R.anim.fade_in : android.R.anim.fade_out));
		}
		view.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** Leaves the screen, sliding it out to the right. The back key comes here too. */
	public void goBack() {
		finish();
		overridePendingTransition(com.alsavo.lib.R.anim.slide_in_left, com.alsavo.lib.R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/** A swipe to the right: back by default. */
	protected void left2Right() {
		goBack();
	}

	/** A swipe to the left: nothing by default. */
	protected void right2Left() {
	}

	/** Opens a screen that slides in from the bottom. */
	public void startActivityB2T(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_null);
	}

	/** Opens a screen that slides in from the right while this one fades out. */
	public void startActivitySR_FO(Intent intent) {
		startActivity(intent);
		overridePendingTransition(com.alsavo.lib.R.anim.slide_in_right, R.anim.anim_fade_out);
	}

	/** Opens a screen without a transition. */
	public void startActivityNoAnim(Intent intent) {
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A swipe counts when it is wider than LEFT_RIGHT_DISTANCE and less than 15 degrees from
		// level. The event always reaches the views.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x1 = (int) ev.getX();
			y1 = (int) ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			x2 = (int) ev.getX();
			y2 = (int) ev.getY();
			int absx = Math.abs(x1 - x2);
			int absy = Math.abs(y1 - y2);
			if (absx > Variable.LEFT_RIGHT_DISTANCE && (double) absy / absx < Math.tan(Math.toRadians(15))) {
				if (x1 < x2 && mCanL2R) {
					left2Right();
				} else if (x1 > x2 && mCanR2L) {
					right2Left();
				}
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
