/*
 * Callback for a wheel's value changing from oldValue to newValue, for both wheel types.
 */
package com.zenbefen.android.main.wheel;

import com.zenbefen.android.main.shake.WheelView2;

public interface OnWheelChangedListener {
	

	void onChanged(WheelView wheel, int oldValue, int newValue);
	
	
	void onChanged(WheelView2 wheel, int oldValue, int newValue);
}
