/*
 * Hosts a shop web page in a WebView and bridges it to native payment. onCreate configures the
 * view and takes a JSON snapshot of city, bound phone and network class. It then exposes a "yjpay"
 * object whose getUserInfo, goHome and makeOrder calls hop onto the main thread. makeOrder records
 * the order id in a static field and starts the pay-method screen; the static handler later pushes
 * a status plus that id back to the page through makeOrderBack. The static webView_movie reference
 * is shared by the handler, the bridge and onDestroy, which clears it only when it still points at
 * this activity's view.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.Proxy;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingActivity extends BaseActivity{
	
	/**
	 * Static so the static handler can reach the page; set in onCreate and nulled in onDestroy.
	 */
	public static WebView webView_movie;
	/**
	 * Holds the id from the latest makeOrder call and is echoed back by the handler, so a second
	 * order placed before a result arrives replaces the id that gets reported.
	 */
	private static String orderId = "";
	public static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// 支付服务端通知结果
			try {

				// msg.obj must be a String; anything else throws ClassCastException, which the
				// catch below absorbs just like a message arriving after onDestroy has nulled
				// webView_movie.
				String code = (String) msg.obj;
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("status", code);
				jsonObject.put("orderId", orderId);
				// Backslashes are doubled before quotes are escaped so the JSON fits in a
				// single-quoted JavaScript literal; reversing the order would double the backslash
				// added for each quote. Example: a status of a'b ends up as a\'b inside the
				// literal.
				webView_movie.loadUrl("javascript:makeOrderBack('" + jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'") + "')");

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	/**
	 * Created on the main thread, so runnables posted from the JavaScript bridge, which WebView
	 * calls on its own thread, run where WebView methods may be used.
	 */
	private Handler mHandler = new Handler();
	
	public int NETWORKTYPE_INVALID=0;
	public int NETWORKTYPE_WAP=1;
	public int NETWORKTYPE_2G=2;
	public int NETWORKTYPE_3G=3;
	public int NETWORKTYPE_WIFI=4;
	private int netWorkType = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_layout);
		
		initNetwork();
		
		String title = getIntent().getStringExtra("title");
		webView_movie = (WebView)findViewById(R.id.btn_open_wx);
		TextView textView1 = (TextView)findViewById(R.id.tv_param2);
		textView1.setText(title);
		
		WebSettings webSettings = webView_movie.getSettings();
		//设置支持js功能
		webSettings.setJavaScriptEnabled(true);//设置支持Javascript
	    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //设置不使用缓存
	    
	    webView_movie.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	    
	    webView_movie.getSettings().setDomStorageEnabled(true);
	    // 1024*1024*8 = 8,388,608 bytes of application cache, kept under the app's cache directory
	    // set on the next lines.
	    webView_movie.getSettings().setAppCacheMaxSize(1024*1024*8);
	    String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
	    webView_movie.getSettings().setAppCachePath(appCachePath);
	    webView_movie.getSettings().setAllowFileAccess(true );
	    webView_movie.getSettings().setAppCacheEnabled(true );
	        
	    // Read once; the JSON built below is a snapshot that later network changes do not update.
	    netWorkType = getNetWorkType();
		//添加js交互接口类，并起别名yjpay
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("location", Constants.CITY_NAME);
			jsonObject.put("userName", mSettings.getString("BINDPHONENUM", ""));
			// Only 2G, 3G and WIFI are named; INVALID (0), WAP (1) and any other code fall to the
			// final branch and report "3G".
			if(netWorkType==NETWORKTYPE_2G)
			{
				jsonObject.put("netWorkState", "2G");
			}else if(netWorkType==NETWORKTYPE_3G)
			{
				jsonObject.put("netWorkState", "3G");
			}else if(netWorkType==NETWORKTYPE_WIFI){
				jsonObject.put("netWorkState", "WIFI");
			}else{
				jsonObject.put("netWorkState", "3G");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Registered before the first loadUrl so the page finds yjpay when its scripts first run.
		webView_movie.addJavascriptInterface(new Object()
	   { 
			@JavascriptInterface
			public void getUserInfo() {
				mHandler.post(new Runnable() {
					public void run() {
						System.out.println(jsonObject.toString());
						// JSONObject.quote turns the JSON text into a double-quoted, escaped
						// JavaScript string, so the page receives a string rather than an object.
						webView_movie.loadUrl("javascript:getUserInfoBack("+JSONObject.quote(jsonObject.toString())+")");
					}
				});
			}

			@JavascriptInterface
			public void goHome() {
				mHandler.post(new Runnable() {
					public void run() {
						showToastInfo(ShoppingActivity.this, "gohome", 0);
					}
				});
			}

			@JavascriptInterface
			public void makeOrder(final String order) {
				mHandler.post(new Runnable() {
					public void run() {

						try {

							// A null order is ignored without feedback; a malformed JSON body or a
							// missing amt or orderid key throws JSONException and ends in the
							// toast below.
							if (order != null) {
								JSONObject jsonObject = new JSONObject(order);
								String amt = jsonObject.getString("amt");
								// Stored before addOrderInfo so the handler can report it when the
								// payment result comes back.
								orderId = jsonObject.getString("orderid");
								addOrderInfo(amt, orderId);
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToastInfo(ShoppingActivity.this, "订单信息有误", 0);
						}
					}
				});
			}
	   },"yjpay");
	   
	    webView_movie.loadUrl("http://shop.example/?Visitor=APP");
	    
		webView_movie.setWebViewClient(new MyWebViewClient());
		
		webView_movie.setWebChromeClient(new WebChromeClient(){
	
			@Override
			public boolean onJsConfirm(WebView view, String url, String message,JsResult result) {
				// Only shows a toast, then leaves the dialog and the JsResult to the default
				// handling.
				Toast.makeText(ShoppingActivity.this, "onJsConfirm", Toast.LENGTH_LONG).show();
				return super.onJsConfirm(view, url, message, result);
			}
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
			{
				try{
					new AlertDialog.Builder(ShoppingActivity.this)
					.setTitle("温馨提示")
					.setMessage(message)
					.setPositiveButton("确定", new AlertDialog.OnClickListener(){
						public void onClick(DialogInterface dialog,
								int which) {
							// Confirming the JsResult releases the page's script, which waits on
							// alert() until then.
							result.confirm();
							
							dialog.dismiss();
						}
					}
						).show();
				}catch (Exception e) {
				
					e.printStackTrace();
				}
				
				// Returning true tells WebView this dialog handles the alert, so it shows no
				// default one.
				return true;
			}
		});

	}
	
	class MyWebViewClient extends WebViewClient{
		/**
		 * The host match is exact and case-insensitive, so subdomains count as outside; a URL
		 * without a host parses to null and also goes outside.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 商城以外的链接交给浏览器，不在带 yjpay 接口的页面里打开
			if ("shop.example".equalsIgnoreCase(Uri.parse(url).getHost())) {
				webView_movie.loadUrl(url);
			} else {
				try {
					// When no app handles the scheme, startActivity throws
					// ActivityNotFoundException, which is caught and logged.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Always true, so the WebView never follows a link on its own; shop pages load only
			// through the explicit loadUrl above.
			return true;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the web history first, and a repeat count of 0 stops a held key from stepping
		// back several times. On the first page the key falls through to normal back handling.
		if ((webView_movie.canGoBack()) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK) 
                && (event.getRepeatCount() == 0)) {
			webView_movie.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}
	
	public int getNetWorkType(){
		
		// 已连接但既非WIFI也非MOBILE时按3G处理
		int mNetWorkType = 3;
		
		ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);    
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();   
		
		// No active network, or one that is not connected, gives INVALID.
		if (networkInfo != null && networkInfo.isConnected()) {   
			
		     String type = networkInfo.getTypeName(); 
		     if(type.equalsIgnoreCase("WIFI")){
		    	 
		    	 mNetWorkType = NETWORKTYPE_WIFI;
		    	 
		     }else if(type.equalsIgnoreCase("MOBILE")){
		    	 
		    	 String proxyHost = android.net.Proxy.getDefaultHost();
		    	 
		    	 // A MOBILE link with a default proxy host is classed as WAP; without one, the
		    	 // radio technology decides between 3G and 2G.
		    	 if(StringUtils.isBlank(proxyHost)){
		    		 mNetWorkType = isFastMobileNetwork(this) ? NETWORKTYPE_3G : NETWORKTYPE_2G;
		    	 }else{
		    		 mNetWorkType = NETWORKTYPE_WAP;
		    	 }
		     }   
		}else{   
		     mNetWorkType = NETWORKTYPE_INVALID;   
		} 
	    
		return mNetWorkType;
	}

	/**
	 * True for EVDO 0/A/B, HSDPA, HSPA, HSUPA, HSPAP, UMTS, EHRPD and LTE; 1xRTT, CDMA, EDGE,
	 * GPRS, IDEN, UNKNOWN and any code not listed give false.
	 */
	private static boolean isFastMobileNetwork(Context context) {   
		TelephonyManager telephonyManager = (TelephonyManager)
				context.getSystemService(Context.TELEPHONY_SERVICE);   
		switch (telephonyManager.getNetworkType()) {   
		case TelephonyManager.NETWORK_TYPE_1xRTT:   
			return false;
		case TelephonyManager.NETWORK_TYPE_CDMA:   
			return false;
		case TelephonyManager.NETWORK_TYPE_EDGE:   
			return false;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:   
			return true;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:   
			return true;
		case TelephonyManager.NETWORK_TYPE_GPRS:   
			return false;
		case TelephonyManager.NETWORK_TYPE_HSDPA:   
			return true;
		case TelephonyManager.NETWORK_TYPE_HSPA:   
			return true;
		case TelephonyManager.NETWORK_TYPE_HSUPA:   
			return true;
		case TelephonyManager.NETWORK_TYPE_UMTS:   
			return true;
		case TelephonyManager.NETWORK_TYPE_EHRPD:   
			return true;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:   
			return true;
		case TelephonyManager.NETWORK_TYPE_HSPAP:   
			return true;
		case TelephonyManager.NETWORK_TYPE_IDEN:   
			return false;
		case TelephonyManager.NETWORK_TYPE_LTE:   
			return true;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:   
		default:   
			return false;   
		}   
	}
	
	
	private void addOrderInfo(String amt, String orderId) {
	    if(webView_movie.canGoBack()){
	    	// Jumps back to the first history entry by negating the current index, e.g. at index 3
	    	// it calls goBackOrForward(-3), so the shop sits on its start page while payment runs.
	    	webView_movie.goBackOrForward(-webView_movie.copyBackForwardList().getCurrentIndex());
	    }
		// Fills the shared payInfo that travels as an extra to the pay-method screen; the amount
		// passes through MoneyEncoder.EncodeFormat before it is stored.
		payInfo.setDoAction("SubmitOrder");
		payInfo.setProductType("eshop");
		payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(amt));
		payInfo.setMerchantId("0008000001");
		payInfo.setProductId("0000000000");
		payInfo.setOrderDesc(orderId);
		Intent intent = new Intent();
		intent.setClass(ShoppingActivity.this, CommonPayMethodActivity.class);
		intent.putExtra("payInfo", payInfo);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onDestroy() {
		WebView own = (WebView) findViewById(R.id.btn_open_wx);
		// Another instance's onCreate may have replaced the static field; clearing it only when it
		// still holds this view keeps that instance's page reachable for the handler.
		if (webView_movie == own) {
			webView_movie = null;
		}
		own.destroy();
		super.onDestroy();
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		
	}


}
