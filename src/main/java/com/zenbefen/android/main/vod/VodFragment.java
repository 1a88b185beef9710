package com.zenbefen.android.main.vod;

import com.zenbefen.android.main.home.ContentListFragment;

/**
 * ui "vodlist"/"vodlist2": the videos; a tap opens the video detail (detail "vod").
 */
public class VodFragment extends ContentListFragment {

	@Override
	protected String getDetailModule() {
		return "vod";
	}
}
