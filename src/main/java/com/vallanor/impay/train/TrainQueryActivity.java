/*
 * Lets the user pick stations and a date, query trains with GetTrainTicketList, and list them
 * through TrainOrderListAdapter, which reads the shared trains list. handleResult refills that
 * list in place and notifies the adapter. Passengers chosen in TrainPassengerListActivity return
 * under request code 1 and are shown by name. The date field holds yyyy-MM-dd text that setDate
 * writes and that is parsed back when the picker opens, so both places must keep that format.
 */
package com.vallanor.impay.train;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 火车票查询：出发/到达站与日期查车次（GetTrainTicketList，应答与订单列表同形，STATE 为余票情况），
 * 选择乘车人（TrainPassengerListActivity）、我的订单（TrainOrderListActivity）、购票须知（TrainProtocolActivity）
 */
public class TrainQueryActivity extends BaseActivity implements View.OnClickListener {

	private EditText etFrom, etTo;
	private TextView tvDate, tvPassengers;
	private ArrayList<PassengerInfo> passengers = new ArrayList<PassengerInfo>();
	/**
	 * The adapter keeps this exact list object, so it is cleared and refilled rather than
	 * replaced.
	 */
	private ArrayList<TrainOrderList.TrainOrderListBean> trains = new ArrayList<TrainOrderList.TrainOrderListBean>();
	private TrainOrderListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_query);
		initTitle(R.string.title_train_query);
		initNetwork();
		etFrom = (EditText) findViewById(R.id.et_train_from);
		etTo = (EditText) findViewById(R.id.et_train_to);
		tvDate = (TextView) findViewById(R.id.tv_train_go_date);
		tvPassengers = (TextView) findViewById(R.id.tv_train_passengers);
		Calendar c = Calendar.getInstance();
		// The default date is tomorrow. Calendar.add rolls the month and year over, so the last
		// day of a month becomes the first day of the next.
		c.add(Calendar.DATE, 1);
		setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		tvDate.setOnClickListener(this);
		findViewById(R.id.btn_train_query).setOnClickListener(this);
		findViewById(R.id.btn_train_passengers).setOnClickListener(this);
		findViewById(R.id.btn_train_orders).setOnClickListener(this);
		findViewById(R.id.btn_train_notice).setOnClickListener(this);
		adapter = new TrainOrderListAdapter(this, trains, R.layout.list_items_train_myorder);
		((ListView) findViewById(R.id.lv_train)).setAdapter(adapter);
	}

	private void setDate(int year, int month, int day) {
		// Takes a zero-based month, as Calendar and DatePicker supply it, so month 0 is shown as
		// 01.
		tvDate.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_train_go_date) {
			// Reverses setDate: the middle part minus one gives the picker's zero-based month, so
			// a middle part of 03 opens the picker at month 2.
			String[] d = tvDate.getText().toString().split("-");
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int month, int day) {
					setDate(year, month, day);
				}
			}, Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2])).show();
		} else if (v.getId() == R.id.btn_train_passengers) {
			// The current selection is passed as pInfoList, and the new selection returns as pList
			// in onActivityResult.
			startActivityForResult(new Intent(this, TrainPassengerListActivity.class).putExtra("pInfoList", passengers), 1);
		} else if (v.getId() == R.id.btn_train_orders) {
			startActivity(new Intent(this, TrainOrderListActivity.class));
		} else if (v.getId() == R.id.btn_train_notice) {
			startActivity(new Intent(this, TrainProtocolActivity.class));
		} else if (v.getId() == R.id.btn_train_query) {
			// Both stations must be non-blank after trimming. The date needs no check because
			// onCreate always fills it.
			if (etFrom.getText().toString().trim().length() == 0 || etTo.getText().toString().trim().length() == 0) {
				Toast.makeText(this, R.string.msg_error_train_station, Toast.LENGTH_SHORT).show();
				return;
			}
			payInfo.setDoAction("GetTrainTicketList");
			AddHashMap("fromStation", etFrom.getText().toString().trim());
			AddHashMap("toStation", etTo.getText().toString().trim());
			AddHashMap("goDate", tvDate.getText().toString());
			startAction(getResources().getString(R.string.msg_error_net_failed), true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			passengers = (ArrayList<PassengerInfo>) data.getSerializableExtra("pList");
			StringBuilder names = new StringBuilder();
			// Names are joined with single spaces and the trailing space is trimmed, so two
			// passengers give "A B".
			for (PassengerInfo p : passengers) {
				names.append(p.getName()).append(' ');
			}
			tvPassengers.setText(names.toString().trim());
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		TrainOrderListResponse response = new TrainOrderListResponse();
		try {
			// On a parse failure the method returns before clearing, so the previous result stays
			// on screen.
			response.parseResponse(xmlData.getJSONData());
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.msg_error_bank_pwd_not_match, Toast.LENGTH_SHORT).show();
			return;
		}
		trains.clear();
		// Any RESULT other than "0", including null, is treated like an empty result and shows the
		// no-train message.
		if ("0".equals(response.getTrainOrderList().getRESULT())) {
			trains.addAll(response.getTrainOrderList().getDATA());
		}
		if (trains.isEmpty()) {
			Toast.makeText(this, R.string.msg_error_train_none, Toast.LENGTH_SHORT).show();
		}
		adapter.notifyDataSetChanged();
	}
}
