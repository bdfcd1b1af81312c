/*
 * Hosts the movie-ticket web page in a WebView and exposes a WebAppInterface as "yjpay" that
 * carries this page's merchant id and product type. Results come back through the static handler,
 * which calls the page's makeOrderBack with the message object as a string. The static webView
 * lets the handler reach the current page; it is cleared in onDestroy, and messages that arrive
 * after that are dropped.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.vallanor.impay.yjwealth.OwnSiteWebViewClient;
import com.vallanor.impay.yjwealth.WebAppInterface;

/**
 * 电影票：在网页里选座下单（yjpay.makeOrder），以商户 0005000001 走通用支付；
 * 刷卡支付成功后刷卡页把打印信息发给 handler，再交回网页的 makeOrderBack。
 */
public class MoiveActivity extends BaseActivity {

	static WebView webView;
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (webView != null) {
				// Backslashes are escaped before quotes so the backslash added for a quote is not
				// doubled; it's becomes it\'s inside the single-quoted JavaScript argument.
				webView.loadUrl("javascript:makeOrderBack('" + String.valueOf(msg.obj).replace("\\", "\\\\").replace("'", "\\'") + "')");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_layout);
		initNetwork();
		((TextView) findViewById(R.id.tv_param2)).setText(R.string.title_movie);
		webView = (WebView) findViewById(R.id.btn_open_wx);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new OwnSiteWebViewClient(this, getIntent().getStringExtra("url")));
		WebAppInterface bridge = new WebAppInterface(webView, this, handler);
		bridge.merchantId = "0005000001";
		bridge.productType = "电影票";
		webView.addJavascriptInterface(bridge, "yjpay");
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first; the activity handles it only when there is no history
		// left.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		webView = null;
		super.onDestroy();
	}

	/** 3G 及以上的移动网络算快速网络 */
	public static boolean isFastMobileNetwork(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Unknown and the listed 2G types count as slow; any other type, including ones added in
		// later platform versions, counts as fast.
		switch (tm.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return false;
		default:
			return true;
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
