// A plain stand-in for Vitamio's VideoView: a FrameLayout around Android's own VideoView, with
// Vitamio's signatures (long positions, setVideoLayout) handed on to it.
package io.vov.vitamio.widget;

import io.vov.vitamio.MediaPlayer;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;

public class VideoView extends android.widget.FrameLayout {

	private final android.widget.VideoView player;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		player = new android.widget.VideoView(context);
		addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	public void setVideoURI(Uri uri) {
		player.setVideoURI(uri);
	}

	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
		player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				l.onPrepared(new MediaPlayer());
			}
		});
	}

	public void start() {
		player.start();
	}

	public void pause() {
		player.pause();
	}

	public void stopPlayback() {
		player.stopPlayback();
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public void seekTo(long msec) {
		player.seekTo((int) msec);
	}

	public long getCurrentPosition() {
		return player.getCurrentPosition();
	}

	public long getDuration() {
		return player.getDuration();
	}

	/** Vitamio's layout modes (scale, stretch, zoom); the picture here always fits the view. */
	public void setVideoLayout(int layout, float aspectRatio) {
		requestLayout();
	}
}
