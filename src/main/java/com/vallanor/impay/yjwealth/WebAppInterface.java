/*
 * Exposes two methods to page JavaScript, and each posts its work to the given handler so the
 * activity is used on that handler's thread. goHome finishes the activity. makeOrder reads amt and
 * orderid from a JSON string and builds a PayInfo from the merchantId and productType fields and
 * the bound phone number in settings. It then starts CommonPayMethodActivity for a result. Both
 * public fields can be changed after construction and are read only when the posted order runs.
 */
package com.vallanor.impay.yjwealth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;

import org.json.JSONObject;

/**
 * 网页里以 "yjpay" 调用的接口：goHome() 关闭页面；makeOrder({"amt","orderid"}) 用网页的订单进入通用支付。
 * 网页的调用在后台线程上，界面操作经 handler 回到主线程。
 */
public class WebAppInterface {

	private WebView webView;
	private Activity activity;
	private Handler handler;
	/** 网页订单的商户号与业务名称，电影票页面改为自己的商户 */
	public String merchantId = "0008000001";
	public String productType = "eshop";

	public WebAppInterface(WebView webView, Activity activity, Handler handler) {
		this.webView = webView;
		this.activity = activity;
		this.handler = handler;
	}

	@JavascriptInterface
	public void goHome() {
		handler.post(new Runnable() {
			public void run() {
				activity.finish();
			}
		});
	}

	@JavascriptInterface
	public void makeOrder(final String order) {
		handler.post(new Runnable() {
			public void run() {
				try {
					JSONObject json = new JSONObject(order);
					PayInfo payInfo = new PayInfo();
					// When no phone is bound, the order goes out with an empty phone number.
					payInfo.setPhoneNum(BaseActivity.mSettings.getString("BINDPHONENUM", ""));
					payInfo.setDoAction("SubmitOrder");
					payInfo.setProductType(productType);
					payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(json.getString("amt")));
					payInfo.setMerchantId(merchantId);
					payInfo.setProductId("0000000000");
					payInfo.setOrderDesc(json.getString("orderid"));
					payInfo.setOrderRemark("");
					Intent intent = new Intent(activity, CommonPayMethodActivity.class);
					intent.putExtra("payInfo", payInfo);
					activity.startActivityForResult(intent, 0);
				} catch (Exception e) {
					// Any failure, including bad JSON or a missing amt or orderid, is reported
					// back to the page by calling its makeOrderBack function with status 0001.
					webView.loadUrl("javascript:makeOrderBack('{\"status\":\"0001\"}')");
				}
			}
		});
	}
}
