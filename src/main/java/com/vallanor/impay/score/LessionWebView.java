/*
 * A WebView with JavaScript enabled. A default WebViewClient makes clicked links load inside this
 * view instead of being handed to another app.
 */
package com.vallanor.impay.score;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 线上课程页面的 WebView：开启 JavaScript（页面调用 yjpay 接口），页面内的链接仍在本 WebView 中打开。
 */
public class LessionWebView extends WebView {

	@SuppressLint("SetJavaScriptEnabled")
	public LessionWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
	}
}
