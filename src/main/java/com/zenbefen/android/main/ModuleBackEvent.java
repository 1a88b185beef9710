package com.zenbefen.android.main;

/**
 * Implemented by module fragments and screens that handle a back gesture themselves (the host
 * forwards a left-to-right swipe to back()).
 */
public interface ModuleBackEvent {

	void back();
}
