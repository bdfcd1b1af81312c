/*
 * Collects a credit card number (typed twice, or filled in from a card reader), a holder name and
 * a repayment day, then passes them on to the repayment screen. One shared click listener handles
 * all four buttons. The bind button runs a chain of input checks and, if all pass, sends a
 * CreditCardInfo to CreditCardRepayActivity. The reader button picks a reader screen from the
 * saved swiper_mode setting and starts it for a result. onActivityResult puts a returned card
 * number into both card fields, or closes this screen when the result code is 128.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.bbpos.blue.BbposM188Activity;
import com.vallanor.impay.blue.BlueSearchCheckAcivity;
import com.vallanor.impay.data.CreditCardInfo;
import com.vallanor.impay.itron.blue.ItronBlueAcivity;
import com.vallanor.impay.myblue.MyBlueAcivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.v50.V50BlueActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

/**
 * 信用卡绑定
 * 
 */
public class CreditCardBindActivity extends BaseActivity {
	// 卡号
	private EditText mEtCardId;
	/**
	 * Second copy of the card number; the bind button requires it to match mEtCardId exactly.
	 */
	private EditText mEtCardIdConfirm;
	// 持卡人姓名
	private EditText mEtName;
	// 还款日
	private TextView tv_day;
	// 日构造数组
	private final String [] dayArr = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
			"21", "22", "23", "24", "25", "26", "27", "28" };
	
	private Button mBtnBind;

	private ButtonOnClickListener listener_btn;

	private Button btn_day;
	private Button btn_gain_num;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A 128 result is passed up to the caller unchanged before this screen closes.
		if (resultCode == 128) {
			setResult(128);
			finish();
		}else if(resultCode == 129 && data!=null){
			String cardnum =  data.getStringExtra("result");
			if(cardnum!=null){
				mEtCardId.setText(cardnum);
				mEtCardIdConfirm.setText(cardnum);
			}
		}
		// The base class still receives every result, including the 128 case after finish() has
		// been called.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Drops the listener reference that onCreate set up.
		listener_btn = null;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_bind);
		initNetwork();
		initTitle(R.string.title_holder_sign);

		// A single listener instance serves all four clickable views; onClick tells them apart by
		// view id.
		listener_btn = new ButtonOnClickListener();
		mEtCardId = (EditText) findViewById(R.id.tvcb_param03_content);
		mEtCardIdConfirm = (EditText) findViewById(R.id.et_identity);

		mEtName = (EditText) findViewById(R.id.et_cardid_confirm);
		tv_day = (TextView) findViewById(R.id.btn_day);
		btn_day = (Button) findViewById(R.id.et_name);
		btn_gain_num = (Button) findViewById(R.id.et_passenger_name);
		mBtnBind = (Button) findViewById(R.id.line_start);

		mBtnBind.setOnClickListener(listener_btn);
		tv_day.setOnClickListener(listener_btn);
		btn_gain_num.setOnClickListener(listener_btn);
		btn_day.setOnClickListener(listener_btn);
	}

	class ButtonOnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Hides the soft keyboard before any action, but only once the decor view exists and
			// is attached to a window token.
			View windowView = getWindow().peekDecorView();
			if (windowView != null && windowView.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(windowView.getWindowToken(), 0);
			}
			switch(view.getId()){
			// Checks run in a fixed order and stop at the first failure with one toast. For
			// example, an 11-character number fails the length check, while a 12-character one
			// moves on to the confirm field.
			case R.id.line_start :
				if (mEtCardId.getText().toString().length() == 0) {// 卡号验证
					showToastInfo(CreditCardBindActivity.this, MessageFormat.format(getResources().getString(R.string.text_unit_choose),
							getResources().getString(R.string.hint_confirm_alipay_account)), Toast.LENGTH_SHORT);
				} else if (mEtCardId.getText().toString().length() < 12) {// 卡号验证
					showToastInfo(CreditCardBindActivity.this, getResources().getString(R.string.msg_error_sign_first), Toast.LENGTH_SHORT);
				} else if (mEtCardIdConfirm.getText().toString().length() == 0) {// 确认卡号验证
					showToastInfo(CreditCardBindActivity.this, MessageFormat.format(getResources().getString(R.string.text_unit_choose),
							getResources().getString(R.string.hint_choose_repayment_method)), Toast.LENGTH_SHORT);
				} else if (!mEtCardId.getText().toString().equals((mEtCardIdConfirm.getText().toString()))) {// 两次卡号一致验证
					showToastInfo(CreditCardBindActivity.this, getResources().getString(R.string.hint_msg_checking_swiper), Toast.LENGTH_SHORT);
				} else if (mEtName.getText().toString().length() == 0) {// 姓名验证
					showToastInfo(CreditCardBindActivity.this, MessageFormat.format(getResources().getString(R.string.text_unit_choose),
							getResources().getString(R.string.hint_recharge_alipay_account)), Toast.LENGTH_SHORT);
				} else if (!StringUtils.checkChineseName((mEtName.getText().toString()))) {// 名字验证
					showToastInfo(CreditCardBindActivity.this, getResources().getString(R.string.hint_game), Toast.LENGTH_SHORT);
				} else {
					LogUtil.printInfo(mEtName.getText().toString());
					CreditCardInfo ccInfo = new CreditCardInfo();
					ccInfo.setCardId(mEtCardId.getText().toString());
					ccInfo.setRealName(mEtName.getText().toString());
					ccInfo.setLastDay(tv_day.getText().toString());

					Intent it = new Intent(CreditCardBindActivity.this, CreditCardRepayActivity.class);
					it.putExtra("creditcard", ccInfo);
					// The request code is 0 here and for the reader screens, so onActivityResult
					// tells replies apart only by result code.
					startActivityForResult(it, 0);
				}
				break;
			case R.id.btn_day : 
			case R.id.et_name: // 还款日
				// Both ids open the same day picker; choosing position 4 shows "5".
				new AlertDialog.Builder(CreditCardBindActivity.this).setTitle(R.string.msg_error_phoneNumber_not_match)
						.setIcon(android.R.drawable.ic_dialog_info).setItems(dayArr, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								tv_day.setText(dayArr[which]);
								dialog.dismiss();
							}
						}).show();
				break;
			case R.id.et_passenger_name :
				// With no saved mode the value is 0, which selects SelfCheckSwiperActivity.
				int deviceType = mSettings.getInt("swiper_mode", 0);
				// The payInfo object inherited from the base class is filled in place before being
				// sent as the "payInfo" extra.
				payInfo.setDoAction("BankCardNum");
				payInfo.setOrderId("0000000000000000");
				payInfo.setPhoneNum(CreditCardBindActivity.mSettings.getString("BINDPHONENUM", ""));
				Intent it = new Intent();
				if (deviceType == 0) {// 刷卡器
					it.setClass(CreditCardBindActivity.this, SelfCheckSwiperActivity.class);
				} else if (deviceType == 3007) {// 蓝牙
					it.setClass(CreditCardBindActivity.this, MyBlueAcivity.class);
				} else if (deviceType == 3006 || deviceType == 3011) {
					it.setClass(CreditCardBindActivity.this, BlueSearchCheckAcivity.class);
				} else if (deviceType == 3008) {
					it.setClass(CreditCardBindActivity.this, ItronBlueAcivity.class);
				} else if (deviceType == 3009) {
					it.setClass(CreditCardBindActivity.this, BbposM188Activity.class);
	            } else if (deviceType == 3010) {
	                it.setClass(CreditCardBindActivity.this, V50BlueActivity.class);
				} else {
					it.setClass(CreditCardBindActivity.this, CommonPayConfirmActivity.class);
				}
				it.putExtra("payInfo", payInfo);
				startActivityForResult(it, 0);
			break;
			}
			
		}
	}
	/**
	 * The body is empty, so any XML response passed here leaves this screen's fields unchanged.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
