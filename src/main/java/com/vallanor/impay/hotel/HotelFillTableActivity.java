/*
 * Collects the room count, guest and phone for one room of the hotel passed in, shows the total as
 * the count changes, and submits a YJHotelOrderPub order. onCreate computes the night count once,
 * and showAmount and submit both use it. handleResult records the order in the booking history,
 * fills payInfo for SubmitOrder, opens the payment screen, and immediately returns 128 and
 * finishes.
 */
package com.vallanor.impay.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 酒店预订 - 填写订单：房间数、入住人与联系电话，提交预订（YJHotelOrderPub），
 * 按应答的金额与订单号进入支付（商户 0003000001），并记入预订历史
 */
public class HotelFillTableActivity extends BaseActivity {

	private Hotel hotel;
	private Room room;
	/**
	 * Whole days between check-out and check-in. It stays 0 when either date fails to parse, and
	 * submit refuses to send when it is 0 or less.
	 */
	private int nights;
	private EditText etCount, etGuest, etPhone;
	private TextView tvAmount;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 128) {
			setResult(128);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_fill_table);
		initTitle(R.string.title_hotel_fill_table);
		initNetwork();
		hotel = (Hotel) getIntent().getSerializableExtra("hotel");
		// A missing roomIndex extra picks the first room. The hotel extra must be present, because
		// its rooms are read straight away.
		room = hotel.getRooms().get(getIntent().getIntExtra("roomIndex", 0));
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Divides the millisecond gap by one day; a check-in on the 3rd and a check-out on the
			// 5th of the same month give 2.
			nights = (int) ((sdf.parse(hotel.getOdate()).getTime() - sdf.parse(hotel.getIdate()).getTime()) / (24L * 3600 * 1000));
		} catch (Exception e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tv_fill_hotel)).setText(hotel.getHotelName() + "  " + room.getRoomTypeName());
		((TextView) findViewById(R.id.tv_fill_dates)).setText(getString(R.string.text_hotel_stay, hotel.getIdate(), hotel.getOdate(), nights));
		tvAmount = (TextView) findViewById(R.id.tv_fill_amount);
		etCount = (EditText) findViewById(R.id.et_fill_count);
		etGuest = (EditText) findViewById(R.id.et_fill_guest);
		etPhone = (EditText) findViewById(R.id.et_fill_phone);
		// Starting at 1 means the first showAmount call shows the total for one room.
		etCount.setText("1");
		showAmount();
		etCount.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Recomputed after every edit; a blank or non-numeric count counts as 0 and shows
				// ￥0.00.
				showAmount();
			}
		});
		findViewById(R.id.btn_fill_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private int roomCount() {
		try {
			// Anything unparseable, including blank text or a number too large for int, becomes 0.
			return Integer.parseInt(etCount.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 总价 = 每晚均价 × 晚数 × 房间数 */
	private void showAmount() {
		// The average price must parse as a double or this throws; 299.5 × 2 nights × 3 rooms
		// shows ￥1797.00.
		double amount = Double.parseDouble(room.getAveragePrice()) * nights * roomCount();
		tvAmount.setText(String.format("￥%.2f", amount));
	}

	private void submit() {
		// Checks run in order and only the first failing one shows a toast; the phone must be
		// exactly 11 characters after trimming.
		if (nights <= 0) {
			Toast.makeText(this, R.string.msg_error_card_id_is_empty, Toast.LENGTH_SHORT).show();
		} else if (roomCount() <= 0) {
			Toast.makeText(this, R.string.msg_error_hotel_room_count, Toast.LENGTH_SHORT).show();
		} else if (etGuest.getText().toString().trim().length() == 0) {
			Toast.makeText(this, R.string.msg_error_hotel_guest, Toast.LENGTH_SHORT).show();
		} else if (etPhone.getText().toString().trim().length() != 11) {
			Toast.makeText(this, R.string.msg_alipaycode_confirm, Toast.LENGTH_SHORT).show();
		} else {
			payInfo.setDoAction("YJHotelOrderPub");
			AddHashMap("hotelId", hotel.getHotelId());
			AddHashMap("roomTypeId", room.getRoomTypeId());
			AddHashMap("checkindate", hotel.getIdate());
			AddHashMap("checkoutdate", hotel.getOdate());
			// The room count is parsed again here and is already known to be positive.
			AddHashMap("roomcount", "" + roomCount());
			AddHashMap("guestname", etGuest.getText().toString().trim());
			AddHashMap("mobile", etPhone.getText().toString().trim());
			startActionForQZ(getResources().getString(R.string.msg_error_no_card));
		}
	}

	/** 预订应答：记下预订并转入支付 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		Date now = new Date();
		// The history entry uses the reply's order id, the yuan amount and the current local date
		// and time. It is written before payment starts, so it is kept whether or not the payment
		// completes.
		HotelhistoryActivity.add(this, new HotelHistory(xmlData.getOrderId(), hotel.getHotelName(), MoneyEncoder.transferToYuan(xmlData.getCashAmt()),
				new SimpleDateFormat("yyyyMMdd").format(now), new SimpleDateFormat("HHmmss").format(now)));
		payInfo.setDoAction("SubmitOrder");
		payInfo.setProductType("酒店预订");
		// The payment amount comes from the reply's cash amount, not from the total shown on
		// screen.
		payInfo.setTransactAmount(MoneyEncoder.decodeFormat(xmlData.getCashAmt()));
		payInfo.setMerchantId("0003000001");
		payInfo.setProductId("0000000000");
		payInfo.setOrderDesc(xmlData.getOrderId());
		Intent intent = new Intent(this, CommonPayMethodActivity.class);
		intent.putExtra("payInfo", payInfo);
		startActivityForResult(intent, 0);
		// Returns 128 to the caller and closes right after starting payment, so the payment
		// screen's own result never comes back to this activity.
		setResult(128);
		finish();
	}
}
