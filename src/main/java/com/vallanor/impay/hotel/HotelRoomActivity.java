/*
 * Shows the rooms of a hotel passed in as a serialized "hotel" extra. It fills in the check-in and
 * check-out dates and inflates one row per room into a container. One shared click listener does
 * two jobs. It expands one room's details at a time, and its booking button opens
 * HotelFillTableActivity with the hotel and the room's index. When that screen returns result code
 * 128, this screen closes and passes 128 back. When it returns RESULT_OK with a hotel, the room
 * list is rebuilt from the returned hotel.
 */
package com.vallanor.impay.hotel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanor.impay.base.AlwaysMarqueeTextView;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HotelRoomActivity extends Activity {

	private ButtonOnClickListener listener_btn = null;

	private RelativeLayout mRlCheckIn;

	private RelativeLayout mRlCheckOut;

	private TextView mTvCheckIn;

	private TextView mTvCheckOut;

	private LinearLayout container;

	private Button mBtnDrop;

	/**
	 * Taken from the current hotel each time the rows are built, so its positions match the tags
	 * set on each row's buttons.
	 */
	private ArrayList<Room> rooms;

	private Hotel hotel;

	/**
	 * Each row's detail panel, kept in room order, so the position in this list is the room index.
	 */
	private ArrayList<View> detailViews = new ArrayList<View>();

	/**
	 * Each row's expand radio button, at the same position as its detail panel in detailViews.
	 */
	private ArrayList<RadioButton> btnViews = new ArrayList<RadioButton>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// 当从hotelfill返回的时候 直接关闭当前界面
		if (resultCode == 128) {
			// Passes code 128 on to this screen's caller, so it can close too.
			setResult(128);
			finish();
		} else if (resultCode == RESULT_OK && data != null) {
			// A hotel returned with RESULT_OK replaces the current one, so the rows below are
			// rebuilt from it.
			hotel = (Hotel) data.getSerializableExtra("hotel");
			if (hotel != null) {
				// setRoomsUi needs container, so it is looked up here as well as in onCreate.
				container = (LinearLayout) findViewById(R.id.tv_param03_content);
				mTvCheckIn.setText(hotel.getIdate());
				mTvCheckOut.setText(hotel.getOdate());
				setRoomsUi();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_room);
		BaseActivity.acticityContext = this;
		// 设置本activity的效果
		TextView tv_title = (TextView) findViewById(R.id.tvcs_title);
		Shader shader = new LinearGradient(0, 0, 0, 20, Color.WHITE,
				Color.LTGRAY, Shader.TileMode.CLAMP);
		tv_title.getPaint().setShader(shader);
		tv_title.setText(R.string.text_current_location);
		// 为日期定义2个按钮
		listener_btn = new ButtonOnClickListener();
		mRlCheckIn = (RelativeLayout) findViewById(R.id.tv_car_rental_departure_date);
		mRlCheckOut = (RelativeLayout) findViewById(R.id.rlsub02);
		mRlCheckIn.setOnClickListener(listener_btn);
		mRlCheckOut.setOnClickListener(listener_btn);
		mBtnDrop = (Button) findViewById(R.id.tvh_checkout_content);
		mBtnDrop.setOnClickListener(listener_btn);
		mTvCheckIn = (TextView) findViewById(R.id.tvh_checkin);
		mTvCheckOut = (TextView) findViewById(R.id.tvh_checkout);

		// 动态增加列表
		hotel = (Hotel) getIntent().getExtras().getSerializable(
				"hotel");
		if (hotel != null) {
			container = (LinearLayout) findViewById(R.id.tv_param03_content);
			mTvCheckIn.setText(hotel.getIdate());
			mTvCheckOut.setText(hotel.getOdate());
			setRoomsUi();
		}

	}

	@Override
	protected void onDestroy() {
		listener_btn = null;
		btnViews.clear();
		detailViews.clear();
		container.removeAllViews();
		super.onDestroy();
	}

	private void setRoomsUi() {
		// 动态增加列表
		detailViews.clear();
		// Both lists and the container are emptied before rebuilding, so each list starts again at
		// 0. Otherwise old rows would stay in the lists and tag i would point at the wrong entry.
		btnViews.clear();
		container.removeAllViews();
		rooms = hotel.getRooms();
		if (rooms != null && rooms.size() > 0) {
			for (int i = 0; i < rooms.size(); i++) {
				Room room = rooms.get(i);
				View roomView = getLayoutInflater().inflate(
						R.layout.hotel_roomdetail, null);

				// 进行初始化
				View detail = roomView
						.findViewById(R.id.tv_car_rental_departure_date);
				detailViews.add(detail);
				// Details start hidden, so every row begins collapsed.
				detail.setVisibility(View.GONE);

				Button btnOrder = (Button) roomView
						.findViewById(R.id.room_rdbtn_drop);

				boolean inventory = room.getIsAvailable();
				// A room that is not available gets a disabled gray "无房" button, so it cannot be
				// booked from here.
				if (!inventory) {
					btnOrder.setText("无房");
					btnOrder.setEnabled(false);
					btnOrder.setBackgroundResource(R.drawable.graybutton);
				} else {
					btnOrder.setText("预订");
					btnOrder.setEnabled(true);
				}

				btnOrder.setOnClickListener(listener_btn);
				// The row index is stored as the tag; onClick reads it to know which room was
				// chosen.
				btnOrder.setTag(i);
				AlwaysMarqueeTextView name = (AlwaysMarqueeTextView) roomView
						.findViewById(R.id.tvh_time);
				TextView price = (TextView) roomView
						.findViewById(R.id.room_price_per_night);
				name.setText(room.getRoomTypeName());

				price.setText("￥" + room.getAveragePrice());
				TextView bed_type = (TextView) roomView
						.findViewById(R.id.room_price);
				TextView internet = (TextView) roomView
						.findViewById(R.id.room_bed_type);
				TextView breakfast = (TextView) roomView
						.findViewById(R.id.room_internet);

				// Maps each rate key to "desp: content", for example key "bed" with desp "Bed" and
				// content "King" gives "Bed: King". If a key appears twice, the later entry wins.
				HashMap<String, String> map = new HashMap<String, String>();

				if (room.getRateListBean() != null) {
					for (int j = 0; j < room.getRateListBean().size(); j++) {
						RateListBean ratelist = room.getRateListBean().get(j);
						String key = ratelist.getKey();
						map.put(key, ratelist.getDesp() + ": "
								+ ratelist.getContent());
					}
				}

				// Each of the bed, network and breakfast lines is hidden when its key is missing,
				// so no empty label is shown.
				if (map.containsKey("bed")) {
					bed_type.setText(map.get("bed"));
					bed_type.setVisibility(View.VISIBLE);
				} else {
					bed_type.setVisibility(View.GONE);
				}

				if (map.containsKey("network")) {
					internet.setText(map.get("network"));
					internet.setVisibility(View.VISIBLE);
				} else {
					internet.setVisibility(View.GONE);
				}

				if (map.containsKey("breakfast")) {
					breakfast.setText(map.get("breakfast"));
					breakfast.setVisibility(View.VISIBLE);
				} else {
					breakfast.setVisibility(View.GONE);
				}

				RadioButton roomdrop = (RadioButton) roomView
						.findViewById(R.id.room_type);
				// Uses the same index tag as the booking button, so both match the same entry in
				// detailViews and btnViews.
				roomdrop.setTag(i);
				roomdrop.setOnClickListener(listener_btn);
				btnViews.add(roomdrop);

				// 动态加入View
				container.addView(roomView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sets the shared static context back to this activity whenever it returns to the
		// foreground.
		BaseActivity.acticityContext = this;
	}

	class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.room_type) {
				// The tag was set as the room index in setRoomsUi.
				int index = (Integer) v.getTag();

				// Collapses and unchecks every other row first, so at most one row is open. For
				// example, tapping row 2 while row 0 is open closes row 0 and then opens row 2.
				for (int i = 0; i < rooms.size(); i++) {
					if (i != index) {
						detailViews.get(i).setVisibility(View.GONE);
						btnViews.get(i).setChecked(false);
					}
				}

				// Tapping the open row again toggles it closed, so the user can collapse every
				// row.
				if (detailViews.get(index).isShown()) {
					detailViews.get(index).setVisibility(View.GONE);
					btnViews.get(index).setChecked(false);
				} else {
					detailViews.get(index).setVisibility(View.VISIBLE);
					btnViews.get(index).setChecked(true);
				}
			} else if (v.getId() == R.id.room_rdbtn_drop) {
				Intent intent = new Intent(HotelRoomActivity.this,
						HotelFillTableActivity.class);
				intent.putExtra("hotel", hotel);
				intent.putExtra("roomIndex", (Integer) v.getTag());
				// Request code 0; the result is handled in onActivityResult.
				startActivityForResult(intent, 0);
			}
		}
	}
}
