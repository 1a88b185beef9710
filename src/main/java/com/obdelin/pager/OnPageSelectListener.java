package com.obdelin.pager;

/**
 * Told by TabLayout which tag was chosen.
 */
public interface OnPageSelectListener {

	void onPageSelect(int position);
}
