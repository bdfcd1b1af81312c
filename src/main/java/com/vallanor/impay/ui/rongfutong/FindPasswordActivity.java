/*
 * Collects a phone number, real name and identity number for a password reset, requests a
 * verification code by text or voice, and passes the entered code on to ResetPasswordActivity.
 * ButtonOnClickListener validates the fields, fills payInfo and the request map, and calls
 * startAction. handleResult reacts to the GetMobileMac reply with a dialog; confirming it starts a
 * countdown. During the countdown, a one-second waitThread and myMessageHandler hand off to each
 * other through the shared mCount, isRunningWait and waitThread fields. onDestroy stops that loop,
 * and a 128 result from the reset screen closes this one.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

public class FindPasswordActivity extends BaseActivity {

	private ButtonOnClickListener btn_listener;
	private EditText et_phoneNumber;
	private EditText et_realName;
	private EditText et_identity;
	private Button btn_identity_type;
	private Button btn_next;
	private Button btn_code;
	private Button btn_getCode_voice;
	private TextView tv_identity_type;
	private EditText et_code;
	/**
	 * 0 for a text code and 1 for a voice code; it decides which button shows the countdown text.
	 */
	private int codeType;
	
	private Thread waitThread = null;
	/**
	 * Ticks elapsed since the dialog was confirmed; the countdown ends when it reaches 120.
	 */
	private int mCount = 0;
	/**
	 * Set when the dialog is confirmed and cleared at the end of the countdown or in onDestroy.
	 * Both waitThread and the handler check it, so a tick that arrives late does nothing.
	 */
	private boolean isRunningWait = false;
	/**
	 * Becomes true once a GetMobileMac reply has been handled and is never reset, so one
	 * successful request unlocks the next button for the rest of the activity's life.
	 */
	private boolean haveGetValidate = false;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so a 128 returned from ResetPasswordActivity (started
		// with request 0) also finishes this screen.
		switch (resultCode) {
		case 128:
				this.finish();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//初始化业务需要的基本操作
		if("t10".equals(Utils.getResourcesString(this, "template"))){
			setContentView(R.layout.find_password_t10);
		}else{
			setContentView(R.layout.find_password);
		}
		initTitle(R.string.msg_wait_to_query_cardinfo);
		initNetwork();		
		btn_listener = new ButtonOnClickListener();
		
		// These ids are the same ones ButtonOnClickListener compares against: et_validate_code is
		// the text-code button, btn_get_validate_code the voice button, moneyTv the next button
		// and tv_identity_type the type button.
		et_phoneNumber = (EditText) findViewById(R.id.imageView2);
		et_realName = (EditText) findViewById(R.id.llusr);
		et_code = (EditText) findViewById(R.id.linearLayout2);
		et_identity = (EditText) findViewById(R.id.btn_add_passenger);
		tv_identity_type = (TextView) findViewById(R.id.et_realName);
		btn_identity_type = (Button) findViewById(R.id.tv_identity_type);
		btn_next = (Button) findViewById(R.id.moneyTv);
		btn_code = (Button) findViewById(R.id.et_validate_code);
		btn_identity_type.setOnClickListener(btn_listener);
		btn_next.setOnClickListener(btn_listener);
		btn_code.setOnClickListener(btn_listener);
		btn_getCode_voice = (Button) this.findViewById(R.id.btn_get_validate_code);
		btn_getCode_voice.setOnClickListener(btn_listener);
	}

	@Override
	protected void onDestroy() {
		// The flag is cleared first, so a waitThread that wakes up afterwards posts nothing.
		// Pending 262 messages are then removed, so the handler cannot update buttons after
		// destruction.
		isRunningWait = false;
		myMessageHandler.removeMessages(262);
		if (waitThread != null) {
			waitThread.interrupt();
		}
		super.onDestroy();
	}
	
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Only the GetMobileMac action, which the listener sets before sending, is acted on here.
		if(payInfo.getDoAction().equals("GetMobileMac")){
			haveGetValidate = true;
			new AlertDialog.Builder(this)
			.setTitle(R.string.msg_wait_to_register)
			.setMessage(R.string.title_train)
			.setPositiveButton(R.string.button_confirm,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							btn_code.setEnabled(false);
							btn_code.setBackgroundResource(R.drawable.graybutton);
							btn_getCode_voice.setEnabled(false);
							btn_getCode_voice.setBackgroundResource(R.drawable.graybutton);
							// Resetting the count makes every new request restart the full 120
							// ticks. The buttons stay disabled until then, so no second request
							// can start mid-countdown.
							mCount = 0;
							isRunningWait = true;
							waitThread = new Thread(new waitThread());
							waitThread.start();
						}
					}).show();
		}
	}
	
	/**
	 * A one-shot tick: it sleeps one second and then posts 262 only if the countdown is still
	 * running. If interrupted, it falls through to the same flag check.
	 */
	class waitThread implements Runnable {
		@Override
		public void run() {
			try {
				Thread.sleep(1 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (isRunningWait) {
				myMessageHandler.sendEmptyMessage(262);
			}
		}
	}

	// Countdown tick: updates the button text each second until 120 seconds have passed
	Handler myMessageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Example: the first tick makes mCount 1 and shows 119. At mCount 111 the value 9 is
			// padded to "09". At mCount 120 the buttons are restored instead.
			case 262:
				String Second;
				if (waitThread != null) {
					waitThread.interrupt();
				}
				mCount++;
				if (isRunningWait) {
					if (mCount < 120) {
						Second = Integer.toString(120 - mCount);
						if (Second.length() == 1) {
							Second = "0";
							Second += Integer.toString(120 - mCount);
						}
						// The voice button gets an inline prefix, while the text button uses
						// string resources around the number.
						if (codeType == 1){
							btn_getCode_voice.setText("请等待语音," + Second
									+ getResources()
									.getString(R.string.msg_error_password_not_match));	
						}else{
							btn_code.setText(getResources()
									.getString(R.string.msg_error_recv_bank_account_not_match)	
									+ Second
							+ getResources().getString(R.string.msg_error_password_not_match));
						}
						// The chain continues only because each tick starts the next one-shot
						// thread; once isRunningWait is false, no new thread is created.
						waitThread = new Thread(new waitThread());
						waitThread.start();
					} else {
						// Both buttons are re-enabled and relabelled together, whichever one was
						// counting down.
						btn_code.setEnabled(true);
						btn_code.setText(R.string.button_item_next);
						btn_code.setBackgroundResource(R.drawable.btn_button_bg);
						
						btn_getCode_voice.setEnabled(true);
						btn_getCode_voice.setText("获取语音校验码");
						btn_getCode_voice.setBackgroundResource(R.drawable.btn_button_bg);
						isRunningWait = false;
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	class ButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			
			// The identity-type button has no action.
			if(arg0.getId() == R.id.tv_identity_type){
				
			}else if(arg0.getId() == R.id.et_validate_code || arg0.getId() == R.id.btn_get_validate_code){
				// Checks run in order and stop at the first failure with a toast: phone not empty,
				// name not empty, name accepted by checkChineseName, identity not empty, then
				// identity length 15 or 18.
				if(et_phoneNumber.getText().toString().length() == 0){
					showToastInfo(FindPasswordActivity.this, MessageFormat.format(
							getResources().getString(R.string.text_unit_choose), getResources().getString(
									R.string.hint_email)), Toast.LENGTH_SHORT);
				}else if(et_realName.getText().toString().length() == 0){
					showToastInfo(FindPasswordActivity.this, MessageFormat.format(
							getResources().getString(R.string.text_unit_choose), getResources().getString(
									R.string.hint_bank_province)), Toast.LENGTH_SHORT);
				}else if(!StringUtils.checkChineseName(et_realName.getText().toString())){
					showToastInfo(FindPasswordActivity.this, getResources().getString(
							R.string.hint_game), Toast.LENGTH_SHORT);
				}else if (et_identity.getText().toString().length() == 0) {
					showToastInfo(FindPasswordActivity.this, MessageFormat
							.format(getResources().getString(
									R.string.text_unit_choose), getResources()
									.getString(R.string.text_more_server_tele)),
							Toast.LENGTH_SHORT);
				} else if (et_identity.getText().toString().length() != 15 && et_identity.getText().toString().length() != 18) {
					showToastInfo(FindPasswordActivity.this, getResources()
							.getString(R.string.title_product_category),
							Toast.LENGTH_SHORT);
				}else{	
					// The request carries the phone as mobileNo, RetrievePassword as appType, and
					// an empty orderId. The GetMobileMac action set here is what handleResult
					// later matches.
					payInfo.setDoAction("GetMobileMac");
					payInfo.setPhoneNum(et_phoneNumber.getText().toString());
					AddHashMap("mobileNo", et_phoneNumber.getText().toString());
					AddHashMap("appType", "RetrievePassword"); //重置密码
					payInfo.setSysType("RetrievePassword");
					AddHashMap("orderId", "");
					if(arg0.getId() == R.id.et_validate_code){
						//文本验证码
						codeType = 0;
					}else if(arg0.getId() == R.id.btn_get_validate_code){
						//语音验证码
						codeType = 1;
						// Only the voice request adds content_type "01"; the text request leaves
						// it out.
						AddHashMap("content_type", "01"); 
					}
					startAction(
							getResources().getString(
									R.string.msg_wait_to_card_bind), false);
				}
			}else if(arg0.getId() == R.id.moneyTv){
				// Unlike the code request, this path does not run checkChineseName. An empty
				// identity fails the 15-or-18 length check and gets the same message as an empty
				// field.
				if(et_phoneNumber.getText().toString().length() == 0){
					showToastInfo(FindPasswordActivity.this, MessageFormat.format(
							getResources().getString(R.string.text_unit_choose), getResources().getString(
									R.string.hint_email)), Toast.LENGTH_SHORT);
				}else if(et_realName.getText().toString().length() == 0){
					showToastInfo(FindPasswordActivity.this, MessageFormat.format(
							getResources().getString(R.string.text_unit_choose), getResources().getString(
									R.string.hint_bank_province)), Toast.LENGTH_SHORT);
				}else if (et_identity.getText().toString().length() != 15 && et_identity.getText().toString().length() != 18) {
					showToastInfo(FindPasswordActivity.this, MessageFormat
							.format(getResources().getString(
									R.string.text_unit_choose), getResources()
									.getString(R.string.text_more_server_tele)),
							Toast.LENGTH_SHORT);
				}else if (et_identity.getText().toString().length() == 0) {
					showToastInfo(FindPasswordActivity.this, MessageFormat
							.format(getResources().getString(
									R.string.text_unit_choose), getResources()
									.getString(R.string.text_more_server_tele)),
							Toast.LENGTH_SHORT);
				} else if (et_identity.getText().toString().length() != 15
						&& et_identity.getText().toString().length() != 18) {
					showToastInfo(FindPasswordActivity.this, getResources()
							.getString(R.string.title_product_category),
							Toast.LENGTH_SHORT);
				}else if(et_code.getText().toString().length() == 0){
					showToastInfo(FindPasswordActivity.this, MessageFormat.format(
							getResources().getString(R.string.text_unit_choose), getResources().getString(
									R.string.hint_btc_type_quick)), Toast.LENGTH_SHORT);	
				}else if(haveGetValidate == false){
					showToastInfo(FindPasswordActivity.this, getResources().getString(
							R.string.hint_bank_name), Toast.LENGTH_SHORT);
				}else{
					// All four values go to the reset screen under request code 0. It can send 128
					// back to close this screen.
					Intent it = new Intent(FindPasswordActivity.this, ResetPasswordActivity.class);
					it.putExtra("phone", et_phoneNumber.getText().toString());
					it.putExtra("realName", et_realName.getText().toString());
					it.putExtra("identity", et_identity.getText().toString());
					it.putExtra("mobileMac", et_code.getText().toString());
					startActivityForResult(it, 0);
				}
			}
		}
	}
}
