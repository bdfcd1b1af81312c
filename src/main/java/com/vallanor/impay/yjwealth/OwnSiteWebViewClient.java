/*
 * Links on the host of the page this client was built for load inside the WebView. Links to any
 * other host go out through an ACTION_VIEW intent.
 */
package com.vallanor.impay.yjwealth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 带 yjpay 接口的页面用：同一站点的链接在页面里打开，其他站点的链接交给浏览器。
 */
public class OwnSiteWebViewClient extends WebViewClient {

	private final Activity activity;
	private final String host;

	public OwnSiteWebViewClient(Activity activity, String pageUrl) {
		this.activity = activity;
		this.host = Uri.parse(pageUrl).getHost();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Hosts are compared without regard to case. If the page URL has no host, host is null and
		// every link leaves the WebView.
		if (host != null && host.equalsIgnoreCase(Uri.parse(url).getHost())) {
			return false;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			// If no app can open the link, the failure is only logged; returning true still stops
			// the WebView from loading it.
			e.printStackTrace();
		}
		return true;
	}
}
