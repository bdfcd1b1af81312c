/*
 * Turns a bet-number string and a bet count into a SubmitOrder payInfo and hands it to
 * CommonPayMethodActivity; result code 128 from that flow closes this page with the same code.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 彩票：输入投注号码与注数（每注 2 元），以商户 0006000001 刷卡支付。
 */
public class LotteryTicketActivity extends BaseActivity {

	private EditText et_remark;
	private EditText et_amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_form);
		initTitle(R.string.title_lottery);
		initNetwork();
		et_remark = (EditText) findViewById(R.id.et_form_first);
		et_remark.setHint(R.string.hint_lottery_number);
		et_amount = (EditText) findViewById(R.id.et_form_second);
		et_amount.setHint(R.string.hint_lottery_count);
		findViewById(R.id.btn_form_next).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String count = et_amount.getText().toString().trim();
				// The count must be 1 to 9999 with no leading zero, so "0", "012" and "10000" are
				// refused and the parse below cannot overflow.
				if (et_remark.getText().toString().trim().length() == 0 || !count.matches("[1-9][0-9]{0,3}")) {
					showToast(getResources().getString(R.string.msg_lottery_invalid));
					return;
				}
				// The price is the count times 2, so 15 bets give the amount "30", which is then
				// encoded like any typed amount.
				String amount = Integer.toString(Integer.parseInt(count) * 2);
				payInfo.setDoAction("SubmitOrder");
				payInfo.setProductType("彩票");
				payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(amount));
				payInfo.setMerchantId("0006000001");
				payInfo.setProductId("0000000000");
				payInfo.setOrderDesc(payInfo.getPhoneNum());
				// The remark joins the numbers and the count with a comma, as in "01 02 03,5"; the
				// numbers are sent untrimmed.
				payInfo.setOrderRemark(et_remark.getText().toString() + "," + count);
				Intent it = new Intent(LotteryTicketActivity.this, CommonPayMethodActivity.class);
				it.putExtra("payInfo", payInfo);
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
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
