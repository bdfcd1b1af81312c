/*
 * Shows the details of one POI whose id and display name arrive in the intent. onCreate hides the
 * detail sections, shows a progress dialog and starts a worker thread that fetches the PoiInfo
 * through PoiInfoImpl and stores it in a field. The worker then posts message 1 to handler, which
 * runs on the main thread. handler dismisses the dialog and shows each section only when its data
 * is non-empty, or shows a toast if no PoiInfo came back.
 */
package com.melrefen.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.ui.yjqb.R;
import com.melrefen.entity.PoiInfo;
import com.melrefen.service.PoiInfoService;
import com.melrefen.service.impl.PoiInfoImpl;

/**
 * poi详细信息显示Activity
 */
public class PoiInfoActivity extends Activity {
	private TextView title;
	private ImageView im1;
	private ImageView im2;
	private ImageView im3;
	private ImageView im4;
	private TextView bhours;
	private TextView busInfo;
	private TextView other;
	private TextView http;
	private LinearLayout poi_frame01;
	private LinearLayout poi_frame02;
	private LinearLayout poi_frame03;
	private LinearLayout poi_frame04;
	private Context context;

	private ProgressDialog m_pDialog;
	private Thread mThread;
	/**
	 * Overwritten in onCreate by the intent extras, which are null if the caller left them out.
	 */
	private String poiId = "";
	private String caPlace = "";

	private PoiInfo poiInfo;
	private PoiInfoService poiInfoService;
    /**
     * Collects the payment and feature text for the "other" section. It starts empty and is
     * appended to only inside handler.
     */
    private String otherString = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_poiinfo);
		context = this;
		Intent intent = this.getIntent();
		poiId = intent.getStringExtra("poiId");
		caPlace = intent.getStringExtra("caPlace");
		title = (TextView) findViewById(R.id.tvcs_title);
		title.setText(caPlace);
		poi_frame01 = (LinearLayout) findViewById(R.id.poiframe);
		poi_frame02 = (LinearLayout) findViewById(R.id.poi_Division02);
		poi_frame03 = (LinearLayout) findViewById(R.id.poi_Division04);
		poi_frame04 = (LinearLayout) findViewById(R.id.poi_Division06);
		//将数据框都隐藏起来
		poi_frame01.setVisibility(View.GONE);
		poi_frame02.setVisibility(View.GONE);
		poi_frame03.setVisibility(View.GONE);
		poi_frame04.setVisibility(View.GONE);
		m_pDialog = new ProgressDialog(PoiInfoActivity.this);
		m_pDialog.setMessage(getString(R.string.coupon_bhours));
		m_pDialog.setIndeterminate(false);
		m_pDialog.show();
		mThread = new Thread(new SearchHandler());
		mThread.start();
		
		// These lookups run after the thread starts but before handler can use them. handler was
		// created on the main thread, so its messages are processed only after onCreate returns.
		bhours = (TextView) findViewById(R.id.poi_Division01);
		busInfo = (TextView) findViewById(R.id.poi_Division03);
		other = (TextView) findViewById(R.id.poi_Division07);
	}

	/**
	 * 查询POI详对象
	 */
	class SearchHandler implements Runnable {
		@Override
		public void run() {
			// Runs off the main thread. poiInfo is written here and read by handler once the
			// message is delivered.
			poiInfoService = new PoiInfoImpl();
			poiInfo = poiInfoService.getPoiInfo(poiId);
			// The message content is ignored, since handler acts the same on any message.
			handler.sendEmptyMessage(1);
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mThread.interrupt();
			if (m_pDialog != null && m_pDialog.isShowing()) {
				m_pDialog.dismiss();
			}
			if (poiInfo != null) {
				
				//判断poi详情中的营业时间是否存在
				if (poiInfo.getBhours() != null && !"".equals(poiInfo.getBhours())) {
					poi_frame01.setVisibility(View.VISIBLE);
					bhours.setText(poiInfo.getBhours());
				} else {
					poi_frame01.setVisibility(View.GONE);
				}
				//判断poi详情中的商家信息是否存在
				if (poiInfo.getBusinfo() != null && !"".equals(poiInfo.getBusinfo())) {
					poi_frame02.setVisibility(View.VISIBLE);
					busInfo.setText(poiInfo.getBusinfo());
				} else {
					poi_frame02.setVisibility(View.GONE);
				}
				//判断poi详情中的支付方式是否存在，并对另一详情变量进行拼接
				if (poiInfo.getPayment() != null && !"".equals(poiInfo.getPayment())) {
					// A present payment value adds a fixed resource string, not the payment text
					// itself. For example, with payment set and tese "X", the result is that
					// string followed by " X".
					otherString = otherString + context.getString(R.string.coupon_tel);
				}
				
				//判断poi详情中的特色信息是否存在，并对另一详情变量进行拼接
				if (poiInfo.getTese() != null && !"".equals(poiInfo.getTese())) {
					// Without a payment entry, the result starts with a space, for example " X".
					otherString = otherString + " "  + poiInfo.getTese();
				}
				
				//通过覆变量的值判断进行是否存在，对数据框进行隐藏和显示
				if (otherString != null && !"".equals(otherString)) {
					poi_frame04.setVisibility(View.VISIBLE);
					other.setText(otherString);
				} else {
					poi_frame04.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(context, context.getString(R.string.check_chinese_not_match), Toast.LENGTH_SHORT).show();
			}
		}
	};
}
