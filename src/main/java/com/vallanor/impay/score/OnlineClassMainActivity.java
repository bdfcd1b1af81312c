/*
 * Points-centre home screen. On create it checks connectivity and, if a network is present, asks
 * the base class for the accumulated points, and handleResult shows that value divided by 100.
 * Three clickable views open points info, my lessons or the online lesson page, each after
 * checking the network again. onResume also sends the points query, so on first start the query is
 * sent twice.
 */
package com.vallanor.impay.score;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/*
 * 在线教育主页
 */
public class OnlineClassMainActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton score_info;
	private LinearLayout online_class, ll_my_class;
	private TextView score_total;
	/**
	 * Holds the getAPNType code: -1 for no network, 1 for Wi-Fi, 2 for mobile, or 3 for mobile
	 * with the "cmnet" extra info.
	 */
	private int netType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_score_center);

		initTitle(R.string.update_Mackey);
		initUI();
		initNetwork();
		initNotice(Constants.INTRO_CODE_SCORE);
		netType = getAPNType(OnlineClassMainActivity.this);
		// With no network a dialog replaces the query, but onResume, which runs right after, calls
		// requestData without this check.
		if (netType == -1) {
			showAlertDialog("请检查手机网络!");
		} else {
			requestData();
		}
	}

	public void requestData() {
		//累计积分查询
		payInfo.setDoAction("JFPalAcctEnquiry");
		// 添加必送字段
		AddHashMap("mobileNo",
				mSettings.getString("BINDPHONENUM", ""));
		AddHashMap("acctType", "00");
		startAction(getResources().getString(R.string.des_dataData), true);
	}

	@Override
	protected void onResume() {
		// Runs every time the screen returns to the foreground, so the shown total is fetched
		// again after visiting the other screens.
		requestData();
		super.onResume();
	}

	public void initUI() {
		online_class = (LinearLayout) findViewById(R.id.ll_my_class);
		online_class.setOnClickListener(this);
		score_total = (TextView) findViewById(R.id.btnPay);
		ll_my_class = (LinearLayout) findViewById(R.id.score_info);
		ll_my_class.setOnClickListener(this);
		score_info = (ImageButton) findViewById(R.id.score_total);
		score_info.setOnClickListener(this);
	}

	public void showAlertDialog(String title) {
		new AlertDialog.Builder(OnlineClassMainActivity.this).setTitle("提示信息")
				.setMessage(title).setNegativeButton("确定", null).show();
	}

	@Override
	public void onClick(View v) {
		netType = getAPNType(OnlineClassMainActivity.this);
		// Any negative code, which getAPNType only returns as -1, blocks navigation.
		if (netType < 0) {
			showAlertDialog("请检查手机网络!");
		} else {
			// Each case matches the id of a view that initUI registered this listener on.
			switch (v.getId()) {
			case R.id.score_total:// 积分说明
				startActivity(new Intent(OnlineClassMainActivity.this,
						ScoreInfoActivity.class));
				break;
			case R.id.score_info:// 我的课程
				startActivity(new Intent(OnlineClassMainActivity.this,
						MyClassActivity.class));
				break;
			case R.id.ll_my_class:// 线上课程
				Intent intent = new Intent(this,
						OnlineClassCheckActivity.class);
				intent.putExtra("url",
						"http://news.example:7005/newsManagePlatform/jifenLesson");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if (payInfo.getDoAction().equals("JFPalAcctEnquiry")) {
			try{
			// A null or non-numeric value throws and reaches the catch. For example, "12345" gives
			// 12345 / 100 = 123, because integer division truncates.
			Long yl = new Long(xmlData.getmUserScore());
			int count = (int) (yl / 100);
			score_total.setText(count + "");
			}
			catch(Exception e){
				Log.e("OnlineClassMainActivity", "score parse failed", e);
				showAlertDialog("积分查询失败，请稍后重试!");
				
			}
		}
	}
	/**
	 * Returns -1 when there is no active network, 1 for Wi-Fi, 3 for mobile whose extra info is
	 * "cmnet" in any case, and 2 for other mobile networks. Any other type, such as Ethernet,
	 * stays at -1 and is treated as no network.
	 */
	public int getAPNType(Context context) {
		int netType = -1;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			Log.e("networkInfo.getExtraInfo()",
					"networkInfo.getExtraInfo() is "
							+ networkInfo.getExtraInfo());
			String extraInfo = networkInfo.getExtraInfo();
			// The null check comes first because mobile networks may report no extra info.
			if (extraInfo != null && extraInfo.toLowerCase().equals("cmnet")) {
				netType = 3;
			} else {
				netType = 2;
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = 1;
		}
		return netType;
	}

}
