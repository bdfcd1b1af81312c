/*
 * Takes an account number typed twice and an amount chosen from ten fixed values, then starts
 * CommonPayMethodActivity with payInfo filled for a "SubmitOrder" action. The click listener
 * handles both parts: two views open the amount picker, and the next button checks the input in
 * order before launching. When a child screen returns 0x80, it is passed to the caller and this
 * screen closes. Back finishes with RESULT_OK.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

public class AlipayRechargeActivity extends BaseActivity {
	private EditText mNumber;
	private EditText mNumber_check;
	private Button mBtnDrop;
	private Button mBtnNext;
	private ButtonOnClickListener listener_btn;
	private TextView mTvMoney;
	/**
	 * The values are passed as text, grouping comma included, so "￥1,000.00" becomes the
	 * transaction amount exactly as written.
	 */
	private static final String[] moneyArr = new String[] { "￥100.00",
			"￥200.00", "￥300.00", "￥400.00", "￥500.00", "￥600.00",
			"￥700.00", "￥800.00", "￥900.00", "￥1,000.00" };


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so result 0x80 from any child screen closes this one
		// and is passed up.
		switch (resultCode) {
		case 0x80:
			setResult(0x80);
			finish();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		listener_btn = null;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alipay);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 使标题生效
		initTitle(R.string.title_purchase_swapper);
		initNetwork();
		initNotice(Constants.INTRO_CODE_ALIPAYRECHARGE);
		listener_btn = new ButtonOnClickListener();
		mTvMoney = (TextView) findViewById(R.id.relativeLayout2);
		// Starts on the first entry of moneyArr, so an amount is set even if the picker is never
		// opened.
		mTvMoney.setText("￥100.00");
		mTvMoney.setOnClickListener(listener_btn);

		mNumber = (EditText) findViewById(R.id.rlalert_buttonbar);
		mNumber_check = (EditText) findViewById(R.id.et_alipay_account);
		mBtnDrop = (Button) findViewById(R.id.et_alipay_account_confirm);
		mBtnDrop.setOnClickListener(listener_btn);
		mBtnNext = (Button) findViewById(R.id.moneyTv);
		mBtnNext.setOnClickListener(listener_btn);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only the superclass handling has an effect; the orientation and keyboard branches here
		// take no action.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {

		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back reports RESULT_OK to the caller and finishes; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 隐藏软键盘
			View view = getWindow().peekDecorView();
			// The keyboard is hidden only when the decor view exists and is attached to a window,
			// since either can be missing.
			if (view != null && view.getWindowToken() != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

			if (v.getId() == R.id.relativeLayout2 || v.getId() == R.id.et_alipay_account_confirm) {
				new AlertDialog.Builder(AlipayRechargeActivity.this) // 先得到构造器
						.setTitle(R.string.msg_error_phoneNumber_not_match)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(moneyArr,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// which indexes moneyArr; tapping the last row gives which
										// = 9 and shows "￥1,000.00".
										mTvMoney.setText(moneyArr[which]);
										dialog.dismiss();
									}
								}).show();

			} else if (v.getId() == R.id.moneyTv) {
				// The checks run in order and only the first failure is shown. For example, "abc "
				// typed in both fields passes both empty checks and then fails the space check,
				// even though the two entries match.
				if (mNumber.getText().toString().length() == 0) {
					showToastInfo(AlipayRechargeActivity.this,
							getResources().getString(R.string.text_bank_account_info), 0);
				} else if (mNumber_check.getText().toString().length() == 0) {
					showToastInfo(AlipayRechargeActivity.this, 
							getResources().getString(R.string.button_category), 0);
				} else if (mNumber.getText().toString().contains(" ")) {
					showToastInfo(AlipayRechargeActivity.this, 
							getResources().getString(R.string.button_price_dsc), 0);
				} else if (!mNumber.getText().toString()
						.equals(mNumber_check.getText().toString())) {
					showToastInfo(AlipayRechargeActivity.this, 
							getResources().getString(R.string.button_price_asc), 0);
				} else {
					// Set only after every check passes, so a rejected entry leaves payInfo
					// unchanged.
					payInfo.setDoAction("SubmitOrder");
					payInfo.setProductType("支付宝直充");
					payInfo.setTransactAmount(mTvMoney.getText().toString());
					payInfo.setMerchantId("0001000002");
					payInfo.setProductId("0000000000");
					// The account number is sent as the order description.
					payInfo.setOrderDesc(mNumber.getText().toString());
					Intent intent = new Intent();
					intent.setClass(AlipayRechargeActivity.this, CommonPayMethodActivity.class);
					intent.putExtra("payInfo", payInfo);
					// onActivityResult ignores the request code, so the 0 passed here is not
					// matched anywhere.
					startActivityForResult(intent,0);
				}
			}
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		
	}

}
