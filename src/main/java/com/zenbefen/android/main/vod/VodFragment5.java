package com.zenbefen.android.main.vod;

import com.zenbefen.android.main.home.ContentListFragment;

/**
 * ui "vodlist5": the TV and radio channels; a tap opens the channel (detail "live").
 */
public class VodFragment5 extends ContentListFragment {

	@Override
	protected String getDetailModule() {
		return "live";
	}
}
