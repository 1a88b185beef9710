/*
 * Shows a grid menu fragment as the home screen in fragment_container and swaps in one fragment
 * per module, reusing each module's fragment from a cache keyed by module id. A module_id extra in
 * the launching intent, or in any later one, opens that module on resume and is then cleared. Back
 * on the home menu asks MainApplication to exit; back or menu on a module screen returns home.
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
import com.zenbefen.android.main.menu.MenuGridFragment;
import com.zenbefen.android.main.util.ConfigureUtils;

import java.util.HashMap;

public class MainGridActivity extends MainActivity implements HomeEvent{

	private MenuGridFragment metroFragment;
	/**
	 * Maps each module id to the fragment made for it, so reopening a module reuses the same
	 * instance.
	 */
	private HashMap<String, Fragment> fmap=new HashMap<String, Fragment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		metroFragment=new MenuGridFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, metroFragment).commit();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that onResume reads module_id from the newest one.
		setIntent(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		String module_id=getIntent().getStringExtra("module_id");
		if(!TextUtils.isEmpty(module_id)){
			ModuleData md=ConfigureUtils.getModuleData(module_id);
			gotoChild(md);
			// Cleared to empty so a later resume does not open the same module again.
			getIntent().putExtra("module_id", "");
		}
	}
	@Override
	public void right2Left() {}

	@Override
	public void left2Right() {}

	@Override
	public void toHome() {
		getSupportFragmentManager().beginTransaction()
		.setCustomAnimations(com.zenbefen.android.app.wuhu.R.anim.anim_fade_in, com.alsavo.lib.R.anim.slide_out_right)
		.replace(R.id.fragment_container, metroFragment)
		.commit();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Returns true for the keys handled here so the system does not also act on them;
			// other keys pass through unchanged.
			boolean isProcessed = true;
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				if(metroFragment.isVisible()){
					MainApplication.getInstance().exitApp(MainGridActivity.this,getString(R.string.confirm_exit_system),getString(com.caldroid.R.string.app_name));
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
			FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
			Fragment f=fmap.get(md.getModule_id());
			if(f==null){
				f=ConfigureUtils.getFragment(md);
				if(f==null ){
					// A qrScanList module has no fragment and goes through ConfigureUtils.gotoEWM
					// instead; any other module without a fragment shows a not-configured toast.
					if("qrScanList".equals(md.getUi())){
						ConfigureUtils.gotoEWM(mContext);
						return;
					}
					CustomToast.showToast(mContext, "该模块未配置");
					return;
				}
				// Only fragments that were created are cached, so a failed lookup is tried again
				// on the next visit.
				fmap.put(md.getModule_id(), f);
			}
			ft.setCustomAnimations(com.alsavo.lib.R.anim.slide_in_right, com.zenbefen.android.app.wuhu.R.anim.anim_fade_out);
			ft.replace(R.id.fragment_container, f);
			
			ft.commit();
		}
	}
	@Override
	public void rightClick() {}
}
