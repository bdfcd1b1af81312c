/*
 * Shows the hotel from the "hotel" extra and passes the same object to HotelRoomActivity. It
 * closes at once when the extra is missing. When its child returns 128, it returns 128 too and
 * closes.
 */
package com.vallanor.impay.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 酒店详情：显示 "hotel" 的名称、星级、地址、电话、最低价、入住/离店日期与简介，
 * “查看房型”进入 HotelRoomActivity
 */
public class HotelDetailActivity extends BaseActivity {

	private Hotel hotel;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only 128 is acted on; any other result leaves this screen open.
		if (resultCode == 128) {
			setResult(128);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_detail);
		initTitle(R.string.title_hotel_detail);
		hotel = (Hotel) getIntent().getSerializableExtra("hotel");
		// Returning right after finish skips the view setup below, which would otherwise
		// dereference the null hotel.
		if (hotel == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.tv_hotel_name)).setText(hotel.getHotelName());
		((TextView) findViewById(R.id.tv_hotel_star)).setText(getString(R.string.text_hotel_star, hotel.getStarCode()));
		((TextView) findViewById(R.id.tv_hotel_address)).setText(hotel.getAddress());
		((TextView) findViewById(R.id.tv_hotel_phone)).setText(hotel.getPhone());
		((TextView) findViewById(R.id.tv_hotel_price)).setText("￥" + hotel.getLowestPrice() + "起");
		((TextView) findViewById(R.id.tv_hotel_dates)).setText(hotel.getIdate() + " 至 " + hotel.getOdate());
		((TextView) findViewById(R.id.tv_hotel_intro)).setText(hotel.getIntro());
		findViewById(R.id.btn_hotel_rooms).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HotelDetailActivity.this, HotelRoomActivity.class);
				intent.putExtra("hotel", hotel);
				// Request code 0 is never checked; onActivityResult looks only at the result code.
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
