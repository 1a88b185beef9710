/*
 * Shows one web page inside the module and sends the links tapped in it elsewhere. onCreateView
 * picks the URL, and getContentView loads it into a WebView with JavaScript on. The WebViewClient
 * keeps a progress bar in step with page loads.
 */
package com.zenbefen.android.main.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.detail.WebActivity;
import com.zenbefen.android.main.util.ConfigureUtils;

/**
 * A module that is a web page: its webview URL, or the about-us page for ui "about_us". Links
 * tapped in the page open in WebActivity; a tel: link asks to dial, as an outlink does.
 */
public class WebFragment extends BaseSimpleFragment {

	private String url;
	private WebView webView;
	private View progress;

	public WebFragment() {
	}

	public WebFragment(String url) {
		this.url = url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ModuleData moduleData = (ModuleData) getArguments().getSerializable("module");
		mBaseModuleData = moduleData;
		// About-us modules always load ConfigureUtils.getAboutUsUrl, even when a URL was passed to
		// the constructor. Otherwise a non-empty passed URL wins over the module's webUrl.
		if (ConfigureUtils.isAboutUs(moduleData.getUi())) {
			url = ConfigureUtils.getAboutUsUrl();
		} else if (TextUtils.isEmpty(url)) {
			url = moduleData.getWebUrl();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		mContentView = inflater.inflate(R.layout.module_webview, null);
		progress = mContentView.findViewById(R.id.progressBar);
		webView = (WebView) mContentView.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				if (link.startsWith("tel:")) {
					ConfigureUtils.showPhoneDialog(mActivity, link);
					return true;
				}
				Intent intent = new Intent(mActivity, WebActivity.class);
				intent.putExtra("url", link);
				startActivity(intent);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String link, Bitmap favicon) {
				// The progress bar shows from the start of each page load until onPageFinished
				// hides it.
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String link) {
				progress.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(url);
		return mContentView;
	}
}
