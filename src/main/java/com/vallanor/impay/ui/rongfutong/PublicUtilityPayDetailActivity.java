package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PublicFeeUserDetailbean;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 公共事业缴费账单详情：显示 "userDetailbean" 的缴费号码、户名、账期和应缴金额，
 * 确认后按应缴金额下单并转到支付方式页面。
 */
public class PublicUtilityPayDetailActivity extends BaseActivity {
	private PublicFeeUserDetailbean bill;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_utility_pay_detail);
		initTitle(R.string.cards_title_public_utility_detail);
		initNetwork();
		bill = (PublicFeeUserDetailbean) getIntent().getSerializableExtra("userDetailbean");
		((TextView) findViewById(R.id.tv_bill_key)).setText(bill.getBillKey());
		((TextView) findViewById(R.id.tv_bill_user)).setText(bill.getUserName());
		((TextView) findViewById(R.id.tv_bill_date)).setText(bill.getBillDate());
		((TextView) findViewById(R.id.tv_bill_amount)).setText(MoneyEncoder.EncodeFormat(bill.getAmount()));
		((Button) findViewById(R.id.btn_bill_pay)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payInfo.setDoAction("SubmitOrder");
				payInfo.setProductType("公共事业缴费");
				payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(bill.getAmount()));
				payInfo.setMerchantId("0005000001");// 公共事业缴费商户
				payInfo.setProductId("0000000000");
				payInfo.setOrderDesc(bill.getBillKey());
				payInfo.setOrderRemark(bill.getCompanyId());
				Intent intent = new Intent(PublicUtilityPayDetailActivity.this, CommonPayMethodActivity.class);
				intent.putExtra("payInfo", payInfo);
				startActivityForResult(intent, 0);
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
