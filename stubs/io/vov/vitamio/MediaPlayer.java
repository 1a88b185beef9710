// A plain stand-in for Vitamio's MediaPlayer: only the listener type the callers use; the
// stand-in VideoView plays through Android's player and passes this to onPrepared.
package io.vov.vitamio;

public class MediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}
}
