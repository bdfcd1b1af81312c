/*
 * Collects a penalty notice number and an amount on the generic pay form. It fills the shared
 * payInfo with a SubmitOrder request for a fixed merchant and hands payInfo to
 * CommonPayMethodActivity for payment. A 128 result from there closes this screen and is passed on
 * to its caller.
 */
package com.vallanor.impay.laterpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 交罚办理：输入处罚决定书编号与罚款金额，按公用事业缴费（商户 0001000004）支付。
 */
public class TrafficTicketActivity extends BaseActivity {

	private EditText et_remark;
	private EditText et_amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_form);
		initTitle(R.string.title_traffic_ticket);
		initNetwork();
		et_remark = (EditText) findViewById(R.id.et_form_first);
		et_remark.setHint(R.string.hint_traffic_ticket_no);
		et_amount = (EditText) findViewById(R.id.et_form_second);
		findViewById(R.id.btn_form_next).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Strips the currency sign and thousands separators, so "￥1,200.50" becomes
				// "1200.50".
				String amount = et_amount.getText().toString().replace("￥", "").replace(",", "");
				// The notice number is checked first, so with both fields empty the number prompt
				// is the one shown.
				if (et_remark.getText().toString().trim().length() == 0) {
					showToast(getResources().getString(R.string.hint_traffic_ticket_no));
					return;
				}
				// Rejects an empty amount, one starting with a dot such as ".5", and zero or
				// negative values. "0.00" parses to 0 and is rejected.
				if (amount.length() == 0 || amount.startsWith(".") || Double.parseDouble(amount) <= 0) {
					showToast(getResources().getString(R.string.msg_amount_invalid));
					return;
				}
				payInfo.setDoAction("SubmitOrder");
				payInfo.setProductType("交罚办理");
				payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(amount));
				payInfo.setMerchantId("0001000004");
				payInfo.setProductId("0000000000");
				// The trimmed notice number is sent as the order description.
				payInfo.setOrderDesc(et_remark.getText().toString().trim());
				payInfo.setOrderRemark("");
				Intent it = new Intent(TrafficTicketActivity.this, CommonPayMethodActivity.class);
				it.putExtra("payInfo", payInfo);
				startActivityForResult(it, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarding 128 before finishing makes every screen back to the start of the flow close
		// in turn.
		if (resultCode == 128) {
			setResult(128);
			finish();
		}
		// Runs for every result, including 128.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
