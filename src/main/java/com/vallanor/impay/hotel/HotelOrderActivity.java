/*
 * Shows one past hotel order passed as the "hotel" extra. onCreate fills in the total price and
 * order time from that extra, then requests the YJHotelGetStatePub action with its order id.
 * handleResult reads resultBean.DATA from the reply and fills in the hotel name, price, address,
 * phone, status, order number, room count and room type.
 */
package com.vallanor.impay.hotel;

import android.os.Bundle;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.JSONObject;

public class HotelOrderActivity extends BaseActivity{

	private TextView tvh_name;
	private TextView tvh_money_content;
	private TextView tv_address;
	private TextView tv_tel;
	private TextView tv_state;
	private TextView tv_order_id;// 订单编号
	private TextView tv_room;// 房间数
	private TextView tv_room_type;// 房间类型
	private TextView tv_time;
	private TextView tv_jine;
	private HotelHistory hotelHistory = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_order_detail);
		BaseActivity.acticityContext = this;
		initNetwork();
		tvh_name = (TextView) findViewById(R.id.eth_hotel_phonenum);
		tvh_money_content = (TextView) findViewById(R.id.tvh_money);
		tv_address = (TextView) findViewById(R.id.tvh_address);
		tv_tel = (TextView) findViewById(R.id.tvh_tel);
		tv_state = (TextView) findViewById(R.id.line_state);
		tv_order_id = (TextView) findViewById(R.id.tvh_order_id);
		tv_room = (TextView) findViewById(R.id.tvh_room);
		tv_room_type = (TextView) findViewById(R.id.tvh_room_type);
		tv_time = (TextView) findViewById(R.id.tv_time_title);
		hotelHistory = (HotelHistory) getIntent().getSerializableExtra("hotel");
		if(hotelHistory != null){
			tvh_money_content.setText("￥" +hotelHistory.getTotalprice());
			// An eight-character order date and six-character time are split 4-2-2 and 2-2 into
			// year-month-day and hour:minute, dropping the seconds; any other lengths leave the
			// time view as it is.
			if(  hotelHistory.getOrderdate().length() == 8 && hotelHistory.getOrdertime().length() == 6 ) {
				tv_time.setText( hotelHistory.getOrderdate().substring(0,4)  + "-"
						+  hotelHistory.getOrderdate().substring(4,6)  + "-"
						+  hotelHistory.getOrderdate().substring(6,8) + "  "
						+  hotelHistory.getOrdertime().substring(0,2) + ":"
						+  hotelHistory.getOrdertime().substring(2,4)
						);

			}
		}
		addRequestHotelHistory();
	}

	private void addRequestHotelHistory()
	{
		// Without an order passed in there is no order id, so no request is sent.
		if(hotelHistory != null) {
			payInfo.setDoAction("YJHotelGetStatePub");
			AddHashMap("orderId",hotelHistory.getOrderid());
			startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), true);
		}
	}

	@Override
	protected void onResume() {
		// The shared static context is set again whenever this screen returns to the front.
		super.onResume();
		BaseActivity.acticityContext = this;
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if (payInfo.getDoAction().equals("YJHotelGetStatePub")){
			if(null != xmlData.getJSONData() ) {
				try {
					JSONObject obj = new JSONObject(xmlData.getJSONData());
					obj = obj.getJSONObject("resultBean");

					// A RESULT of 0 means success. A missing key throws JSONException, which is
					// caught and told as a failure; the fields may be only partly filled.
					if(obj.getInt("RESULT") != 0) {//查询失败
						showToastInfo(this, "获取详细信息失败",0);
					} else {
						JSONObject obj0 = obj.getJSONObject("DATA");
						tvh_name.setText(obj0.getString("HotelName"));
						// The price from the reply replaces the one taken from the extra and is
						// shown as a whole number.
						tvh_money_content.setText("￥"+ obj0.getInt("SumPrice"));
						tv_address.setText(obj0.getString("HotelAddress"));										
						tv_tel.setText(obj0.getString("HotelPhone"));
						tv_state.setText(obj0.getString("ClientStatusDesc"));
						tv_order_id.setText(obj0.getString("OrderNo"));
						tv_room.setText(obj0.getInt("RoomCount") + "");
						tv_room_type.setText(obj0.getString("RoomTypeName"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToastInfo(this, "获取详细信息失败",0);
				}
			}

		}
	}
}
