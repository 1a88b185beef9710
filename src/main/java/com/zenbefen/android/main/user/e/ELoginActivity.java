/*
 * Shows a LoginFragment over the whole screen, fed the shopUserList UI data, and keeps itself
 * listed in LoginActivity.activities while alive.
 */
package com.zenbefen.android.main.user.e;

import android.os.Bundle;

import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.user.LoginActivity;
import com.zenbefen.android.main.util.ConfigureUtils;

public class ELoginActivity extends BaseSimpleActivity {

	private LoginFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the shared loginUi setting to the shopUserList layout.
		ConfigureUtils.loginUi = "shopUserList";
		LoginActivity.activities.add(this);
		mFragment  = new LoginFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("module", ConfigureUtils.getUiData("shopUserList"));
		mFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
								   .replace(android.R.id.content, mFragment)
								   .commit();
	}

	@Override
	protected void onDestroy() {
		// Unregisters from the shared list so it does not keep this destroyed activity.
		LoginActivity.activities.remove(this);
		super.onDestroy();
	}
		
	
}
