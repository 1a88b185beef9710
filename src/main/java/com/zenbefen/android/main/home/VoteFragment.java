package com.zenbefen.android.main.home;

/**
 * ui "votelist": the votes; a tap opens the vote (detail "vote", by content_fromid).
 */
public class VoteFragment extends ContentListFragment {

	@Override
	protected String getDetailModule() {
		return "vote";
	}
}
