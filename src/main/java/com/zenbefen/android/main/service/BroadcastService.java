package com.zenbefen.android.main.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.zenbefen.android.main.file.SharedPreferenceService;

/**
 * Plays a radio programme or an audio item in the background. Started with the extras "url" (the
 * stream) and "title"; a new start replaces what is playing, stopService ends it. While playing,
 * "broadcast_play" and "play_program" in the settings hold the stream and its title.
 */
public class BroadcastService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private static final String TAG = "BroadcastService";

	private MediaPlayer mPlayer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = intent == null ? null : intent.getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			stopSelf();
			return START_NOT_STICKY;
		}
		release();
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		try {
			mPlayer.setDataSource(url);
			mPlayer.prepareAsync();
			SharedPreferenceService sp = SharedPreferenceService.getInstance(this);
			sp.put("broadcast_play", url);
			sp.put("play_program", intent.getStringExtra("title") == null ? "" : intent.getStringExtra("title"));
		} catch (Exception e) {
			Log.e(TAG, "cannot play " + url + " : " + e);
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopSelf();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "play error " + what + "/" + extra);
		stopSelf();
		return true;
	}

	@Override
	public void onDestroy() {
		release();
		SharedPreferenceService sp = SharedPreferenceService.getInstance(this);
		sp.put("broadcast_play", "");
		sp.put("play_program", "");
		super.onDestroy();
	}

	private void release() {
		if (mPlayer != null) {
			try {
				mPlayer.stop();
			} catch (IllegalStateException e) {
				// Not started yet: nothing to stop.
			}
			mPlayer.release();
			mPlayer = null;
		}
	}
}
