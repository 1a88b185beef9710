package com.zenbefen.android.main.webview;

public class WebScrollerView extends android.webkit.WebView {
}
