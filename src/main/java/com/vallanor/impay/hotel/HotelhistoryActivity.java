/*
 * Keeps a booking list for each phone number as a JSON array string in the SETTINGINFOS
 * preferences and shows it as a two-line list. add inserts a new booking by reading the array,
 * putting the booking at index 0 and writing the array back. onCreate calls load, which reads the
 * same array and turns each JSON object into a HotelHistory. Tapping a row opens the order screen
 * for that booking, and a 128 result from it closes this screen and passes 128 on.
 */
package com.vallanor.impay.hotel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * 酒店预订历史：本机按登录手机号保存的预订记录（最新的在前），点选一条查看订单状态（HotelOrderActivity）
 */
public class HotelhistoryActivity extends BaseActivity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 128 closes the whole chain: this screen forwards the same code to its caller before
		// finishing.
		if (resultCode == 128) {
			setResult(128);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_history);
		initTitle(R.string.title_hotel_history);
		final ArrayList<HotelHistory> histories = load(this);
		// An empty list still gets an adapter below, so the toast is the only notice.
		if (histories.isEmpty()) {
			Toast.makeText(this, R.string.msg_hotel_history_empty, Toast.LENGTH_SHORT).show();
		}
		ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// Rows are built in list order, so a clicked position indexes histories directly.
		for (HotelHistory h : histories) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", h.getHotelName());
			row.put("info", "订单号:" + h.getOrderid() + "  ￥" + h.getTotalprice());
			rows.add(row);
		}
		ListView listView = (ListView) findViewById(R.id.lv_hotel_history);
		listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "info" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HotelhistoryActivity.this, HotelOrderActivity.class);
				// HotelHistory is Serializable, so the whole record fits in the extra.
				intent.putExtra("hotel", histories.get(position));
				startActivityForResult(intent, 0);
			}
		});
	}

	/** 记下一条新的预订 */
	static void add(Context context, HotelHistory h) {
		JSONArray arr = read(context);
		JSONObject o = new JSONObject();
		o.put("orderid", h.getOrderid());
		o.put("hotelName", h.getHotelName());
		o.put("totalprice", h.getTotalprice());
		o.put("orderdate", h.getOrderdate());
		o.put("ordertime", h.getOrdertime());
		// Inserting at 0 keeps the newest booking first, which is the order load returns.
		arr.add(0, o);
		// commit writes synchronously, so a load that follows in the same process sees the new
		// entry.
		prefs(context).edit().putString(key(context), arr.toJSONString()).commit();
	}

	private static ArrayList<HotelHistory> load(Context context) {
		ArrayList<HotelHistory> list = new ArrayList<HotelHistory>();
		// An entry that lacks a field gives null for it, and the casts expect each entry to be a
		// JSON object with string values.
		for (Object item : read(context)) {
			JSONObject o = (JSONObject) item;
			list.add(new HotelHistory((String) o.get("orderid"), (String) o.get("hotelName"),
					(String) o.get("totalprice"), (String) o.get("orderdate"), (String) o.get("ordertime")));
		}
		return list;
	}

	private static JSONArray read(Context context) {
		try {
			// A missing key yields "[]", an empty list. Unparsable text or a non-array value lands
			// in the catch and also yields an empty array, so callers never get null.
			return (JSONArray) new JSONParser().parse(prefs(context).getString(key(context), "[]"));
		} catch (Exception e) {
			e.printStackTrace();
			return new JSONArray();
		}
	}

	/** 每个登录手机号各有一份记录 */
	private static String key(Context context) {
		// With no BINDPHONENUM stored, the key is just the prefix, so bookings made while unbound
		// share one list.
		return "hotel_history_" + prefs(context).getString("BINDPHONENUM", "");
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
	}

	/**
	 * Nothing here sends a request, so there is no result to handle.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
