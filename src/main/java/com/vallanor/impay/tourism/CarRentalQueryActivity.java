/*
 * Collects the car-use details for the city already stored in payInfo. The departure time comes
 * back from CarRentalDepartureActivity under request code 1. query then validates the form, writes
 * time, address, mode and count into payInfo's car-rental extras with action RentqueryCarByCity,
 * and opens CarRentalListActivity. This page sends no request itself, so handleResult is empty. A
 * result code of 128 from any child closes this page with 128 too, unwinding the whole flow.
 */
package com.vallanor.impay.tourism;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 租车 - 用车信息：在 CommonSrvQueryActivity 选好城市后，填出发地点、出发时间（CarRentalDepartureActivity）、
 * 按小时或按天及其数目，查询车型（RentqueryCarByCity）进入 CarRentalListActivity
 */
public class CarRentalQueryActivity extends BaseActivity {

	private TextView tvTime;
	private EditText etAddress, etCount;
	private RadioButton rbHour;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The 128 code is checked before the request code, so it ends the page whichever child
		// returned it.
		if (resultCode == 128) {
			setResult(128);
			finish();
		} else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			tvTime.setText(data.getStringExtra("date"));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_rental_query);
		initTitle(R.string.title_car_rental_query);
		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
		// payInfo must carry a CommonServiceEx, because its city is read on the next statement.
		initNetwork();
		((TextView) findViewById(R.id.tv_car_city)).setText(payInfo.getCommonServiceEx().getCity());
		tvTime = (TextView) findViewById(R.id.tv_car_time);
		etAddress = (EditText) findViewById(R.id.et_car_address);
		etCount = (EditText) findViewById(R.id.et_car_count);
		rbHour = (RadioButton) findViewById(R.id.rb_car_hour);
		tvTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(CarRentalQueryActivity.this, CarRentalDepartureActivity.class), 1);
			}
		});
		findViewById(R.id.btn_car_query).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				query();
			}
		});
	}

	private void query() {
		// Non-numeric or empty count input leaves count at 0, which the third check rejects; for
		// example, "abc" and "0" both produce the same count error.
		int count = 0;
		try {
			count = Integer.parseInt(etCount.getText().toString().trim());
		} catch (NumberFormatException e) {
		}
		if (tvTime.getText().toString().length() == 0) {
			Toast.makeText(this, R.string.msg_error_car_time, Toast.LENGTH_SHORT).show();
		} else if (etAddress.getText().toString().trim().length() == 0) {
			Toast.makeText(this, R.string.msg_error_car_address, Toast.LENGTH_SHORT).show();
		} else if (count <= 0) {
			Toast.makeText(this, R.string.msg_error_car_count, Toast.LENGTH_SHORT).show();
		} else {
			payInfo.setDoAction("RentqueryCarByCity");
			payInfo.getCarRentalEx().setUseCarTime(tvTime.getText().toString());
			payInfo.getCarRentalEx().setStartAddress(etAddress.getText().toString().trim());
			// The mode is stored as the localized hour or day label, and the same count goes into
			// hours in both modes.
			payInfo.getCarRentalEx().setUseCarMode(getString(rbHour.isChecked() ? R.string.text_hour : R.string.text_car_by_day));
			payInfo.getCarRentalEx().setHours(Integer.toString(count));
			Intent intent = new Intent(this, CarRentalListActivity.class);
			intent.putExtra("payInfo", payInfo);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
