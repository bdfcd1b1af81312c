/*
 * Shows the details of one flight order. The order id, amount and state arrive as Intent extras
 * from the list screen. The id is sent in a detail query, and handleResult parses the JSON reply
 * for the order id and the first leg of ORDER_BUSINESS. Amount and state are shown straight from
 * the extras. No request is made when the id extra is missing.
 */
package com.vallanor.impay.flight;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class FlightOrderMessageActivity extends BaseActivity {
	private TextView flight_city, flight_order, flight_date_tv, flight_name_tv,
			flight_state, flight_money;
	/**
	 * Filled from the reply; the city, flight and date fields keep their earlier values when
	 * ORDER_BUSINESS is empty.
	 */
	private String  startCity, endCity, flight_date, flight_name, orderid, orderAmount, orderSeat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flight_order_message);

		initTitle("机票订单详情");

		initNetwork();
		String orderId = getIntent().getStringExtra("orderId");
		orderAmount = getIntent().getStringExtra("orderAmount");
		orderSeat = getIntent().getStringExtra("orderSeat");
		flight_city = (TextView) findViewById(R.id.btnfl_order_direct);
		flight_order = (TextView) findViewById(R.id.flight_city);
		flight_date_tv = (TextView) findViewById(R.id.flight_order);
		flight_name_tv = (TextView) findViewById(R.id.flight_date);
		flight_state = (TextView) findViewById(R.id.flight_name);
		flight_money = (TextView) findViewById(R.id.flight_state);

		if (orderId != null) {
			// 查询订单明细信息
			orderlistrequest1(orderId);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if (xmlData.getJSONData() != null) {
			// Only replies to the detail query set in orderlistrequest1 are handled.
			if (payInfo.getDoAction().equals("YJAriOrderDetailQuery")) {
				try {
					JSONParser parser = new JSONParser();
					JSONObject obj = (JSONObject) parser.parse(xmlData
							.getJSONData());
					if (obj != null)
						if (obj.containsKey("resultBean")) {
							JSONObject result = (JSONObject) obj
									.get("resultBean");
							if (result != null)
								if (result.containsKey("RESULT")) {
									// RESULT "0" fills the views and any other value shows the
									// failure toast; a reply without resultBean or RESULT changes
									// nothing on screen.
									if (result.get("RESULT").equals("0")) {
										orderid = (String) result.get("ORDERID");
										JSONArray jsonArray =(JSONArray) result.get("ORDER_BUSINESS");
										// 只取第一段航程
										if (jsonArray.size() > 0) {
											JSONObject jo = (JSONObject) jsonArray
													.get(0);
											startCity = (String) jo.get("DEP");
											endCity =(String) jo.get("ARR");
											flight_name= (String) jo.get("FLIGHT");
											flight_date = (String) jo.get("GO_DATE");
										}
										flight_city.setText(startCity + "-"
													+ endCity);
											flight_order.setText(orderid);
											flight_date_tv.setText(flight_date);
											// The flight number is looked up through
											// FlightQryInfo.getFlihtName and shown after that
											// name, joined by "-".
											flight_name_tv.setText(FlightQryInfo.getFlihtName(flight_name) + "-"
													+ flight_name);
											// State and amount come from the list screen's extras,
											// not from this reply.
											flight_state.setText(orderSeat);
											flight_money.setText(orderAmount);
									} else {
											showToastInfo(this, "获取详情失败", Toast.LENGTH_SHORT);
									}
								}
						}
				} catch (ParseException e) {
					e.printStackTrace();
					showToastInfo(this, "获取详情失败", Toast.LENGTH_SHORT);
				}
			}
		}
	}

	private void orderlistrequest1(String orderId) {
		// The action string set here must match the one handleResult checks, or the reply is
		// ignored.
		payInfo.setDoAction("YJAriOrderDetailQuery");
		AddHashMap("c_mobile", payInfo.getPhoneNum());
		AddHashMap("orderId", orderId);

		startAction(
				getResources().getString(R.string.msg_error_net_failed), false);
	}
}
