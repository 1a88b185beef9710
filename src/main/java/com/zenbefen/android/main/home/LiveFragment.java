package com.zenbefen.android.main.home;

/**
 * ui "livelist": the live programmes; a tap opens the live detail screen (detail "live").
 */
public class LiveFragment extends ContentListFragment {

	@Override
	protected String getDetailModule() {
		return "live";
	}
}
