/*
 * Shows the page named by the ad_url extra in a WebView with JavaScript enabled. It sends no
 * requests, so handleResult does nothing.
 */
package com.vallanor.impay.giftbag;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 首页轮播图的广告页：打开 extra ad_url 的网页。
 */
public class GiftAdvertiseActivity extends BaseActivity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_advertise);
		initTitle("活动详情");
		WebView webView = (WebView) findViewById(R.id.webview_advertise);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("ad_url"));
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
