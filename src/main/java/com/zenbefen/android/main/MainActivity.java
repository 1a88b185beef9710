/*
 * Main activity that registers itself with MainApplication and shows the main fragment layout.
 * Five seconds later it runs the Umeng update check and feedback sync, and it reports resume and
 * pause to Umeng analytics.
 */
package com.zenbefen.android.main;

import android.os.Bundle;
import android.os.Handler;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.util.UpdateUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getInstance().setActivity(this);
		setContentView(R.layout.main_fragment_layout);
		// Updates are checked on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				UmengUpdateAgent.update(MainActivity.this);
				FeedbackAgent agent = new FeedbackAgent(MainActivity.this);
				agent.sync();
			}
		}, 5000);
	}
	
	public void checkUpdate(){
		// Runs UpdateUtil after a one-second delay on a new handler.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				UpdateUtil.update(MainActivity.this, true, null);
			}
		}, 1000);
	}
	
    protected void onResume() {
        super.onResume();
        // Must pair with the onPause call below so analytics sessions open and close.
        MobclickAgent.onResume(this);
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
