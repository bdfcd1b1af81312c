/*
 * Lists gift bags received within a date range. onCreate sends JFGetReceiverTradeInfo with the
 * user's phone and the two date extras stripped of dashes. handleResult rebuilds bigList from the
 * reply's list array, and MyAdapter renders bigList directly, so rows appear after
 * notifyDataSetChanged. A parse failure or an empty list shows a toast and closes the screen.
 */
package com.vallanor.impay.giftbag;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我收的礼包列表：按日期段（extra startDate、endDate，yyyy-MM-dd）查询 JFGetReceiverTradeInfo，
 * 应答与送出的礼包相同（list[]），每行显示送礼人、金额、日期与礼包状态。
 */
public class GiftBagMyReceivedListAcivity extends BaseActivity {

	private View line;
	private ArrayList<GiftBig> bigList = new ArrayList<GiftBig>();
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_give_list);
		initTitle("我收的礼包");
		initNetwork();

		ListView list = (ListView) findViewById(R.id.line6);
		line = findViewById(R.id.list_give_gift);
		adapter = new MyAdapter(this);
		list.setAdapter(adapter);

		payInfo.setDoAction("JFGetReceiverTradeInfo");
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		// Both extras are required, because a missing one makes replaceAll throw; yyyy-MM-dd is
		// sent as yyyyMMdd.
		AddHashMap("startDate", getIntent().getStringExtra("startDate").replaceAll("-", ""));
		AddHashMap("endDate", getIntent().getStringExtra("endDate").replaceAll("-", ""));
		startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), false);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		try {
			// A missing field or a non-array list throws into the catch, so one bad item discards
			// the whole result.
			JSONArray array = new JSONObject(xmlData.getJSONData()).getJSONArray("list");
			bigList.clear();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				GiftBig big = new GiftBig();
				big.setBagamount(item.getString("bagamount"));
				// The reply's status field is stored as state, which getView tests.
				big.setState(item.getString("status"));
				big.setSendbagdate(item.getString("sendbagdate"));
				big.setSender(item.getString("sender"));
				bigList.add(big);
			}
		} catch (Exception e) {
			e.printStackTrace();
			bigList.clear();
			showToastInfo(this, "数据解析失败", 0);
			finish();
			return;
		}
		if (bigList.size() == 0) {
			showToastInfo(this, "没有查到数据", 0);
			finish();
			return;
		}
		// The container is made visible only once there is data to show.
		line.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return bigList.size();
		}

		@Override
		public Object getItem(int position) {
			return bigList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused when a convertView is passed in. Every field is set below, so no
			// value from the previous row remains. The amount goes through
			// MoneyEncoder.EncodeFormat and the head text is always cleared.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gift_mygive_list_item, null);
			}
			GiftBig big = bigList.get(position);
			((TextView) convertView.findViewById(R.id.line_money)).setText(MoneyEncoder.EncodeFormat(big.getBagamount()));
			((TextView) convertView.findViewById(R.id.line_name)).setText(big.getSender());
			((TextView) convertView.findViewById(R.id.ivHead)).setText("");
			// An 8-character date is shown with dots, so yyyyMMdd becomes yyyy.MM.dd; any other
			// length is shown as received.
			String date = big.getSendbagdate();
			((TextView) convertView.findViewById(R.id.TextView09)).setText(date.length() == 8
					? date.substring(0, 4) + "." + date.substring(4, 6) + "." + date.substring(6, 8) : date);
			// States "0" and "1" pick the closed-bag picture; any other value, including null,
			// picks the open one.
			boolean closed = "0".equals(big.getState()) || "1".equals(big.getState());
			((ImageView) convertView.findViewById(R.id.btn_mygift_look))
					.setBackgroundResource(closed ? R.drawable.gift_big_colse : R.drawable.gift_big_open);
			return convertView;
		}
	}
}
