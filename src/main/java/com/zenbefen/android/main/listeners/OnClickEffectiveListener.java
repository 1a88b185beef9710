package com.zenbefen.android.main.listeners;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through only clicks at least MIN_INTERVAL apart, so that a double
 * tap does not send a request or open a screen twice.
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {

	public static final long MIN_INTERVAL = 1000;

	private long lastClickTime = 0;

	public abstract void onClickEffective(View v);

	@Override
	public final void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		if (now - lastClickTime >= MIN_INTERVAL) {
			lastClickTime = now;
			onClickEffective(v);
		}
	}
}
