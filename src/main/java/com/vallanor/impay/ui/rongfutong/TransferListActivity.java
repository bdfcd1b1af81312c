package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 转账：列出各种转账方式，点选进入对应页面（顺序同 arrays_pay.xml 的 transfer_list）。
 */
public class TransferListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_list);
		initTitle(getIntent().getStringExtra("title") != null ? getIntent().getStringExtra("title") : getString(R.string.title_transfer));
		ListView list = (ListView) findViewById(R.id.lv_transfer_cards);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.transfer_list)));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent();
				switch (position) {
				case 0: // 转账汇款：选收款卡
					it.setClass(TransferListActivity.this, FastTransferActivity.class);
					it.putExtra("title", (String) parent.getItemAtPosition(position));
					it.putExtra("bindType", "02");
					break;
				case 1:
					it.setClass(TransferListActivity.this, ImToPayMobileActivity.class);
					break;
				case 2:
					it.setClass(TransferListActivity.this, ZeroFeeActivity.class);
					break;
				case 3:
					it.setClass(TransferListActivity.this, CashSweepActivity.class);
					break;
				default:
					it.setClass(TransferListActivity.this, JfpalAccountRechargeActivity.class);
					break;
				}
				startActivity(it);
			}
		});
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
