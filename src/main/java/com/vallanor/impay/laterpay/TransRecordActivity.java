/*
 * Shows a paged list of bill records for the user's phone number. onCreate, the refresh button and
 * the footer bar each set the action getJFPalDetailNew with mobileNo and an offset, then call
 * startAction. handleResult parses each JSON reply into TransRecord objects and appends them to
 * transList. The adapter holds that same list object, so notifyDataSetChanged is enough to redraw.
 * offset counts successful replies, and the footer is dropped once a reply flags the last page.
 * Tapping a row opens TransRecordDetail with that record.
 */
package com.vallanor.impay.laterpay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易记录列表
 */
public class TransRecordActivity extends BaseActivity {

	/**
	 * Backing list shared by reference with the adapter; refresh empties it and each successful
	 * reply appends to it.
	 */
	private ArrayList<TransRecord> transList;
	private MyAdapter adapter;// listview适配器
	/**
	 * Page index sent with the next request: 0 before the first reply, then raised by one after
	 * each successful reply, and reset to 0 by refresh.
	 */
	private int offset = 0;
	private ListView listView;
	private View footView;
	/**
	 * Becomes "1" once a reply flags the last page; it only decides when the footer is removed.
	 */
	private String isLast = "0";
	private Button btn_update;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_record);
		initTitle("账单");
		initNetwork();
		initFootView();

		transList = new ArrayList<TransRecord>();

		btn_update = (Button) findViewById(R.id.shareBtn);
		btn_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refresh restarts from page 0. The footer is removed and then added back, so it
				// is present exactly once whether or not a last page had already removed it.
				offset = 0;
				transList.clear();
				listView.removeFooterView(footView);
				listView.addFooterView(footView);

				payInfo.setDoAction("getJFPalDetailNew");
				// Sends 0 directly rather than the field; both are 0 at this point.
				AddHashMap("offset", "" + 0);
				AddHashMap("mobileNo", payInfo.getPhoneNum());
				startAction(
						getResources().getString(R.string.msg_wait_to_check_guarantee),
						true);

			}
		});
		listView = (ListView) findViewById(R.id.btnSearch);
		adapter = new MyAdapter(this, transList);
		// The footer is added before setAdapter, which older platform versions require.
		listView.addFooterView(footView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The footer row gets position transList.size(), and this check ignores it. For
				// example, with 10 records, a tap at position 10 does nothing.
				if (position >= transList.size()) {
					return;
				}
				// 跳转到记录详情
				Intent it = new Intent(TransRecordActivity.this,
						TransRecordDetail.class);
				// The record is passed as a Serializable extra under the key "trans", which
				// TransRecordDetail reads back.
				it.putExtra("trans", (Serializable) transList
						.get(position));
				startActivity(it);
			}
		});

		// 请求第一页数据
		payInfo.setDoAction("getJFPalDetailNew");
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		// offset is still 0 here, so this asks for the first page.
		AddHashMap("offset", "" + offset);
		startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), true);

	}

	@Override
	protected void onDestroy() {
		listView.removeFooterView(footView);
		clear();
		super.onDestroy();
	}

	private void initFootView() {
		footView = getLayoutInflater().inflate(R.layout.next_page_bar, null);
		View next_page = footView.findViewById(R.id.online_class);
		TextView more_text = (TextView) footView.findViewById(R.id.loading);
		more_text.setTextColor(getResources().getColor(R.color.BLACK));
		// A footer tap asks for the page at the current offset, which handleResult has already
		// moved past the last page received.
		next_page.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				payInfo.setDoAction("getJFPalDetailNew");
				AddHashMap("mobileNo", payInfo.getPhoneNum());
				AddHashMap("offset", "" + offset);
				startAction(getResources().getString(
						R.string.msg_wait_to_check_guarantee), true);

			}
		});

	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		LogUtil.printInfo(xmlData.getJSONData());
		try {
			String json = xmlData.getJSONData();
			// A null or empty reply leaves the list, offset and footer unchanged and shows no
			// message.
			if (json != null && !json.equals("")) {
				JSONObject obj = new JSONObject(json);
				// Any code other than "0000" shows the server's message and leaves the list
				// and offset as they were.
				if (obj.getJSONObject("result").getString("resultCode").equals("0000")) {// 正常返回
					// lastDetail "0" marks the last page, so isLast becomes "1". Any other value,
					// including null, gives "0".
					isLast = "0".equals(xmlData.getLastDetail()) ? "1" : "0";// lastDetail 0 即最后一页
					JSONArray listJson = obj.getJSONArray("resultBean");
					ArrayList<TransRecord> list = new ArrayList<TransRecord>();

					// Every field is read with getString(), so one missing key throws and the
					// whole page is dropped with a message.
					if (listJson.length() > 0) {
						for (int i = 0; i < listJson.length(); i++) {
							JSONObject item = listJson.getJSONObject(i);
							TransRecord t = new TransRecord();
							t.setTransName(item.getString("transName"));
							t.setLocalLogNo(item.getString("localLogNo"));
							t.setLocalDate(item.getString("localDate"));
							t.setLocalTime(item.getString("localTime"));
							t.setAccount(item.getString("account"));
							t.setAccount2(item.getString("account2"));
							t.setAmount(item.getString("amount"));
							t.setBizAmount(item.getString("bizAmount"));
							t.setFee(item.getString("fee"));
							t.setMobileno(item.getString("mobileno"));
							t.setMobileno2(item.getString("mobileno2"));
							t.setTradeCode(item.getString("tradeCode"));
							t.setStatus(item.getString("status"));
							t.setPayType(item.getString("payType"));// 支付方式
							t.setBalance(item.getString("balance"));
							t.setPayTag(item.getString("payTag"));// 区别加减的标志0 加 1减 2中性
							list.add(t);
						}
					}

					transList.addAll(list);
					adapter.notifyDataSetChanged();
					// Raised only after a page has parsed fully, even if it held no records. For
					// example, after the first reply offset is 1, so the footer then requests
					// offset 1.
					offset++;
					if (isLast.equals("1")) {// 是最后一页
						// Removing the footer stops further page requests until refresh adds it
						// back.
						listView.removeFooterView(footView);
					}

				} else {// 返回错误
					showToast(obj.getJSONObject("result").getString("message"));
				}
			}
		} catch (JSONException e) {
			// Any parsing failure ends here with a generic message, including a missing result
			// object or resultBean array. The list and offset stay as they were.
			showToast("账单获取失败！");
		}
	}

	// listview适配器
	class MyAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<TransRecord> list;
		LayoutInflater inflater;

		public MyAdapter(Context con, ArrayList<TransRecord> list) {
			this.context = con;
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Returns 0 for a null list as well as an empty one.
			return list != null && list.size() > 0 ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);

		}

		@Override
		public long getItemId(int position) {

			// Row ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// Rows are recycled. A layout is inflated, and its views cached in a ViewHolder tag,
			// only when convertView is null; otherwise the cached views are reused.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.trans_record_list_item, null);
				viewHolder.tvTransName = (TextView) convertView
						.findViewById(R.id.tv_fee);// 交易名称
				viewHolder.tvDate = (TextView) convertView
						.findViewById(R.id.tvId);// 交易日期
				viewHolder.tvBalance = (TextView) convertView
						.findViewById(R.id.TextView042);// 余额
				viewHolder.tvPayTag = (TextView) convertView
						.findViewById(R.id.tvBalanceTitle);// 加减的标志
				viewHolder.tvAmount = (TextView) convertView
						.findViewById(R.id.cardname);// 交易的金额
				viewHolder.tvStatus = (TextView) convertView
						.findViewById(R.id.tvTransName);// 交易的状态
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			TransRecord trans = list.get(position);
			viewHolder.tvTransName.setText(trans.getTransName());
			viewHolder.tvDate.setText(TransRecordDetail.getDate(trans
					.getLocalDate()));
			// An empty balance shows ￥0.00 instead of being passed to MoneyEncoder.
			if (!trans.getBalance().equals("")) {
				viewHolder.tvBalance.setText("￥"
						+  MoneyEncoder.decode2UnitYuan(trans.getBalance()));// 设置余额
			} else {
				viewHolder.tvBalance.setText("￥0.00");
			}
			// payTag "0" shows a plus sign in green, "1" a minus sign in red, and "2" no sign in
			// black. Any other value sets neither the amount text nor its colour for this row.
			String tag = trans.getPayTag();// 设置+-符号
			if (tag.equals("0")) {
				viewHolder.tvAmount.setText("+" +  MoneyEncoder.decode2UnitYuan(trans.getAmount()));// 设置所花/赚的钱
				viewHolder.tvAmount.setTextColor(getResources().getColor(
						R.color.income_green));// 收入为绿色
			} else if (tag.equals("1")) {
				viewHolder.tvAmount.setText("-" +  MoneyEncoder.decode2UnitYuan(trans.getAmount()));// 设置所花/赚的钱
				viewHolder.tvAmount.setTextColor(getResources().getColor(
						R.color.expense_red));// 支出为红色
			} else if (tag.equals("2")) {
				viewHolder.tvAmount.setText( MoneyEncoder.decode2UnitYuan(trans.getAmount()));// 设置所花/赚的钱
				viewHolder.tvAmount.setTextColor(getResources().getColor(
						R.color.BLACK));// 中性为黑色
			}
			viewHolder.tvStatus.setText(trans.getStatus());
			return convertView;
		}

		class ViewHolder {
			TextView tvTransName, tvStatus, tvDate, tvBalance, tvPayTag,
					tvAmount;
		}
	}

}
