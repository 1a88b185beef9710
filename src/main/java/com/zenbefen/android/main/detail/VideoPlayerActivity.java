/*
 * Plays the "url" extra full screen in a VideoView with a standard MediaController. The spinner is
 * hidden once playback is prepared, and also on an error, which shows a toast. Without a url the
 * screen closes. Playback pauses in onPause and is released in onDestroy.
 */
package com.zenbefen.android.main.detail;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.util.ConfigureUtils;

/**
 * Full-screen player for the "url" extra, titled by "title". Used on SDK 10 and below; newer
 * systems use VideoPlayerActivity2.
 */
public class VideoPlayerActivity extends BaseSimpleActivity {

	protected String url;
	protected String title;
	protected VideoView videoView;
	private View progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window flag is set before setContentView, so the layout is drawn without the status
		// bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_player);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle(title == null ? "" : title);
		videoView = (VideoView) findViewById(R.id.video_view);
		progress = findViewById(R.id.progressBar);
		videoView.setMediaController(new MediaController(this));
		// The listeners are attached before the url check, so videoView is already set when
		// onPause and onDestroy run after an early finish.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progress.setVisibility(View.GONE);
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				progress.setVisibility(View.GONE);
				showToast("视频无法播放");
				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// the completion listener.
				return true;
			}
		});
		if (TextUtils.isEmpty(url)) {
			showToast("没有视频地址");
			finish();
			return;
		}
		videoView.setVideoURI(Uri.parse(url));
		videoView.start();
	}

	@Override
	public void onMenuClick(int mid, View v) {
		// Only menu id -2 is handled here, and it closes the screen; VideoPlayerActivity2 passes
		// its other ids on to this method.
		if (mid == -2) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback is paused here and is not restarted in any resume callback of this class.
		videoView.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		videoView.stopPlayback();
	}
}
