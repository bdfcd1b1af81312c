/*
 * Shows past card purchase records for one product type within a date range the user picks.
 * onCreate fills in the end and start dates, sets up the date pickers and buttons, and binds an
 * empty list to a SimpleAdapter. A tap on the search button checks the two dates, then
 * requsetTaobaoData sends action QuqiGetHisRecords with the range and product type. handleResult
 * rebuilds maplist from the reply and refreshes the adapter. mYear, mMonth and mDay are shared by
 * every date picker and by updateDisplay, so each picker opens at whichever date was set last.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.Base64Utils;
import com.vallanor.impay.utils.DateUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuqiHistoryPayActivity extends BaseActivity{

	private static final int PICK_CONTACT_SUBACTIVITY = 2;
	private ButtonOnClickListener listener_btn = null;
	private Button mBtnHotelSearch = null;
	private Button btn_reason1 = null;
	private Button btn_reason2 = null;
	/**
	 * onCreate replaces this with the shopType intent extra, which also picks the card label shown
	 * on each row.
	 */
	private String shopType = "JD";
	
	private ListView lv_orderlist;
	
	/**
	 * Backs the adapter; handleResult empties and refills it in place, so the adapter keeps the
	 * same list.
	 */
	private ArrayList<HashMap<String, String>> maplist = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter adapter;
	
	/**
	 * Scratch date shared by both fields. The month is zero-based as in Calendar, and
	 * updateDisplay formats whatever these hold when it is called.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private TextView mTvCheckInDate;
	private TextView mTvCheckOutDate;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Finishes only when the result code is 128 and the request code is not 2; every result is
		// still passed to the base class.
		if (requestCode != PICK_CONTACT_SUBACTIVITY && Activity.RESULT_OK != resultCode && 128 == resultCode) {
    		finish();
    	}
    	super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.quqi_histiry);
		shopType = getIntent().getStringExtra("shopType");
		initNetwork();
		lv_orderlist=(ListView) findViewById(R.id.flight_money);

		mTvCheckInDate = (TextView) findViewById(R.id.list_rate);
		mTvCheckOutDate = (TextView) findViewById(R.id.btn_reason1);
		mBtnHotelSearch = (Button) findViewById(R.id.shareBtn);
		btn_reason1 =(Button) findViewById(R.id.editText1);
		btn_reason2 =(Button) findViewById(R.id.editText2);
		mBtnHotelSearch.setText(R.string.title_standard_bunk);
		// 显示时间-1
		Calendar c = Calendar.getInstance();
		// The end date defaults to tomorrow. The -30 below then moves the same Calendar to 29 days
		// before today for the start date, so the fields must be filled in this order.
		c.add(Calendar.DAY_OF_MONTH, 1);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDisplay(mTvCheckOutDate);
		
		// 显示时间-2
		c.add(Calendar.DAY_OF_MONTH, -30);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDisplay(mTvCheckInDate);

		// Tapping either date text opens a picker that writes back into that same view.
		alertDateDialog(mTvCheckInDate);
		alertDateDialog(mTvCheckOutDate);
		listener_btn = new ButtonOnClickListener();
		mBtnHotelSearch.setOnClickListener(listener_btn);
		btn_reason1.setOnClickListener(listener_btn);
		btn_reason2.setOnClickListener(listener_btn);
		
		// Keys map to view ids by position, for example "money" to R.id.line_money and "type" to
		// R.id.iv_delete, so both arrays must keep the same length and order.
		adapter = new SimpleAdapter(this, maplist, R.layout.quqi_item, new String[] {
				  "username", "password", "orderid", "money", "date", "type" },
				  new int[] {R.id.btn_reason2, R.id.tv_username, R.id.tv_password,  R.id.line_money, R.id.TextView09,R.id.iv_delete});

				lv_orderlist.setAdapter(adapter);
	}
	

	/**
	 * invoked when activity is about to be destructed
	 */
	protected void onDestroy() {
		clear();
		super.onDestroy();
	}
	
	private void requsetTaobaoData() {
		payInfo.setDoAction("QuqiGetHisRecords");
		AddHashMap("mobileNo",payInfo.getPhoneNum());
		// Dashes are removed, so a displayed yyyy-MM-dd value is sent as the eight digits
		// yyyyMMdd.
		AddHashMap("beginDate",mTvCheckInDate.getText().toString().replaceAll("-", ""));
		AddHashMap("endDate",mTvCheckOutDate.getText().toString().replaceAll("-", ""));
		AddHashMap("productType", shopType);
		// handleResult below only processes the reply while payInfo's action is still
		// QuqiGetHisRecords.
		startAction(getResources().getString(R.string.msg_error_net_failed),false);
	}
	
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if (payInfo.getDoAction().equals("QuqiGetHisRecords")) {
			try {
				JSONObject jsonObject = new JSONObject(xmlData.getJSONData()).getJSONObject("resultBean");
				String code = jsonObject.getString("code");
				// Old rows are dropped before the code is checked, so a reply whose code is not 00
				// leaves an empty list.
				maplist.removeAll(maplist);
				if(code.equals("00")){
					JSONArray jsonArray = jsonObject.getJSONArray("records");	
					for (int i = 0; i < jsonArray.length(); i++)
					{
					    JSONObject jsonGet = jsonArray.getJSONObject(i); 
					    Map<String, String> map = new HashMap<String, String>();
					    map.put("username",jsonGet.getString("cardNo"));
					    // The card password arrives Base64 encoded and is turned into text with
					    // the platform default charset.
					    map.put("password",new String(Base64Utils.decode(jsonGet.getString("cardPass"))));
					    map.put("orderid",jsonGet.getString("bizTrackNo"));
					    map.put("money","￥"+jsonGet.getString("amount"));
					    // ysdate must be in yyyyMMdd form with at least eight characters. It is
					    // cut at offsets 4 and 6 into yyyy-MM-dd, and a shorter value throws and
					    // lands in the catch.
					    map.put("date",jsonGet.getString("ysdate").substring(0, 4) +'-'+jsonGet.getString("ysdate").substring(4, 6) +'-'+jsonGet.getString("ysdate").substring(6, 8));
					    // Any type other than JD, YHD or CTRIP, including TC, gets the last label.
					    if(shopType.equals("JD")){
					    	map.put("type","京东礼品卡");
					    }else if(shopType.equals("YHD")){
					    	map.put("type","一号店礼品卡");
					    }else if(shopType.equals("CTRIP")){
					    	map.put("type","携程任我行");
					    }else{
					    	map.put("type","天猫点券");
					    }
					    maplist.add((HashMap<String, String>) map);
					}
				}else{
					showToastInfo( this,"无交易记录", Toast.LENGTH_SHORT);
				}
				// The list was cleared above, so the adapter is told even when no rows came back.
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				// Refreshes so the view matches maplist in whatever state the failure left it.
				adapter.notifyDataSetChanged();
				e.printStackTrace();
			}
		
		}
	}

	/**
	 * Pads month and day to two digits so the click handler's string comparison orders dates
	 * correctly. For example, mMonth 2 and mDay 5 give "03" and "05"; the plus one is needed
	 * because mMonth is zero-based.
	 */
	private void updateDisplay(TextView tv) {
		String strMonth = Integer.toString(mMonth + 1);
		if (strMonth.length() == 1) {
			strMonth = "0";
			strMonth += Integer.toString(mMonth + 1);
		}
		String strDay = Integer.toString(mDay);
		if (strDay.length() == 1) {
			strDay = "0";
			strDay += Integer.toString(mDay);
		}
		String strDate = mYear + "-" + strMonth + "-" + strDay;
		tv.setText(strDate);
	}

	private void alertDateDialog(final TextView tv) {
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(QuqiHistoryPayActivity.this, 
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							mYear = year;
							mMonth = monthOfYear;
							mDay = dayOfMonth;
							updateDisplay(tv);
						}
					}, mYear, mMonth, mDay).show();
			}
		});
	}

	class ButtonOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			if (v.getId() == R.id.shareBtn) {
				// Takes the text before any space. The fields hold yyyy-MM-dd, whose lexical order
				// matches date order, so compareTo works as a date comparison.
				String checkin_date_value = mTvCheckInDate.getText().toString().split(" ")[0];				
				String checkout_date_value = mTvCheckOutDate.getText().toString().split(" ")[0];
				String todayString = DateUtils.getStringByDate(new Date(), "yyyy-MM-dd");
				// Rejects a start date after today; an end date after today is allowed, since the
				// default end is tomorrow.
				if(checkin_date_value.compareTo(todayString) > 0){					
					showToastInfo(QuqiHistoryPayActivity.this, "开始日期不能晚于今天", Toast.LENGTH_SHORT);
				}else{
					if(checkin_date_value.compareTo(checkout_date_value) > 0){
						showToastInfo(QuqiHistoryPayActivity.this, "结束日期不能早于开始时间", Toast.LENGTH_SHORT);
					}else{
						requsetTaobaoData();
					}
				}
			} else if (v.getId() == R.id.editText1) {
				// The editText1 and editText2 buttons open the same shared-date picker as tapping
				// the fields, writing into the start and end field respectively.
				new DatePickerDialog(QuqiHistoryPayActivity.this, 
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							mYear = year;
							mMonth = monthOfYear;
							mDay = dayOfMonth;
							updateDisplay(mTvCheckInDate);
						}
					}, mYear, mMonth, mDay).show();
			} else if (v.getId() == R.id.editText2) {
				new DatePickerDialog(QuqiHistoryPayActivity.this, 
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							mYear = year;
							mMonth = monthOfYear;
							mDay = dayOfMonth;
							updateDisplay(mTvCheckOutDate);
						}
					}, mYear, mMonth, mDay).show();
			}
			
		}
	}
		
}
