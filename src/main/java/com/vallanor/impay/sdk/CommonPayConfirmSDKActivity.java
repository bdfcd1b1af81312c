/*
 * Final confirmation step of SDK payments. onCreate reads payInfo from the intent and picks
 * account mode when cardType is "00", hiding the card field in that mode. The button validates
 * input, fills the request map and starts either JFPalAcctPay or JFPalCardPaySDK. handleResult and
 * the back key both finish through answer, which returns a result URI with code 131 and closes the
 * screen.
 */
package com.vallanor.impay.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

/**
 * SDK 确认支付：账户支付（cardType 00）输入支付密码发 JFPalAcctPay，无卡快捷支付输入卡号与密码发 JFPalCardPaySDK。
 * 结果以 131 返回，"result" 为 jfsdk+商户号://sdk.payment.example/result?result_status=…&result_msg=…，
 * CommonPayMethodSDKActivity 再转给调用方；返回键视为取消。
 */
public class CommonPayConfirmSDKActivity extends BaseActivity {

	private EditText et_card;
	private EditText et_pwd;
	private boolean isAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_pay_confirm);
		initTitle(R.string.title_pay_confirm);
		// payInfo is replaced from the intent before anything below reads it. Without the extra it
		// is null, and getCardType throws.
		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
		initNetwork();
		isAccount = "00".equals(payInfo.getCardType());
		et_card = (EditText) findViewById(R.id.et_confirm_card);
		et_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
		if (isAccount) {
			et_card.setVisibility(View.GONE);
			et_pwd.setHint(R.string.hint_pay_password);
		}
		((TextView) findViewById(R.id.tv_confirm_product)).setText(payInfo.getMerchantName());
		((TextView) findViewById(R.id.tv_confirm_amount)).setText(MessageFormat.format(
				getResources().getString(R.string.text_confirm_amount), MoneyEncoder.decodeFormat(payInfo.getRealAmt())));
		findViewById(R.id.btn_confirm_pay).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String card = et_card.getText().toString().trim();
				String pwd = et_pwd.getText().toString();
				// The card length check applies only to card payment: fewer than 12 characters
				// after trimming is rejected before the password is checked. The password is not
				// trimmed, so spaces count toward it.
				if (!isAccount && card.length() < 12) {
					showToast(getResources().getString(R.string.msg_confirm_card_short));
				} else if (pwd.length() == 0) {
					showToast(getResources().getString(R.string.msg_confirm_pwd_empty));
				} else {
					if (isAccount) {
						payInfo.setDoAction("JFPalAcctPay");
						AddHashMap("password", pwd);
					} else {
						payInfo.setDoAction("JFPalCardPaySDK");
						AddHashMap("cardInfo", card);
						AddHashMap("cardPassword", pwd);
					}
					AddHashMap("mobileNo", payInfo.getPhoneNum());
					AddHashMap("partnerId", payInfo.getPartnerId());
					AddHashMap("merchantId", payInfo.getMerchantId());
					AddHashMap("productId", payInfo.getProductId());
					AddHashMap("orderId", payInfo.getOrderId());
					// The posted amount is encoded from getTransactAmount, while the label above
					// shows getRealAmt.
					AddHashMap("orderAmt", MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
					startAction(getResources().getString(R.string.msg_wait_to_pay), false);
				}
			}
		});
	}

	private void answer(String code, String msg) {
		Intent it = new Intent();
		it.putExtra("result", "jfsdk+" + payInfo.getPartnerId() + "://sdk.payment.example/result?result_status="
				+ code + "&result_msg=" + msg);
		// Success and cancel both use 131; result_status tells them apart.
		setResult(131, it);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always reports RESULTCODE_CANCEL (9001) to the caller and closes the screen; it
			// never goes to the base class.
			answer(CommonPayResultCodeSDK.RESULTCODE_CANCEL, getResources().getString(R.string.msg_success_business_to_cash));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Any reply delivered here is reported as success with code 0000. No other outcome is sent
		// from this method.
		answer(CommonPayResultCodeSDK.RESULTCODE_SUCCESS, getResources().getString(R.string.msg_pay_success));
	}
}
