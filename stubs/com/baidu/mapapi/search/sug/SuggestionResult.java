// A plain stand-in for Baidu's SuggestionResult: the suggested keywords.
package com.baidu.mapapi.search.sug;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {

	/**
	 * Baidu's SuggestionInfo also has district and pt; this has neither.
	 */
	public static class SuggestionInfo {
		public String key;
		public String city;
	}

	private final List<SuggestionInfo> suggestions = new ArrayList<SuggestionInfo>();

	SuggestionResult() {
		super(ERRORNO.NO_ERROR);
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
