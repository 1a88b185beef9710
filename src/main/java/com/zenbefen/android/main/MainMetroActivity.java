/*
 * Shows a metro menu fragment as the home screen and swaps in cached per-module fragments, opening
 * the module named by an intent's module_id when the activity resumes. It also tracks which module
 * fragment is on screen, so a left-to-right gesture can be passed to that module's own back
 * handling. Back on the home menu asks MainApplication to exit; back or menu elsewhere returns
 * home and clears the tracked fragment.
 */
package com.zenbefen.android.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.menu.MetroMenuFragment;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;

import java.util.HashMap;

public class MainMetroActivity extends MainActivity implements HomeEvent{
	
	private MetroMenuFragment metroFragment;
	/**
	 * Maps each module id to its created fragment, so reopening a module reuses the same instance.
	 */
	private HashMap<String, Fragment> fmap=new HashMap<String, Fragment>();
	
	/**
	 * The module fragment now on screen, or null on the home menu; it is set in gotoChild and
	 * cleared in toHome.
	 */
	private Fragment currentModuleFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		metroFragment=new MetroMenuFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, metroFragment).commit();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps the newest intent so that onResume sees its module_id.
		setIntent(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		String module_id=getIntent().getStringExtra("module_id");
		if(!TextUtils.isEmpty(module_id)){
			ModuleData md=ConfigureUtils.getModuleData(module_id);
			gotoChild(md);
			// Cleared so that the next resume does not reopen the module.
			getIntent().putExtra("module_id", "");
		}
	}
	
	@Override
	public void rightClick() {
	}

	@Override
	public void left2Right() {
		// Passes the gesture on only when Util.isInterface reports that the shown fragment's class
		// implements ModuleBackEvent; on the home menu nothing happens.
		if (currentModuleFragment!=null &&Util.isInterface(currentModuleFragment.getClass(), ModuleBackEvent.class.getName())) {
			((ModuleBackEvent)currentModuleFragment).back();
		}
	}

	@Override
	public void toHome() {
		getSupportFragmentManager().beginTransaction()
		.setCustomAnimations(com.zenbefen.android.app.wuhu.R.anim.anim_fade_in, com.alsavo.lib.R.anim.slide_out_right)
		.replace(R.id.fragment_container, metroFragment)
		.commit();
		// Reset so that a gesture on the home menu is not sent to the module that was left.
		currentModuleFragment=null;
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Keys not handled here return false so the default handling still applies.
			boolean isProcessed = true;
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				if(metroFragment.isVisible()){
					MainApplication.getInstance().exitApp(MainMetroActivity.this,getString(R.string.confirm_exit_system),getString(com.caldroid.R.string.app_name));
				}else{
					toHome();
				}
			} else if (keyCode == KeyEvent.KEYCODE_MENU && !metroFragment.isVisible()) {
				//在不是首页时，才可用
			    toHome();
			}else {
				isProcessed = false;
			}
			return isProcessed;
		}
	
	@Override
	public void gotoChild(ModuleData md) {
		if(md!=null){
			Fragment f=fmap.get(md.getModule_id());
			if(f==null){
				f=ConfigureUtils.getFragment(md);
				if(f==null ){
					// A qrScanList module opens through ConfigureUtils.gotoEWM instead of a
					// fragment; other unresolved modules show a not-configured toast.
					if("qrScanList".equals(md.getUi())){
						ConfigureUtils.gotoEWM(mContext);
						return;
					}
					CustomToast.showToast(mContext, "该模块未配置");
					return;
				}
				fmap.put(md.getModule_id(), f);
			}
			
			FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
			// Recorded before the commit, so left2Right targets this fragment from now on.
			currentModuleFragment=f;
			ft.setCustomAnimations(com.alsavo.lib.R.anim.slide_in_right, com.zenbefen.android.app.wuhu.R.anim.anim_fade_out);
			ft.replace(R.id.fragment_container, f);
			ft.commit();
		}
	}
}
