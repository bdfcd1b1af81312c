/*
 * Shows the signed-in user's train orders from the last 31 days as a paged list with a load-more
 * footer. onCreate wires the buttons, builds the footer and adapter, and sends the first request.
 * orderlistrequest fills the request parameters for the current page and starts the call.
 * handleResult parses the GetHistoryOrderList reply, appends its rows to the list the adapter
 * shares, and shows or hides the footer against the reported page count. currPage is advanced
 * before a footer request and rolled back on any failure, so the next attempt asks for the same
 * page again.
 */
package com.vallanor.impay.train;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class TrainOrderListActivity extends BaseActivity implements View.OnClickListener {

	private Button mBtnSort;
	private Button mBtnPrev;
	private TrainOrderListAdapter trainOrderAdapter;
	/**
	 * Shared by reference with the adapter, so rows appended here show after a redraw; it grows
	 * page by page and is emptied only by the refresh button or onDestroy.
	 */
	private ArrayList<TrainOrderList.TrainOrderListBean> trainOrderbean = new ArrayList<TrainOrderList.TrainOrderListBean>();
	private ListView mLvOrderInfo = null;
	/**
	 * One-based number of the last page requested; a footer click raises it before the request is
	 * sent.
	 */
	private int currPage = 1;
	private View footView;
	/**
	 * Kept as the server's string and parsed only when the footer is updated in handleResult.
	 */
	private String totalPage = "1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_orderlist);
		
		mBtnSort = (Button) findViewById(R.id.shareBtn);
		mBtnPrev = (Button) findViewById(R.id.btn_pre);
		
		
		mBtnSort.setOnClickListener(this);
		mBtnPrev.setOnClickListener(this);
		mBtnPrev.setVisibility(View.GONE);

		mBtnPrev.setText(getResources().getString(R.string.button_i_want_pay));
		mBtnSort.setText(getResources().getString(R.string.title_mobile_notice));

		initTitle(getResources().getString(R.string.hint_comfire_qb));
		mLvOrderInfo = (ListView) findViewById(R.id.flight_money);
		initFootView();
		initNetwork();
		
		trainOrderAdapter = new TrainOrderListAdapter(getApplicationContext(),trainOrderbean,R.layout.list_items_train_myorder);  
		
		mLvOrderInfo.setFastScrollEnabled(true);
		// The footer goes in before setAdapter, as older ListView versions require for footer
		// views.
		if(mLvOrderInfo.getFooterViewsCount() == 0){
			mLvOrderInfo.addFooterView(footView);
		}
		orderlistrequest();
		
		mLvOrderInfo.setAdapter(trainOrderAdapter);
		mLvOrderInfo.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {

				return false;
			}
		});
	}
	private void initFootView() {
		footView = getLayoutInflater().inflate(R.layout.next_page_bar, null);
		View next_page = footView.findViewById(R.id.online_class);
		TextView more_text = (TextView) footView.findViewById(R.id.loading);
		more_text.setTextColor(getResources().getColor(R.color.BLACK));
		next_page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves to the next page first; handleResult or onError step it back if that page
				// fails, e.g. 2 becomes 3 and then returns to 2.
				currPage++;
				orderlistrequest();
			}
		});

	}
	@Override
	protected void onDestroy() {
		if (trainOrderbean != null && !trainOrderbean.isEmpty()) {
			trainOrderbean.clear();
		}
		trainOrderbean = null;
		mLvOrderInfo.removeFooterView(footView);
		super.onDestroy();
	}
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if (xmlData.getJSONData() == null) {
			return;
		}
		
		// payInfo holds the action that orderlistrequest set, so only history-order replies are
		// handled here.
		if (payInfo.getDoAction().equals("GetHistoryOrderList")) {
			LogUtil.printInfo(xmlData.getJSONData());
			TrainOrderListResponse response = new TrainOrderListResponse();
			try {
				response.parseResponse(xmlData.getJSONData());
			} catch (ParseException e) {
				e.printStackTrace();
				if (currPage > 1) {
					currPage--;
				}
				Toast.makeText(this, R.string.msg_error_bank_pwd_not_match, Toast.LENGTH_SHORT).show();
				return;
			}
	
			TrainOrderList trainOrderList = new TrainOrderList();
			ArrayList<TrainOrderList.TrainOrderListBean>  trainOrderbeanTem = new ArrayList<TrainOrderList.TrainOrderListBean>();
			trainOrderList = response.getTrainOrderList();
			// RESULT "0" marks success; any other code keeps the old rows and undoes the page
			// step.
			if ("0".equals(trainOrderList.getRESULT())) {
				totalPage = trainOrderList.getTOTALPAGE();
				trainOrderbeanTem = trainOrderList.getDATA();
				// Copies the new page's rows onto the end of the shared list before the temporary
				// list is cleared.
				trainOrderbean.addAll(trainOrderbeanTem);
				trainOrderAdapter.changeData(trainOrderbean);
				trainOrderbeanTem.clear();
			} else{
				if (currPage > 1) {
					currPage--;
				}
				Toast.makeText(this, getResources().getString(R.string.hint_max_num), Toast.LENGTH_SHORT).show();
			}
			// Once the current page reaches the total, e.g. page 3 of "3", the footer is removed
			// so no further page can be requested.
			if (currPage >= Integer.parseInt(totalPage)) {
				if (footView != null) {
					mLvOrderInfo.removeFooterView(footView);
				}
			}
			else if (mLvOrderInfo.getFooterViewsCount() == 0) {
				// footer was removed on an earlier last page; show it again
				initFootView();
				mLvOrderInfo.addFooterView(footView);
			}
			
		}
	}
	@Override
	public void onError(String respCode, String respDesc) {
		if (currPage > 1) {
			currPage--;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shareBtn:
			// Restarts from page one and empties the shared list, clearing the rows on screen.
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
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String today = sdf.format(new Date());
		// The window runs from 31 days before today up to today, both as yyyy-MM-dd strings.
		String begin = DateUtils.getStringByDate(DateUtils.addDay(DateUtils.getCalendar(new Date()), -31),"yyyy-MM-dd");// 31天前
		Log.v("jics data", today+"++++++"+begin);
		// This action name is what handleResult checks to recognise the reply.
		payInfo.setDoAction("GetHistoryOrderList");
		AddHashMap("mobileNo", payInfo.getPhoneNum());// 当前登录手机号
		AddHashMap("beginDate", begin);// 前一个月
		AddHashMap("endDate", today);// 当前时间
		AddHashMap("page", ""+currPage);
		AddHashMap("pageSize","");
		startAction(getResources().getString(R.string.msg_error_net_failed), false);
	}

}
