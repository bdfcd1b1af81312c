/*
 * Shared base for the card-reader pages. initReaderView loads the common layout and reads the
 * caller's payInfo, and onCardNumber and onCardRead take the data a reader returned. onCardRead
 * fills payInfo and the request map, then starts the network request. handleResult then either
 * shows a balance or, on success, closes the page with result 129. When payInfo is absent,
 * checkOnly is true and the page only tests the reader.
 */
package com.vallanor.impay.swiper;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;
import java.util.Hashtable;

/**
 * 刷卡器页面的共同部分。调用者放入 payInfo,它的 doAction 说明刷卡后要做的事:
 * BankCardNum 把卡号交回调用者(129,"result");BankCardBalance 查询余额并显示;
 * 其它为刷卡支付 JFPalCardPay,成功后交回 129。没有 payInfo 时页面只做刷卡器检测。
 */
public abstract class SwiperReaderActivity extends BaseActivity {

	protected ListView lv_reader;
	protected TextView tv_state;
	protected Button btn_start;
	/** 调用者没有放入 payInfo:只检测刷卡器 */
	protected boolean checkOnly;
	private String maskedPAN = "";

	/**
	 * The title is chosen as follows: the given title when only checking, the card-number title
	 * for BankCardNum, the card-list title for BankCardBalance, and the loan-repay title for any
	 * other action.
	 */
	protected void initReaderView(int title) {
		setContentView(R.layout.swiper_reader);
		lv_reader = (ListView) findViewById(R.id.lv_reader);
		tv_state = (TextView) findViewById(R.id.tv_reader_state);
		btn_start = (Button) findViewById(R.id.btn_reader_start);
		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
		checkOnly = payInfo == null;
		if (checkOnly) {
			initTitle(title);
		} else if ("BankCardNum".equals(payInfo.getDoAction())) {
			initTitle(R.string.reader_title_card_num);
		} else {
			initTitle("BankCardBalance".equals(payInfo.getDoAction()) ? R.string.title_card_list : R.string.title_loan_repay);
		}
		initNetwork();
	}

	/** 刷卡器读出了卡号:交回调用者 */
	protected void onCardNumber(String cardNum) {
		Intent intent = new Intent();
		intent.putExtra("result", cardNum);
		setResult(129, intent);
		finish();
	}

	/** 刷卡器读出了卡的数据:发出页面要做的请求(余额查询或刷卡支付),密码固定为 000000 */
	protected void onCardRead(Hashtable<String, String> card) {
		maskedPAN = card.get("maskedPAN");
		// The card field sent to the server is finalMessage prefixed with FB; maskedPAN is kept
		// only for the balance text.
		payInfo.setCardNum("FB" + card.get("finalMessage"));
		payInfo.setCardPwd("000000");
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		AddHashMap("cardInfo", payInfo.getCardNum());
		AddHashMap("cardPassword", payInfo.getCardPwd());
		// Any action other than a balance query is rewritten to JFPalCardPay, which also decides
		// the branch handleResult takes later. The amount is passed through
		// MoneyEncoder.encodeToPost before it is sent.
		if (!"BankCardBalance".equals(payInfo.getDoAction())) {
			payInfo.setDoAction("JFPalCardPay");
			AddHashMap("merchantId", payInfo.getMerchantId());
			AddHashMap("productId", payInfo.getProductId());
			AddHashMap("orderAmt", MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
		}
		AddHashMap("orderId", payInfo.getOrderId());
		startAction(getString(R.string.msg_wait_to_pay), false);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if ("BankCardBalance".equals(payInfo.getDoAction())) {
			tv_state.setText(MessageFormat.format(getString(R.string.reader_balance), maskedPAN,
					MoneyEncoder.decodeFormat(xmlData.getBalanceValue())));
		} else if ("0000".equals(xmlData.getResultValue())) {
			Toast.makeText(this, R.string.reader_pay_success, Toast.LENGTH_SHORT).show();
			setResult(129);
			finish();
		} else {
			// 个别商户的支付结果无论成败都交到这里
			tv_state.setText(xmlData.getResultMessage());
		}
	}
}
