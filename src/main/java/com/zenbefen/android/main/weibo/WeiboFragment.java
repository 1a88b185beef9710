package com.zenbefen.android.main.weibo;

import com.zenbefen.android.main.home.ContentListFragment;

/**
 * ui "weiboGrouplist": the weibo groups of the module; a tap opens the entry (its outlink, or its detail).
 */
public class WeiboFragment extends ContentListFragment {

	@Override
	protected String getDetailModule() {
		return "news";
	}
}
