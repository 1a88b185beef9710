/*
 * Supplies a text wheel with its items, their count and maximum length.
 */
package com.zenbefen.android.main.wheel;

public interface WheelAdapter {

	String getItem(int index);

	int getItemsCount();

	int getMaximumLength();
}
