/*
 * Lets the user choose one to five passengers from a list loaded over the network and returns them
 * to the calling screen. On every onResume, queryPassengerInfo empties the list, resets count and
 * sends a GetHistoryLinkManInfo request. handleResult then fills passengerList, sets the flag to
 * "1" on passengers whose ids appear in the "pInfoList" extra, and refreshes the adapter. Tapping
 * a row or its checkbox toggles that passenger's flag and updates count. A long press stores the
 * row in tag and opens a popup to edit or delete it. The commit button sends the flagged
 * passengers back as "pList".
 */
package com.vallanor.impay.train;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.parser.ParseException;

public class TrainPassengerListActivity extends BaseActivity {

	private TextView tv_passenger_number;
	private Button btn_addPassenger;
	private Button btn_commit;
	/**
	 * Rows shown by MyAdapter, which holds this same list object, so clearing or refilling it here
	 * changes the ListView once the adapter is notified.
	 */
	private ArrayList<PassengerInfo> passengerList = new ArrayList<PassengerInfo>();
	/**
	 * Rebuilt from the flagged rows on each commit and returned in the result intent under
	 * "pList".
	 */
	private ArrayList<PassengerInfo> pList = new ArrayList<PassengerInfo>(); // 选中的联系人
	/**
	 * Earlier selection from the "pInfoList" extra; only the ids are used, to set flags on freshly
	 * loaded rows.
	 */
	private ArrayList<PassengerInfo> selectPList = new ArrayList<PassengerInfo>(); // 之前已选中的联系人
	private ListView lv_passenger;
	private MyAdapter adapter;
	private ButtonOnClickListener listener_btn;
	/**
	 * Position of the last long-pressed row, read later by the edit and delete actions; it stays
	 * -1 until the first long press.
	 */
	private int tag = -1;
	/**
	 * Number of rows whose flag is "1"; queryPassengerInfo resets it to 0 before each reload.
	 */
	private int count = 0;

	// 操作弹出框
	private View footView;
	private PopupWindow popup;
	private ViewFlipper viewFilpper;
	private ListView serviceListView;
	private View popView;
	private LayoutInflater layoutInflater;
	private OnListItemClickListener list_itemListener = null;
	private List<Map<String, Object>> serviceMapList = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_passenger);
		initTitle(R.string.hint_input_contact_name);
		// 初始化网络服务
		initNetwork();
		// 初始化弹出框底部视图
		initFootView();

		list_itemListener = new OnListItemClickListener();
		listener_btn = new ButtonOnClickListener();

		tv_passenger_number = (TextView) findViewById(R.id.datepicker);
		// count and the list size are passed as format arguments 0 and 1; the list is still empty
		// here, so both start at 0.
		tv_passenger_number.setText(MessageFormat.format(getResources().getString(R.string.button_query), count, passengerList.size()));
		btn_addPassenger = (Button) findViewById(R.id.text_item_4); // 添加乘客单击事件
		btn_addPassenger.setOnClickListener(listener_btn);
		btn_commit = (Button) findViewById(R.id.shareBtn); // 提交单击事件
		btn_commit.setText(R.string.button_pay_loan);
		btn_commit.setOnClickListener(listener_btn);
		lv_passenger = (ListView) findViewById(R.id.btnSearch);

		lv_passenger.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Consumed, so the long press does not also toggle the row.
				tag = arg2;
				initServiceList();
				showFunction();
				return true;
			}
		});

		lv_passenger.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Any flag other than "0" counts as selected, so it is set to "0" and count drops
				// by one.
				PassengerInfo info = (PassengerInfo) lv_passenger.getItemAtPosition(arg2);
				if (info.getFlag().equals("0")) {
					count++;
					info.setFlag("1");
				} else {
					count--;
					info.setFlag("0");
				}
				adapter.notifyDataSetChanged();
				tv_passenger_number.setText(MessageFormat.format(getResources().getString(R.string.button_query), count, passengerList.size()));
			}
		});
		// Read at the end of onCreate, which runs before the onResume that starts the first query,
		// so handleResult sees it already set.
		selectPList = (ArrayList<PassengerInfo>) getIntent().getSerializableExtra("pInfoList");
	}

	@Override
	protected void onDestroy() {
		if (passengerList != null) {
			passengerList.clear();
		}
		passengerList = null;
		super.onDestroy();
	}

	/**
	 * Linear search by id that returns the first match, or null when no passenger has that id.
	 */
	private PassengerInfo getBeanById(String id) {
		for (PassengerInfo passengerInfo : passengerList) {
			if (passengerInfo.getId().equals(id)) {
				return passengerInfo;
			}
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so changes made in TrainAddPassengerActivity appear on return.
		// Rows toggled earlier are replaced by new objects, and only ids in selectPList get their
		// flags restored.
		queryPassengerInfo();
	}

	/**
	 * 删除联系人信息
	 * 
	 * @param index
	 */
	private void deletePassengerInfo(int index) {
		// index is a position in passengerList; the outcome arrives in handleResult under
		// "DeleteLinkManInfo".
		payInfo.setDoAction("DeleteLinkManInfo");
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		AddHashMap("linkManNum", passengerList.get(index).getId());
		startAction(getResources().getString(R.string.msg_error_reason_must_more_than_three_word), false);
	}

	/**
	 * 查询联系人信息
	 */
	private void queryPassengerInfo() {

		// Emptying the list and notifying the adapter clears the rows while the new request is
		// running.
		if (passengerList != null && passengerList.size() > 0) {
			passengerList.clear();
		}
		if (pList != null && pList.size() > 0) {
			pList.clear();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// 列表重新加载，选中数重新统计
		count = 0;
		payInfo.setDoAction("GetHistoryLinkManInfo");
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), false);
	}

	private void updateUI() {
		// The first call binds an adapter to passengerList; later calls only notify it and rebind
		// the same adapter.
		if (adapter == null) {
			adapter = new MyAdapter(this, passengerList);
			lv_passenger.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
			lv_passenger.setAdapter(adapter);
		}
		tv_passenger_number.setText(MessageFormat.format(getResources().getString(R.string.button_query), count, passengerList.size()));
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Branches on the action name set before startAction, so doAction must still name the
		// request being answered.
		if (payInfo.getDoAction().equals("GetHistoryLinkManInfo")) {
			LogUtil.printInfo(xmlData.getJSONData());
			TrainPassengerResponse passengerResponse = new TrainPassengerResponse();
			try {
				passengerResponse.parseBody(xmlData.getJSONData());
				passengerList.addAll(passengerResponse.getTrainPassengers());

				// Restores the earlier selection: each stored id still present gets flag "1" and
				// adds one to count.
				for (PassengerInfo p : selectPList) {
					PassengerInfo p1 = new PassengerInfo();
					if (getBeanById(p.getId()) != null) {
						getBeanById(p.getId()).setFlag("1");
						count++;
					}
				}

				updateUI();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (payInfo.getDoAction().equals("DeleteLinkManInfo")) {
			new AlertDialog.Builder(this).setTitle(R.string.msg_wait_to_register).setMessage(R.string.title_modify_passenger)
					.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The list is reloaded only after the user confirms the deletion
							// dialog.
							isRunning = false;
							queryPassengerInfo();
						}
					}).show();
		}
	}

	/**
	 * Rebuilt on each long press; the order matters, because OnListItemClickListener treats
	 * position 0 as edit and position 1 as delete.
	 */
	private void initServiceList() {
		if (serviceMapList != null)
			serviceMapList.clear();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("key", "修改乘客信息");
		serviceMapList.add(map);

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("key", "删除乘客信息");
		serviceMapList.add(map1);
	}

	/**
	 * Builds a footer row whose tv_bank_service view dismisses whichever popup is current when it
	 * is tapped.
	 */
	private void initFootView() {
		footView = getLayoutInflater().inflate(R.layout.list_item_button_reverse, null);
		View next_page = footView.findViewById(R.id.tv_bank_service);

		next_page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popup.dismiss();
			}
		});
	}

	class OnListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
			}
			// Position 0 opens the edit screen with the long-pressed passenger; position 1 asks
			// for confirmation and then deletes it.
			if (arg2 == 0) {
				Intent it = new Intent(TrainPassengerListActivity.this, TrainAddPassengerActivity.class);
				it.putExtra("passenger", passengerList.get(tag));
				startActivity(it);
			} else if (arg2 == 1) {
				// 删除联系人
				new AlertDialog.Builder(TrainPassengerListActivity.this).setTitle(R.string.msg_wait_to_register).setMessage(R.string.hint_msg_please_swiper)
						.setNegativeButton(R.string.button_outcom, null).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// tag is read when the user confirms, so it refers to the row that
								// opened the popup.
								deletePassengerInfo(tag);
							}
						}).show();
			}
		}
	}

	/**
	 * A new PopupWindow is inflated and shown from the bottom on every long press, and its list is
	 * sized to fit its rows.
	 */
	void showFunction() {
		LogUtil.printError("show");
		layoutInflater = getLayoutInflater();
		popView = layoutInflater.inflate(R.layout.popwindow_assistant, null);
		popup = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		viewFilpper = (ViewFlipper) popView.findViewById(R.id.detailBtn);
		viewFilpper.setInAnimation(AnimationUtils.loadAnimation(this, R.drawable.animation_in_from_bottom));
		// 10 * 60 * 1000 = 600000 ms, so the flipper changes child only every ten minutes.
		viewFilpper.setFlipInterval(10 * 60 * 1000);
		popup.setFocusable(true);
		popup.showAtLocation((View) findViewById(R.id.layoutHome), Gravity.BOTTOM, 0, 0);
		viewFilpper.startFlipping();

		// 操作选项列表
		serviceListView = (ListView) popView.findViewById(R.id.viewFlipper1);
		// 设定列表的显示样式
		if (serviceListView.getFooterViewsCount() == 0) {
			initFootView();
			serviceListView.addFooterView(footView);
		}
		serviceListView.setOnItemClickListener(list_itemListener);
		// 不显示列表的背景
		serviceListView.setSelector(R.color.TRANSPRENT);
		SimpleAdapter itemAdapter = new SimpleAdapter(this, serviceMapList, R.layout.list_item_button, new String[] { "key" },
				new int[] { R.id.tv_bank_num });
		serviceListView.setAdapter(itemAdapter);
		int totalHeight = 0;
		View listItem = itemAdapter.getView(0, null, serviceListView);
		listItem.measure(0, 0); // 计算子项View 的宽高
		// The first row's measured height is multiplied by the item count plus one for the footer.
		// For example, two items of height 100 give 300.
		totalHeight += listItem.getMeasuredHeight() * (itemAdapter.getCount() + 1); // 统计所有子项的总高度

		ViewGroup.LayoutParams params = serviceListView.getLayoutParams();
		// getCount here includes the footer, so with two items and a divider of 2 the height is
		// 300 + 3 * 2 = 306.
		params.height = totalHeight + serviceListView.getDividerHeight() * serviceListView.getCount(); // listView.getDividerHeight()获取子项间分隔符占用的高度
		serviceListView.setLayoutParams(params);
	}

	/**
	 * 按钮单击事件
	 */
	class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.text_item_4) { // 添加乘客
				Intent it = new Intent(TrainPassengerListActivity.this, TrainAddPassengerActivity.class);
				it.putExtra("pList", passengerList);
				startActivity(it);
			} else if (v.getId() == R.id.shareBtn) { // 提交
				// Cleared first, so rows unflagged since an earlier commit attempt are not carried
				// over.
				pList.clear();
				for (PassengerInfo p : passengerList) {
					LogUtil.printInfo(p.getMobileNo() + "=====" + p.getFlag() + "======" + p.getName());
					if (p.getFlag().equals("1")) {
						pList.add(p);
					}
				}
				// Zero or more than five selected rows only shows a toast; one to five rows go
				// back to the caller.
				if (pList.size() == 0) {
					Toast.makeText(TrainPassengerListActivity.this, getResources().getString(R.string.text_next_day), Toast.LENGTH_SHORT).show();
				} else if (pList.size() > 5) {
					Toast.makeText(TrainPassengerListActivity.this, getResources().getString(R.string.title_fill_passager_info), Toast.LENGTH_SHORT).show();
				}else {
					// The incoming intent is reused, so its original extras go back along with
					// "pList".
					Intent it = getIntent();
					it.putExtra("pList", pList);
					setResult(RESULT_OK, it);
					finish();
				}
			} else if (v.getId() == R.id.btn_get_validate_code_voice) {
				// The row position comes from the checkbox tag, which getView sets on every bind,
				// and is then toggled the same way as a row tap.
				int index = (Integer) v.getTag();
				PassengerInfo info = (PassengerInfo) lv_passenger.getItemAtPosition(index);
				if (info.getFlag().equals("0")) {
					count++;
					info.setFlag("1");
				} else {
					count--;
					info.setFlag("0");
				}
				adapter.notifyDataSetChanged();
				tv_passenger_number.setText(MessageFormat.format(getResources().getString(R.string.button_query), count, passengerList.size()));
			}
		}
	}

	class MyAdapter extends BaseAdapter {

		private Context context;
		private List<PassengerInfo> arrayList;

		public MyAdapter(Context context, List<PassengerInfo> arrayList) {
			this.context = context;
			this.arrayList = arrayList;
		}

		@Override
		public int getCount() {
			// A null or empty list yields 0 rows.
			return arrayList != null && arrayList.size() > 0 ? arrayList.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return arrayList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0; the click handlers work with positions instead.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.list_item_passenger, null);
				viewHolder.tv_param1 = (TextView) convertView.findViewById(R.id.tv_param_content);
				viewHolder.tv_param2 = (TextView) convertView.findViewById(R.id.etmr_phonenum);

				viewHolder.tv_param_content1 = (TextView) convertView.findViewById(R.id.tv_param1);
				viewHolder.tv_param_content2 = (TextView) convertView.findViewById(R.id.tv_param_content1);
				viewHolder.check = (CheckBox) convertView.findViewById(R.id.btn_get_validate_code_voice);
				// One shared listener serves every checkbox; it tells rows apart by the tag set
				// below.
				viewHolder.check.setOnClickListener(listener_btn);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 复用的View也要记录当前位置
			viewHolder.check.setTag(position);
			// 更新listview item界面
			PassengerInfo p = new PassengerInfo();
			p = arrayList.get(position);
			// The checked state is set from the flag on every bind, so a recycled row does not
			// keep the previous row's state.
			if (p.getFlag().equals("1")) {
				viewHolder.check.setChecked(true);
			} else {
				viewHolder.check.setChecked(false);
			}
			viewHolder.tv_param1.setText(p.getName());
			viewHolder.tv_param_content1.setText(p.getMobileNo());
			viewHolder.tv_param2.setText(p.getPidType());
			String identity = p.getPid();
			// Ids longer than 10 characters keep their first 6 and last 4 characters and mask the
			// rest; an 18-character id becomes 6 characters, 8 asterisks and 4 characters. Shorter
			// ids are shown unchanged.
			if (identity.length() > 10) {
				int num = identity.length() - 10;
				identity = identity.substring(0, 6);
				for (int j = 0; j < num; j++) {
					identity = identity + "*";
				}
				identity = identity + p.getPid().substring(p.getPid().length() - 4, p.getPid().length());
			}
			viewHolder.tv_param_content2.setText(identity);
			return convertView;
		}

		class ViewHolder {
			CheckBox check;
			TextView tv_param_content1;
			TextView tv_param_content2;
			TextView tv_param1;
			TextView tv_param2;
		}
	}

}
