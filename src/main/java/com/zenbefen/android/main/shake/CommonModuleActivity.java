/*
 * Opens the module whose id arrives in the "module_id" intent extra. It looks up that module's
 * data, builds the module's fragment and puts it in place of the activity's whole content view.
 */
package com.zenbefen.android.main.shake;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.util.ConfigureUtils;

/**
 * 具体摇一摇的模块
 */
public class CommonModuleActivity extends BaseSimpleActivity{
	
	private Fragment mFragment;
	String module_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		module_id = getIntent().getStringExtra("module_id");
		ModuleData moduleData = ConfigureUtils.getSignData(module_id);
		
		mFragment = ConfigureUtils.getFragment(moduleData);
		
		// With no fragment for the id, only a toast is shown and the screen stays empty.
		if(mFragment == null){
			showToast("模块不存在");
		}else{
			getSupportFragmentManager().beginTransaction()
			.replace(android.R.id.content, mFragment)
			.commit();
		}
	}
}
