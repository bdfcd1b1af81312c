/*
 * Runs a screen for closing an account in two network steps, each checked field by field before it
 * is sent. The first step validates the phone number, the password and its confirmation, and the
 * agreement toggle, then requests a text or voice verification code. When that reply is confirmed,
 * both code buttons are locked for a 120-second countdown: a one-second worker posts message 262
 * to the handler, and each tick re-arms the worker. The second step checks that a code was
 * requested and at least one reason box is ticked, then submits password, phone, reasons and code.
 * The flags haveGetValidate, isAgree, isRunningWait and codeType carry state between these clicks,
 * replies and ticks.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

public class AccountLogoutActivity extends BaseActivity {

	private int codeType;// 0 普通验证码 1 语音验证码

	private CheckBox checkBox1;
	private CheckBox checkBox2;
	private CheckBox checkBox3;

	private Button	btn_pre;
	// 倒计时线程
	private Thread waitThread = null;
	private Button btn_agree;
	private Button btn_protocol;
	private TextView tv_agree;
	private Button btn_getCode;
	private TextView et_phoneNumber;
	private EditText et_validateCode;
	private EditText et_password;
	private EditText et_password_confirm;
	private Button btn_commit;
	// 当前已经等待的时间
	private int mCount = 0;
	private Button btn_getCode_voice;
	/**
	 * Tracks whether the two password fields currently show plain text; flipped by the visibility
	 * toggle branch in the click listener.
	 */
	private boolean isVisible = false;
	/**
	 * Set and cleared only by the agreement toggle; both the code request and the final submit
	 * refuse to proceed while it is false.
	 */
	private boolean isAgree = false;
	// 正在等待
	private boolean isRunningWait = false;
	/**
	 * Becomes true once a code-request reply arrives and false after the submit reply, so
	 * submitting requires a code request first.
	 */
	private boolean haveGetValidate = false;
	
	/**
	 * 消息处理机制
	 */
	Handler myMessageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// One countdown tick: the count rises by one and, while waiting, the remaining seconds
			// are shown and another worker is started; at 120 both code buttons are re-enabled and
			// the wait ends.
			case 262: {
				if (waitThread != null) {
					waitThread.interrupt();
				}
				mCount++;
				if (isRunningWait) {
					if (mCount < 120) {
						// Remaining seconds are zero-padded to two digits, e.g. mCount 115 gives
						// "5", shown as "05"; mCount 1 gives "119" unchanged.
						String countText = Integer.toString(120 - mCount);
						if (countText.length() == 1) {
							countText = "0";
							countText += Integer.toString(120 - mCount);
						}
						// Only the button that started the wait, chosen by codeType, shows the
						// countdown text, though both stay disabled.
						if(codeType == 1){
							btn_getCode_voice.setText("请等待语音,"	+ countText+ getResources().getString(R.string.msg_error_password_not_match));
						}else{
							btn_getCode.setText(getResources().getString(R.string.msg_error_recv_bank_account_not_match)
									+ countText+getResources().getString(R.string.msg_error_password_not_match));
						}
						
						waitThread = new Thread(new waitThread());
						waitThread.start();
					} else {
						btn_getCode.setEnabled(true);
						btn_getCode.setText(R.string.button_item_next);
						btn_getCode.setBackgroundResource(R.drawable.btn_button_bg);

						btn_getCode_voice.setEnabled(true);
						btn_getCode_voice.setText("获取语音校验码");
						btn_getCode_voice.setBackgroundResource(R.drawable.btn_button_bg);
						isRunningWait = false;

					}
				}

			}

			default:
				break;
			}

			// A message other than 262 matches no case and is simply passed to the base Handler.
			super.handleMessage(msg);
		}
	};

	/**
	 * One shared listener instance handles every clickable view; it is dropped in onDestroy.
	 */
	private ButtonOnClickListener btn_clickListener = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.account_logout);

		initTitle(R.string.verification_code);
		// 初始化网络
		initNetwork();

		// 初始化Notice
		initNotice(Constants.INTRO_CODE_ACCOUNT_LOGOUT);

		btn_clickListener = new ButtonOnClickListener();

		checkBox1 = (CheckBox) findViewById(R.id.btn_get_validate_code_voice);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox1);
		checkBox3 = (CheckBox) findViewById(R.id.checkBox2);
		et_phoneNumber = (TextView) findViewById(R.id.imageView2);
		// Prefills the phone with the number saved under BINDPHONENUM by an earlier successful
		// code request; a non-blank "phone" intent extra below overrides it.
		et_phoneNumber.setText(mSettings.getString("BINDPHONENUM", ""));
		et_password = (EditText) findViewById(R.id.ImageView01);
		et_password_confirm = (EditText) findViewById(R.id.ImageView02);
		et_validateCode = (EditText) findViewById(R.id.linearLayout2);
		btn_getCode = (Button) findViewById(R.id.et_validate_code);
		btn_commit = (Button) findViewById(R.id.btn_protocol);
		btn_agree = (Button) findViewById(R.id.rlCardId);
		btn_protocol = (Button) findViewById(R.id.tv_agree);
		btn_pre = (Button)findViewById(R.id.rightBtn);
		btn_pre.setOnClickListener(btn_clickListener);
		tv_agree = (TextView) findViewById(R.id.btn_agree);
		tv_agree.setOnClickListener(btn_clickListener);
		btn_getCode.setOnClickListener(btn_clickListener);
		btn_commit.setOnClickListener(btn_clickListener);
		btn_agree.setOnClickListener(btn_clickListener);
		btn_protocol.setOnClickListener(btn_clickListener);

		if (!StringUtil.isBlank(getIntent().getStringExtra("phone"))) {
			et_phoneNumber.setText(getIntent().getStringExtra("phone"));
		}
		// A non-blank "password" extra prefills only the first password field, so the confirmation
		// must still be typed before either step passes validation.
		if (!StringUtil.isBlank(getIntent().getStringExtra("password"))) {
			et_password.setText(getIntent().getStringExtra("password"));
		}

		btn_getCode_voice = (Button) findViewById(R.id.btn_get_validate_code);
		btn_getCode_voice.setOnClickListener(btn_clickListener);

		
	}
	
	@Override
	public void onError (String errorCode, String errorMsg) {
		System.out.println("--->errorCode:"+errorCode);
		System.out.println("--->errorMsg:"+errorMsg);
		super.onError(errorCode, errorMsg);
	}
	
	@Override
	protected void onDestroy() {
		clear();
		// Clearing the flag stops the chain: a worker that is still sleeping finds it false and
		// posts no further tick.
		isRunningWait = false;
		btn_clickListener = null;
		super.onDestroy();
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// The two replies are told apart by the action last stored on payInfo before the request
		// was started.
		if (payInfo.getDoAction().equals("GetMobileMac")) {
			haveGetValidate = true;
			new AlertDialog.Builder(this)
					.setTitle(R.string.msg_wait_to_register)
					.setMessage(R.string.title_train)
					.setIcon(R.drawable.icon_success)
					.setPositiveButton(R.string.button_confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									
									// The countdown starts only when the user confirms the dialog,
									// not when the reply arrives; mCount is reset so each wait
									// lasts a full 120 ticks.
									btn_getCode.setEnabled(false);
									btn_getCode.setBackgroundResource(R.drawable.graybutton);

									btn_getCode_voice.setEnabled(false);
									btn_getCode_voice.setBackgroundResource(R.drawable.graybutton);

									// 开始计时
									mCount = 0;
									isRunningWait = true;
									waitThread = new Thread(new waitThread());
									waitThread.start();
								}

							}).show();
		} else if (payInfo.getDoAction().equals("OutAcountInfo")) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.plz_input_cardholder_identity_card_num)
					.setIcon(R.drawable.icon_success)
					.setMessage(R.string.yb_query_bounded_card_list)
					.setPositiveButton(R.string.button_confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Result code 128 is returned to the calling activity before
									// this screen closes.
									setResult(128);
									finish();
								}
							}).show();
			// Reset as soon as the submit reply arrives, before the dialog is confirmed, so
			// another submit needs a fresh code request.
			haveGetValidate = false;
		}
	}

	/**
	 * Sleeps one second, then posts one tick; an interruption only cuts the sleep short, and
	 * nothing is posted if the wait was cancelled meanwhile.
	 */
	class waitThread implements Runnable {
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (isRunningWait) {
				myMessageHandler.sendEmptyMessage(262);
			}
		}
	}

	class ButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 隐藏键盘
			View view = getWindow().peekDecorView();
			if (view != null && view.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) AccountLogoutActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

			// Clicks on the password fields fall into this empty branch so they trigger none of
			// the actions below.
			if (v.getId() == R.id.ImageView01 || v.getId() == R.id.ImageView02) {
				// 点击密码输入框不做处理
			}else if(v.getId() == R.id.rightBtn){
				finish();
			} else if (v.getId() == R.id.et_validate_code
					|| v.getId() == R.id.btn_get_validate_code) {
				// 获取动态密码， 检验手机是否有效,如果手机号码\\\密码输入错误则有提示
				if (et_phoneNumber.getText().toString().length() == 0) {
					showToastInfo(
							AccountLogoutActivity.this,
							MessageFormat.format(
									getResources().getString(
											R.string.text_unit_choose),
									getResources().getString(
											R.string.hint_email)), Toast.LENGTH_SHORT);
				} else if (et_phoneNumber.getText().toString().length() < 11) {
					showToastInfo(AccountLogoutActivity.this,
							getResources().getString(R.string.text_pub_wr),
							Toast.LENGTH_SHORT);
				} else if (et_password.getText().toString().length() == 0) {
					showToastInfo(AccountLogoutActivity.this,
							MessageFormat.format(
									getResources().getString( R.string.text_unit_choose),
									getResources().getString(R.string.hint_btc_amount)), 	Toast.LENGTH_SHORT);
				} else if (et_password.getText().toString().length() < 6) {
					showToastInfo(AccountLogoutActivity.this,
							getResources().getString(R.string.msg_success_get_code),
							Toast.LENGTH_SHORT);
				} else if (et_password_confirm.getText().toString().length() == 0) {
					showToastInfo(
							AccountLogoutActivity.this,
							MessageFormat.format(
									getResources().getString(R.string.text_unit_choose),
									getResources().getString(
											R.string.hint_please_amount)), Toast.LENGTH_SHORT);
				} else if (!et_password.getText().toString()
						.equals(et_password_confirm.getText().toString())) {
					showToastInfo(AccountLogoutActivity.this,
							getResources().getString(R.string.msg_error_password_length_less_than_six),
							Toast.LENGTH_SHORT);
				} else if (!isAgree) {
					showToastInfo(AccountLogoutActivity.this, getResources().getString(R.string.msg_error_not_get_balance), Toast.LENGTH_SHORT);
				} else {
					// 获取手机校验码
					mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
					// The phone is saved before the request is sent, so it is kept even if the
					// request later fails.
					mSettings.edit().putString("BINDPHONENUM", et_phoneNumber.getText().toString()).commit();
					payInfo.setDoAction("GetMobileMac");
					payInfo.setPhoneNum(et_phoneNumber.getText().toString());
					payInfo.setPwd(et_password.getText().toString());
					AddHashMap("mobileNo", et_phoneNumber.getText().toString());
					AddHashMap("appType", "UserRegister");
					payInfo.setSysType("UserRegister");
					AddHashMap("orderId", "");
					// codeType records which button was pressed so the countdown text goes to that
					// button; only the voice request adds content_type "01".
					if (v.getId() == R.id.et_validate_code) {
						codeType = 0;
					} else if (v.getId() == R.id.btn_get_validate_code) {
						codeType = 1;
						AddHashMap("content_type", "01");
					}
					startAction(getResources().getString(R.string.msg_wait_to_card_bind), false);
				}

			} else if (v.getId() == R.id.etRecommendNum) {
				// Toggles both password fields together between plain and masked text and swaps
				// the toggle's background to match.
				if (!isVisible) {
					isVisible = true;
					v.setBackgroundResource(R.drawable.on);

					// 设置为可显示
					et_password
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					et_password_confirm
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());

				} else {
					isVisible = false;
					v.setBackgroundResource(R.drawable.off);

					// 设置为不可显示
					et_password
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					et_password_confirm
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
			} else if (v.getId() == R.id.rlCardId
					|| v.getId() == R.id.btn_agree) {
				// Each click flips the agreement flag and swaps btn_agree's background between
				// selected and normal.
				if (!isAgree) {
					isAgree = true;
					btn_agree.setBackgroundResource(R.drawable.select_btn_touch);
				} else {
					isAgree = false;
					btn_agree
							.setBackgroundResource(R.drawable.select_btn_normal);
				}
			} else if (v.getId() == R.id.btn_protocol) {
				// 申请撤销帐户
				if (et_phoneNumber.getText().toString().length() == 0) {
					showToastInfo(
							AccountLogoutActivity.this,
							MessageFormat.format(
									getResources().getString(
											R.string.text_unit_choose),
									getResources().getString(
											R.string.hint_email)), Toast.LENGTH_SHORT);
				} else if (et_phoneNumber.getText().toString().length() < 11) {
					showToastInfo(AccountLogoutActivity.this,
							getResources().getString(R.string.text_pub_wr),
							Toast.LENGTH_SHORT);
				} else if (et_password.getText().toString().length() == 0) {
					showToastInfo(
							AccountLogoutActivity.this,
							MessageFormat
									.format(getResources().getString(
											R.string.text_unit_choose),
											getResources()
													.getString(
															R.string.hint_btc_amount)),
							Toast.LENGTH_SHORT);
				} else if (et_validateCode.getText().toString().length() == 0) {
					showToastInfo(
							AccountLogoutActivity.this,
							MessageFormat.format(
									getResources().getString(R.string.text_unit_choose),
									getResources().getString(
											R.string.hint_btc_type_quick)), Toast.LENGTH_SHORT);
				} else if (!isAgree) {
					showToastInfo(AccountLogoutActivity.this, getResources().getString(R.string.msg_error_not_get_balance), Toast.LENGTH_SHORT);
				} else if (!haveGetValidate) {
					showToastInfo(AccountLogoutActivity.this, getResources().getString(R.string.hint_bank_name), Toast.LENGTH_SHORT);
				} else if (!et_password.getText().toString().equals(et_password_confirm.getText().toString())) {
					showToast(getString(R.string.text_bank_city));
				}else if(!checkBox1.isChecked() && !checkBox2.isChecked() && !checkBox3.isChecked()){
					showToast(getString(R.string.yb_query_card_info));
				}  else {
				
					payInfo.setDoAction("OutAcountInfo");
					payInfo.setPwd(et_password.getText().toString());
					AddHashMap("password", payInfo.getPwd());
					AddHashMap("merchantId", "0014000006");
					AddHashMap("productId", "0000000000");
					AddHashMap("mobileNo", et_phoneNumber.getText().toString());
					
					// Ticked reasons are joined with ";" placed before the second and third boxes,
					// e.g. only boxes 2 and 3 ticked gives ";B;C" with a leading separator, while
					// box 1 alone gives "A".
					String reason = "";
					if(checkBox1.isChecked()){
						reason +=  checkBox1.getText().toString();
					}
					if(checkBox2.isChecked()){
						reason += (";"+ checkBox2.getText().toString());
					}
					if(checkBox3.isChecked()){
						reason += (";"+ checkBox3.getText().toString());
					}
					try {
						// Spaces are removed before UTF-8 URL encoding; if the encoding is
						// reported unsupported, an empty description is sent instead.
						AddHashMap("orderDesc", URLEncoder.encode((reason.replaceAll(" ", "")) ,"utf-8"));
					} catch (UnsupportedEncodingException e) {
						AddHashMap("orderDesc", "");
						e.printStackTrace();
					}
					AddHashMap("noticeCode", et_validateCode.getText().toString());	
					startAction(getResources().getString(R.string.yb_query_verification_code), false);
				}
			} else if(v.getId() == R.id.tv_agree ) {
				// Opens the protocol screen and passes the title as a string resource id in an int
				// extra, not as text.
				Intent it = new Intent(AccountLogoutActivity.this, RegisterProtocolActivity.class);
				it.putExtra("title", R.string.hint_verification_code);						
				startActivity(it);
			}
		}
	}
	
	
}
