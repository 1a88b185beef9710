/*
 * Shows one web page in a web view, with a title and a default address chosen by ABOUT_TYPE. A
 * progress bar is visible while each page loads. The action bar's back action closes the screen.
 */
package com.zenbefen.android.main.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.util.ConfigureUtils;

/**
 * A text page in a web view, by "ABOUT_TYPE": 0 about us (api aboutus/aboutUs_url), 2 the member
 * levels (api userInfo/m_level_rule), 3 the game rules at the "url" extra. A "url" extra always
 * wins.
 */
public class AboutActivity extends BaseSimpleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_webview);
		// Defaults to 0, and any type other than 2 or 3 takes the about-us branch.
		int type = getIntent().getIntExtra("ABOUT_TYPE", 0);
		String url = getIntent().getStringExtra("url");
		String title = "关于我们";
		if (type == 2) {
			title = "等级说明";
			if (TextUtils.isEmpty(url)) {
				url = ConfigureUtils.getModuleDataUrl("userInfo", "m_level_rule", "");
			}
		} else if (type == 3) {
			// Type 3 only sets the title; the address comes from the "url" extra alone.
			title = "游戏规则";
		} else if (TextUtils.isEmpty(url)) {
			// The about-us address is used only when no "url" extra was given.
			url = ConfigureUtils.getAboutUsUrl();
		}
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle(title);
		final View progress = findViewById(R.id.progressBar);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Runs for every page the web view starts, including links followed inside it, so
				// the bar reappears on each navigation.
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
			}
		});
		// With no address at all, the empty string is loaded instead of null.
		webView.loadUrl(url == null ? "" : url);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		// Any id other than -2 is ignored.
		if (mid == -2) {
			finish();
		}
	}
}
