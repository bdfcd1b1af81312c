/*
 * Drives flight booking from search to payment. onClick sends YJAriFlightQuery with the two cities
 * and the date. handleResult branches on the current doAction: showFlights fills the list, and a
 * tapped flight is remembered in flight while its cabins go to the cabin picker. A picker result
 * with ifSelected calls book, which sends YJAriOrderCreate, and that reply becomes a SubmitOrder
 * payInfo for the payment screen. The shared payInfo carries the action name across these steps,
 * so handleResult sees whichever action was set just before the request.
 */
package com.vallanor.impay.flight;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * 机票查询：出发/到达城市与日期查航班（YJAriFlightQuery），点选航班在 FlightSuperValueBunkActivity 选舱位，
 * 填写乘机人后预订（YJAriOrderCreate）并进入支付（商户 0001000005）；“我的订单”进入 FlightOrderListActivity
 */
public class FlightQueryActivity extends BaseActivity implements View.OnClickListener {

	private EditText etFrom, etTo, etName, etPid;
	private TextView tvDate;
	private ListView lvFlight;
	/**
	 * Holds the parsed flight objects in list order. The item click uses the row position as an
	 * index here, so rows and this list must stay aligned; showFlights keeps them aligned by
	 * adding to both together and clearing both on failure.
	 */
	private ArrayList<JSONObject> flights = new ArrayList<JSONObject>();
	private JSONObject flight;// 选中的航班
	/**
	 * Holds the cabins of the last chosen flight, in the same order as the display rows sent to
	 * the picker; the picker's selectedId indexes into this list.
	 */
	private ArrayList<FlightCabinInfo> cabins;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flight_query);
		initTitle(R.string.title_flight_query);
		initNetwork();
		etFrom = (EditText) findViewById(R.id.et_flight_from);
		etTo = (EditText) findViewById(R.id.et_flight_to);
		etName = (EditText) findViewById(R.id.et_flight_name);
		etPid = (EditText) findViewById(R.id.et_flight_pid);
		tvDate = (TextView) findViewById(R.id.tv_flight_date);
		// Defaults the date to tomorrow. Calendar.add rolls the month and year over, so the last
		// day of December becomes the first of January next year.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		tvDate.setOnClickListener(this);
		findViewById(R.id.btn_flight_query).setOnClickListener(this);
		findViewById(R.id.btn_flight_orders).setOnClickListener(this);
		lvFlight = (ListView) findViewById(R.id.lv_flight);
		lvFlight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chooseCabin(flights.get(position));
			}
		});
	}

	private void setDate(int year, int month, int day) {
		// Calendar months are 0-based, so 1 is added. The "yyyy-MM-dd" text is both the goDate
		// request value and what onClick splits to seed the picker.
		tvDate.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_flight_date) {
			// Reads back the shown date, which setDate always writes as three dash-separated
			// numbers. The month has 1 subtracted to match DatePickerDialog's 0-based month.
			String[] d = tvDate.getText().toString().split("-");
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int month, int day) {
					setDate(year, month, day);
				}
			}, Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2])).show();
		} else if (v.getId() == R.id.btn_flight_orders) {
			startActivityForResult(new Intent(this, FlightOrderListActivity.class), 0);
		} else if (v.getId() == R.id.btn_flight_query) {
			// Both cities must be non-blank after trimming. The date always holds a value, so it
			// is not checked.
			if (etFrom.getText().toString().trim().length() == 0 || etTo.getText().toString().trim().length() == 0) {
				Toast.makeText(this, R.string.msg_error_flight_city, Toast.LENGTH_SHORT).show();
				return;
			}
			// handleResult later compares against this action name to choose showFlights.
			payInfo.setDoAction("YJAriFlightQuery");
			AddHashMap("depCity", etFrom.getText().toString().trim());
			AddHashMap("arrCity", etTo.getText().toString().trim());
			AddHashMap("goDate", tvDate.getText().toString());
			startAction(getResources().getString(R.string.msg_error_net_failed), true);
		}
	}

	/** 以航班的舱位打开舱位选择 */
	private void chooseCabin(JSONObject f) {
		flight = f;
		cabins = new ArrayList<FlightCabinInfo>();
		ArrayList<HashMap<String, Object>> display = new ArrayList<HashMap<String, Object>>();
		// A missing or non-array CABINS gives an empty array, which leads to the no-cabin toast
		// instead of opening the picker.
		JSONArray cabinArr = f.get("CABINS") instanceof JSONArray ? (JSONArray) f.get("CABINS") : new JSONArray();
		for (Object o : cabinArr) {
			JSONObject jc = (JSONObject) o;
			// String.valueOf turns a missing field into the text "null" rather than null.
			FlightCabinInfo cabin = new FlightCabinInfo(String.valueOf(jc.get("CABIN")), String.valueOf(jc.get("PRICE")),
					String.valueOf(jc.get("DISCOUNT")), String.valueOf(jc.get("TICKETS")));
			cabins.add(cabin);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("bunk_items_bunk", cabin.getCabin());
			// Display rows use the picker's bunk_items_* keys; for example, PRICE 680 and DISCOUNT
			// 5.5 show as "￥680" and "5.5折".
			map.put("bunk_items_ticket", "余票" + cabin.getTickets());
			map.put("bunk_items_price", "￥" + cabin.getPrice());
			map.put("bunk_items_discount", cabin.getDiscount() + "折");
			display.add(map);
		}
		if (cabins.isEmpty()) {
			Toast.makeText(this, R.string.msg_error_flight_no_cabin, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, FlightSuperValueBunkActivity.class);
		intent.putExtra("list", cabins);
		intent.putExtra("listForDisplay", display);
		// onActivityResult checks for request code 1 before booking; the order-list and payment
		// screens are started with 0.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A 128 from any child, whatever the request code, is passed up and closes this screen.
		if (resultCode == 128) {
			setResult(128);
			finish();
		} else if (requestCode == 1 && resultCode == 2 && data != null && data.getBooleanExtra("ifSelected", false)) {
			// selectedId defaults to 0, so a missing index books the first cabin. cabins still
			// holds the list built for the flight last passed to chooseCabin.
			book(cabins.get(data.getIntExtra("selectedId", 0)));
		}
	}

	/** 预订选中的舱位 */
	private void book(FlightCabinInfo cabin) {
		// Requires a non-blank name and a trimmed ID of at least 15 characters. The check runs
		// only after a cabin is chosen, so a failure means choosing the cabin again.
		if (etName.getText().toString().trim().length() == 0 || etPid.getText().toString().trim().length() < 15) {
			Toast.makeText(this, R.string.msg_error_flight_passenger, Toast.LENGTH_SHORT).show();
			return;
		}
		payInfo.setDoAction("YJAriOrderCreate");
		AddHashMap("c_mobile", payInfo.getPhoneNum());
		// The flight and date come from the remembered flight object, not the form, so they match
		// the cabin even if the search fields were edited afterwards.
		AddHashMap("flight", String.valueOf(flight.get("FLIGHT")));
		AddHashMap("goDate", String.valueOf(flight.get("GO_DATE")));
		AddHashMap("cabin", cabin.getCabin());
		AddHashMap("price", cabin.getPrice());
		AddHashMap("passengerName", etName.getText().toString().trim());
		AddHashMap("passengerPid", etPid.getText().toString().trim());
		startActionForQZ(getResources().getString(R.string.msg_error_no_card));
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if ("YJAriFlightQuery".equals(payInfo.getDoAction())) {
			showFlights(xmlData.getJSONData());
		} else if ("YJAriOrderCreate".equals(payInfo.getDoAction())) {
			// Once doAction becomes SubmitOrder, a later handleResult in this activity matches
			// neither branch.
			payInfo.setDoAction("SubmitOrder");
			payInfo.setProductType("机票预订");
			// The reply's cash amount goes through MoneyEncoder.decodeFormat to become the
			// transaction amount, and the reply's order id becomes the order description.
			payInfo.setTransactAmount(MoneyEncoder.decodeFormat(xmlData.getCashAmt()));
			payInfo.setMerchantId("0001000005");
			payInfo.setProductId("0000000000");
			payInfo.setOrderDesc(xmlData.getOrderId());
			Intent intent = new Intent(this, CommonPayMethodActivity.class);
			intent.putExtra("payInfo", payInfo);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * 应答 resultBean 为 {"RESULT":"0","DATA":[{"FLIGHT","DEP","ARR","GO_DATE","DEP_TIME","ARR_TIME",
	 * "CABINS":[{"CABIN","PRICE","DISCOUNT","TICKETS"}]}]}
	 */
	private void showFlights(String json) {
		// Clears the previous results first, so a failed or empty search leaves an empty list
		// rather than stale flights.
		flights.clear();
		ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// Sets the toast shown when nothing is listed; the catch block replaces it with a
		// different message.
		int none = R.string.msg_error_flight_none;
		try {
			JSONObject bean = (JSONObject) ((JSONObject) new JSONParser().parse(json)).get("resultBean");
			// Only a RESULT equal to the string "0" lists flights. A numeric 0 or any other value
			// adds nothing and shows the no-flight toast.
			if (bean != null && "0".equals(bean.get("RESULT")) && bean.get("DATA") != null) {
				for (Object o : (JSONArray) bean.get("DATA")) {
					JSONObject f = (JSONObject) o;
					flights.add(f);
					Map<String, String> row = new HashMap<String, String>();
					// The row title is the airline name followed by the flight number, e.g. "东方航空
					// MU5101". A non-string FLIGHT fails the cast and is handled by the catch
					// below.
					row.put("flight", FlightQryInfo.getFlihtName((String) f.get("FLIGHT")) + " " + f.get("FLIGHT"));
					row.put("time", f.get("DEP") + " " + f.get("DEP_TIME") + " → " + f.get("ARR") + " " + f.get("ARR_TIME"));
					rows.add(row);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse or cast failure, even partway through DATA, discards the rows already
			// added, so the adapter never shows a partial list.
			flights.clear();
			rows.clear();
			none = R.string.msg_error_bank_pwd_not_match;
		}
		if (flights.isEmpty()) {
			Toast.makeText(this, none, Toast.LENGTH_SHORT).show();
		}
		// The adapter is replaced every time, even when empty, so an earlier result list is
		// cleared from the screen.
		lvFlight.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "flight", "time" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
