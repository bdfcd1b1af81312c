/*
 * Runs a change-password screen with three password fields filled only through an in-app popup
 * keyboard, a verification-code field, and buttons that request a code by text or by voice. One
 * shared click listener handles both the form buttons and every popup key, choosing the branch by
 * view id; showKeyboard builds the popup and switchView swaps its key panel, and all three share
 * keyboardIndex, isCapital and container. The commit and code-request branches check the fields in
 * order, put request parameters in with AddHashMap and call startAction, and handleResult then
 * acts on payInfo's doAction. After a code request succeeds and its dialog is confirmed, a
 * one-second sleeper thread and the handler pass message 262 back and forth to count 120 ticks,
 * keeping both code buttons disabled until the count ends.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.OrderEncoder;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

public class ModifyPwdActivity extends BaseActivity{

	/**
	 * Bound in onCreate to R.id.et_phoneNumber_confirm, and the click dispatcher matches that same
	 * id; the next two fields are likewise bound to R.id.et_original_pwd and R.id.View01.
	 */
	private EditText et_original_pwd = null;//原密码
	private EditText et_new_pwd = null;//新密码
	private EditText et_confirm_pwd = null;//确认密码
	private EditText et_validateCode = null; //验证码
	private Button btn_getCode = null;
	/**
	 * The current popup keyboard window; it is null before the first touch and after the finish
	 * key, and onDestroy dismisses it if it is still showing.
	 */
	private PopupWindow popup = null;
	private LayoutInflater layoutInflater;
	/**
	 * A single instance serves every form button and every popup key; onDestroy sets it to null.
	 */
	private ButtonOnClickListener btn_clickListener = null;
	private Button btn_commit = null;//确认按钮
	/**
	 * Holds the latest one-second sleeper; each 262 message interrupts it and then replaces it
	 * with a new thread.
	 */
	private Thread waitThread = null;
	/**
	 * Ticks counted since the code dialog was confirmed; the label shows 120 - mCount.
	 */
	private int mCount = 0;
	/**
	 * Gates the countdown: when it is false, a sleeper posts no message and the handler skips its
	 * work, so clearing it stops the chain after at most one more tick.
	 */
	private boolean isRunningWait = false;
	/**
	 * Set only by a GetMobileMac result, and nothing here sets it back to false; the commit branch
	 * refuses to submit until it is true.
	 */
	private boolean haveGetValidate = false;
	private boolean isCapital = false;//是否输入大写字母
	/**
	 * showKeyboard resets this to 0, and the three panel buttons compare against it so that a
	 * panel already showing is not inflated again.
	 */
	private int keyboardIndex = 0; //0:数字键盘,1:字母,2:符号
	private ViewFlipper viewFilpper = null;
	private LinearLayout container;
	/**
	 * btn_number is bound to R.id.llkeyboard and selects panel 0, btn_character is bound to
	 * R.id.btn_number and selects panel 1, and btn_symbol is bound to R.id.btn_character and
	 * selects panel 2.
	 */
	private Button btn_number;//123
	private Button btn_character;//ABC
	private Button btn_symbol;//符号
	private Button btn_getCode_voice;//语音校验码
	/**
	 * Set to 0 by the text-code button and to 1 by the voice button; the handler uses it to decide
	 * which button shows the countdown.
	 */
	private int codeType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password);
		initTitle(R.string.title_transfer_dmzf_account);
		//设置网络和网址
		initNetwork();
		
		// Must exist before any setOnClickListener call below, because every view shares this one
		// listener.
		btn_clickListener = new ButtonOnClickListener();
		
		/*初始化控件*/
		et_original_pwd = (EditText)findViewById(R.id.et_phoneNumber_confirm);
		// With no key listener, text enters this field only through the popup keyboard's insert
		// and delete branches.
		et_original_pwd.setKeyListener(null);//禁止弹出系统键盘
		et_original_pwd.setOnClickListener(btn_clickListener);
		
		et_new_pwd = (EditText)findViewById(R.id.et_original_pwd);
		et_new_pwd.setKeyListener(null);//禁止弹出系统键盘
		et_new_pwd.setOnClickListener(btn_clickListener);
		
		et_confirm_pwd = (EditText)findViewById(R.id.View01);
		et_confirm_pwd.setKeyListener(null);//禁止弹出系统键盘
		et_confirm_pwd.setOnClickListener(btn_clickListener);
		
		// Unlike the password fields, this field keeps its key listener and gets no touch handler
		// here.
		et_validateCode = (EditText)findViewById(R.id.linearLayout2);
		
		btn_commit = (Button)findViewById(R.id.line_start);
		btn_commit.setOnClickListener(btn_clickListener);
		
		btn_getCode = (Button)findViewById(R.id.et_validate_code);
		btn_getCode.setOnClickListener(btn_clickListener);
		
		
		// On every event this hides the system soft keyboard. On ACTION_UP it focuses the field,
		// opens the popup keyboard and forwards the event so the field can place its cursor, then
		// returns true to consume it; other actions return false.
		et_original_pwd.setOnTouchListener
		(
			new OnTouchListener() 
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					View view = getWindow().peekDecorView();
					
					if (view != null && view.getWindowToken() != null) 
					{//隐藏软键盘
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   //隐藏软键盘的固定方法
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					
					if (event.getAction() == MotionEvent.ACTION_UP) 
					{   					  
						   v.setFocusableInTouchMode(true);   	       
						   v.setFocusable(true);
						   v.requestFocus();
						   
						   // The input type is saved and set to TYPE_NULL while the touch is
						   // forwarded, so the field can position the cursor without an editable
						   // input type raising the system keyboard; afterwards the saved type is
						   // restored.
						   int inputback = 0;
						   inputback = ((EditText)v).getInputType();
						   
						   ((EditText)v).setInputType(InputType.TYPE_NULL);
						   
						   popup = null;
						   System.gc();
						   
						   // Only this field's handler resets the shift state; the other two
						   // fields keep whatever isCapital already held.
						   isCapital = false;
						   showKeyboard();
						   ((EditText) v).onTouchEvent(event);
						   
						    ((EditText)v).setInputType(inputback);
	
					   return true;
					}						
				
				return false;
				}
			}
		);
			
		// Same touch handling as the first field, except that isCapital is not reset.
		et_new_pwd.setOnTouchListener
		(
			new OnTouchListener() 
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					View view = getWindow().peekDecorView();
					
					if (view != null && view.getWindowToken() != null) 
					{//隐藏软键盘
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   //隐藏软键盘的固定方法
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					
					if (event.getAction() == MotionEvent.ACTION_UP) 
					{   					  
						   v.setFocusableInTouchMode(true);   	       
						   v.setFocusable(true);
						   v.requestFocus();
						   
						   int inputback = 0;
						   inputback = ((EditText)v).getInputType();
						   
						   ((EditText)v).setInputType(InputType.TYPE_NULL);
						   
						   popup = null;
						   System.gc();
						   
						   showKeyboard();
						   ((EditText) v).onTouchEvent(event);
						   
						   ((EditText)v).setInputType(inputback);
					
					   return true;
					}						
				
				return false;
				}
			}
		);	
		
		// Same touch handling as the second field.
		et_confirm_pwd.setOnTouchListener
		(
			new OnTouchListener() 
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					View view = getWindow().peekDecorView();
					
					if (view != null && view.getWindowToken() != null) 
					{//隐藏软键盘
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   //隐藏软键盘的固定方法
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					
					if (event.getAction() == MotionEvent.ACTION_UP) 
					{   					  
						   v.setFocusableInTouchMode(true);   	       
						   v.setFocusable(true);
						   v.requestFocus();
						   
						   int inputback = 0;
						   inputback = ((EditText)v).getInputType();
						   
						   ((EditText)v).setInputType(InputType.TYPE_NULL);
						   
						   popup = null;
						   System.gc();
						   
						   showKeyboard();
						   ((EditText) v).onTouchEvent(event);
						   
						   ((EditText)v).setInputType(inputback);
					
					   return true;
					}						
				
				return false;
				}
			}
		);	
		
			
		// When the field loses focus it is made non-focusable, so only a touch or the
		// previous/next keys can focus it again. When it gains focus the cursor moves to the end,
		// so keyboard input appends by default.
		et_original_pwd.setOnFocusChangeListener
		(
			new OnFocusChangeListener() 
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					EditText et = (EditText)v;
					if (!hasFocus) 
					{
						et.setFocusable(false);
					}
					else 
					{
						et.setSelection(et.getText().toString().length());//改变光标位置
					}
					return;
				}
			}
		);		
		
		
		et_new_pwd.setOnFocusChangeListener
		(
			new OnFocusChangeListener() 
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					EditText et = (EditText)v;
					if (!hasFocus) 
					{
						et.setFocusable(false);
					}
					else 
					{
						et.setSelection(et.getText().toString().length());//改变光标位置
					}
					return;
				}
			}
		);
		
			
		et_confirm_pwd.setOnFocusChangeListener
		(
			new OnFocusChangeListener() 
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					EditText et = (EditText)v;
					if (!hasFocus) 
					{
						et.setFocusable(false);
					}
					else 
					{
						et.setSelection(et.getText().toString().length());//改变光标位置
					}
					return;
				}
			}
		);
		
		// The voice button shares the listener; the code-request branch tells it apart by id and
		// records codeType.
		btn_getCode_voice = (Button)findViewById(R.id.btn_get_validate_code);
		btn_getCode_voice.setOnClickListener(btn_clickListener);
	}

	@Override
	protected void onDestroy() 
	{
		isRunning = false;
		// With the flag cleared, a sleeper still running sends no further 262 message.
		isRunningWait = false;
		btn_clickListener = null;
		// Dismissed here so the popup window does not outlive the activity.
		if (popup != null && popup.isShowing()) 
		{
			popup.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Each instance produces one countdown tick: it sleeps one second, then posts 262 only if the
	 * countdown is still active. If interrupted during the sleep, it prints the trace and posts at
	 * once.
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
			if (isRunningWait) 
			{
				myMessageHandler.sendEmptyMessage(262);
			}

		}
	}

	/**
	 * Created on the activity's thread, so handleMessage runs there and may change the buttons
	 * directly.
	 */
	Handler myMessageHandler = new Handler() 
	{

		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case 262: {
				// The thread that sent this message has already finished its sleep, so
				// interrupting it does not change the timing.
				waitThread.interrupt();
				mCount++;
				if (isRunningWait) 
				{
					// Worked example: mCount 1 shows 119, and mCount 115 gives "5", which is
					// padded to "05". When mCount reaches 120 the else branch ends the countdown,
					// so the label counts 119 down to 01 over about two minutes.
					if (mCount < 120) 
					{
						String time = Integer.toString(120 - mCount);
						// Only one-digit values are padded; two- and three-digit values are left
						// as they are.
						if (time.length() == 1) 
						{
							time = "0";
							time += Integer.toString(120 - mCount);
						}
						
						// Only the button that asked for the code shows the count; the other stays
						// disabled with its previous text.
						if (codeType == 1) 
						{
							btn_getCode_voice.setText("请等待语音," + time
									+ getResources().getString(R.string.msg_error_password_not_match));
						}else
						{
							btn_getCode.setText(getResources().getString(R.string.msg_error_recv_bank_account_not_match)+ time
									+ getResources().getString(R.string.msg_error_password_not_match));
						}
								
							

						// The chain continues because each tick starts a fresh sleeper.
						waitThread = new Thread(new waitThread());
						waitThread.start();
					} 
					else 
					{
						// End of the countdown: both buttons are re-enabled and their labels and
						// backgrounds restored, and clearing the flag stops the chain.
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
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Branches are tested in order by view id, and any click that matches none of them is treated
	 * as a character key. Every branch runs only after the system soft keyboard has been hidden.
	 */
	class ButtonOnClickListener implements OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			View view = getWindow().peekDecorView();
			
			if (view != null && view.getWindowToken() != null) 
			{//隐藏软键盘
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   //隐藏软键盘的固定方法
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			
			// Clicks on the password fields do nothing here; their touch listeners open the popup
			// keyboard.
			if (v.getId() == R.id.et_phoneNumber_confirm || v.getId() == R.id.et_original_pwd
					|| v.getId() == R.id.View01) 
			{
				
			}else if(v.getId() == R.id.line_start)
			{
				// Commit checks, in this order: the original, new and confirm fields are
				// non-empty, the new and confirm passwords match, the code is non-empty, and a
				// code has been requested. The first check that fails shows a toast and stops.
				if (et_original_pwd.getText().toString().length() == 0) 
				{
					showToastInfo(ModifyPwdActivity.this, MessageFormat.format(getResources().getString(R.string.text_unit_choose),
							getResources().getString(R.string.hint_recv_bank_account)), 0);
				}else if (et_new_pwd.getText().toString().length() == 0) 
				{
					showToastInfo(ModifyPwdActivity.this, MessageFormat.format(getResources().getString(R.string.text_unit_choose),
							getResources().getString(R.string.hint_recv_bank_account_confirm)), 0);
				}else if (et_confirm_pwd.getText().toString().length() == 0) 
				{
					showToastInfo(ModifyPwdActivity.this, MessageFormat.format(getResources().getString(R.string.text_unit_choose),
							getResources().getString(R.string.text_bank_province)), 0);
				}else if (!(et_new_pwd.getText().toString().equals(et_confirm_pwd.getText().toString()))) 
				{
					showToastInfo(ModifyPwdActivity.this, getResources().getString(R.string.text_bank_city), 0);
				}else if (et_validateCode.getText().toString().length() == 0) 
				{
					showToastInfo(ModifyPwdActivity.this, MessageFormat.format(getResources().getString(R.string.text_unit_choose),
							getResources().getString(R.string.hint_btc_type_quick)), 0);
				}else if (!haveGetValidate) 
				{
					showToastInfo(ModifyPwdActivity.this, getResources().getString(R.string.hint_bank_name), 0);
				}
				else 
				{
					// The phone number comes from payInfo, and the code is sent as mobileMac.
					// Setting doAction to UserUpdatePwd sends the reply to the else branch of
					// handleResult.
					payInfo.setDoAction("UserUpdatePwd");
					payInfo.setPwd(et_original_pwd.getText().toString());
					payInfo.setNewPwd(et_new_pwd.getText().toString());
					AddHashMap("mobileNo", payInfo.getPhoneNum());
					AddHashMap("password", payInfo.getPwd());
					AddHashMap("newPassword", payInfo.getNewPwd());
					AddHashMap("mobileMac", et_validateCode.getText().toString());
					startAction(getResources().getString(R.string.msg_wait_to_load),false);
				}
			}else if (v.getId() == R.id.et_validate_code || v.getId() == R.id.btn_get_validate_code) 
			{
				// The code request runs the commit checks without the code checks, and adds a
				// minimum length of 6 for the new password, checked before the confirm field.
				if (et_original_pwd.getText().toString().length() == 0) 
				{
					showToastInfo(ModifyPwdActivity.this, MessageFormat.format(getResources().getString(R.string.text_unit_choose),
							getResources().getString(R.string.hint_recv_bank_account)), 0);
				}else if (et_new_pwd.getText().toString().length() == 0) 
				{
					showToastInfo(ModifyPwdActivity.this, MessageFormat.format(getResources().getString(R.string.text_unit_choose),
							getResources().getString(R.string.hint_recv_bank_account_confirm)), 0);
				}else if (et_new_pwd.getText().toString().length() < 6) 
				{
					showToastInfo(ModifyPwdActivity.this, getResources().getString(R.string.msg_success_get_code), 0);
				}else if (et_confirm_pwd.getText().toString().length() == 0) 
				{
					showToastInfo(ModifyPwdActivity.this, MessageFormat.format(getResources().getString(R.string.text_unit_choose),
							getResources().getString(R.string.text_bank_province)), 0);
				}else if (!(et_new_pwd.getText().toString().equals(et_confirm_pwd.getText().toString()))) 
				{
					showToastInfo(ModifyPwdActivity.this, getResources().getString(R.string.text_bank_city), 0);
				}else 
				{
					// The doAction GetMobileMac sends the reply to the first branch of
					// handleResult, which unlocks commit and starts the countdown.
					payInfo.setDoAction("GetMobileMac");
					AddHashMap("mobileNo", payInfo.getPhoneNum());
					AddHashMap("appType", "UserUpdatePwd");
					AddHashMap("orderId", "");

					payInfo.setSysType("UserUpdatePwd");
					
					// codeType records which button asked; only the voice request adds the extra
					// content_type parameter.
					if (v.getId() == R.id.et_validate_code) {
						codeType = 0;
					}else if (v.getId() == R.id.btn_get_validate_code) {
						codeType = 1;
						AddHashMap("content_type", "01");
					}
					startAction(getResources().getString(R.string.msg_wait_to_card_bind), false);
				}
			}else if (v.getId() == R.id.listView2) 
			{//******隐藏软键盘******
				// Finish key: the popup is dismissed and its reference dropped; touching a
				// password field builds a new one.
				if (popup != null && popup.isShowing()) 
				{
					popup.dismiss();
				}    		   
				 popup = null;
				   System.gc();
			}else if (v.getId() == R.id.llkeyboard)
			{
				// Panel-0 button: the other two panel buttons return to the plain style. The panel
				// is rebuilt and this button highlighted only if panel 0 is not already showing.
				btn_character.setBackgroundDrawable(null);
				btn_character.setTextColor(Color.BLACK);
				btn_symbol.setBackgroundDrawable(null);
				btn_symbol.setTextColor(Color.BLACK);
				if (keyboardIndex != 0) 
				{
					keyboardIndex = 0;
					switchView(keyboardIndex);
					v.setBackgroundResource(R.drawable.change);
					((Button)v).setTextColor(Color.WHITE);
				}
				
			}else if (v.getId() == R.id.btn_number)
			{
				// Panel-1 button: the number and symbol buttons are reset, then the letter panel
				// is shown if it is not current.
				btn_number.setBackgroundDrawable(null);
				btn_symbol.setBackgroundDrawable(null);
				btn_number.setTextColor(Color.BLACK);
				btn_symbol.setTextColor(Color.BLACK);
				if (keyboardIndex != 1) 
				{
					keyboardIndex = 1;
					switchView(keyboardIndex);
					v.setBackgroundResource(R.drawable.change);
					((Button)v).setTextColor(Color.WHITE);
				}				
			}else if (v.getId() == R.id.btn_character)
			{
				// Panel-2 button: the number and letter buttons are reset, then the symbol panel
				// is shown if it is not current.
				btn_number.setBackgroundDrawable(null);
				btn_character.setBackgroundDrawable(null);
				btn_number.setTextColor(Color.BLACK);
				btn_character.setTextColor(Color.BLACK);
				if (keyboardIndex != 2) 
				{
					keyboardIndex = 2;
					switchView(keyboardIndex);
					v.setBackgroundResource(R.drawable.change);
					((Button)v).setTextColor(Color.WHITE);
				}				
			}else if (v.getId() == R.id.btn_character13)//删除
			{
				// Deletes the character before the cursor in the focused field, or in the confirm
				// field if neither of the first two has focus. Example: "abcd" with the cursor at
				// 2 becomes "acd" with the cursor at 1. A cursor at 0 leaves the text unchanged.
				if (et_original_pwd.isFocused()) 
				{
					int index = et_original_pwd.getSelectionEnd();
					StringBuffer str = new StringBuffer(et_original_pwd.getText().toString());
					if (index > 0) 
					{
						str = str.delete(index - 1,	index);
						et_original_pwd.setText(str.toString());
						
						et_original_pwd.setSelection(index - 1);
					}
				}else if (et_new_pwd.isFocused()) 
				{
					int index = et_new_pwd.getSelectionEnd();
					StringBuffer str = new StringBuffer(et_new_pwd.getText().toString());
					if (index > 0) 
					{
						str = str.delete(index - 1,	index);
						et_new_pwd.setText(str.toString());
						et_new_pwd.setSelection(index - 1);
					}
				}else 
				{
					int index = et_confirm_pwd.getSelectionEnd();
					StringBuffer str = new StringBuffer(et_confirm_pwd.getText().toString());
					if (index > 0) 
					{
						str = str.delete(index - 1,	index);
						et_confirm_pwd.setText(str.toString());
						et_confirm_pwd.setSelection(index - 1);
					}
				}

			}else if (v.getId() == R.id.btn_character12)
			{
				// The shift key exists only on the letter panels, so keyboardIndex is already 1.
				// Toggling the flag and rebuilding panel 1 swaps between the lowercase and capital
				// layouts.
				if (isCapital) 
				{
					isCapital = false;
				}else 
				{
					isCapital = true;
				}
				switchView(1);
			}else if (v.getId() == R.id.rightBtn || v.getId() == R.id.moneyTv)
			{//上一项/下一项：焦点在三个密码框间移动
				// Previous and next keys: moneyTv adds 1 and rightBtn adds 2, which is one step
				// back modulo 3. Example: from the original field (0), rightBtn gives (0+2)%3 = 2,
				// the confirm field. When no field has focus, cur is 2.
				EditText[] fields = {et_original_pwd, et_new_pwd, et_confirm_pwd};
				int cur = et_original_pwd.isFocused() ? 0 : (et_new_pwd.isFocused() ? 1 : 2);
				EditText next = fields[(cur + (v.getId() == R.id.moneyTv ? 1 : 2)) % 3];
				// The focus listener may have made this field non-focusable, and
				// setFocusableInTouchMode(true) makes it focusable again before requestFocus.
				next.setFocusableInTouchMode(true);
				next.requestFocus();
			}else 
			{/*******输入字符逻辑*********/
				String str;  
				// The key's label is the input. Spaces are stripped for digit and symbol keys, and
				// letter labels are upper-cased while shift is on.
				if (keyboardIndex == 0 || keyboardIndex == 2) 
				{
					str = ((Button)v).getText().toString().replaceAll(" ", "");
				}else 
				{
					if (isCapital) 
					{
						str = ((Button)v).getText().toString().toUpperCase();
					}else 
					{
						str = ((Button)v).getText().toString();
					}
				}
			    
				// The text is inserted at the cursor of the focused field, or of the confirm field
				// otherwise. The cursor then moves forward exactly one position.
				if (et_original_pwd.isFocused()) 
				{
					int index = et_original_pwd.getSelectionEnd();
					StringBuffer strNew = new StringBuffer(et_original_pwd.getText().toString());
					str = strNew.insert(index, str).toString();
					index++;
					et_original_pwd.setText(str);
					et_original_pwd.setSelection(index);
				}else if (et_new_pwd.isFocused()) 
				{
					int index = et_new_pwd.getSelectionEnd();
					StringBuffer strNew = new StringBuffer(et_new_pwd.getText().toString());
					str = strNew.insert(index, str).toString();
					index++;
					et_new_pwd.setText(str);
					et_new_pwd.setSelection(index);
				}else 
				{
					int index = et_confirm_pwd.getSelectionEnd();
					StringBuffer strNew = new StringBuffer(et_confirm_pwd.getText().toString());
					str = strNew.insert(index, str).toString();
					index++;
					et_confirm_pwd.setText(str);
					et_confirm_pwd.setSelection(index);
				}
			}
		}
	}
    /**
     * Builds the popup keyboard from scratch: it dismisses any popup still showing, resets to
     * panel 0, shows the popup at the bottom of the window and fills container with a digit panel.
     * switchView depends on the container set here, so it must not run before this method.
     */
    void showKeyboard()
    {
		if (popup != null && popup.isShowing()) 
		{
			popup.dismiss();
		}
		

		keyboardIndex = 0;
		layoutInflater = getLayoutInflater();
		View popView = layoutInflater.inflate(R.layout.popwindow_keyboard, null);
		// The window is created full-size, but the height is changed to WRAP_CONTENT before it is
		// shown, so it occupies only the keyboard's height at the bottom.
		popup = new PopupWindow(popView, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT, true);
		viewFilpper = (ViewFlipper)popView.findViewById(R.id.detailBtn);
		viewFilpper.setInAnimation(AnimationUtils.loadAnimation(ModifyPwdActivity.this, R.drawable.animation_in_from_bottom));//在底部进入的动画
		// 600000 ms is ten minutes between flips.
		viewFilpper.setFlipInterval(600000);
		popup.setFocusable(true);
		popup.setWidth(LayoutParams.FILL_PARENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		// A non-null background lets back presses and outside touches dismiss the PopupWindow on
		// older platform versions.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation((View) findViewById(R.id.baidu_key),Gravity.BOTTOM, 0,0);
		viewFilpper.startFlipping();
				
		//添加按钮监听
		Button btn_pre = (Button)popView.findViewById(R.id.rightBtn);
		btn_pre.setOnClickListener(btn_clickListener);
		
		Button btn_item_next = (Button)popView.findViewById(R.id.moneyTv);
		btn_item_next.setOnClickListener(btn_clickListener);
		
		Button btn_finish = (Button)popView.findViewById(R.id.listView2);
		btn_finish.setOnClickListener(btn_clickListener);
		
		btn_number = (Button)popView.findViewById(R.id.llkeyboard);
		btn_number.setOnClickListener(btn_clickListener);
		
		btn_character = (Button)popView.findViewById(R.id.btn_number);
		btn_character.setOnClickListener(btn_clickListener);
		
		btn_symbol = (Button)popView.findViewById(R.id.btn_character);
		btn_symbol.setOnClickListener(btn_clickListener);
		
		View keyboardsView = getLayoutInflater().inflate(R.layout.keyboard_digitals, null);
		
		/********设置按钮监听*****/
		OrderEncoder encoder= new OrderEncoder();
		// Digit labels come from reOrder(): element i labels button btn_digital{i+1}, so the array
		// needs at least ten entries, and the keys follow its order.
		int[] digital = encoder.reOrder();
		Button btn_clear = (Button)keyboardsView.findViewById(R.id.btn_character13);
		btn_clear.setOnClickListener(btn_clickListener);
		for (int i = 0; i < 10; i++)//设置十位数字的按钮监听
		{
        	// Key ids are looked up by name at run time, so the layout must contain btn_digital1
        	// through btn_digital10 or the lookup finds no button.
        	String btnStr = MessageFormat.format("btn_digital{0}", Integer.toString(i+1));//按钮的只有十位数字
        	int id = getResources().getIdentifier(btnStr, "id", getPackageName());//根据按钮名称获取其在R文件中的id
        	Button btn_digital = (Button)keyboardsView.findViewById(id);
        	btn_digital.setText(Integer.toString(digital[i]));//设置按钮上的文字
        	btn_digital.setTag(digital[i]);//设置按钮的tag属性
        	btn_digital.setOnClickListener(btn_clickListener);
    	}
		// The view with id R.id.btn_finish holds the current key panel, and switchView replaces
		// its children.
		container = (LinearLayout)popView.findViewById(R.id.btn_finish);
		container.addView(keyboardsView);
    }
	
	/**
	 * 根据类型切换键盘
	 * @param id 0:数字键盘,1:字母,2:符号
	 */
	void switchView(int id)
	{
		// The old panel is removed first so that only one panel is ever inside container.
		container.removeAllViews();
		if (id == 0) 
		{
			// Calls reOrder() again on each rebuild, the same way showKeyboard does.
			View keyboardsView = getLayoutInflater().inflate(R.layout.keyboard_digitals, null);
			
			/********设置按钮监听*****/
			OrderEncoder encoder= new OrderEncoder();
			int[] digital = encoder.reOrder();
			Button btn_clear = (Button)keyboardsView.findViewById(R.id.btn_character13);
			btn_clear.setOnClickListener(btn_clickListener);
			for (int i = 0; i < 10; i++)//设置十位数字的按钮监听
			{
	        	String btnStr = MessageFormat.format("btn_digital{0}", Integer.toString(i+1));//按钮的只有十位数字
	        	int id1 = getResources().getIdentifier(btnStr, "id", getPackageName());//根据按钮名称获取其在R文件中的id
	        	Button btn_digital = (Button)keyboardsView.findViewById(id1);
	        	btn_digital.setText(Integer.toString(digital[i]));//设置按钮上的文字
	        	btn_digital.setTag(digital[i]);//设置按钮的tag属性
	        	btn_digital.setOnClickListener(btn_clickListener);
	    	}
			container.addView(keyboardsView);
		}else if (id == 1) 
		{
			View keyboardsView;
			// isCapital chooses the layout here, and the character branch of the listener also
			// upper-cases the input.
			if (isCapital) 
			{
				keyboardsView = getLayoutInflater().inflate(R.layout.keyboard_character_capital, null);
			}else 
			{
				keyboardsView = getLayoutInflater().inflate(R.layout.keyboard_character, null);
			}
			
			/********设置按钮监听*****/
			Button btn_clear = (Button)keyboardsView.findViewById(R.id.btn_character13);
			btn_clear.setOnClickListener(btn_clickListener);
			Button btn_shift = (Button)keyboardsView.findViewById(R.id.btn_character12);
			btn_shift.setOnClickListener(btn_clickListener);
			for (int i = 0; i < 26; i++)//设置26个字母的按钮监听
			{
	        	String btnStr = MessageFormat.format("btn_character{0}", Integer.toString(i+1));
	        	int id1 = getResources().getIdentifier(btnStr, "id", getPackageName());//根据按钮名称获取其在R文件中的id
	        	Button btn_character = (Button)keyboardsView.findViewById(id1);
	        	// The tags run from 65 for btn_character1 to 90 for btn_character26.
	        	btn_character.setTag(i+65);//设置按钮的tag属性
	        	btn_character.setOnClickListener(btn_clickListener);
	    	}

			container.addView(keyboardsView);
		}else 
		{
			View keyboardsView = getLayoutInflater().inflate(R.layout.keyboard_symbol, null);
			
			/********设置按钮监听*****/
			Button btn_clear = (Button)keyboardsView.findViewById(R.id.btn_character13);
			btn_clear.setOnClickListener(btn_clickListener);
			for (int i = 0; i < 10; i++)//设置十个符号的按钮监听
			{
	        	String btnStr = MessageFormat.format("btn_symbol{0}", Integer.toString(i+1));
	        	int id1 = getResources().getIdentifier(btnStr, "id", getPackageName());//根据按钮名称获取其在R文件中的id
	        	Button btn_symbol = (Button)keyboardsView.findViewById(id1);
	        	// The symbol tags run from 0 to 9.
	        	btn_symbol.setTag(i);//设置按钮的tag属性
	        	btn_symbol.setOnClickListener(btn_clickListener);
	    	}
			container.addView(keyboardsView);
		}
	}

    
	/**
	 * Branches on the doAction set just before startAction. A code reply marks the code as
	 * requested at once, but the countdown starts only when the dialog is confirmed. Any other
	 * action shows a success dialog that closes the screen.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) 
	{
		if (payInfo.getDoAction().equals("GetMobileMac")) 
		{
			haveGetValidate = true;
			new AlertDialog.Builder(ModifyPwdActivity.this)
			.setTitle(R.string.msg_wait_to_register)
			.setMessage(R.string.title_train)
			.setIcon(R.drawable.icon_success)
			.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() 
			{
						public void onClick(DialogInterface dialog,int which) 
						{
							// Both code buttons are disabled together, so neither can ask again
							// until the handler re-enables them after 120 ticks.
							btn_getCode.setEnabled(false);
							btn_getCode.setBackgroundResource(R.drawable.graybutton);
							
							btn_getCode_voice.setEnabled(false);
							btn_getCode_voice.setBackgroundResource(R.drawable.graybutton);
							// The count is reset before the first sleeper starts, so a second
							// request begins again from 119.
							mCount = 0;
							isRunningWait = true;
							waitThread = new Thread(new waitThread());
							waitThread.start();
						}
			})
			.show();
		}
		else 
		{
			new AlertDialog.Builder(ModifyPwdActivity.this)
			.setTitle(R.string.msg_wait_to_register)
			.setIcon(R.drawable.icon_success)
			.setMessage(R.string.train_city_depart)
			.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() 
			{
						    public void onClick(DialogInterface dialog,int which) 
							{
								// Closes the screen once the user confirms the password-change
								// result.
								finish();
							}
			})
			.show();
		}
	}
}
