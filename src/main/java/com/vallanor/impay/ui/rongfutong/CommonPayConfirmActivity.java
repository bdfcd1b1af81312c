/*
 * Final confirmation step of a payment whose PayInfo arrives in the "payInfo" extra; the layout
 * and confirm() both branch on payInfo's doAction and on isAccount. confirm() checks the typed
 * card and password, then does one of three things: it returns the card number, queues request
 * fields through AddHashMap and calls startAction, or hands a card payment to HandSignActivity for
 * a signature. handleResult shows the balance for a balance query and otherwise opens a success
 * dialog whose button sets the result and closes. A success result from the signature screen is
 * passed up as 129.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.redpacket.RedPacketActivity;
import com.vallanor.impay.redpacket.RedPacketWebViewActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

/**
 * 确认支付：通用支付选“账户支付”时输入支付密码（JFPalAcctPay）；
 * 刷卡器类型不在已知之列时，在此手工输入银行卡号和密码，代替刷卡：
 * 支付（JFPalCardPay，收款类商户先到 HandSignActivity 签名）、查余额（BankCardBalance）、读卡号（BankCardNum，结果 129 带 "result"）。
 * 支付成功返回 129。
 */
public class CommonPayConfirmActivity extends BaseActivity {

	private EditText et_card;
	private EditText et_pwd;
	private TextView tv_result;
	private boolean isAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_pay_confirm);
		initTitle(R.string.title_pay_confirm);
		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
		initNetwork();
		et_card = (EditText) findViewById(R.id.et_confirm_card);
		et_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
		tv_result = (TextView) findViewById(R.id.tv_confirm_result);
		String action = payInfo.getDoAction();
		// Card type "00" selects the account-payment path, but never for the card-number or
		// balance actions, which always need a card; isAccount hides the card field and relabels
		// the password field.
		isAccount = "00".equals(payInfo.getCardType()) && !"BankCardNum".equals(action) && !"BankCardBalance".equals(action);
		if (isAccount) {
			et_card.setVisibility(View.GONE);
			et_pwd.setHint(R.string.hint_pay_password);
		}
		if ("BankCardNum".equals(action)) {
			et_pwd.setVisibility(View.GONE);
		}
		// Product and amount are shown only for real payments that have an amount; the stored
		// amount is decoded for display.
		if (payInfo.getRealAmt() != null && !"BankCardNum".equals(action) && !"BankCardBalance".equals(action)) {
			((TextView) findViewById(R.id.tv_confirm_product)).setText(payInfo.getProductType());
			((TextView) findViewById(R.id.tv_confirm_amount)).setText(MessageFormat.format(
					getResources().getString(R.string.text_confirm_amount), MoneyEncoder.decodeFormat(payInfo.getRealAmt())));
		}
		findViewById(R.id.btn_confirm_pay).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirm();
			}
		});
	}

	private void confirm() {
		String action = payInfo.getDoAction();
		String card = et_card.getText().toString().trim();
		String pwd = et_pwd.getText().toString();
		// Every non-account action needs at least 12 characters of card number, so an 11-digit
		// entry is refused with a toast before anything is sent.
		if (!isAccount && card.length() < 12) {
			showToast(getResources().getString(R.string.msg_confirm_card_short));
			return;
		}
		// This check comes before the password check because the password field is hidden for this
		// action.
		if ("BankCardNum".equals(action)) {
			Intent it = new Intent();
			it.putExtra("result", card);
			setResult(129, it);
			finish();
			return;
		}
		if (pwd.length() == 0) {
			showToast(getResources().getString(R.string.msg_confirm_pwd_empty));
			return;
		}
		if ("BankCardBalance".equals(action)) {
			AddHashMap("mobileNo", payInfo.getPhoneNum());
			AddHashMap("cardInfo", card);
			AddHashMap("cardPassword", pwd);
			AddHashMap("orderId", payInfo.getOrderId());
			startAction(getResources().getString(R.string.msg_wait_to_pay), false);
			return;
		}
		// doAction is rewritten to the concrete payment request before startAction, so
		// handleResult later sees JFPalAcctPay or JFPalCardPay rather than the original action.
		if (isAccount) {
			payInfo.setDoAction("JFPalAcctPay");
			payInfo.setPwd(pwd);
			AddHashMap("password", pwd);
		} else {
			payInfo.setDoAction("JFPalCardPay");
			payInfo.setCardNum(card);
			payInfo.setCardPwd(pwd);
			// 收款类商户需持卡人签名，由签名页提交刷卡支付
			String m = payInfo.getMerchantId();
			// For these two merchant ids no request is sent here; the card number and password
			// travel inside payInfo, and the signature screen submits them.
			if ("0002000002".equals(m) || "0002000006".equals(m)) {
				Intent it = new Intent(this, HandSignActivity.class);
				it.putExtra("payInfo", payInfo);
				startActivityForResult(it, 0);
				return;
			}
			AddHashMap("cardInfo", card);
			AddHashMap("cardPassword", pwd);
		}
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		AddHashMap("merchantId", payInfo.getMerchantId());
		AddHashMap("productId", payInfo.getProductId());
		AddHashMap("orderId", payInfo.getOrderId());
		AddHashMap("orderAmt", MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
		startAction(getResources().getString(R.string.msg_wait_to_pay), false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 签名页支付成功（151）即本页支付成功
		if (resultCode == 151 || resultCode == 128) {
			setResult(129);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// A balance reply only updates tv_result and leaves the page open so the user can read it.
		if ("BankCardBalance".equals(payInfo.getDoAction())) {
			tv_result.setText(MessageFormat.format(getResources().getString(R.string.text_confirm_balance),
					MoneyEncoder.decodeFormat(xmlData.getBalanceValue())));
			return;
		}
		// The print info is read before the dialog is built so the click handler can pass it on as
		// the red-packet command.
		final String handOn = xmlData.getPrintInfo();
		new AlertDialog.Builder(this).setTitle(R.string.dialog_tip).setIcon(R.drawable.icon_success)
				.setMessage(R.string.msg_pay_success).setCancelable(false)
				.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (RedPacketWebViewActivity.MERCHANT_ID.equals(payInfo.getMerchantId())) {
							// 红包已发出：口令交回红包页去分享
							setResult(RedPacketWebViewActivity.RESULTCODE_SEND_REDPACKET,
									new Intent().putExtra(RedPacketActivity.REDPACKET_COMMOND, handOn));
						} else {
							setResult(129);
						}
						finish();
					}
				}).show();
	}
}
