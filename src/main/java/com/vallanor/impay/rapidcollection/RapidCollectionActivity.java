/*
 * Lets a user enter an amount and submit a quick payment to their default receiving bank card.
 * Each onStart clears the card field and asks the server for the user's available cards, and
 * handleResult fills in the default card's number and its cardIdx. collection validates the card
 * and amount, fills payInfo for a SubmitOrder and hands it to CommonPayMethodActivity, waiting for
 * a result. A result code of 128 from that flow closes this screen.
 */
package com.vallanor.impay.rapidcollection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.protocol.BankQueryResponseMessage;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

/**
 * 极速收款
 */
public class RapidCollectionActivity extends BaseActivity implements
		View.OnClickListener {
	
	private Button collectionBtn;
	// 收款银行卡号,交易金额
	private EditText bankCardNumEt, moneyEt;
	// 绑定收款银行卡,信用卡认证查询,提示信息
	private TextView debitCardBindTv, creditCardAuthTv, noticeTv;
	// 请求数据存放返回数据
	private ArrayList<BankInfo> bankInfoList = new ArrayList<BankInfo>();
	/**
	 * Index of the default card found by handleResult; it is copied into payInfo on submit and
	 * cleared by initData so a card from an earlier query is not reused.
	 */
	private String cardIdx = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rapid_collection);
		initNetwork();
		initNotice(Constants.INTRO_CODE_RAPIDCOLLECTION);
		initTitle();
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads on every start so that a card bound in BindDebitCardActivity shows up when the
		// user comes back.
		initData();
	}

	/**
	 * 支付流程返回结果码 128 时关闭此界面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, including a cancelled payment, keeps the screen open for another
		// attempt.
		if (128 == resultCode) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void initTitle() {
		initTitle("极速付款");
		findViewById(R.id.rightBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.btn_title_menu)).setVisibility(View.GONE);
	}

	public void initViews() {
		collectionBtn = (Button) findViewById(R.id.moneyEt);
		bankCardNumEt = (EditText) findViewById(R.id.debitCardBindTv);
		moneyEt = (EditText) findViewById(R.id.bankCardNumEt);
		debitCardBindTv = (TextView) findViewById(R.id.creditCardAuthTv);
		creditCardAuthTv = (TextView) findViewById(R.id.rapidLLayout);
		noticeTv = (TextView) findViewById(R.id.collectionBtn);
		collectionBtn.setOnClickListener(this);
		debitCardBindTv.setOnClickListener(this);
		creditCardAuthTv.setOnClickListener(this);
		noticeTv.setText(infoStr);
	}

	public void initData() {
		// Clearing first means that if the reply has no default card, the field stays empty and
		// collection refuses to submit.
		bankCardNumEt.setText("");
		cardIdx = "";
		payInfo.setDoAction("GetBankCardList2");
		payInfo.setCardType("07");
		payInfo.setCardIdx("00");
		payInfo.setCardNum("05");
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		AddHashMap("bindType", "07");
		AddHashMap("cardIdx", "00");
		AddHashMap("cardNum", "05");
		AddHashMap("isAvailable", "1");// 只查询可用的银行卡
		startAction(getResources().getString(
				R.string.msg_wait_to_check_guarantee), false);
	}

	public void collection() {
		// Checks run in order and stop at the first failure: a card is present, the amount is
		// non-empty and numeric, at least 10 and at most 50000. The currency sign and commas are
		// stripped before parsing, so "￥1,200" reads as 1200 and passes; exactly 50000 also passes
		// because only a positive excess is rejected.
		if ("".equals(bankCardNumEt.getText().toString())) {
			showToast("请先绑定收款银行卡！");
		}else if ("".equals(moneyEt.getText().toString().trim())) {
			showToast("金额不能为空！");
		} else if (!isAmount(moneyEt.getText().toString())) {
			showToast("金额格式不正确！");
		} else if (Double.parseDouble(moneyEt.getText().toString().trim()
				.replace("￥", "").replace(",", "")) < 10) {
			showToast("金额不能小于10元");
		} else if ((Double.parseDouble(moneyEt.getText().toString().trim()
				.replace("￥", "").replace(",", "")) - 50000) > 0) {
			showToast(getResources().getString(
					R.string.hint_credit_card_id_not_match));
		} else {
			// 请求数据
			payInfo.setDoAction("SubmitOrder");
			// The raw field text is passed to MoneyEncoder.EncodeFormat, not the stripped number
			// parsed above.
			payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(moneyEt
					.getText().toString()));
			payInfo.setMerchantId("0002000006");
			payInfo.setProductId("0000000000");
			payInfo.setProductType("极速付款");
			// The receiving card number travels as the order description, together with the
			// cardIdx of the default card.
			payInfo.setOrderDesc(bankCardNumEt.getText().toString().trim());
			payInfo.setCardIdx(cardIdx);
			// 跳转
			Intent intent = new Intent();
			intent.setClass(RapidCollectionActivity.this,
					CommonPayMethodActivity.class);
			intent.putExtra("payInfo", payInfo);
			// The request code 0 is not checked; onActivityResult reacts only to result code 128.
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Strips the same characters as collection so both agree on what counts as a number; a
	 * NumberFormatException means the text is not an amount.
	 */
	private boolean isAmount(String text) {
		try {
			Double.parseDouble(text.trim().replace("￥", "").replace(",", ""));
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	// 监听控件事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rapidLLayout:// 极速付款查询
			Intent intent_1 = new Intent(RapidCollectionActivity.this,
					QueryAuthCreditCardActivity.class);
			startActivity(intent_1);
			break;
		case R.id.creditCardAuthTv:// 绑定银行卡
			Intent intent = new Intent(RapidCollectionActivity.this,
					BindDebitCardActivity.class);
			startActivity(intent);
			break;
		case R.id.moneyEt:
			collection();
			break;
		default:
			break;
		}
	}

	/**
	 * @param xmlData
	 *            Response Data 服务器返回数据：json
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if (("GetBankCardList2").equals(payInfo.getDoAction())) {
			if (mEXMLData.getResultValue().equals("0000")) {
				String bankInfos = xmlData.getJSONData();
				if (bankInfos != null) {
					BankQueryResponseMessage capre = new BankQueryResponseMessage();
					try {
						capre.parseResponse(bankInfos);
						bankInfoList = capre.getBankInfoList();
						for (BankInfo bankInfo : bankInfoList) {
							// Only the first card with isDefault "1" is used; if there is none,
							// the field stays empty from initData.
							if ("1".equals(bankInfo.getIsDefault())) {
								bankCardNumEt.setText(bankInfo.getAccountNo());
								cardIdx = bankInfo.getCardIdx();
								break;
							}
						}
						// A list that has cards but no default asks the user to set a default,
						// while an empty list asks the user to bind an account.
						if (bankInfoList != null
								&& bankInfoList.size() != 0) {
							if ("".equals(bankCardNumEt.getText().toString())) {
								showToast("请先设置默认收款账户!");
							}
						} else {
							showToast("请先绑定收款账户!");
						}
					} catch (Exception e) {
						// Any parse error is printed and reported to the user, leaving the card
						// field empty as set in initData.
						System.out.println(e);
						showToast("获取收款账户失败!");
					}
				}
			}
		}
	}
}
