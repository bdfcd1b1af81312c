/*
 * Shows the chosen bank card and collects a loan repayment amount, then hands a filled payment
 * order to the payment-method screen. The bank comes either from the launching intent's "bank"
 * extra or, later, from the result of the bank list screen, and each source rewrites the three
 * label views. The click listener checks that a bank and an amount exist before writing into the
 * inherited payInfo. handleResult opens the bank list with the server's card list, and that
 * screen's RESULT_OK result lands back in onActivityResult.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

public class LoanRepaymentActivity extends BaseActivity {
	
	private ButtonOnClickListener listener_btn = null;
	private TextView tv_bankName, tv_bankProvinceCity, tv_bankAccount;
	private EditText et_btcAmount;
	private Button btn_next;
	private BankInfo bank = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only RESULT_OK with data replaces the current bank. The labels here use different format
		// strings from onCreate, and the account line shows getLastNo rather than the full account
		// number.
		if(resultCode == RESULT_OK){
			if(data != null){
				bank = (BankInfo) data.getSerializableExtra("bank");
				tv_bankName.setText(MessageFormat.format(getResources().getString(R.string.text_product_fee), bank.getBankName()));
				tv_bankProvinceCity.setText(MessageFormat.format(getResources().getString(R.string.text_transaction_status), bank.getBankProvince(), bank.getBankCity()));
				tv_bankAccount.setText(MessageFormat.format(getResources().getString(R.string.text_transaction_type), bank.getLastNo()));
			}
		}else if (resultCode == 128) {	
			setResult(128);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_repayment);
		initTitle(R.string.title_sales_slip);
		initNetwork();
		listener_btn = new ButtonOnClickListener();
		tv_bankName = (TextView) findViewById(R.id.textView4);
		// Labels get the templates with empty arguments first, so they read sensibly before any
		// bank is known.
		tv_bankName.setText(MessageFormat.format(getResources().getString(R.string.text_pay_balance), ""));
		tv_bankProvinceCity = (TextView) findViewById(R.id.relativeLayout6);
		tv_bankProvinceCity.setText(MessageFormat.format(getResources().getString(R.string.text_pay_amount), "", ""));
		tv_bankAccount = (TextView) findViewById(R.id.textView6);
		tv_bankAccount.setText(MessageFormat.format(getResources().getString(R.string.text_pay_balance), ""));
		et_btcAmount = (EditText) findViewById(R.id.tv_bank_can_kuai_money);
		btn_next = (Button) findViewById(R.id.moneyTv);
		btn_next.setOnClickListener(listener_btn);
		// With no "bank" extra, bank stays null and the next button only shows a toast until one
		// is picked through the list.
		bank = (BankInfo) getIntent().getSerializableExtra("bank");
		if(bank != null){
			tv_bankName.setText(MessageFormat.format(getResources().getString(R.string.text_pay_balance), bank.getBankName()));
			tv_bankProvinceCity.setText(MessageFormat.format(getResources().getString(R.string.text_pay_amount), bank.getBankProvince(), bank.getBankCity()));
			tv_bankAccount.setText(MessageFormat.format(getResources().getString(R.string.text_pay_balance), bank.getAccountNo()));
		}
	}

	@Override
	protected void onDestroy() {
		clear();
		listener_btn = null;
		super.onDestroy();
	}

	class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.textView4){
 
			
			}else if(v.getId() == R.id.relativeLayout6){
 
		
			}else if(v.getId() == R.id.textView6){
 
			}else if(v.getId() == R.id.moneyTv){
				// Checks run in order: a missing bank is reported first, then an empty amount, and
				// only then is the order built.
				if(bank == null){
					showToastInfo(LoanRepaymentActivity.this, getResources().getString(R.string.hint_bank_card_password), Toast.LENGTH_SHORT);
				}else if(et_btcAmount.getText().toString().length() == 0){
					showToastInfo(LoanRepaymentActivity.this, MessageFormat.format(getResources().getString(R.string.text_unit_choose), getResources().getString(R.string.hint_function_not_support)), Toast.LENGTH_SHORT);
				}else{
					// The formatted amount is written back into the field, so the value read on
					// the next lines is the encoded form rather than the raw input.
					et_btcAmount.setText(MoneyEncoder.EncodeFormat(et_btcAmount.getText().toString()));
				    payInfo.setDoAction("SubmitOrder");
				    payInfo.setProductType("个人还贷");
				    payInfo.setTransactAmount(et_btcAmount.getText().toString());
				    payInfo.setMerchantId("0002000004");
				    payInfo.setProductId("0000000000");
				    payInfo.setOrderDesc(bank.getAccountNo());
				    // Real name, city id, bank id and branch id are joined with commas, and the
				    // string ends with ",|".
				    payInfo.setOrderRemark(bank.getRealName()+","+bank.getBankCityId()+","+bank.getBankId()+","+bank.getBankBranchId()+",|");
					Intent intent = new Intent();
					intent.setClass(LoanRepaymentActivity.this, CommonPayMethodActivity.class);
					intent.putExtra("payInfo", payInfo);
					// Request code 0; a 128 result from the payment screen reaches
					// onActivityResult above and closes this screen.
					startActivityForResult(intent, 0);
				}
			}
		}		
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// The card list from the reply goes to RecvBankListActivity under "bankInfo", and the card
		// picked there returns through onActivityResult as "bank".
		Intent it = new Intent(LoanRepaymentActivity.this, RecvBankListActivity.class);
		it.putExtra("bankInfo", xmlData.getCardInfoList());
		startActivityForResult(it, 0);
	}	
}
