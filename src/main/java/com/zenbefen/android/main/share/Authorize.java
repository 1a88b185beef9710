package com.zenbefen.android.main.share;

import android.app.Activity;
import android.os.Bundle;

import com.zenbefen.android.main.component.CustomToast;

/**
 * The Tencent Weibo web sign-in page, opened when the Weibo app is missing or too old. The
 * sign-in is a stand-in: it reports that it did not complete and returns RESULT_CANCELED.
 */
public class Authorize extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomToast.showToast(this, "腾讯微博授权未完成");
		setResult(RESULT_CANCELED);
		finish();
	}
}
