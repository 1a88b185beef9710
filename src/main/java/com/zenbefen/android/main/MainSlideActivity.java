/*
 * Hosts module screens in a sliding layout, with a left menu and a right secondary menu around a
 * content area whose module fragment is swapped when a menu or an intent asks for a module.
 * onCreate builds both menus and schedules update and feedback sync 5 seconds later. When
 * ConfigureUtils.menuFirstShowTime is positive, onPostCreate opens the menu and a task from
 * onCreate closes it after that many seconds. onNewIntent stores the intent so onResume can open
 * its "module_id" module through gotoChild, and dispatchTouchEvent turns near-horizontal swipes
 * into right2Left or left2Right calls.
 */
package com.zenbefen.android.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.home.HomeFragment;
import com.zenbefen.android.main.menu.MenuFrameLeftFragment;
import com.zenbefen.android.main.menu.MenuFrameRightFragmentForNewWX;
import com.zenbefen.android.main.menu.MenuFrameRightFragmentForWX;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;
import com.slidingmenu.lib.SlidingMenu;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;

public class MainSlideActivity extends BaseSlidingActivity implements HomeEvent {

	/**
	 * Static, so it can be reached without an instance of this activity; the delayed runnables in
	 * onCreate and onPostCreate act on it.
	 */
	public static SlidingMenu mSlidingMenu;
	/**
	 * Fragments are cached by module id, and a module is added only after a fragment is built for
	 * it, so a module with no fragment is looked up again on every request.
	 */
	private HashMap<String, Fragment> fmap = new HashMap<String, Fragment>();
	private String cname;
	private Fragment currentModuleFragment;
	 /**
	  * Swipe detection in dispatchTouchEvent runs only while this holds a HomeFragment.
	  */
	 public Fragment mOldFragment;
	 Handler handler= new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_slide);
		 mSlidingMenu = getSlidingMenu();
		initSlidingMenu();
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// The 5000 ms delay moves update and feedback work until 5 seconds after creation.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// 友盟更新操作
				UmengUpdateAgent.update(MainSlideActivity.this);
				// 同步用户反馈
				FeedbackAgent agent = new FeedbackAgent(MainSlideActivity.this);
				agent.sync();
			}
		}, 5000);
		// The value is in seconds: with 3 the content is shown again 3000 ms after onCreate,
		// closing the menu that onPostCreate opened.
		if(ConfigureUtils.menuFirstShowTime>0) {
			handler.postDelayed(new Runnable() {
				public void run() {
					mSlidingMenu.showContent();
				}
			},ConfigureUtils.menuFirstShowTime*1000);
		}
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets onResume read the module_id of the newest launch, not
		// the first one.
		setIntent(intent);
	}
	
	protected void onResume(){
		super.onResume();
		String module_id = getIntent().getStringExtra("module_id");
		if(!TextUtils.isEmpty(module_id))
		{
			ModuleData data = ConfigureUtils.getModuleData(module_id);
			gotoChild(data);
			// The extra is blanked so that the next onResume does not open the same module again.
			getIntent().putExtra("module_id", "");
		}

	}
	
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if(ConfigureUtils.menuFirstShowTime>0) {
			// post() runs the opening on a later turn of the main looper, after onPostCreate has
			// returned.
			handler.post(new Runnable() {
				public void run() {
					mSlidingMenu.showMenu(true);
				}
			});
		}
	}
	
	public void initSlidingMenu() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		setBehindContentView(R.layout.menu_frame);
		SlidingMenu menu = getSlidingMenu();
		menu.setShadowDrawable(R.drawable.homepage_shadow_left);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setMode(SlidingMenu.LEFT_RIGHT);
		menu.setBehindOffset(ConfigureUtils.getSlideMenuWidth());
		// When the right menu is open, 20% of Variable.WIDTH stays as the secondary offset, e.g.
		// 216 px on a 1080 px wide screen.
		menu.setBehindSecondaryOffset((int)(Variable.WIDTH * 0.2));
		ft.add(R.id.menu_frame, new MenuFrameLeftFragment());
		menu.setSecondaryMenu(R.layout.menu_frame_two);
		// The templatesets "templateset1" and "templateset2" get MenuFrameRightFragmentForNewWX;
		// any other value, including empty, gets MenuFrameRightFragmentForWX.
		if (!TextUtils.isEmpty(ConfigureUtils.userTemplateSet) && ("templateset1".equals(ConfigureUtils.userTemplateSet)||"templateset2".equals(ConfigureUtils.userTemplateSet))) {
			MenuFrameRightFragmentForNewWX rightFragment = new MenuFrameRightFragmentForNewWX(menu);
			ft.add(R.id.menu_frame_two, rightFragment);
		} else {
			MenuFrameRightFragmentForWX rightFragment = new MenuFrameRightFragmentForWX(menu);
			ft.add(R.id.menu_frame_two, rightFragment);
		}

		menu.setSecondaryShadowDrawable(R.drawable.homepage_shadow_right);
		// commitAllowingStateLoss does not throw if the activity state has already been saved.
		ft.commitAllowingStateLoss();
		menu.setBehindScrollScale(0.43f);
		menu.setShadowWidth(20);
		menu.invalidate();
		//菜单栏启动时过度效果
		menu.setFadeEnabled(true);
		menu.setFadeDegree(0.66f);

	}

	/**
	 * 捕捉返回事件按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a menu is showing, Back asks to leave the app; otherwise normal Back handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (getSlidingMenu().isMenuShowing()) {
				MainApplication.getInstance().exitApp(this,
						getString(R.string.confirm_exit_system),
						getString(com.caldroid.R.string.app_name));
				return true;
			}else {
				return super.onKeyDown(keyCode, event);
			}
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (getSlidingMenu().isMenuShowing()) {
				toggle();
			} else {
				showMenu();
			}
		}
		// The menu key and all other keys return false, even after the menu key toggled the menu.
		return false;
	}

	@Override
	protected void onDestroy() {
		// Playback and broadcast preferences are reset before the activity is torn down, so the
		// next launch starts with no play state.
		mSharedPreferenceService.put("broadcast_module", "");
		mSharedPreferenceService.put("broadcast_play", "");
		mSharedPreferenceService.put("live_play_zone", 0);
		mSharedPreferenceService.put("live_play_position", -1);
		mSharedPreferenceService.put("live_play_id", "");
		mSharedPreferenceService.put("play_program", "");
		mSharedPreferenceService.put("vod_play_position", -1);
		mSharedPreferenceService.put("vod_play_id", "");
		super.onDestroy();
	}

	@Override
	public void left2Right() {
		// The back call goes to the current module only if its class implements ModuleBackEvent.
		if (currentModuleFragment != null && Util.isInterface(currentModuleFragment.getClass(),ModuleBackEvent.class.getName())) {
			((ModuleBackEvent) currentModuleFragment).back();
		}
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mOldFragment != null && mOldFragment instanceof HomeFragment) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mCanL2R = true;
					x1 = (int) ev.getX();
					y1 = (int) ev.getY();
					break;
				case MotionEvent.ACTION_UP:
					x2 = (int) ev.getX();
					y2 = (int) ev.getY();
					int absy = Math.abs(y1 - y2);
					int absx = Math.abs(x1 - x2);
					double angle = Math.toRadians(15);
					//判断是够属于左右滑动事件
					if (absx > Variable.LEFT_RIGHT_DISTANCE) {
						double tan = (double) absy / absx;
						if ((tan < Math.tan(angle))){
							// A right-to-left swipe that starts in the rightmost quarter while no
							// menu is showing calls right2Left; any other horizontal swipe calls
							// left2Right when mCanL2R is set.
							if (!getSlidingMenu().isMenuShowing()&&(x1 > x2)&&x1>(int)(Variable.WIDTH * 0.75)){
								right2Left();
							}else if(mCanL2R){
								left2Right();
							}
						}
					}
					break;
				default:
					break;
			}
		}
		// The event is passed on in every case, so swipe detection never consumes touches.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void toHome() {
		getSlidingMenu().showMenu();

	}

	@Override
	public void gotoChild(ModuleData data) {
		// A null module or one whose id matches cname is not rebuilt; both branches end by showing
		// the content.
		if(data!=null && !TextUtils.equals(cname,data.getModule_id())){
			Fragment fragment = fmap.get(data.getModule_id());
			if (fragment == null) {
				fragment = ConfigureUtils.getFragment(data);
				if(fragment==null){
					// A module with no fragment is not cached. "qrScanList" hands off to gotoEWM;
					// anything else shows a toast.
					if("qrScanList".equals(data.getUi())){
						ConfigureUtils.gotoEWM(mContext);
						return;
					}
					CustomToast.showToast(mContext, "该模块未配置");
					return;
				}
				fmap.put(data.getModule_id(), fragment);
			}
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			currentModuleFragment = fragment;
			// The module fragment replaces whatever is in R.id.sild_menu and becomes the target of
			// left2Right.
			ft.replace(R.id.sild_menu, fragment);
			ft.commitAllowingStateLoss();
			getSlidingMenu().showContent();
		} else {
			getSlidingMenu().showContent();
		}
	}

	@Override
	public void rightClick() {
		showSecondaryMenu();
	}
}
