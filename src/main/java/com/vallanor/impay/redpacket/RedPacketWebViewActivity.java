/*
 * Hosts the red-packet web page and bridges it to native payment and sharing. The page calls
 * makeOrder or share on the yjpay object, and both methods post to the main thread before acting.
 * makeOrder starts CommonPayMethodActivity with the order built in pay. When that screen returns
 * RESULTCODE_SEND_REDPACKET, the returned command is stored in commond and shared. commond is the
 * state shared by the launch extra, the payment result and the page's share call.
 */
package com.vallanor.impay.redpacket;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.vallanor.impay.yjwealth.OwnSiteWebViewClient;

/**
 * 红包页面（发个人红包、群红包、我的红包、抢口令红包）：打开 extra url 的网页。
 * 页面通过 yjpay 接口调用：makeOrder("订单号|金额(元)") 付款发红包，share() 分享红包口令。
 * 付款流程以 RESULTCODE_SEND_REDPACKET 返回时，带回的 redpacketCommond 即新红包的口令，转到分享页。
 */
public class RedPacketWebViewActivity extends BaseActivity {

	public static final int RESULTCODE_SEND_REDPACKET = 130;
	/** 发红包的商户号 */
	public static final String MERCHANT_ID = "0002000008";

	private WebView webView;
	/**
	 * Created on the main thread. The JavaScript bridge methods run on a WebView background
	 * thread, so their posted work runs on the UI thread.
	 */
	private Handler mHandler = new Handler();
	/** 要分享的口令：抢红包时由红包页带来，发红包后由付款结果带回 */
	private String commond;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.red_packet_webview);
		initTitle("红包");
		initNetwork();
		commond = getIntent().getStringExtra(RedPacketActivity.REDPACKET_COMMOND);

		webView = (WebView) findViewById(R.id.webview_red_packet);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new OwnSiteWebViewClient(this, getIntent().getStringExtra("url")));
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void makeOrder(final String order) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The order string is split at the first |; for example, "R20001|8.88"
						// gives order id R20001 and amount 8.88. A string without | makes indexOf
						// return -1, and substring then throws.
						pay(order.substring(0, order.indexOf("|")), order.substring(order.indexOf("|") + 1));
					}
				});
			}

			@JavascriptInterface
			public void share() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Shares whatever commond holds now: the extra passed in at launch, or the
						// command returned by the last payment. It is null if neither was set.
						RedPacketWebViewActivity.this.share(commond);
					}
				});
			}
		}, "yjpay");
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	private void pay(String orderId, String amount) {
		payInfo.setDoAction("SubmitOrder");
		payInfo.setProductType("红包");
		// The page passes the amount in yuan, and MoneyEncoder.EncodeFormat converts it before it
		// goes into payInfo.
		payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(amount));
		payInfo.setMerchantId(MERCHANT_ID); // 红包：不指定收款人，口令由付款结果带回
		payInfo.setProductId("0000000005");
		payInfo.setOrderDesc(orderId);
		Intent intent = new Intent(this, CommonPayMethodActivity.class);
		intent.putExtra("payInfo", payInfo);
		startActivityForResult(intent, 0);
	}

	private void share(String redCommond) {
		Intent intent = new Intent(this, RedPacketShareActivity.class);
		intent.putExtra(RedPacketActivity.REDPACKET_COMMOND, redCommond);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this result code, together with data, carries a new command. Cancel or any other
		// result falls through to the base class without sharing.
		if (resultCode == RESULTCODE_SEND_REDPACKET && data != null) {
			commond = data.getStringExtra(RedPacketActivity.REDPACKET_COMMOND);
			share(commond);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the page history and leaves the activity only when the WebView has no
		// page to return to.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Left empty because nothing in this screen starts a request through the base class; payment
	 * runs in CommonPayMethodActivity.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
