package com.zenbefen.android.main.detail;

import android.content.Intent;

/**
 * Detail "live" on newer systems: as LiveDetailActivity, playing in VideoPlayerActivity2.
 */
public class LiveDetailActivity2 extends LiveDetailActivity {

	@Override
	protected void play() {
		Intent intent = new Intent(mContext, VideoPlayerActivity2.class);
		intent.putExtra("url", streamUrl);
		intent.putExtra("title", title);
		intent.putExtra("id", getIntent().getStringExtra("id"));
		startActivity(intent);
	}
}
