/*
 * Hosts a full-screen WebView that loads the "url" extra and exposes a "yjpay" JavaScript
 * interface. The static handler and the static webView link that interface back to the page. A
 * message posted to the handler becomes JSON with status "0000" and orderId msg.obj, which is
 * passed to the page's makeOrderBack function. onDestroy clears the static reference only when it
 * still points at this instance's view, then destroys that view. The back key walks the WebView
 * history first.
 */
package com.vallanor.impay.yjwealth;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.vallanor.impay.base.AppManager;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.JSONObject;

public class YJWealthActivity extends BaseActivity	{
	/**
	 * This field is static so the static handler can reach it. It points at the view of the most
	 * recently created instance.
	 */
	static WebView webView;
	public static Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("status", "0000");
				obj.put("orderId", msg.obj);
				// Backslashes are doubled before single quotes are escaped, so the JSON stays a
				// valid single-quoted JavaScript string. An orderId of a'b arrives as 'a\'b'.
				// Reversing the order would double the backslashes just added.
				webView.loadUrl("javascript:makeOrderBack('" + obj.toString().replace("\\", "\\\\").replace("'", "\\'") + "')");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private String url = "";
	private WebView ownWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);

		// ownWebView keeps this instance's view, so onDestroy destroys its own view even if a
		// newer instance has replaced the static field.
		webView = ownWebView = new MyWebView(this);
		webView.setBackgroundColor(getResources().getColor(R.color.BG));
		LinearLayout linearLayout = new LinearLayout(this);

		linearLayout.addView(webView,new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		linearLayout.setBackgroundResource(R.color.BG);
		setContentView(linearLayout);
		// setFitsSystemWindows exists only from API 14, hence the version check.
		if (Build.VERSION.SDK_INT >= 14) {
			linearLayout.setFitsSystemWindows(true);
		}

		initNetwork();

		if(getIntent().getStringExtra("url") != null){
			url = getIntent().getStringExtra("url");
		}


		webView.addJavascriptInterface(new WebAppInterface(webView, this, handler), "yjpay");

		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		ownWebView.clearCache(true);
		deleteDatabase("webview.db");
		deleteDatabase("webviewCache.db");
		// The comparison avoids nulling a view that belongs to a newer instance still in use.
		if (webView == ownWebView) {
			webView = null;
		}
		ownWebView.destroy();
		ownWebView = null;
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while the WebView has history, and otherwise falls
		// through to normal activity handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
