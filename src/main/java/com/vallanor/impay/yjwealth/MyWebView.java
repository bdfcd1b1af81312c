/*
 * A WebView with JavaScript and DOM storage turned on, which loads every link inside itself. When
 * a page asks to upload a file, it opens the system content picker with request code 1. The chosen
 * file reaches the page through the static mUploadMessage, which the hosting activity has to call
 * from onActivityResult. That callback wraps the page's own callback and turns a single Uri into a
 * one-element array.
 */
package com.vallanor.impay.yjwealth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 内嵌网页用的 WebView：开启 JS 与 DOM 存储，链接在本页内打开；
 * 网页选择上传文件时打开系统文件选择（请求码 1），所在页面在 onActivityResult 里把结果交给 mUploadMessage。
 */
public class MyWebView extends WebView {

	public static ValueCallback<Uri> mUploadMessage;

	public MyWebView(Context context) {
		super(context);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				mUploadMessage = new ValueCallback<Uri>() {
					@Override
					public void onReceiveValue(Uri value) {
						// A null value, such as from a cancelled pick, is passed on as null rather
						// than as an empty array.
						filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
					}
				};
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				((Activity) getContext()).startActivityForResult(Intent.createChooser(i, "选择文件"), 1);
				return true;
			}
		});
	}
}
