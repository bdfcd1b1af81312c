/*
 * Shows a payment order for confirmation, collects an SMS or voice check code and a password typed
 * on an in-app popup keyboard, and submits the payment. onCreate reads the PayInfo extra. For one
 * literal product type with a cashType other than "0", it first requests a fee. Each click sets
 * payInfo's action name and the request parameters before calling startAction, and handleResult
 * branches on that same action name when the reply arrives. After a successful code request,
 * waitThread and myMessageHandler pass message 262 back and forth to run a 120-step countdown on
 * the code buttons. The password field refuses the system keyboard: touching it opens a
 * PopupWindow whose container switchView refills with digit, letter or symbol keys, all sharing
 * one click listener.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.encoder.OrderEncoder;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

/**
 * 通用确认支付订单Activity
 */
public class CommonPayOrderActivity extends BaseActivity {

	/**
	 * Fee row. It is hidden when cashType is "0" and shown when a fee is requested.
	 */
	private LinearLayout fee_ll;
	private Button btn_ok;
	private Button btn_getCode;
	private Button btn_getCode_voice;
	/**
	 * tv_param1 and tv_param2 show the product type and order description. tv_param3 holds the
	 * amount that the confirm check parses. tv_param04 and tv_param05 receive the fee and amount
	 * from the fee reply.
	 */
	private TextView tv_param1;
	private TextView tv_param2;
	private TextView tv_param3;
	private TextView tv_param04;
	private TextView tv_param05;
	/**
	 * et_code holds the typed check code, which is sent as mobileMac. et_pay_pwd is filled only by
	 * the popup keys.
	 */
	private EditText et_code;
	private EditText et_pay_pwd;
	private EditText et_password;

	// 点击事件监听
	private ButtonOnClickListener btn_clickListener = null;
	/**
	 * waitThread, mCount and isRunningWait drive the countdown. Clearing isRunningWait stops it,
	 * because a waitThread posts only while the flag is set.
	 */
	private Thread waitThread = null;
	private int mCount = 0;
	private boolean isRunningWait = false;
	/**
	 * Set when a code reply arrives and cleared after a payment reply, so each payment needs a new
	 * code before sentRequest runs.
	 */
	private boolean haveGetValidate = false;
	/**
	 * 0 when the last code request came from btn_getCode, 1 when it came from btn_getCode_voice.
	 * It picks which button shows the countdown.
	 */
	private int codeType;
	// 相关控件
	private Button btn_number;
	/**
	 * btn_number, btn_character and btn_symbol are the tabs that select keyboard 0 (digits), 1
	 * (letters) and 2 (symbols). Their view ids do not match their names, so onClick dispatches by
	 * the ids assigned in showKeyboard.
	 */
	private Button btn_character;
	private Button btn_symbol;
	private Button btn_clear;
	private Button btn_shift;
	/**
	 * Popup views, rebuilt by showKeyboard or showInputPassword and dropped by clearViews.
	 */
	private ViewFlipper viewFilpper;
	private View keyboardsView;
	private LinearLayout container;
	private PopupWindow popup;

	private View popView;
	/**
	 * Current keyboard: 0 digits, 1 letters, 2 symbols. It decides how a key's text is appended.
	 */
	private int keyboardIndex = 0;
	/**
	 * Selects the capital letter layout in switchView and upper-cases letter input.
	 */
	private boolean isCapital = false;
	private LayoutInflater layoutInflater;
	private RelativeLayout relativeLayout33;
	/**
	 * True while the popup opened from et_pay_pwd is up, so a second touch does not build another
	 * one.
	 */
	private boolean isShowing = false;

	private LinearLayout linearLayout2;
	/**
	 * Read from the intent only for the matched product type. Otherwise it stays null and is still
	 * sent by sentRequest.
	 */
	private String cashType = null;

	// 处理短信验证码的刷新程序
	Handler myMessageHandler = new Handler() {
		// Each 262 message counts one second. While isRunningWait holds and mCount is under 120,
		// it shows the seconds left and starts the next waitThread, so only one sleeper is pending
		// at a time. At 120 it restores both buttons and stops.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 262: {
				// The thread that posted this message has already finished its sleep; a fresh one
				// is started below for the next tick.
				waitThread.interrupt();
				mCount = mCount + 1;
				if (isRunningWait) {

					if (mCount < 120) {
						String second = Integer.toString(120 - mCount);
						// Pads to two digits: at mCount 115 the remainder is 120 - 115 = 5, shown
						// as 05.
						if (second.length() == 1) {
							second = "0";
							second = second
									+ Integer.toString(120 - mCount);
						}
						// Only the button that requested the code shows the count, but both stay
						// disabled.
						if (codeType == 1) {
							btn_getCode_voice.setText("请等待语音,"+ second + getResources().getString(R.string.msg_error_password_not_match));
						} else {
							btn_getCode.setText(getResources().getString(R.string.msg_error_recv_bank_account_not_match) + second + getResources().getString(R.string.msg_error_password_not_match));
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
						
						// Ends the countdown, so a late message is ignored and a new code can be
						// requested.
						isRunningWait = false;
						
					}
				}
				break;
			}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result of 128 from a started screen closes this one too and passes 128 upward. This is
		// the same code this screen returns after a payment reply.
		if (resultCode == 128) {
			setResult(128);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_pay_order);
		initTitle(R.string.title_pay_bill);// 初始化标题
		btn_clickListener = new ButtonOnClickListener();

		// Views are bound by ids that do not match their field names. The rest of the class relies
		// on this pairing.
		fee_ll = (LinearLayout) findViewById(R.id.tvFee);
		linearLayout2 = (LinearLayout) findViewById(R.id.et_password_confirm);
		tv_param1 = (TextView) findViewById(R.id.rlsub01);
		tv_param2 = (TextView) findViewById(R.id.vDivision);
		tv_param3 = (TextView) findViewById(R.id.rlsub03);
		tv_param04 = (TextView) findViewById(R.id.rlsub04);
		tv_param05 = (TextView) findViewById(R.id.rlsub05);
		et_code = (EditText) findViewById(R.id.linearLayout2);
		btn_getCode = (Button) findViewById(R.id.et_validate_code);
		btn_getCode.setOnClickListener(btn_clickListener);

		// When payInfo is null, the fields below are not filled, but the click handlers still read
		// payInfo.
		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");

		// 初始化与下层传递数据
		initNetwork();

		// 初始化界面数据
		if (payInfo != null) {
			tv_param1.setText(payInfo.getProductType());
			tv_param2.setText(payInfo.getOrderDesc());
			// Only this product type reads cashType from the intent; the check below needs that
			// extra to be present.
			if (payInfo.getProductType().equals("手机号提款")) {

				cashType = getIntent().getStringExtra("cashType");

				// When cashType is "0", no fee is needed: the fee row is hidden and tv_param3
				// shows the order amount passed through transferToYuan, delStartWithZero and
				// EncodeFormat.
				if (cashType.equals("0"))
				{
					fee_ll.setVisibility(View.GONE);
					tv_param3.setText(MoneyEncoder.EncodeFormat(MoneyEncoder
							.delStartWithZero(MoneyEncoder
									.transferToYuan(payInfo
											.getTransactAmount()))));

				} else {
					// Otherwise the fee row is shown, the block below it gets 30/25/30 margins,
					// and a GetWithdrawalsFee request is sent. handleResult then fills tv_param3,
					// tv_param04 and tv_param05 from the reply.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.setMargins(30, 25, 30, 0);

					fee_ll.setVisibility(View.VISIBLE);
					linearLayout2.setLayoutParams(lp);
					linearLayout2.requestLayout();
					payInfo.setDoAction("GetWithdrawalsFee");
					AddHashMap("merchantId", "0009000001");
					AddHashMap("productId", "0000000001");
					AddHashMap("mobileNo",
							mSettings.getString("BINDPHONENUM", ""));
					AddHashMap("acctType", "00");
					AddHashMap("payTool", "02");

					// The amount is URL-encoded as UTF-8. Java always supports that charset, so
					// the catch only prints a trace.
					try {
						AddHashMap("cashAmt", URLEncoder.encode(
								payInfo.getTransactAmount(), "utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					// Passes true here, while the code and payment requests pass false.
					startAction(
							getResources().getString(R.string.coupon_http),
							true);

				}

			}
		}

		relativeLayout33 = (RelativeLayout) findViewById(R.id.rlAccountBalance);
		et_pay_pwd = (EditText) findViewById(R.id.relativeLayout33);

		// A null key listener stops any keyboard from typing into the field; showPwKey routes
		// input to the popup keys instead.
		relativeLayout33.setVisibility(View.VISIBLE);
		et_pay_pwd.setKeyListener(null);
		showPwKey();
		btn_ok = (Button) findViewById(R.id.line_start);
		btn_ok.setOnClickListener(btn_clickListener);

		btn_getCode_voice = (Button) findViewById(R.id.btn_get_validate_code);
		btn_getCode_voice.setOnClickListener(btn_clickListener);

	}

	/**
	 * Makes et_pay_pwd open the popup keyboard on touch instead of the system input method, and
	 * tears the popup down when the field loses focus.
	 */
	private void showPwKey() {
		et_pay_pwd.setText("");
		// 大键盘
		et_pay_pwd.setFocusable(false);
		et_pay_pwd.setOnClickListener(btn_clickListener);
		et_pay_pwd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides any open system keyboard and keeps it hidden for this window, so only the
				// popup takes input.
				View view = getWindow().peekDecorView();
				if (view != null && view.getWindowToken() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}

				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);

				boolean ret = false;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setFocusableInTouchMode(true);
					v.setFocusable(true);
					v.requestFocus();
					// A touch while the popup is already open is not consumed and opens nothing
					// new.
					if (popup != null && popup.isShowing() && isShowing)
						ret = false;
					else {
						LogUtil.printInfo("onTouch");
						// Removes any earlier keyboard views, then builds a fresh popup in lower
						// case on the digit keys.
						clearViews();
						isCapital = false;
						isShowing = true;
						// The touch is forwarded while the input type is TYPE_NULL, so the field
						// handles it without requesting the system keyboard. The saved type is
						// restored afterwards.
						int inputback = ((EditText) v).getInputType();
						((EditText) v).setInputType(InputType.TYPE_NULL);
						showKeyboard();
						((EditText) v).onTouchEvent(event);
						((EditText) v).setInputType(inputback);

						// Consumes the event, since it was already forwarded above.
						ret = true;

					}
				}
				return ret;

			}
		});
		et_pay_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText testEdit = (EditText) v;
				// Losing focus makes the field non-focusable again and removes the popup, so the
				// next touch rebuilds it.
				if (!hasFocus) {
					LogUtil.printInfo("失去焦点");

					et_pay_pwd.setFocusable(false);
					clearViews();
					isShowing = false;
					System.gc();

				}
			}
		});

	}

	// 键盘按钮监听器
	class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// One listener serves the code buttons, the confirm button, the popup tabs and every
			// key. Each click first hides the system keyboard, then dispatches on the view id. Any
			// id not matched falls through to key input.
			View view = getWindow().peekDecorView();
			if (view != null && view.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

			// 收集短信验证码
			if (v.getId() == R.id.et_validate_code
					|| v.getId() == R.id.btn_get_validate_code) {
				payInfo.setDoAction("GetMobileMac");
				payInfo.setSysType("JFPalCash");
				AddHashMap("mobileNo", payInfo.getPhoneNum());// app信息
				AddHashMap("appType", "JFPalCash");// app信息
				AddHashMap("orderId", payInfo.getOrderId());// 订单ID
				
				if (v.getId() == R.id.et_validate_code) {
					codeType = 0;
				} else if (v.getId() == R.id.btn_get_validate_code) {
					codeType = 1;
					AddHashMap("content_type", "01");
				}

				startAction(getResources().getString(R.string.msg_wait_to_card_bind), false);

			}
			// 点击确定按钮后
			else if (v.getId() == R.id.line_start) {
				// Checks run in order: password, code, the amount text in tv_param3, then that a
				// code was fetched. sentRequest is called only when all of them pass.
				if (et_pay_pwd.getText().toString().length() == 0) {
					showToastInfo(CommonPayOrderActivity.this, MessageFormat.format(getResources().getString(R.string.text_unit_choose), getResources().getString(R.string.text_pay_prepay_card)), 0);
					return;
				} else if ((et_code.getText().toString()).length() == 0) {
					showToastInfo(CommonPayOrderActivity.this, MessageFormat.format(getResources().getString(R.string.text_unit_choose), getResources().getString(R.string.hint_btc_type_quick)), 0);// 请输入短信校验码
				} else if (!tv_param3.getText().toString().contains(".")) {
					showToastInfo(CommonPayOrderActivity.this, "请重新输入金额", 0);
					finish();
				} else if (tv_param3
						.getText()
						.toString()
						.substring(
								tv_param3.getText().toString()
										.lastIndexOf("."))
						.length() < 3
						|| tv_param3
								.getText()
								.toString()
								.substring(
										tv_param3.getText().toString()
												.lastIndexOf("."))
								.length() > 3) {
					showToastInfo(CommonPayOrderActivity.this, "请重新输入有效金额", 0);
					finish();
				}

				else if (!haveGetValidate) {// 请先获取短信校验码
					showToastInfo(CommonPayOrderActivity.this, getResources().getString(R.string.hint_bank_name), 0);// 请先获取短信校验码
				} else {
					sentRequest();
				}
			}
			// 关闭键盘
			else if (v.getId() == R.id.listView2) {
				isShowing = false;
				clearViews();
			}
			// 按下数字键盘事件
			else if (v.getId() == R.id.llkeyboard) {
				btn_character.setBackgroundDrawable(null);
				btn_character.setTextColor(Color.BLACK);
				btn_symbol.setBackgroundDrawable(null);
				btn_symbol.setTextColor(Color.BLACK);

				if (keyboardIndex != 0) {
					keyboardIndex = 0;
					switchView(keyboardIndex);

					v.setBackgroundResource(R.drawable.change);
					((Button) v).setTextColor(Color.WHITE);

				}
			} else if (v.getId() == R.id.btn_number) {
				btn_number.setBackgroundDrawable(null);
				btn_symbol.setBackgroundDrawable(null);
				btn_number.setTextColor(Color.BLACK);
				btn_symbol.setTextColor(Color.BLACK);

				if (keyboardIndex != 1) {
					keyboardIndex = 1;
					switchView(keyboardIndex);

					v.setBackgroundResource(R.drawable.change);
					((Button) v).setTextColor(Color.WHITE);
				}
			} else if (v.getId() == R.id.btn_character) {
				btn_number.setBackgroundDrawable(null);
				btn_character.setBackgroundDrawable(null);
				btn_number.setTextColor(Color.BLACK);
				btn_character.setTextColor(Color.BLACK);

				if (keyboardIndex != 2) {
					keyboardIndex = 2;
					switchView(keyboardIndex);

					v.setBackgroundResource(R.drawable.change);
					((Button) v).setTextColor(Color.WHITE);

				}
			} else if (v.getId() == R.id.btn_character13) {
				String text = et_pay_pwd.getText().toString();
				if (text.length() > 0) {
					text = text.substring(0, text.length() - 1);
					et_pay_pwd.setText(text);
					et_pay_pwd.setSelection(text.length());
				}
			} else if (v.getId() == R.id.btn_character12) {
				if (isCapital)
					isCapital = false;
				else
					isCapital = true;

				switchView(1);

			} else if (v.getId() == R.id.llssub) {
				popup.dismiss();
				popup = null;
				System.gc();

			} else if (v.getId() == R.id.btn_cancel) {// 确认修改按钮

				popup.dismiss();
				popup = null;
				System.gc();
				// Confirm key of that popup. An empty password only shows a toast; otherwise the
				// payment is sent as in sentRequest, but without cashType.
				int isNext = et_pay_pwd.getText().toString().length();
				if (isNext == 0) {
					showToastInfo(CommonPayOrderActivity.this, getResources().getString(R.string.msg_success_modify_password), 0);
				} else {
					payInfo.setDoAction("JFPalCash");
					payInfo.setPwd(et_pay_pwd.getText().toString());
					AddHashMap("mobileNo", payInfo.getPhoneNum());
					AddHashMap("cardIdx", payInfo.getCardIdx());
					// cardTag is the last four characters of the card id, so the id must have at
					// least four characters.
					AddHashMap("cardTag", payInfo.getCardId().substring(
							payInfo.getCardId().length() - 4,
							payInfo.getCardId().length()));
					AddHashMap(
							"cashAmt",
							MoneyEncoder.encodeToPost(payInfo
									.getTransactAmount()));
					AddHashMap("password", payInfo.getPwd());
					AddHashMap("mobileMac", et_code.getText()
							.toString());

					startAction(getResources().getString(R.string.msg_error_net_no_response),
							false);

				}

			} else {
				// Any other id is treated as a key, and its label is appended to the password.
				// Digit and symbol labels lose their spaces, and letters are upper-cased when
				// isCapital is set. For example, with isCapital set, pressing a key labelled a
				// after 12 gives 12A.
				String password = et_pay_pwd.getText().toString();
				et_pay_pwd.setText("");

				if (keyboardIndex == 0 || keyboardIndex == 2) // 数字键盘，符号键盘
					password += ((TextView) v).getText().toString()
							.replaceAll(" ", "");
				else if (isCapital)// 字母大写
					password += ((Button) v).getText().toString().toUpperCase();
				else
					// 字母小写
					password += ((Button) v).getText().toString();

				et_pay_pwd.setText(password);

				et_pay_pwd.setSelection(password.length());
			}
		}
	}

	/**
	 * Builds the popup from popwindow_keyboard, shows it at the bottom of the window, wires the
	 * finish key and the three tabs, and opens it on the digit keys. switchView relies on the
	 * container set here.
	 */
	void showKeyboard() {
		LogUtil.printError("show");

		keyboardIndex = 0;

		layoutInflater = getLayoutInflater();
		popView = layoutInflater.inflate(R.layout.popwindow_keyboard, null);
		popup = new PopupWindow(popView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);

		viewFilpper = (ViewFlipper) popView.findViewById(R.id.detailBtn);
		viewFilpper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.drawable.animation_in_from_bottom));
		// With a 600000 ms interval, the flipper keeps its current view for ten minutes between
		// flips.
		viewFilpper.setFlipInterval(600000);

		popup.setFocusable(true);
		// Overrides the full-size constructor arguments: the popup takes full width and a height
		// fitted to the keys.
		popup.setWidth(LayoutParams.FILL_PARENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation((View) findViewById(R.id.baidu_key), Gravity.BOTTOM, 0, 0);
		viewFilpper.startFlipping();

		Button btn_pre = (Button) popView.findViewById(R.id.rightBtn);
		btn_pre.setOnClickListener(btn_clickListener);
		Button btn_item_next = (Button) popView.findViewById(R.id.moneyTv);
		btn_item_next.setOnClickListener(btn_clickListener);
		Button btn_finish = (Button) popView.findViewById(R.id.listView2);// 完成键
		btn_finish.setOnClickListener(btn_clickListener);
		btn_number = (Button) popView.findViewById(R.id.llkeyboard);// 数字键盘键
		btn_number.setOnClickListener(btn_clickListener);
		btn_character = (Button) popView.findViewById(R.id.btn_number);// 字母键盘键
		btn_character.setOnClickListener(btn_clickListener);
		btn_symbol = (Button) popView.findViewById(R.id.btn_character);// 符号键盘键
		btn_symbol.setOnClickListener(btn_clickListener);
		container = (LinearLayout) popView.findViewById(R.id.btn_finish);

		switchView(0);

	}

	/**
	 * Removes the keyboard views, dismisses the popup and drops the references. The null checks
	 * let it run when no popup exists. Because container becomes null, switchView can only run
	 * again after showKeyboard or showInputPassword.
	 */
	private void clearViews() {
		keyboardsView = null;
		if (container != null)
			container.removeAllViews();
		container = null;

		btn_character = null;
		btn_symbol = null;
		btn_clear = null;
		btn_shift = null;
		viewFilpper = null;
		popView = null;

		if (popup != null && popup.isShowing())
			popup.dismiss();
		popup = null;
		System.gc();

	}

	protected void onDestroy() {

		clear();
		// With the flag cleared, a waitThread that is still sleeping will not post another tick.
		isRunningWait = false;
		clearViews();

		// 点击事件监听

		btn_clickListener = null;

		super.onDestroy();

	}

	/**
	 * Sends the payment with phone, card index, cashType, the last four card characters, the
	 * amount in encodeToPost form, the password and the typed code as mobileMac. The final branch
	 * of handleResult handles the reply.
	 */
	private void sentRequest() {
		payInfo.setDoAction("JFPalCash");
		payInfo.setPwd(et_pay_pwd.getText().toString());
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		AddHashMap("cardIdx", payInfo.getCardIdx());
		AddHashMap("cashType", cashType);
		
		AddHashMap("cardTag",
				payInfo.getCardId().substring(
						payInfo.getCardId().length() - 4,
						payInfo.getCardId().length()));
		AddHashMap("cashAmt",
				MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
		AddHashMap("password", payInfo.getPwd());
		AddHashMap("mobileMac", et_code.getText().toString());

		startAction(getString(R.string.msg_error_net_no_response), false);
	}

	// 网络请求返回后的处理
	protected void handleResult(EpaymentXMLData xmlData) {

		// Branches on the action name set before the request: a code reply, a fee reply, or
		// anything else, which is treated as a payment reply.
		if (payInfo.getDoAction().equals("GetMobileMac")) {
			haveGetValidate = true;

			// The countdown starts only when this dialog is confirmed; until then both code
			// buttons stay enabled.
			new AlertDialog.Builder(CommonPayOrderActivity.this)
					.setTitle(R.string.msg_wait_to_register)
					.setIcon(R.drawable.icon_success)
					.setMessage(R.string.title_train)
					.setPositiveButton(R.string.button_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									btn_getCode.setEnabled(false);
									btn_getCode
											.setBackgroundResource(R.drawable.graybutton);
									
									btn_getCode_voice.setEnabled(false);
									btn_getCode_voice
											.setBackgroundResource(R.drawable.graybutton);

									mCount = 0;
									isRunningWait = true;

									waitThread = new Thread(new waitThread());
									waitThread.start();

								}
							}).show();
		} else if(payInfo.getDoAction().equals("GetWithdrawalsFee"))
		{
			// A failure while reading or formatting any of the three amounts shows a toast and
			// closes the screen.
			try
			{
				
				tv_param04.setText(MoneyEncoder.EncodeFormat(MoneyEncoder
						.delStartWithZero(MoneyEncoder
								.transferToYuan(xmlData.getFee()))));
				tv_param3.setText(MoneyEncoder.EncodeFormat(MoneyEncoder
						.delStartWithZero(MoneyEncoder
								.transferToYuan(xmlData.getTotalAmt()))));
				tv_param05.setText(MoneyEncoder.EncodeFormat(MoneyEncoder
						.delStartWithZero(MoneyEncoder
								.transferToYuan(xmlData.getAmt()))));
			}
			catch(Exception e)
			{
				e.printStackTrace();
				showToastInfo(CommonPayOrderActivity.this, "手续费获取失败，请稍后重试", 0);
				finish();
			}
			
			
		}
		else {
			new AlertDialog.Builder(CommonPayOrderActivity.this)
					.setTitle(R.string.msg_wait_to_register)
					.setIcon(R.drawable.icon_success)
					.setMessage(R.string.title_contact_info)
					.setPositiveButton(R.string.button_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Result 128 lets a caller that handles it the way
									// onActivityResult does here close as well.
									setResult(128);
									finish();

								}
							}).show();

			// A later payment needs a new code request.
			haveGetValidate = false;
		}
	}

	class waitThread implements Runnable {

		/**
		 * One tick: sleeps one second, then posts message 262 unless the countdown was stopped in
		 * the meantime. An interrupt during the sleep only prints a trace, and the message is then
		 * posted early.
		 */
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

	/**
	 * Opens a second popup from popwindow_password with its own password field, a confirm key (id
	 * btn_cancel) and a cancel key (id llssub). Any open popup is dismissed first. It shares
	 * container and the tab fields with showKeyboard.
	 */
	void showInputPassword() {
		LogUtil.printError("show input password");

		if (popup != null && popup.isShowing())
			popup.dismiss();

		keyboardIndex = 0;

		layoutInflater = getLayoutInflater();
		popView = layoutInflater.inflate(R.layout.popwindow_password, null);
		popup = new PopupWindow(popView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);

		viewFilpper = (ViewFlipper) popView.findViewById(R.id.detailBtn);
		viewFilpper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.drawable.animation_in_from_bottom));
		viewFilpper.setFlipInterval(600000);

		popup.setFocusable(true);
		popup.setWidth(LayoutParams.FILL_PARENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation((View) findViewById(R.id.baidu_key), Gravity.BOTTOM, 0, 0);
		viewFilpper.startFlipping();

		et_password = (EditText) popView.findViewById(R.id.tvppw_pwd);
		et_password.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false, so the field still handles the touch itself after its input type
				// is reset.
				boolean ret = false;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int inputback = ((EditText) v).getInputType();
					((EditText) v).setInputType(InputType.TYPE_NULL);
					((EditText) v).setInputType(inputback);

				}
				return ret;

			}
		});

		Button btn_confirm = (Button) popView.findViewById(R.id.btn_cancel);// 确定键
		btn_confirm.setOnClickListener(btn_clickListener);
		Button btn_cancel = (Button) popView.findViewById(R.id.llssub);// 取消键
		btn_cancel.setOnClickListener(btn_clickListener);
		container = (LinearLayout) popView.findViewById(R.id.btn_finish);

		btn_number = (Button) popView.findViewById(R.id.llkeyboard);// 数字键盘键
		btn_number.setOnClickListener(btn_clickListener);
		btn_character = (Button) popView.findViewById(R.id.btn_number);// 字母键盘键
		btn_character.setOnClickListener(btn_clickListener);
		btn_symbol = (Button) popView.findViewById(R.id.btn_character);// 符号键盘键
		btn_symbol.setOnClickListener(btn_clickListener);

		switchView(0);

	}

	/**
	 * Refills container with one key layout: 0 gives digits, 1 gives letters (the capital layout
	 * when isCapital is set), and any other value gives symbols. Keys are found by names built
	 * from a prefix and a 1-based number, such as btn_digital1 to btn_digital10. container must be
	 * non-null.
	 */
	void switchView(int index) {
		container.removeAllViews();
		if (index == 0) {
			View keyboardsView = getLayoutInflater().inflate(
					R.layout.keyboard_digitals, null);
			OrderEncoder re = new OrderEncoder();
			// reOrder supplies a value for each of the ten positions. Each digit button shows and
			// is tagged with digital[i], so a key's position need not match its value.
			int[] digital = re.reOrder();

			Button btn_clear = (Button) keyboardsView
					.findViewById(R.id.btn_character13);
			btn_clear.setOnClickListener(btn_clickListener);

			for (int i = 0; i < 10; i++) {
				String btnStr = MessageFormat.format("btn_digital{0}",
						Integer.toString(i + 1));
				int id = getResources().getIdentifier(btnStr, "id",
						getPackageName());
				Button btn_digital = (Button) keyboardsView.findViewById(id);
				// 原密码键盘为混淆数字
				btn_digital.setText(Integer.toString(digital[i]));
				btn_digital.setTag(digital[i]);
				btn_digital.setOnClickListener(btn_clickListener);
			}

			container.addView(keyboardsView);

		} else if (index == 1) {
			View keyboardsView;
			if (isCapital)
				keyboardsView = getLayoutInflater().inflate(
						R.layout.keyboard_character_capital, null);
			else
				keyboardsView = getLayoutInflater().inflate(
						R.layout.keyboard_character, null);

			Button btn_clear = (Button) keyboardsView
					.findViewById(R.id.btn_character13);
			btn_clear.setOnClickListener(btn_clickListener);
			Button btn_shift = (Button) keyboardsView
					.findViewById(R.id.btn_character12);
			btn_shift.setOnClickListener(btn_clickListener);

			for (int i = 0; i < 26; i++) {
				String btnStr = MessageFormat.format("btn_character{0}",
						Integer.toString(i + 1));
				int id = getResources().getIdentifier(btnStr, "id",
						getPackageName());
				Button btn_character = (Button) keyboardsView
						.findViewById(id);
				// Tags run from 65 to 90, the character codes of A to Z.
				btn_character.setTag(i + 65);
				btn_character.setOnClickListener(btn_clickListener);
			}

			container.addView(keyboardsView);

		} else {
			View keyboardsView = getLayoutInflater().inflate(
					R.layout.keyboard_symbol, null);
			Button btn_clear = (Button) keyboardsView
					.findViewById(R.id.btn_character13);
			btn_clear.setOnClickListener(btn_clickListener);

			for (int i = 0; i < 10; i++) {
				String btnStr = MessageFormat.format("btn_symbol{0}",
						Integer.toString(i + 1));
				int id = getResources().getIdentifier(btnStr, "id",
						getPackageName());
				Button btn_symbol = (Button) keyboardsView.findViewById(id);
				// Symbol keys are tagged 0 to 9 by position.
				btn_symbol.setTag(i);
				btn_symbol.setOnClickListener(btn_clickListener);
			}

			container.addView(keyboardsView);

		}
	}

}
