/*
 * Hosts a web page in a MyWebView built in code, with an optional inflated title bar above it, and
 * exposes a WebAppInterface to the page under the JavaScript name "yjpay". The page URL, title and
 * flags come from the starting intent. Files picked for the page come back through
 * onActivityResult with request code 1 and are handed to MyWebView's static upload callback. Back
 * steps through web history first, then, when isExit is set, asks before exiting the app;
 * otherwise the activity closes normally.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.vallanor.impay.base.AppManager;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.vallanor.impay.yjwealth.MyWebView;
import com.vallanor.impay.yjwealth.WebAppInterface;

public class LicaitongActivity extends BaseActivity{
	 /**
	  * A single static handler passed to every WebAppInterface this screen creates.
	  */
	 public static Handler handler = new Handler() {};

	private View titleView;       // 标题view
	WebView webview;
	/**
	 * Stays empty when no "url" extra is given, and that empty string is still loaded.
	 */
	private String url = "";
	private boolean isExit = false;
	private boolean hasTitle = false;
	private String title = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webview = new MyWebView(this); // 创建一个 WebView 来显示网页
		webview.setBackgroundColor(getResources().getColor(R.color.BG));
		isExit = getIntent().getBooleanExtra("isExit", false);
		hasTitle = getIntent().getBooleanExtra("hasTitle", false);
		title = getIntent().getStringExtra("title");

		// A non-empty title turns on the title bar even when the hasTitle extra was false.
		if (!TextUtils.isEmpty(title)) {
			hasTitle = true;
		}

		if (getIntent().getStringExtra("url") != null) {
			url = getIntent().getStringExtra("url");//载入的url通过intent传进来
		}
		
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		if (hasTitle) {//加入标题栏的title
			// The header is inflated without a parent, and its title and button are wired in
			// onStart, where findViewById can reach them inside the content view.
			titleView = LayoutInflater.from(this).inflate(R.layout.header_with_title_and_prebutton1, null);
			linearLayout.addView(titleView);
		}
		linearLayout.addView(webview, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		
		linearLayout.setBackgroundResource(R.color.BG);
		setContentView(linearLayout);
		// The interface is attached before loadUrl so the page can call it from its first script.
		webview.addJavascriptInterface(new WebAppInterface(webview, this, handler), "yjpay");//供网页调用的接口
		
		webview.loadUrl(url);
	}
	@Override
	protected void handleResult(EpaymentXMLData xmlDoc) {
		//此class中无请求，该方法不执行
	}

	/**
	 * 文件选择返回后，把选中的文件交给网页的上传回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCodep,
			Intent intent) {
		// Only request code 1 is handled; a cancel or a missing intent delivers null, and the
		// callback is cleared after delivery so each pick is delivered once.
		if (requestCode == 1) {
			if (null == MyWebView.mUploadMessage)
				return;
			Uri result = intent == null || resultCodep != RESULT_OK ? null
					: intent.getData();
			MyWebView.mUploadMessage.onReceiveValue(result);
			MyWebView.mUploadMessage = null;
		}
	}
	//接管back事件，实现webview的返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("onKeyDown");
		// Web history takes priority over the exit prompt.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && isExit) {
			new AlertDialog.Builder(LicaitongActivity.this).setTitle(R.string.template)
					.setIcon(R.drawable.icon)
					.setMessage(R.string.msg_wait_to_find_password)

					.setNegativeButton(R.string.button_outcom,null)
					.setPositiveButton(R.string.button_confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The app exits only after confirmation; the negative button
									// just closes the dialog.
									AppManager.getAppManager().AppExit(
											LicaitongActivity.this);
								}
							}).show();
			return true;

		} else {
			System.out.println("onKeyDown---2");
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (null != titleView) {
			// titleView is non-null only when the header was inflated in onCreate; with no title,
			// the header falls back to a fixed default text.
			if (TextUtils.isEmpty(title)) {
				initTitle("积分商城");
			}else{
				initTitle(title);
			}
			// The right button closes only this activity.
			findViewById(R.id.rightBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LicaitongActivity.this.finish();
				}
			});
		}
	}
}
