/*
 * Requests the card number, password and expiry details of one order and lists them. init names
 * the request action and adds the order's track number, date and time, taken from a serialized
 * list entry or a '#'-joined string in the intent, then starts the request. handleResult parses
 * the returned JSON into detailInfos and attaches OrderDetailAdapter, which reads that field
 * directly. A response with no JSON shows a dialog that closes the screen.
 */
package com.vallanor.impay.oufeipay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

import org.json.simple.parser.ParseException;

public class OufeiOrderDetailActivity extends BaseActivity {
	private ArrayList<OufeiOrderDetailInfo> detailInfos = null;
	private ListView lv_order_detail;
	private TextView tv_title;
	OufeiOrderListInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oufei_order_detail);
		initNetwork();
		init();
	}

	public void init() {
		lv_order_detail = (ListView) findViewById(R.id.expiretime);
		tv_title = (TextView) findViewById(R.id.tvcs_title);
		tv_title.setText("卡密信息");
		Intent intent = getIntent();
		info = (OufeiOrderListInfo) intent.getSerializableExtra("listInfo");
		String printInfo = intent.getStringExtra("printInfo");
		// The action name is set before parameters are added and is checked again in handleResult
		// to route the reply.
		payInfo.setDoAction("OFKMOrderDetailInfo");
		// The listInfo extra wins; printInfo is used only when listInfo is absent and printInfo is
		// non-empty. With neither, the request goes out without order parameters.
		if (info!=null) {
			AddHashMap("biztrackno", info.getBizTrackNo());
			AddHashMap("ysdate", info.getYsdate());
			AddHashMap("ystime", info.getYstime());
		}else if (printInfo!=null&&!printInfo.equals("")) {
			// printInfo has the form biztrackno#ysdate#ystime
			String [] mStr=printInfo.split("#");			
			AddHashMap("biztrackno", mStr[0]);
			AddHashMap("ysdate", mStr[1]);
			AddHashMap("ystime",mStr [2]);
		}

		

		// Passes the network-failure message text and false when starting the request named above.
		startAction(getResources().getString(R.string.msg_error_net_failed),
				false);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if (payInfo.getDoAction().equals("OFKMOrderDetailInfo")) {

			if (xmlData.getJSONData() != null) {
				OufeiOrderDetailResponse detailResponse = new OufeiOrderDetailResponse();
				try {
					detailResponse.parseResponse(xmlData.getJSONData());

					detailInfos = detailResponse.getOrderDetailInfos();
					// The adapter is attached only for a non-empty list, so an empty result leaves
					// the ListView blank with no message.
					if (detailInfos != null && detailInfos.size() > 0) {
						lv_order_detail.setAdapter(new OrderDetailAdapter());
					}

				} catch (ParseException e) {
					// A parse failure is logged and reported to the user; the list stays empty.
					e.printStackTrace();
					showToast("查询结果解析失败!");
				}
			} else {
				showIsNullDialog("没有您要查询的数据");
			}
		}

	}

	/**
	 * setCancelable(false) is applied to the shown dialog, so only the confirm button closes it,
	 * and that also finishes the activity.
	 */
	private void showIsNullDialog(String msg) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.msg_wait_to_register)
				.setIcon(R.drawable.icon_failed)
				.setMessage(msg)
				.setPositiveButton(R.string.button_confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).show().setCancelable(false);
	}

	/**
	 * Reads the activity's detailInfos field, so it must only be attached after that field holds a
	 * non-null list.
	 */
	class OrderDetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return detailInfos.size();
		}

		@Override
		public Object getItem(int position) {

			return detailInfos.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, but their child views are looked up again on each call because no
			// holder is cached.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.oufei_order_detail_list, null);
			}
			TextView cardno = (TextView) convertView.findViewById(R.id.time);
			TextView cardpws = (TextView) convertView
					.findViewById(R.id.order_detail_lv);
			TextView expiretime = (TextView) convertView
					.findViewById(R.id.cardpwd);
			cardno.setText(detailInfos.get(position).getCardno());
			cardpws.setText(detailInfos.get(position).getCardpws());
			expiretime.setText(detailInfos.get(position).getExpiretime());

			return convertView;
		}

	}

}
