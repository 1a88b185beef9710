package com.zenbefen.android.main.interfaces;

/**
 * What the news detail page's script (window.news) calls back: the article's fields, and the
 * links, pictures and videos tapped in it.
 */
public interface NewsDetailJSCallback {

	String getTitle();

	String getSource();

	String getTime();

	String getBody();

	String getBrief();

	/** A tapped link: an outlink or a detail of the app. */
	void goToLink(String url);

	/** A tapped picture. */
	void openImageUrl(String url);

	/** The pictures of the article, as the script lists them. */
	void openImageUrls(String column);

	/** A tapped video. */
	void openVideoUrl(String column);
}
