package com.zenbefen.android.main.detail.help;

import com.zenbefen.android.main.util.ConfigureUtils;

/**
 * The newest questions of the mutual-help module: the hot list's screen over the whole list.
 */
public class HelpTrendFragment extends HelpHotFragment {

	@Override
	protected String getListUrl() {
		return ConfigureUtils.getModuleDataUrl("moduleapi_seekhelp", "seekhelp", "") + "&count=10";
	}
}
