/*
 * Handles a tap on a push notification and then closes at once, showing nothing itself. It reads
 * the module_id and id extras, loads the shared ConfigureUtils configuration if it is not loaded
 * yet, and opens a section, a detail page or the main screen.
 */
package com.zenbefen.android.main.avos;

import android.content.Intent;
import android.os.Bundle;

import com.zenbefen.android.main.BaseActivity;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.welcome.WelcomeActivity;

/**
 * @category  接收推送后跳转的Activity
 *
 */
public class JumpActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent != null){
			String module_id = intent.getStringExtra("module_id");
			String id = intent.getStringExtra("id");
			boolean isClose = false;
			boolean isInit = true;
			// A null module_list means the configuration was never loaded, so it is loaded here.
			// The section is then opened through WelcomeActivity rather than the main activity.
			if(ConfigureUtils.module_list == null ){
				isClose = true;
				try {
					ConfigureUtils.init();
				} catch (Exception e) {
					e.printStackTrace();
					isInit = false;
				}
			}
			// If loading fails there is nothing valid to open, so the activity closes without
			// navigating.
			if(!isInit) {
				finish();
				return;
			}
			if(!Util.isEmpty(module_id)){
				//跳转到二级栏目
				if(Util.isEmpty(id)){
					Intent it = new Intent();
					if(isClose){
						it.setClass(this, WelcomeActivity.class);
					}else{
						it.setClass(this, ConfigureUtils.getMainActivity());
					}
					it.putExtra("module_id", module_id);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);
				//跳转到二级页面
				}else{
					// The target is one string made of module_id and id joined by '#', e.g. module
					// "12" and id "345" give "12#345".
					ConfigureUtils.gotoDetail(JumpActivity.this, null, null, null, module_id + "#"+id);
				}
			}else{
				//跳转到主界面
				Intent it = new Intent(JumpActivity.this, ConfigureUtils.getMainActivity());
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
			}
		}
		finish();
	}
}
