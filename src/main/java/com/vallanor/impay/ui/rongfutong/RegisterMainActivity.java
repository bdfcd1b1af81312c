/*
 * Runs the registration screen: it checks the phone, password and agreement inputs, asks for a
 * verification code, shows a countdown while the code buttons are locked, and then submits the
 * registration. Requests are built on the inherited payInfo and AddHashMap state and sent with
 * startAction. handleResult tells the two responses apart by the doAction last set on payInfo. A
 * code request must succeed (haveGetValidate) before registration is accepted. The countdown is a
 * chain of one-shot threads, each sleeping one second and posting message 0x106 to
 * myMessageHandler, which updates the button text on the UI thread.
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
import android.widget.EditText;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

public class RegisterMainActivity extends BaseActivity {
	/**
	 * A single listener instance serves every clickable view and dispatches on the view id; it is
	 * nulled in onDestroy.
	 */
	private ButtonOnClickListener btn_clickListener = null;
	private Thread waitThread = null;	
	/**
	 * Ticks since the countdown started. It is reset to 0 when the code dialog is confirmed, and
	 * the countdown ends when it reaches 120.
	 */
	private int mCount = 0;
	private boolean isVisible=false;//密码是否可见
	private boolean isAgree=false;//是否同意注册协议
	private EditText et_phoneNumber,et_password,et_password_confirm,et_validateCode,et_recom_num;
	private Button btn_getCode,btn_getCode_voice,btn_commit,btn_is_password_visible,btn_agree,btn_protocol,btn_pre;
	private TextView tv_agree;
	/**
	 * Read by both the wait thread and the handler, so clearing it (at countdown end or in
	 * onDestroy) stops further ticks from changing the UI.
	 */
	private boolean isRunningWait= false;
	/**
	 * Set by a code response and cleared after a registration response, so each registration needs
	 * a fresh code request.
	 */
	private boolean haveGetValidate = false;
	/**
	 * 0 for btn_getCode and 1 for btn_getCode_voice; it picks which button shows the countdown
	 * text.
	 */
	private int codeType;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The layout variant is chosen by the "template" resource string, not by device
		// configuration.
		if("t10".equals(Utils.getResourcesString(this,"template"))){
			setContentView(R.layout.register_main_t10);
		}else{
			setContentView(R.layout.register_main);
		}
		initTitle(R.string.title_recv_account);
		initNetwork();		
		btn_clickListener = new ButtonOnClickListener();	
		
		et_phoneNumber =(EditText)findViewById(R.id.imageView2);
		et_recom_num =(EditText)findViewById(R.id.ImageView002);
		// The hint's {0} placeholder is filled with the R.string.template text.
		et_recom_num.setHint(MessageFormat.format(getResources().getString(R.string.hint_btc_type_general), getResources().getString(R.string.template)));
		et_password=(EditText)findViewById(R.id.ImageView01);	
		et_password_confirm=(EditText)findViewById(R.id.ImageView02);
		et_validateCode = (EditText)findViewById(R.id.linearLayout2);
		btn_getCode = (Button)findViewById(R.id.et_validate_code);
		btn_commit =(Button)findViewById(R.id.btn_protocol);
		btn_is_password_visible=(Button)findViewById(R.id.etRecommendNum);
		btn_agree=(Button)findViewById(R.id.rlCardId);
		btn_protocol=(Button)findViewById(R.id.tv_agree);
		btn_pre = (Button)findViewById(R.id.rightBtn);
		btn_pre.setOnClickListener(btn_clickListener);
		tv_agree=(TextView)findViewById(R.id.btn_agree);
		tv_agree.setOnClickListener(btn_clickListener);
		
		btn_getCode.setOnClickListener(btn_clickListener);
		btn_commit.setOnClickListener(btn_clickListener);
		btn_is_password_visible.setOnClickListener(btn_clickListener);
		btn_agree.setOnClickListener(btn_clickListener);
		btn_protocol.setOnClickListener(btn_clickListener);
		
		// Prefills fields from the "phone" and "password" extras only when they are non-blank, so
		// existing text is not overwritten with empty values.
		if(!StringUtil.isBlank(getIntent().getStringExtra("phone"))){
			et_phoneNumber.setText(getIntent().getStringExtra("phone"));
		}
		if(!StringUtil.isBlank(getIntent().getStringExtra("password"))){
			et_password.setText(getIntent().getStringExtra("password"));
		}
		
		btn_getCode_voice = (Button)findViewById(R.id.btn_get_validate_code);
		btn_getCode_voice.setOnClickListener(btn_clickListener);
	}

	@Override
	protected void onDestroy(){
		clear();
		isRunningWait = false;
		btn_clickListener = null;
		super.onDestroy();
	}
	
	class ButtonOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v){
			// The keyboard is hidden on every click before dispatch. peekDecorView can return null
			// before the window is set up, hence the guard.
			View view = getWindow().peekDecorView();
			if (view != null && view.getWindowToken() != null)
			{
				InputMethodManager imm = (InputMethodManager) RegisterMainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			if(v.getId() == R.id.ImageView01 || v.getId() == R.id.ImageView02)
			{
			}
			else if(v.getId()==R.id.rightBtn)
			{
				finish();
			}
			else if(v.getId()==R.id.et_validate_code || v.getId()==R.id.btn_get_validate_code)
			{
				// Only the first failing check shows a toast. A phone shorter than 11 characters
				// fails, for example 10 digits, while 11 or more pass this check.
				if (et_phoneNumber.getText().toString().length() == 0)
				{
					showToastInfo(RegisterMainActivity.this,MessageFormat.format(getResources().getString(R.string.text_unit_choose), getResources().getString(R.string.hint_email)), 0);
				}
				else if(et_phoneNumber.getText().toString().length() < 11)
				{
					showToastInfo(RegisterMainActivity.this, getResources().getString(R.string.text_pub_wr), 0);
					return;
				}
				else if (et_password.getText().toString().length() == 0)
				{
					showToastInfo(RegisterMainActivity.this,MessageFormat.format(getResources().getString(R.string.text_unit_choose), getResources().getString(R.string.hint_btc_amount)), 0);
				}
				else if (et_password.getText().toString().length() < 6)
				{
					showToastInfo(RegisterMainActivity.this, getResources().getString(R.string.msg_success_get_code), 0);
				}
				else if (et_password_confirm.getText().toString().length() == 0)
				{
					showToastInfo(RegisterMainActivity.this,MessageFormat.format(getResources().getString(R.string.text_unit_choose), getResources().getString(R.string.hint_please_amount)), 0);
				}
				else if (!et_password.getText().toString().equals(et_password_confirm.getText().toString()))
				{
					showToastInfo(RegisterMainActivity.this, getResources().getString(R.string.msg_error_password_length_less_than_six), 0);
				}
				else if(!isAgree)
				{
					showToastInfo(RegisterMainActivity.this, getResources().getString(R.string.msg_error_not_get_balance),0);
				}
				else
				{
					// The phone number is stored under BINDPHONENUM in the SETTINGINFOS
					// preferences before the request is made.
					BaseActivity.mSettings = getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE);
					BaseActivity.mSettings.edit().putString("BINDPHONENUM", et_phoneNumber.getText().toString()).commit();
					
					// "GetMobileMac" is the value handleResult tests to recognise the code
					// response. The password saved on payInfo here is the one the registration
					// branch later sends.
					payInfo.setDoAction("GetMobileMac");
					payInfo.setPhoneNum(et_phoneNumber.getText().toString());
					payInfo.setPwd(et_password.getText().toString());
					AddHashMap("mobileNo", et_phoneNumber.getText().toString());
					AddHashMap("appType","UserRegister");
					payInfo.setSysType("UserRegister");
					AddHashMap("orderId", "");
					// The voice button also adds content_type "01" to the request.
					if(v.getId()==R.id.et_validate_code)
					{
						codeType = 0;
					}
					else if(v.getId()==R.id.btn_get_validate_code){
						codeType = 1;
						AddHashMap("content_type", "01");
					}
					startAction(getResources().getString(R.string.msg_wait_to_card_bind), false);
				}
			}
			else if(v.getId()==R.id.etRecommendNum)
			{
				// Toggles both password fields together between plain and masked display, and
				// swaps the toggle button's drawable to match.
				if(!isVisible)
				{
					isVisible=true;					
			        v.setBackgroundResource(R.drawable.on);
					et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance() );
					et_password_confirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance() );
				}
				else
				{
					isVisible=false;
					v.setBackgroundResource(R.drawable.off);
					et_password.setTransformationMethod(PasswordTransformationMethod .getInstance() );
					et_password_confirm.setTransformationMethod(PasswordTransformationMethod .getInstance() );
				}	
			}
			else if(v.getId()==R.id.rlCardId|| v.getId()==R.id.btn_agree)
			{
				if(!isAgree)
				{
					isAgree=true;
					btn_agree.setBackgroundResource(R.drawable.select_btn_touch);
					return;
				}
				else
				{
					isAgree=false;
					btn_agree.setBackgroundResource(R.drawable.select_btn_normal);
				}		
			}
			else if(v.getId()==R.id.btn_protocol)
			{
				// Registration checks differ from the code-request checks: the confirm field is
				// not compared here, and a code must already have been received.
				if (et_phoneNumber.getText().toString().length() == 0)
				{
					showToastInfo(RegisterMainActivity.this,MessageFormat.format(getResources().getString(R.string.text_unit_choose), getResources().getString(R.string.hint_email)), 0);
				}
				else if(et_phoneNumber.getText().toString().length() < 11)
				{
					showToastInfo(RegisterMainActivity.this, getResources().getString(R.string.text_pub_wr), 0);
					return;
				}
				else if (et_password.getText().toString().length() == 0)
				{
					showToastInfo(RegisterMainActivity.this,MessageFormat.format(getResources().getString(R.string.text_unit_choose), getResources().getString(R.string.hint_btc_amount)), 0);
				}
				else if(!et_recom_num.getText().toString().equals("") && et_recom_num.getText().toString().length() != 11)
				{
					showToastInfo(RegisterMainActivity.this, getResources().getString(R.string.text_pub_hint),0);
				}
				else if (et_validateCode.getText().toString().length() == 0)
				{
					showToastInfo(RegisterMainActivity.this, MessageFormat.format(getResources().getString(R.string.text_unit_choose), getResources().getString(R.string.hint_btc_type_quick)), 0);
				}
				else if(!isAgree)
				{
					showToastInfo(RegisterMainActivity.this, getResources().getString(R.string.msg_error_not_get_balance),0);
				}
				else if(!haveGetValidate)
				{
					showToastInfo(RegisterMainActivity.this, getResources().getString(R.string.hint_bank_name),0);
				}
				else
				{
					payInfo.setDoAction("UserRegister");
					AddHashMap("mobileNo", et_phoneNumber.getText().toString());
					// Sends the password stored on payInfo when the code was requested, so edits
					// made to the field afterwards are not sent.
					AddHashMap("password", payInfo.getPwd());
					AddHashMap("userName", et_phoneNumber.getText().toString());
					// May be an empty string when no referrer was entered.
					AddHashMap("referrerMobileNo", et_recom_num.getText().toString());
					AddHashMap("mobileMac", et_validateCode.getText().toString());
					startAction(getResources().getString(R.string.msg_please), false);
				}		
			}
			else if(v.getId()==R.id.tv_agree)
			{
				Intent it = new Intent(RegisterMainActivity.this,RegisterProtocolActivity.class);
				// This title makes RegisterProtocolActivity load the raw protocol resource instead
				// of the introduction.
				it.putExtra("title", R.string.title_transfer_account);
				startActivity(it);
			}
		}
	}
	
	
	/**
	 * Created in a field initializer, so it binds to the thread constructing the activity (the
	 * main thread), and handleMessage can touch views.
	 */
	Handler myMessageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0x106:
					// Counted even when the countdown is not running, but then nothing else
					// happens.
					mCount++;
					if(isRunningWait)
					{
						// Worked example: mCount 1 shows 119; mCount 115 gives "5", which is
						// padded to "05"; mCount 120 takes the else branch and re-enables the
						// buttons.
						if (mCount < 120) {
							String str = Integer.toString(120 - mCount);
							if (str.length() == 1) {
								str = "0";
								str += Integer.toString(120 - mCount);
							}
							if(codeType == 1){
								btn_getCode_voice.setText("请等待语音,"+str+getResources().getString(R.string.msg_error_password_not_match));
							}else{
								btn_getCode.setText(getResources().getString(R.string.msg_error_recv_bank_account_not_match) + str + getResources().getString(R.string.msg_error_password_not_match)); 
							}
							// Each tick starts the next one-second wait, so about 120 seconds pass
							// from start to the end of the countdown.
							waitThread = new Thread(new waitThread());	
							waitThread.start();
						
						} else {
							// Both code buttons are restored whichever codeType started the
							// countdown.
							btn_getCode.setEnabled(true);
							btn_getCode.setText(R.string.button_item_next);
							btn_getCode.setBackgroundResource(R.drawable.btn_button_bg);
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
	
	/**
	 * Sleeps one second and then posts one tick if the countdown is still running. After an
	 * interrupt it still posts.
	 */
	class waitThread implements Runnable 
	{
		public void run() 
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(isRunningWait){
				myMessageHandler.sendEmptyMessage(0x106);
			}
		}
	}
	
	@Override
	protected void handleResult(EpaymentXMLData xmldata){
		// Any doAction other than "GetMobileMac" is treated as the registration response.
		if(payInfo.getDoAction().equals("GetMobileMac")){
			haveGetValidate = true;
			// The countdown and button lock start only when the user confirms this dialog, not
			// when the response arrives.
			new AlertDialog.Builder(RegisterMainActivity.this)
				.setTitle(R.string.msg_wait_to_register)
				.setMessage(R.string.title_train)
				.setIcon(R.drawable.icon_success)
				.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener()	
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{	
						btn_getCode.setEnabled(false);
						btn_getCode.setBackgroundResource(R.drawable.graybutton);
						btn_getCode_voice.setEnabled(false);
						btn_getCode_voice.setBackgroundResource(R.drawable.graybutton);
						// Reset so the displayed seconds start again from 119.
						mCount = 0;
						isRunningWait = true;
						waitThread = new Thread(new waitThread());		
						waitThread.start();
					}
				})
			.show();	
		}else{
			new AlertDialog.Builder(RegisterMainActivity.this)
				.setTitle(R.string.msg_wait_to_register)
				.setIcon(R.drawable.icon_success)
				.setMessage(R.string.train_time_quantum)
				.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{	
						// Returns the activity's own launch intent to the caller with isLogin set
						// to false.
						Intent it = getIntent();
						it.putExtra("isLogin", false);
						// The caller gets its own intent back with isLogin set to
						// false.
						RegisterMainActivity.this.setResult(RESULT_OK, it);
						finish();
					}
				})
			.show();
			// Cleared as soon as the dialog is shown, before the user confirms it.
			haveGetValidate = false;
		}
	} 
}
