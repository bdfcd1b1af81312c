/*
 * Hosts a lesson web page, whose URL comes from the "url" extra, in a LessionWebView, and exposes
 * a JavaScript bridge named "yjpay". Through the bridge the page can close the screen, receive
 * user info or place a points order. makeOrder fills payInfo and the request map and calls
 * startAction, and the base class later delivers the reply to handleResult. handleResult reports
 * the outcome to the lesson server, and getPayStatusResult opens ScoreConfimDialogActivity with
 * the returned PayStatus. A receiver registered in initUI and unregistered in onDestroy closes the
 * screen when the SCORE_FINISH broadcast arrives.
 */
package com.vallanor.impay.score;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.laterpay.GeneralAsyncTask;
import com.vallanor.impay.ui.rongfutong.MoiveActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineClassCheckActivity extends BaseActivity {
	private static String orderId = "";

	private LessionWebView webView;
	private GeneralAsyncTask asyncTask;
	/**
	 * These codes match the values listed in getNetWorkType's doc comment.
	 */
	public int NETWORKTYPE_INVALID = 0;
	public int NETWORKTYPE_WAP = 1; // wap网络
	public int NETWORKTYPE_2G = 2; // 2G
	public int NETWORKTYPE_3G = 3; // 3G
	public int NETWORKTYPE_WIFI = 4;

	/**
	 * Holds the 3G default until initUI replaces it with the result of getNetWorkType.
	 */
	private int netWorkType = NETWORKTYPE_3G;

	public FinishSelfReceiver finishReceiver;

	/**
	 * Created on the main thread. Bridge methods run on a WebView worker thread, so they post here
	 * before touching the WebView or calling finish.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initUI();
		initNetwork();

	}

	public void initUI() {
		webView = new LessionWebView(this);
		setContentView(webView);

		String url = this.getIntent().getStringExtra("url");

		// Declared final so the bridge's getUserInfo can read it. It is built once when the page
		// opens, so later network changes are not reflected.
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("location", Constants.CITY_NAME);
			jsonObject.put("userName", mSettings.getString(
					"BINDPHONENUM", ""));
			netWorkType = getNetWorkType();
			if(netWorkType == NETWORKTYPE_2G){
				jsonObject.put("netWorkState", "2G");
			}else if(netWorkType == NETWORKTYPE_3G){
				jsonObject.put("netWorkState", "3G");
			}else if(netWorkType == NETWORKTYPE_WIFI){
				jsonObject.put("netWorkState", "WIFI");
			}else{
				jsonObject.put("netWorkState", "3G");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The page reaches these methods through the "yjpay" object name given at the end of this
		// call.
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void goScore() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
			}

			@JavascriptInterface
			public void getUserInfo() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						System.out.println(jsonObject.toString());
						// Backslashes are doubled before quotes are escaped, so the JSON survives
						// inside the single-quoted JavaScript string. Reversing the order would
						// double the backslashes just added for the quotes.
						webView.loadUrl("javascript:getUserInfoBack('"
								+ jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'") + "')");
						System.out.println(jsonObject);
					}
				});
			}

			@JavascriptInterface
			public void makeOrder(final String order) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						System.out.println(order);
						// The order string must have the form "orderId|amount".
						String[] str = splitResult(order);
						
						// This doAction value is the marker that handleResult checks to recognise
						// the reply to this request.
						payInfo.setDoAction("PointsExchange");
						payInfo.setOrderId(str[0]);
						payInfo.setOrderRemark(str[1]);
						
						AddHashMap("mobileNo", mSettings.getString(
								"BINDPHONENUM", ""));

						AddHashMap("orderId", payInfo.getOrderId());
						AddHashMap("orderAmt", payInfo.getOrderRemark());

						AddHashMap("merchantId", "0014000007");
						AddHashMap("productId", "0000000000");
						
						startAction(
								getResources().getString(R.string.des_macData),
								true);

					}
				});
			}

		}, "yjpay");

		// 加载需要显示的网页
		webView.loadUrl(url);

		// Paired with unregisterReceiver in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.empay.impay.SCORE_FINISH");
		finishReceiver = new FinishSelfReceiver();
		registerReceiver(finishReceiver, filter);

	}

	/**
	 * The split is made at the first "|", so the input must contain one. For example, "A123|50"
	 * gives ["A123", "000005000"]: the amount is prefixed with "00000" and suffixed with "00".
	 */
	public String[] splitResult(String result) {
		String[] data = new String[2];
		data[0] = result.substring(0, result.indexOf("|"));
		data[1] = "00000"
				+ result.substring(result.indexOf("|") + 1, result.length())
				+ "00";

		return data;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the page has history, Back steps back in the page instead of closing the screen.
		// The repeat-count check ignores auto-repeats from a held key.
		if ((webView.canGoBack()) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 获取当前的网络状态 0：没有网络 1：wap网络 2：2G 3：3G 4：WIFI网络
	 * 
	 * @return
	 */
	public int getNetWorkType() {
		// A connected type that is neither WIFI nor MOBILE keeps this 3G default.
		int mNetWorkType = NETWORKTYPE_3G;
		ConnectivityManager manager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			String type = networkInfo.getTypeName();
			if ("WIFI".equalsIgnoreCase(type)) {
				mNetWorkType = NETWORKTYPE_WIFI;
			} else if ("MOBILE".equalsIgnoreCase(type)) {
				String proxyHost = Proxy.getDefaultHost();
				// A set proxy host counts as WAP. Without a proxy,
				// MoiveActivity.isFastMobileNetwork decides between 3G and 2G.
				if (StringUtils.isBlank(proxyHost)) {
					if (MoiveActivity.isFastMobileNetwork(this)) {
						mNetWorkType = NETWORKTYPE_3G;
					} else {
						mNetWorkType = NETWORKTYPE_2G;
					}
				} else {
					mNetWorkType = NETWORKTYPE_WAP;
				}
			}
		} else {
			mNetWorkType = NETWORKTYPE_INVALID;
		}
		return mNetWorkType;

	}

	protected void handleResult(EpaymentXMLData xmlData) {
		// Only replies to PointsExchange are handled. A result value of "0000" reports status 1
		// and anything else reports status 2, together with the order id taken from the reply.
		if (payInfo.getDoAction().equals("PointsExchange")) {
			int status;
			if (xmlData.getResultValue().equals("0000")) {
				status = 1;
			} else {
				status = 2;
			}
			String testUrl = "http://news.example:7005/newsManagePlatform/updateInfo?orderId="
					+ xmlData.getOrderId() + "&status=" + status;
			asyncTask = new GeneralAsyncTask(this, GeneralAsyncTask.TASKTYPE.GET, null, testUrl,
					null, new GeneralAsyncTask.ICallback() {

						@Override
						public void onCallback(String picInfo) {
							System.out.println("--->picInfo " + picInfo);
							// A null body skips the confirmation step without any message.
							if (picInfo != null) {
								getPayStatusResult(picInfo);
							}
						}
					});
			asyncTask.setTaskHideProgressDialog(true);
			asyncTask.execute();
		}
	}

	public void getPayStatusResult(String json) {
		try {
			// All eight keys must be present. Any missing key or bad JSON lands in the catch and
			// shows the failure dialog instead of the confirmation screen.
			JSONObject jo = new JSONObject(json);
			String code = jo.getString("code");
			String message = jo.getString("message");
			String orderId = jo.getString("orderId");
			String status = jo.getString("status");
			String pnumber = jo.getString("pnumber");
			String lessonTime = jo.getString("lessonTime");
			String lessonAddr = jo.getString("lessonAddr");
			String lessonName = jo.getString("lessonName");
			PayStatus payStatus = new PayStatus(code, message, orderId, status, pnumber, lessonTime, lessonAddr, lessonName);
			startActivity(new Intent(this, ScoreConfimDialogActivity.class)
			.putExtra("payStatus", payStatus));
		} catch (Exception e) {
			e.printStackTrace();
			showDialog("订单信息获取失败");
		}
		
	}
	
	public void showDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();

	}
	
	private class FinishSelfReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again, although the receiver is registered only for this
			// action.
			if (intent.getAction().equals("com.empay.impay.SCORE_FINISH")) {
				finish();
			}
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(finishReceiver);
	}

}
