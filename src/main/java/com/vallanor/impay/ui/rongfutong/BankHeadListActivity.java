/*
 * Fetches the list of head-office banks and lets the user pick one to return to the caller.
 * onCreate starts the "GetBankHeadQuarter" action. handleResult parses the JSON reply into
 * bankList, and when a list is present initData builds one row per bank with an icon and a name.
 * Tapping a row sends the matching BankInfo back as the "result" extra with RESULT_OK.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.protocol.BankQueryResponseMessage;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.simple.parser.ParseException;

public class BankHeadListActivity extends BaseActivity
{

	private ArrayList<BankInfo> bankList = null;

	// listview 适配器
	private SimpleAdapter	listItemAdapter;

	private ListView mLvBanks;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flightaircompanychoose);
		initTitle(R.string.hint_password_confirm);
		initNetwork();

		payInfo.setDoAction("GetBankHeadQuarter");
		startAction(getResources().getString(R.string.msg_error_net_failed), true);
		mLvBanks = (ListView) findViewById(R.id.lv_orderlist);
		
		mLvBanks.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> mAdapterView, View view, int position,
					long id) {
				Intent intent = getIntent();
				// position matches the index in bankList because initData builds the rows in list
				// order.
				intent.putExtra("result", (Serializable) bankList.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Builds a new row list and a new adapter on each call, replacing whatever the list showed
	 * before.
	 */
	void initData()
	{

		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < bankList.size(); i++)
		{

			HashMap<String, Object> map = new HashMap<String, Object>();

			// The icon is the drawable named bank_ plus the bank id, for example bank_102 for id
			// 102. getIdentifier returns 0 for an unknown name, which falls back to bank_000.
			int bankIcon = this.getResources().getIdentifier("bank_" + bankList.get(i).getBankId(), "drawable", this.getPackageName());
			if (bankIcon == 0)
				bankIcon = this.getResources().getIdentifier("bank_000", "drawable", this.getPackageName());
			map.put("bank_items_image", bankIcon);

			map.put("bank_items_text", bankList.get(i).getBankName());
			listItem.add(map);
		}
		listItemAdapter = new SimpleAdapter(this, listItem, R.layout.list_items_banks, new String[] { "bank_items_image", "bank_items_text" }, new int[] {
				R.id.aircompany_items_money, R.id.bank_items_image });

		mLvBanks.setAdapter(listItemAdapter);

	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData)
	{
		try
		{
			// Empties the previous list before its reference is replaced by the newly parsed one.
			if (bankList != null)
			{
				bankList.clear();
			}
			BankQueryResponseMessage bankQuery = new BankQueryResponseMessage();
			bankQuery.parseResponse(mEXMLData.getJSONData());

			bankList = bankQuery.getBankInfoList();
			if (bankList != null)
			{
				initData();
			}
			else
			{
				// A reply without a bank list only shows a toast, and no new adapter is set.
				showToastInfo(this, "服务器响应异常", Toast.LENGTH_SHORT);
			}

		}
		catch (ParseException e)
		{
			e.printStackTrace();
			showToastInfo(this, "服务器响应异常", Toast.LENGTH_SHORT);
		}
	}
}
