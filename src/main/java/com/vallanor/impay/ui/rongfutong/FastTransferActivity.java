/*
 * Requests the user's bound bank cards as soon as the page opens, then forwards the JSON reply and
 * the bind type to RecvBankListActivity and closes.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 极速转账：取已绑定的银行卡（GetBankCardList2），交给收款卡列表 RecvBankListActivity（bindType 05），
 * 选卡后由 TransferAmountActivity 输入金额。调用方可用 "bindType" 指定其他按卡办理的业务，子类也可改 bindType。
 */
public class FastTransferActivity extends BaseActivity {

	protected String bindType = "05";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_list);
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			initTitle(title);
		} else {
			initTitle(R.string.title_card_assistant);
		}
		initNetwork();
		if (getIntent().getStringExtra("bindType") != null) {
			bindType = getIntent().getStringExtra("bindType");
		}
		payInfo.setDoAction("GetBankCardList2");
		payInfo.setCardType(bindType);
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		// Only bind type "04" is sent unchanged; every other type, including the default "05",
		// queries with "02".
		AddHashMap("bindType", "04".equals(bindType) ? "04" : "02");
		AddHashMap("cardIdx", "00");
		AddHashMap("cardNum", "05");
		startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), true);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		Intent it = new Intent(this, RecvBankListActivity.class);
		it.putExtra("bankInfo", xmlData.getJSONData());
		it.putExtra("bindType", bindType);
		startActivity(it);
		// Calling finish() after starting the list keeps this loading-only page out of the back
		// stack.
		finish();
	}
}
