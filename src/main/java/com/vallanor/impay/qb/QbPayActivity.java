/*
 * Takes a top-up amount and an account entered twice, validates them when the submit button is
 * clicked, and stores the order in the shared payInfo. It then opens CommonPayMethodActivity for a
 * result. When that screen returns result code 128, this screen closes too.
 */
package com.vallanor.impay.qb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

public class QbPayActivity extends BaseActivity {
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK differs from 128, so this condition holds exactly when the result code is 128.
		if (RESULT_OK != resultCode && 128 == resultCode) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private EditText et_pay_amount; // 充值金额

	private EditText et_pay_reason; // Q币帐号

	private EditText et_pay_comfire_reason; // 验证Q币帐号

	private Button btn_next; // 提交按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qb_receive_pay);
		String paytitle = getIntent().getStringExtra("title");
		initTitle(paytitle);
		initNetwork();
		// 产品介绍显示
		initNotice(Constants.INTRO_CODE_QB);

		et_pay_amount = (EditText) findViewById(R.id.tv_recv_name);
		et_pay_reason = (EditText) findViewById(R.id.btn_reason);
		et_pay_comfire_reason = (EditText) findViewById(R.id.et_contactTel);
		btn_next = (Button) findViewById(R.id.moneyTv);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order, and only the first failing one shows a toast.
				if (et_pay_amount.getText().toString().length() == 0) {
					showToastInfo(QbPayActivity.this, MessageFormat.format(getResources().getString(R.string.text_unit_choose), getResources().getString(R.string.hint_name)),
							Toast.LENGTH_SHORT);
				} else if (et_pay_reason.getText().toString().length() == 0) {
					showToastInfo(QbPayActivity.this, MessageFormat.format(getResources().getString(R.string.text_unit_choose), getResources()
							.getString(R.string.hint_credit_card_id_confirm)), Toast.LENGTH_SHORT);
				} else if (et_pay_amount.getText().toString().equals("0")) {
					showToastInfo(QbPayActivity.this, MessageFormat.format("请输入有效值", getResources().getString(R.string.hint_credit_card_id_confirm)),
							Toast.LENGTH_SHORT);
				} else if (et_pay_amount.getText().toString().startsWith(".")) {
					showToastInfo(QbPayActivity.this, getResources().getString(R.string.hint_card_password), Toast.LENGTH_SHORT);
				} else if ((Double.parseDouble(et_pay_amount.getText().toString().replace("￥", "").replace(",", "")) - 100.0 > 0)) {
					showToastInfo(QbPayActivity.this, getResources().getString(R.string.hint_credit_card_id_not_match), Toast.LENGTH_SHORT);
				} else {
					// The field is reformatted before the account checks, so the formatted text is
					// what later goes into payInfo.
					et_pay_amount.setText(MoneyEncoder.EncodeFormat(et_pay_amount.getText().toString()));

					// The account must be longer than four characters: "1234" is rejected and
					// "12345" passes.
					if (et_pay_reason.getText().toString().length() <= 4) {
						showToastInfo(QbPayActivity.this, "请输入有效qq账号", Toast.LENGTH_SHORT);
					} else {
						// The two account fields must match character for character.
						if (!et_pay_reason.getText().toString().equals(et_pay_comfire_reason.getText().toString())) {
							showToastInfo(QbPayActivity.this, "输入账号不一致请重新输入", Toast.LENGTH_SHORT);
						} else {
							payInfo.setDoAction("SubmitOrder");
							payInfo.setProductType("Q币充值");
							payInfo.setTransactAmount(et_pay_amount.getText().toString());
							payInfo.setMerchantId("0003000001");
							payInfo.setProductId("0000000000");
							// The target account is carried as the order description.
							payInfo.setOrderDesc(et_pay_reason.getText().toString());
						
							Intent intent = new Intent();
							intent.setClass(QbPayActivity.this, CommonPayMethodActivity.class);
							intent.putExtra("payInfo", payInfo);
							// Request code 0; onActivityResult acts only on the returned result
							// code.
							QbPayActivity.this.startActivityForResult(intent, 0);

						}
					}

				}
			}
		});

	}

	/**
	 * Left empty: nothing in this screen calls startAction, so no server reply is handled here.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlnode) {

	}
}
