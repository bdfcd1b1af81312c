/*
 * Collects a recharge amount for the logged-in account, shows the bound phone number and real name
 * read from the shared settings, and hands a filled-in payInfo order to CommonPayMethodActivity.
 * The click listener first checks the amount, then rewrites the field through
 * MoneyEncoder.EncodeFormat, and that reformatted text becomes the transaction amount. Result code
 * 128 from the payment screen is passed back up to this screen's caller, while the back key
 * reports RESULT_OK instead.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

public class JfpalAccountRechargeActivity extends BaseActivity{
	
	private Button mBtnNext;
	private EditText et_amount;
	private TextView tv_account, tv_name;
	private ButtonOnClickListener listener_btn;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 128 is acted on: it is forwarded with setResult before finishing, so
		// the caller sees the same code; any other code leaves this screen open.
		switch(resultCode){
		case 128:
			setResult(128);
            finish();
			break;
		default:break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void handleResult(EpaymentXMLData xmlDoc) {
		//此class中无请求，该方法不执行
	}
    @Override
    protected void onDestroy() {
        // The listener is only assigned in onCreate, so clearing it here pairs with that single
        // creation.
        listener_btn = null;
        super.onDestroy();
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.jfpal_account_recharge);
        initTitle(R.string.hint_identity);
        initNetwork();
        initNotice(Constants.INTRO_CODE_JFPAL_RECHAGRE);
        
        listener_btn = new ButtonOnClickListener();
        tv_account = (TextView) findViewById(R.id.edt_content);
        // Both labels fall back to an empty string when the settings hold no stored value.
        tv_account.setText(mSettings.getString("BINDPHONENUM", ""));
        tv_name = (TextView) findViewById(R.id.tv_account_content);
        tv_name.setText(mSettings.getString("realName", ""));
        et_amount = (EditText) findViewById(R.id.tv_bank_can_kuai_money);
        mBtnNext = (Button) findViewById(R.id.moneyTv);
        mBtnNext.setOnClickListener(listener_btn);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes with RESULT_OK rather than the default cancelled result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
   }
	class ButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
				// The soft keyboard is hidden before any checking, but only when the decor view
				// exists and is attached to a window, that is, has a token.
				View localView = getWindow().peekDecorView();
				if (null != localView) {
					if (null != localView.getWindowToken()) {
						InputMethodManager localInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						localInputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
					}
				}
			if(v.getId() == R.id.moneyTv){
				// An empty field shows a prompt and stops; whitespace-only input has a length
				// above zero and goes on to encoding.
				if(et_amount.getText().toString().length() == 0){
                    Toast.makeText(JfpalAccountRechargeActivity.this, MessageFormat.format(getResources().getString(R.string.text_unit_choose),getResources()
                            .getString(R.string.text_more_contact_info)), Toast.LENGTH_SHORT).show();
                }else{
                    // The encoded text is written back into the field, so the comparison with
                    // "￥0.00" and setTransactAmount both read the encoded form; a zero amount is
                    // caught by that comparison.
                    et_amount.setText(MoneyEncoder.EncodeFormat(et_amount.getText().toString()));
                    if(et_amount.getText().toString().equals("￥0.00")){
                        Toast.makeText(JfpalAccountRechargeActivity.this, getResources().getString(R.string.msg_error_qrcode_format_error), Toast.LENGTH_SHORT).show();
                    }else{
                        // payInfo is shared from BaseActivity; these setters overwrite whatever
                        // order fields were in it before it is passed on as the "payInfo" extra.
                        payInfo.setDoAction("SubmitOrder");
                        payInfo.setProductType("账户充值");
                        payInfo.setTransactAmount(et_amount.getText().toString());
                        payInfo.setMerchantId("0002000002");
                        payInfo.setProductId("0000000001");
                        payInfo.setOrderDesc(payInfo.getPhoneNum());
                        Intent intent = new Intent();
                        intent.setClass(JfpalAccountRechargeActivity.this, CommonPayMethodActivity.class);
                        intent.putExtra("payInfo", payInfo);
                        // The request code is 0; the reply is handled in onActivityResult by its
                        // result code only.
                        startActivityForResult(intent, 0);
					}
				}
			}
        }
    }

}
