/*
 * Callbacks for when scrolling starts and finishes, overloaded for both wheel view types.
 */
package com.zenbefen.android.main.wheel;

import com.zenbefen.android.main.shake.WheelView2;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);


	void onScrollingStarted(WheelView2 wheel);

	void onScrollingFinished(WheelView2 wheel);
}
