package com.zenbefen.android.main.vod;

import com.zenbefen.android.main.home.ContentListFragment;

/**
 * ui "vodlist4": the programme series; a tap opens the episode list (detail "videolist").
 */
public class VodFragment4 extends ContentListFragment {

	@Override
	protected String getDetailModule() {
		return "videolist";
	}
}
