/*
 * Builds a SubmitOrder payInfo from the typed amount and remark and starts CommonPayMethodActivity
 * with it for a result. Result code 128 from that flow is passed back to this page's caller and
 * closes the page; this page sends no request of its own.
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
 * 大额收款：输入收款金额与备注，由付款人刷卡支付（商户 0002000006，需签名），款项进入本人账户。
 */
public class ImReceivePayActivity extends BaseActivity {

	private EditText et_remark;
	private EditText et_amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_form);
		initTitle(R.string.title_receive_pay);
		initNetwork();
		et_remark = (EditText) findViewById(R.id.et_form_first);
		et_remark.setHint(R.string.hint_receive_remark);
		et_amount = (EditText) findViewById(R.id.et_form_second);
		findViewById(R.id.btn_form_next).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The currency sign and thousands separators are stripped first, so "￥1,200.50"
				// becomes "1200.50".
				String amount = et_amount.getText().toString().replace("￥", "").replace(",", "");
				// A leading dot is refused before parsing, as in ".5"; zero and negative amounts
				// fail the > 0 check.
				if (amount.length() == 0 || amount.startsWith(".") || Double.parseDouble(amount) <= 0) {
					showToast(getResources().getString(R.string.msg_amount_invalid));
					return;
				}
				payInfo.setDoAction("SubmitOrder");
				payInfo.setProductType("大额收款");
				payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(amount));
				payInfo.setMerchantId("0002000006");
				payInfo.setProductId("0000000000");
				// The order description is the user's own phone number, and the remark is stored
				// exactly as typed.
				payInfo.setOrderDesc(payInfo.getPhoneNum());
				payInfo.setOrderRemark(et_remark.getText().toString());
				Intent it = new Intent(ImReceivePayActivity.this, CommonPayMethodActivity.class);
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
