/*
 * Shows a paged list of the user's flight orders from the last 31 days and opens the detail screen
 * for a tapped order. Every request goes through orderlistrequest, which sets the action and
 * parameters on the payInfo and request map inherited from BaseActivity and starts the network
 * action. The reply arrives in handleResult, which appends that page's orders to trainOrderbean
 * and refreshes the adapter. currPage is moved forward before a next-page request and moved back
 * on a parse failure, a non-zero RESULT or onError. The footer bar is shown only while pages
 * remain.
 */
package com.vallanor.impay.flight;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.DateUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.simple.parser.ParseException;

public class FlightOrderListActivity extends BaseActivity implements
		View.OnClickListener {
	/* 控制变量区声明 */
	private ArrayList<FlightOrderList.FlightOrderListBean> trainOrderbean = new ArrayList<FlightOrderList.FlightOrderListBean>();

	private ListView mLvOrderInfo = null;
	private FlightInfoAdapter trainOrderAdapter;
	private View footView;
	/**
	 * 1-based page number sent with the next request; after a failure it is moved back to the last
	 * page that loaded.
	 */
	private int currPage = 1;
	private Button mBtnPrev, mBtnSort;
	/**
	 * Kept as the response string and parsed with Integer.parseInt in handleResult, so it must
	 * hold a number; "1" lets a single page hide the footer before any reply.
	 */
	private String totalPage = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flight_orderlist);
		mBtnSort = (Button) findViewById(R.id.shareBtn);
		mBtnPrev = (Button) findViewById(R.id.btn_pre);
		mBtnSort.setOnClickListener(this);
		mBtnPrev.setOnClickListener(this);
		mBtnPrev.setVisibility(View.GONE);
		mBtnPrev.setText(getResources().getString(R.string.button_i_want_pay));
		mBtnSort.setText(getResources().getString(R.string.title_mobile_notice));

		initTitle(getResources().getString(R.string.hint_comfire_qb));

		mLvOrderInfo = (ListView) findViewById(R.id.flight_money);

		mLvOrderInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int postion, long id) {
				if (postion >= trainOrderbean.size()) return;// 点到翻页栏
				Intent intent = new Intent();
				intent.setClass(FlightOrderListActivity.this,
						FlightOrderMessageActivity.class);
				intent.putExtra("orderId",
						trainOrderbean.get(postion).getORDERID());
				intent.putExtra("orderAmount",
						trainOrderbean.get(postion).getAMOUNT());
				intent.putExtra("orderSeat",
						trainOrderbean.get(postion).getSTATE());
				// Request code 0; onActivityResult acts only on result code 128 and ignores the
				// request code.
				startActivityForResult(intent, 0);
			}
		});

		initFootView();

		initNetwork();

		trainOrderAdapter = new FlightInfoAdapter(getApplicationContext(),
				trainOrderbean, R.layout.list_items_train_myorder);

		// Guards against adding the footer twice; it has to be in place before setAdapter is
		// called.
		if (mLvOrderInfo.getFooterViewsCount() == 0) {
			mLvOrderInfo.addFooterView(footView);
		}
		mLvOrderInfo.setAdapter(trainOrderAdapter);

		orderlistrequest();
	}

	private void initFootView() {
		/*
		 * footer view
		 */
		footView = getLayoutInflater().inflate(R.layout.next_page_bar, null);
		View next_page = footView.findViewById(R.id.online_class);
		TextView more_text = (TextView) footView.findViewById(R.id.loading);
		more_text.setTextColor(getResources().getColor(R.color.BLACK));
		/*
		 * 下一页
		 */
		next_page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moved forward before the request goes out; a failed page brings it back, so 2
				// becomes 3 and then returns to 2.
				currPage += 1;
				orderlistrequest();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (null != trainOrderbean && !trainOrderbean.isEmpty()) {
			trainOrderbean.clear();
		}
		trainOrderbean = null;
		mLvOrderInfo.removeFooterView(footView);
		super.onDestroy();
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if (xmlData.getJSONData() != null) {
			// payInfo's action is shared with other requests, so only replies to the list query
			// are handled here.
			if (payInfo.getDoAction().equals("YJAriOrderQuery")) {
				LogUtil.printInfo(xmlData.getJSONData());

				FlightOrderListResponse response = new FlightOrderListResponse();
				try {
					response.parseResponse(xmlData.getJSONData());
				} catch (ParseException e) {
					e.printStackTrace();
					if (currPage > 1) {
						currPage -= 1;
					}
					Toast.makeText(this, R.string.msg_error_bank_pwd_not_match, Toast.LENGTH_SHORT).show();
					return;
				}

				FlightOrderList flightOrderListInfo = new FlightOrderList();
				ArrayList<FlightOrderList.FlightOrderListBean> flightOrderbeanTem = new ArrayList<FlightOrderList.FlightOrderListBean>();

				flightOrderListInfo = response.getFlightOrderList();

				// RESULT "0" marks success; only then is totalPage updated and the rows appended.
				if ("0".equals(flightOrderListInfo.getRESULT())) {
					totalPage = flightOrderListInfo.getTOTALPAGE();

					flightOrderbeanTem = flightOrderListInfo.getDATA();

					// 将查询到的数据加入到机票订单列表中
					trainOrderbean.addAll(flightOrderbeanTem);
					trainOrderAdapter.changeData(trainOrderbean);
					flightOrderbeanTem.clear();
				} else {
					// the requested page was not loaded, so the counter steps back to the last loaded page
					if (currPage > 1) {
						currPage -= 1;
					}
					Toast.makeText(this, getResources().getString(R.string.hint_max_num), Toast.LENGTH_SHORT).show();
				}

				// With totalPage "3", loading page 3 gives 3 >= 3 and removes the footer; a later
				// refresh back to page 1 adds it again.
				if (currPage >= Integer.parseInt(totalPage)) {
					if (footView != null) {
						mLvOrderInfo.removeFooterView(footView);
					}
				} else if (mLvOrderInfo.getFooterViewsCount() == 0) {
					// footer was removed on an earlier last page; show it again
					mLvOrderInfo.addFooterView(footView);
				}
			}
		}
	}

	@Override
	public void onError(String respCode, String respDesc) {
		// the requested page was not loaded, so the counter steps back to the last loaded page
		if (currPage > 1) {
			currPage -= 1;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.shareBtn:
				// A refresh restarts at page 1 and clears the loaded orders, so earlier pages are
				// dropped rather than kept alongside the new first page.
				currPage = 1;
				orderlistrequest();

				if (trainOrderbean != null) {
					trainOrderbean.clear();
					trainOrderAdapter.notifyDataSetChanged();
				}

				break;
			case R.id.btn_pre:
				finish();
				break;
			default:
				break;
		}
	}

	private void orderlistrequest() {
		// The query covers a window from 31 days before today up to today, both dates formatted as
		// yyyy-MM-dd.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		String today = sdf1.format(new Date());
		String begin = DateUtils.getStringByDate(DateUtils.addDay(DateUtils
				.getCalendar(new Date()), -31), "yyyy-MM-dd");
		Log.v("jics data", today + "++++++" + begin);

		// The action is set before the parameters; handleResult matches this same action string.
		payInfo.setDoAction("YJAriOrderQuery");
		AddHashMap("c_mobile", payInfo.getPhoneNum());
		AddHashMap("beginDate", begin);
		AddHashMap("endDate", today);

		AddHashMap("page", currPage + "");

		startAction(
				getResources().getString(R.string.msg_error_net_failed), false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (resultCode) {
			// Result 128 from the detail screen is passed on to this screen's caller, and this
			// screen closes as well.
			case 128:
				setResult(128);
				finish();
				break;
			default:
				break;
		}
	}

}
