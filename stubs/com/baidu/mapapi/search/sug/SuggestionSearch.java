// A plain stand-in for Baidu's SuggestionSearch: with no suggestion service, it answers (on the
// main thread) with the typed keyword itself as the one suggestion, in the city asked for.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class SuggestionSearch {

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		final OnGetSuggestionResultListener l = listener;
		if (l == null) {
			return false;
		}
		final SuggestionResult result = new SuggestionResult();
		if (!TextUtils.isEmpty(option.keyword)) {
			SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
			info.key = option.keyword;
			info.city = option.city;
			result.getAllSuggestions().add(info);
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				l.onGetSuggestionResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
