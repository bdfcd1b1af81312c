/*
 * Lets the user pick a recharge amount from a fixed list and enter a phone number, then passes a
 * filled PayInfo to CommonPayMethodActivity and waits for its result. onCreate seeds the PayInfo
 * from the "SETTINGINFOS" preferences (imei, ip_address, BINDPHONENUM) and pre-fills the number
 * field from RECHARGEPHONENUM. On submit the click listener writes that number back, so the next
 * visit shows it again. A 0x80 result from the payment screen is passed up to this screen's
 * caller, which then closes; Back instead returns RESULT_OK.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

public class AccountRechargeActivity extends BaseActivity {

	private EditText mEtPhoneNum;
	private Button mBtnNext;
	private TextView mTvMoney;
	private Button mBtnMoney;
	/**
	 * The chosen string is copied verbatim into mTvMoney and later into the transaction amount, so
	 * the currency sign and decimals travel with it.
	 */
	private static final String[] moneyArr = new String[] { "￥100.00",
			"￥500.00", };
	private ButtonOnClickListener listener_btn = null;
	private SharedPreferences mSettings;

	/**
	 * Owned by this screen: created in onCreate, completed on submit, then cleared and dropped in
	 * onDestroy.
	 */
	private PayInfo payInfo = null;

	@Override
	protected void onDestroy() {
		if (payInfo != null)
			payInfo.clear();
		payInfo = null;
		listener_btn = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back reports RESULT_OK to the caller and finishes; returning true consumes the key so
		// the default handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 0 is the payment screen launched on submit; only result 0x80 is forwarded
		// to the caller and closes this screen, and any other result leaves it open.
		switch (requestCode) {
		case 0:
			switch (resultCode) {
			case 0x80:
				setResult(0x80);
				finish();
				break;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_recharge);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 使标题生效
		initTitle(R.string.coupon_parent);

		mSettings = getSharedPreferences("SETTINGINFOS",
				Context.MODE_PRIVATE);

		payInfo=new PayInfo();	
		mSettings = getSharedPreferences("SETTINGINFOS",
				Context.MODE_PRIVATE);
		// Empty-string defaults mean a missing preference gives "" rather than null.
		payInfo.setIMEI(mSettings.getString("imei",""));
		payInfo.setIPAddress(mSettings.getString("ip_address", ""));
		payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));// 手机号码
		listener_btn = new ButtonOnClickListener();
		mEtPhoneNum = (EditText) findViewById(R.id.rlframe);
		// The field is pre-filled only when a number was saved by an earlier submit.
		if (!mSettings.getString("RECHARGEPHONENUM", "").equals("")) {
			mEtPhoneNum.setText(mSettings.getString("RECHARGEPHONENUM", ""));
		}

		mTvMoney = (TextView) findViewById(R.id.relativeLayout2);
		// Starts on the first entry of moneyArr, so the amount is valid even if the picker is
		// never opened.
		mTvMoney.setText("￥100.00");
		mTvMoney.setOnClickListener(listener_btn);
		mBtnMoney = (Button) findViewById(R.id.tvmr_money);
		mBtnMoney.setOnClickListener(listener_btn);
		mBtnNext = (Button) findViewById(R.id.btnmr_money);
		mBtnNext.setOnClickListener(listener_btn);
	}

	class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 隐藏软键盘
			View view = getWindow().peekDecorView();
			// peekDecorView can return null before the window exists, and a detached view has no
			// token, so the keyboard is hidden only when both are present.
			if (view != null && view.getWindowToken() != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			switch (v.getId()) {
			case R.id.relativeLayout2:
			case R.id.tvmr_money:
				new AlertDialog.Builder(AccountRechargeActivity.this) // 先得到构造器
						.setTitle(R.string.msg_error_phoneNumber_not_match)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(moneyArr, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// which indexes moneyArr; tapping the second row gives which = 1
								// and shows "￥500.00".
								mTvMoney.setText(moneyArr[which]);
								dialog.dismiss();
							}
						}).show();
				break;
			case R.id.btnmr_money:
				// An empty number only shows a toast; nothing is saved and no screen starts.
				if (mEtPhoneNum.getText().toString().length() == 0) {
					showToastInfo(
							AccountRechargeActivity.this,
							MessageFormat.format(
									getResources().getString(R.string.text_unit_choose),
									getResources().getString(R.string.hint_alipay_no_pay)), 0);
				} else {
					mSettings = getSharedPreferences("SETTINGINFOS",
							Context.MODE_PRIVATE);
					// The number is saved before the payment screen starts, so the pre-fill works
					// even if this screen is closed through a 0x80 result.
					mSettings.edit().putString("RECHARGEPHONENUM", mEtPhoneNum.getText().toString()).commit();
					payInfo.setProductType("通兑支付");
					// The amount is the displayed text, for example "￥100.00", not a number.
					payInfo.setTransactAmount(mTvMoney.getText().toString());
					payInfo.setMerchantId("0004000001");
					payInfo.setProductId("0000000000");
					payInfo.setOrderDesc(mEtPhoneNum.getText().toString());
					Intent intent = new Intent();
					intent.setClass(AccountRechargeActivity.this,
							CommonPayMethodActivity.class);
					intent.putExtra("payInfo", payInfo);
					// Request code 0 is what onActivityResult matches when the payment screen
					// returns.
					startActivityForResult(intent, 0);
				}
				break;
			case R.id.btn_login:
				Intent intent=new Intent();
				intent.setClass(AccountRechargeActivity.this, RegisterProtocolActivity.class);
				AccountRechargeActivity.this.startActivity(intent);
				break;
			}
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		
	}
	
}
