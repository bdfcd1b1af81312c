/*
 * Collects a transfer amount and a target bank card, then hands an order to
 * CommonPayMethodActivity. The card comes from the "bank" intent extra or from a picker. Tapping
 * the bank labels sends "GetBankCardList", handleResult opens RecvBankListActivity with the
 * returned cards, and the chosen card comes back through onActivityResult. The bindType extra
 * decides which layout rows are hidden and which product type, merchant id and product id go into
 * the shared payInfo when the next button passes validation. A result code of 128 from either
 * child screen closes this screen with the same code.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

public class TransferAmountActivity extends BaseActivity {

	private TextView tv_realName;
	private TextView tv_bankName;
	private TextView tv_bankProvinceCity;
	private TextView tv_bankAccount;
	private EditText et_btcAmount;
	private TextView tv_fast;
	private TextView tv_common;
	private RadioButton rdbtn_fast;
	private RadioButton rdbtn_common;
	private LinearLayout linearLayout01;
	private Button btn_next;
	private RadioButton rdbtn_type_fast;
	private RadioButton rdbtn_type_common;
	private TextView tv_type_fast;
	private TextView tv_type_common;

	private ButtonOnClickListener listener_btn = null;
	
	/**
	 * The selected target card. It stays null until one is supplied, and the next button refuses
	 * to build an order without it.
	 */
	private BankInfo bank = null;
	/**
	 * Read from the intent. "07", "06" and "05" each pick their own layout and order settings; any
	 * other value, including null, takes the default path.
	 */
	private String bindType = "";
	private String cardName = "";
	private String cardNum = "";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A card chosen in the picker replaces the current one; the account label here shows
		// getLastNo, while onCreate shows getAccountNo.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				this.bank = (BankInfo) data.getSerializableExtra("bank");
				tv_bankName
						.setText(MessageFormat.format(
								this.getResources().getString(R.string.text_pay_balance),
								bank.getBankName()));
				tv_bankProvinceCity.setText(MessageFormat.format(this
						.getResources().getString(R.string.text_pay_amount),
						bank.getBankProvince(), bank.getBankCity()));
				tv_bankAccount.setText(MessageFormat.format(this
						.getResources().getString(R.string.text_pay_balance),
						bank.getLastNo()));
			}

		} else if(resultCode == 128){
			setResult(128);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_amount);
		initTitle(R.string.title_notice);
		initNetwork();
		listener_btn = new ButtonOnClickListener();
		
		tv_realName = (TextView) findViewById(R.id.ivHead);
		// Labels start with empty values filled into their format strings and are overwritten once
		// a card is known.
		tv_realName
				.setText(MessageFormat.format(this.getResources().getString(R.string.text_pay_balance), ""));
		tv_bankName = (TextView) findViewById(R.id.textView4);
		tv_bankName
				.setText(MessageFormat.format(this.getResources().getString(R.string.text_pay_balance), ""));
		tv_bankProvinceCity = (TextView) findViewById(R.id.relativeLayout6);
		tv_bankProvinceCity
				.setText(MessageFormat.format(this.getResources().getString(R.string.text_pay_amount), "", ""));
		tv_bankAccount = (TextView) findViewById(R.id.textView6);
		tv_bankAccount
				.setText(MessageFormat.format(this.getResources().getString(R.string.text_pay_balance), ""));

		et_btcAmount = (EditText) findViewById(R.id.tv_bank_can_kuai_money);
		linearLayout01 = (LinearLayout) findViewById(R.id.btn_quit);
		
		btn_next = (Button) findViewById(R.id.moneyTv);
		btn_next.setOnClickListener(listener_btn);
		
		tv_fast = (TextView) findViewById(R.id.rdbtn_fast);
		tv_common = (TextView) findViewById(R.id.rdbtn_common);
		tv_fast.setOnClickListener(listener_btn);
		tv_common.setOnClickListener(listener_btn);
		
		// These look up the same ids as tv_fast and tv_common, so both field pairs point at the
		// same views and the listener is set on them twice.
		tv_type_fast = (TextView) findViewById(R.id.rdbtn_fast);
		tv_type_common = (TextView) findViewById(R.id.rdbtn_common);
		tv_type_fast.setOnClickListener(listener_btn);
		tv_type_common.setOnClickListener(listener_btn);
		
		rdbtn_fast = (RadioButton) findViewById(R.id.tv_account2);
		rdbtn_fast.setChecked(false);
		rdbtn_fast.setOnClickListener(listener_btn);
		rdbtn_common = (RadioButton) findViewById(R.id.tv_fast);
		rdbtn_common.setChecked(true);
		rdbtn_common.setOnClickListener(listener_btn);
		
		// Likewise these are the same radio buttons as rdbtn_fast and rdbtn_common; the common
		// option starts checked.
		rdbtn_type_fast = (RadioButton) findViewById(R.id.tv_account2);
		rdbtn_type_fast.setChecked(false);
		rdbtn_type_fast.setOnClickListener(listener_btn);
		rdbtn_type_common = (RadioButton) findViewById(R.id.tv_fast);
		rdbtn_type_common.setChecked(true);
		rdbtn_type_common.setOnClickListener(listener_btn);
		
		try{
			bank = (BankInfo) getIntent().getSerializableExtra("bank");
			bindType = getIntent().getStringExtra("bindType");
			cardName = getIntent().getStringExtra("cardName");
			cardNum = getIntent().getStringExtra("cardNum");
		} catch (Exception e) {}

		// Only "07" and "06" hide the real-name row and the id-type control, and "06" also hides
		// the balance and phone rows. "05" hides only the first three views, and the default path
		// makes btnSave and textView1 visible.
		if(bindType != null
				&& !bindType.equals("") && bindType.equals("07"))
		{	
			linearLayout01.setVisibility(View.GONE);
			findViewById(R.id.btnSave).setVisibility(View.GONE);
			findViewById(R.id.textView1).setVisibility(View.GONE);
			findViewById(R.id.tv_realName).setVisibility(View.GONE);
			findViewById(R.id.btnfai_idtype).setVisibility(View.GONE);
		}
		
		else if(bindType != null
				&& !bindType.equals("") && bindType.equals("06"))
		{
			linearLayout01.setVisibility(View.GONE);
			findViewById(R.id.btnSave).setVisibility(View.GONE);
			findViewById(R.id.textView1).setVisibility(View.GONE);
			findViewById(R.id.vBalance).setVisibility(View.GONE);
			findViewById(R.id.tv_phoneNumber).setVisibility(View.GONE);
			findViewById(R.id.tv_realName).setVisibility(View.GONE);
			findViewById(R.id.btnfai_idtype).setVisibility(View.GONE);
		}
		else if(bindType != null
				&& !bindType.equals("") && bindType.equals("05"))
		{
			linearLayout01.setVisibility(View.GONE);
			findViewById(R.id.btnSave).setVisibility(View.GONE);
			findViewById(R.id.textView1).setVisibility(View.GONE);
		}
		else{
			findViewById(R.id.btnSave).setVisibility(View.VISIBLE);
			findViewById(R.id.textView1).setVisibility(View.VISIBLE);
		}
		if (bank != null) {
			tv_realName
					.setText(MessageFormat.format(this.getResources().getString(R.string.text_pay_balance),
							bank.getRealName()));
			tv_bankName
					.setText(MessageFormat.format(this.getResources().getString(R.string.text_pay_balance),
							bank.getBankName()));
			tv_bankProvinceCity
					.setText(MessageFormat.format(this.getResources().getString(R.string.text_pay_amount),
							bank.getBankProvince(), bank.getBankCity()));
			tv_bankAccount
					.setText(MessageFormat.format(this.getResources().getString(R.string.text_pay_balance),
							bank.getAccountNo()));
		}

	}

	@Override
	protected void onDestroy() {
		this.clear();
		listener_btn=null;
		super.onDestroy();
	}
	
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

		Intent it = new Intent(TransferAmountActivity.this,
				com.vallanor.impay.ui.rongfutong.RecvBankListActivity.class);
		// The card list from the reply goes to the picker with bindType "02"; the picker's answer
		// comes back to onActivityResult.
		it.putExtra("bankInfo", xmlData.getCardInfoList());
		it.putExtra("bindType", "02");
		startActivityForResult(it, 0);
	}

	class ButtonOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// The three bank labels all open the card picker; the request passes "02", "00" and
			// "20" through payInfo before starting.
			if (v.getId() == R.id.textView4 || v.getId() == R.id.relativeLayout6
					|| v.getId() == R.id.textView6) {
				payInfo.setDoAction("GetBankCardList");
				payInfo.setCardType("02");
				payInfo.setCardIdx("00");
				payInfo.setCardNum("20");
				startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), false);
			} else if (v.getId() == R.id.moneyTv) {
				// Checks run in order and stop at the first failure: missing card, empty amount,
				// amount starting with a dot, then amount over the limit.
				if (bank == null) {
					showToastInfo(TransferAmountActivity.this,
							getResources().getString(R.string.hint_bank_card_password),
							0);
				}

				else if (et_btcAmount.getText().toString().length() == 0) {
					showToastInfo(
							TransferAmountActivity.this,
							MessageFormat
									.format(getResources().getString(R.string.text_unit_choose),
											getResources().getString(R.string.hint_auth_is_expire)),
							0);
				} else if ((et_btcAmount.getText().toString().startsWith("."))) {
					showToastInfo(
							TransferAmountActivity.this,
							getResources().getString(R.string.hint_card_password),
							0);

				} else if (Double.parseDouble(et_btcAmount.getText().toString()
						.replace("￥", "").replace(",", "")) - 200000.0 > 0){
					showToastInfo(
							TransferAmountActivity.this,
							getResources().getString(R.string.hint_credit_card_id_not_match),
							0);
				}
				else {
					// The amount is reformatted in the field first, and that formatted text is
					// what each branch below stores as the transaction amount.
					et_btcAmount.setText(MoneyEncoder.EncodeFormat(et_btcAmount
							.getText().toString()));
					payInfo.setDoAction("SubmitOrder");
					if("07".equals(bindType)) 
					{
						payInfo.setProductType("极速转账");
						payInfo.setTransactAmount(et_btcAmount.getText().toString());
						payInfo.setMerchantId("0003000008");
						payInfo.setProductId("0000000000");
					}
					else if("06".equals(bindType)) 
					{
						payInfo.setProductType("ATM转账");
						payInfo.setTransactAmount(et_btcAmount.getText().toString());
						payInfo.setMerchantId("0007000002");
						payInfo.setProductId("0000000000");
					}
					else if("05".equals(bindType)) 
					{
						payInfo.setProductType("极速转账");
						payInfo.setTransactAmount(et_btcAmount.getText().toString());
						payInfo.setMerchantId("0002000005");					
						payInfo.setProductId("0000000002");
					}
					else {
						payInfo.setProductType("转账还款");
						payInfo.setTransactAmount(et_btcAmount.getText().toString());
						payInfo.setMerchantId("0002000003");
						// Only in the default branch does the radio choice matter: fast selects
						// product id "0000000001", otherwise "0000000000".
						if (rdbtn_fast.isChecked() ) {
							payInfo.setProductId("0000000001");
						} else {
							payInfo.setProductId("0000000000");
						}
					}
					
					// bank is non-null here because the first branch of this chain handles the
					// null case.
					payInfo.setOrderDesc(bank.getAccountNo());
					// Remark fields are joined with commas and include an empty field between the
					// branch id and cardNum, giving seven fields, e.g.
					// "name,city,bank,branch,,num,cardname".
					payInfo.setOrderRemark(bank.getRealName() + "," + bank.getBankCityId()
							+ "," + bank.getBankId() + "," + bank.getBankBranchId() + ","
							+"," + cardNum + "," + cardName);
					Intent intent = new Intent();
					intent.setClass(TransferAmountActivity.this,
							com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity.class);
					intent.putExtra("payInfo", payInfo);
					// Started for a result so that a 128 code from the payment screen reaches
					// onActivityResult.
					startActivityForResult(intent, 0);
				}
			} else if (v.getId() == R.id.rdbtn_fast || v.getId() == R.id.tv_account2) {
				rdbtn_fast.setChecked(true);
				rdbtn_common.setChecked(false);
			} else if (v.getId() == R.id.rdbtn_common
					|| v.getId() == R.id.tv_fast) {
				rdbtn_fast.setChecked(false);
				rdbtn_common.setChecked(true);
			}
		}
	}

}
