package com.zenbefen.android.main.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.guide.GuideActivity;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InitUtil;

/**
 * The launcher: shows the launch screen while configures.xml is read (ConfigureUtils.init) and
 * the app is set up (InitUtil.init), then opens the guide on the first open of this version
 * (Variable.IS_FIRST_OPEN, from the stored APP_VERSION_NAME) or else the template's main
 * activity, handing on the extras it was started with (a push's "module_id" …), and closes.
 */
public class WelcomeActivity extends BaseActivity {

	/** The launch screen stays at least this long, in milliseconds. */
	private static final long SHOW_TIME = 1500;

	private long startTime;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		((ImageView) findViewById(R.id.welcome_bg_img)).setImageResource(R.drawable.welcome_bg);
		startTime = SystemClock.elapsedRealtime();
		ConfigureUtils.init(new ConfigureUtils.InItCallBack() {
			@Override
			public void onFinish(String resultmsg) {
				// An empty message means the configuration was read.
				if (!TextUtils.isEmpty(resultmsg)) {
					showToast("配置读取失败：" + resultmsg);
					finish();
					return;
				}
				InitUtil.init(WelcomeActivity.this);
				long wait = Math.max(0, SHOW_TIME - (SystemClock.elapsedRealtime() - startTime));
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						goNext();
					}
				}, wait);
			}
		});
	}

	private void goNext() {
		if (isFinishing()) {
			return;
		}
		Intent intent;
		if (Variable.IS_FIRST_OPEN) {
			intent = new Intent(this, GuideActivity.class);
		} else {
			intent = new Intent(this, ConfigureUtils.getMainActivity());
			if (getIntent().getExtras() != null) {
				intent.putExtras(getIntent().getExtras());
			}
		}
		startActivity(intent);
		finish();
	}

	/** The launch screen is not swiped away. */
	@Override
	protected void left2Right() {
	}
}
