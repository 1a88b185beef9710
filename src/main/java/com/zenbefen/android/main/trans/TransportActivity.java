/*
 * Hosts one transport search screen and picks its fragment from the "index" extra: "airport" gets
 * the airport fragment, "coach" or "ship" the coach fragment, and anything else, a missing extra
 * included, the train fragment. A new intent re-runs that choice and swaps the fragment, while
 * toHome just closes the activity.
 */
package com.zenbefen.android.main.trans;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseActivity;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.HomeEvent;
import com.zenbefen.android.main.ModuleData;

/**
 * 交通出行
 */
public class TransportActivity extends BaseActivity implements HomeEvent {

	private String index;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		index = getIntent().getStringExtra("index");
		name = getIntent().getStringExtra("name");

		setContentView(R.layout.common_activity_layout);
		changeBaseFragment();

	}

	private void changeBaseFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		BaseSimpleFragment fragment = null;
		if (TextUtils.equals(index, "airport")) {
			fragment = new TransportAirportFragment(index , name);
		} else if (TextUtils.equals(index, "coach") || TextUtils.equals(index, "ship") ) {
			fragment = new TransportCoachFragment(index , name);
		} else {
			fragment = new TransportTrainFragment(index, name);
		}
		// replace rather than add, so a fragment chosen by a later intent takes the place of the
		// earlier one in common_layout.
		ft.replace(R.id.common_layout, fragment);
		ft.commit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only index is read again; name keeps the value from the first intent, so the new
		// fragment gets the earlier title.
		index = intent.getStringExtra("index");

		changeBaseFragment();
	}

	@Override
	public void toHome() {
		finish();
	}

	@Override
	public void rightClick() {
	}

	@Override
	public void gotoChild(ModuleData md) {

	}

}
