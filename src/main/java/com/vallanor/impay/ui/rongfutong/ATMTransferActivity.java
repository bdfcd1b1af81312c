/*
 * Reuses FastTransferActivity's flow with bindType 06. handleResult turns the bound-card query
 * response into a list of bank, account and name rows, and tapping a row opens
 * TransferAmountActivity with that card. A result code of 128 coming back closes this page with
 * 128 as well.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.protocol.BankQueryResponseMessage;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

import org.json.simple.parser.ParseException;

/**
 * ATM转账：在已绑定的银行卡中选一张，由 TransferAmountActivity（bindType 06）输入金额后支付。
 */
public class ATMTransferActivity extends FastTransferActivity {
	{
		// This instance initializer runs after the FastTransferActivity constructor, so the value
		// is set before onCreate and every later use.
		bindType = "06";
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		BankQueryResponseMessage rsp = new BankQueryResponseMessage();
		try {
			rsp.parseResponse(xmlData.getJSONData());
		} catch (ParseException e) {
			e.printStackTrace();
			return;
		}
		final ArrayList<BankInfo> banks = rsp.getBankInfoList();
		// An empty card list shows a toast and leaves the list view without an adapter.
		if (banks.size() == 0) {
			showToast(getResources().getString(R.string.msg_error_not_support_online));
			return;
		}
		ArrayList<String> rows = new ArrayList<String>();
		for (BankInfo bank : banks) {
			rows.add(bank.getBankName() + "  " + bank.getAccountNo() + "  " + bank.getRealName());
		}
		ListView list = (ListView) findViewById(R.id.lv_transfer_cards);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The rows were built in the same order as banks, so the clicked position indexes
				// the matching BankInfo.
				BankInfo bank = banks.get(position);
				Intent it = new Intent(ATMTransferActivity.this, TransferAmountActivity.class);
				it.putExtra("bindType", bindType);
				it.putExtra("bank", bank);
				it.putExtra("cardName", bank.getRealName());
				it.putExtra("cardNum", bank.getAccountNo());
				startActivityForResult(it, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 128) {
			setResult(128);
			finish();
		}
		// super still runs after finish, both for 128 and for every other result.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
