/*
 * Runs the login screen of a payment app. It picks one of two layouts from the "template" resource
 * string, wires up the input fields and buttons, and shows an optional or mandatory update prompt
 * when the launching intent carries UpdateInfo. A successful login runs a chain of requests
 * through handleResult: UserLogin, then public notices, then self notices, then UserInfoQuery,
 * which opens MainMenuIPosActivity. The payInfo action and the PUSHTYPE field pick the branch for
 * each response. The last five login numbers and the notice caches are kept in the shared
 * mSettings preferences under per-phone-number keys.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.AppManager;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.LocationInfo;
import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.data.UpdateInfo;
import com.vallanor.impay.hotel.AsyncImageLoader;
import com.vallanor.impay.hotel.AsyncImageLoader.ImageCallback;
import com.vallanor.impay.protocol.NoticeResponse;
import com.vallanor.impay.protocol.QueryUserInfoResponse;
import com.vallanor.impay.roundimageview.RoundImageView;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses the inherited mSettings, payInfo, mEXMLData, strException, AddHashMap and
 * startAction/startActionForJson helpers; each response comes back through handleResult.
 */
public class LoginActivity extends BaseActivity {

	private EditText et_phoneNumber;
	private EditText et_password;
	private TextView tv_find_password;

	private Button btn_login;
	private Button btn_register;
	private Button btn_history;
	/**
	 * Holds the saved login numbers read from keys member1 to member5; loadUserList and
	 * savaUserList both clear and refill it.
	 */
	private ArrayList<String> usrList = new ArrayList<String>();
	// 监听
	private ButtonOnClickListener listener_btn = null;
	/**
	 * Holds the "isLogin" flag from before this screen reset it, so the UserLogin branch can tell
	 * whether another number was logged in.
	 */
	private boolean isAlReadyLogin = false;
	private String olderPhoneNumber = "";
	/**
	 * When true, a successful login attempt stores the AES-encrypted password under "PASSWORD".
	 */
	private boolean isRemember = false;
	private CheckBox ch_remember;
	public static LocationInfo locationInfo;
	/**
	 * Kept in a field because the update dialog's click handlers read it when they run, not when
	 * they are built.
	 */
	private String strUrl = "";
	private final String strMsg = "";
	/**
	 * Tells the two notice responses apart, since both arrive with the action "GetPublicNotice": 1
	 * for content_type 1, 2 for content_type 2.
	 */
	private int PUSHTYPE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and its setup depend on whether the "template" resource string equals "t10";
		// the two init methods find the same view ids.
		if ("t10".equals(Utils.getResourcesString(this, "template")))
		{
			setContentView(R.layout.login_t10);
			initViews_t10();
		}
		else
		{
			setContentView(R.layout.login);
			initViews_t0();
		}
		// Only informs the user on a rooted device; the OK handler is empty and login stays
		// available.
		if (Utils.isRootSystem()) {
			new AlertDialog.Builder(this).setTitle("提示").setIcon(R.drawable.icon)
					.setMessage(getString(com.vallanor.impay.ui.zhizunbao.R.string.root_hint))
					.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).show();
		}
	}

	@Override
	protected void onDestroy() {
		listener_btn = null;
		System.gc();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the "t10" template, Back finishes the screen and then still reaches super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("t10".equals(Utils.getResourcesString(this, "template")))
			{
				finish();
			}
			else
			{
				// In the other template, Back asks for confirmation first; confirming finishes
				// this screen and exits the app through AppManager.
				new AlertDialog.Builder(this).setTitle(R.string.template).setIcon(R.drawable.icon)
					.setMessage(R.string.msg_wait_to_find_password).setNegativeButton(R.string.button_outcom, null)
					.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();
							AppManager.getAppManager().AppExit(LoginActivity.this);
						}
					}).show();
				// Returning true consumes Back so the default handling does not close the screen
				// while the dialog is up.
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sets up the default layout: it binds the views and the shared click listener, restores the
	 * saved state, shows any update prompt, and finally adds the clear buttons.
	 */
	public void initViews_t0() {
		initTitle(R.string.button_recharge);
		initNetwork();
		listener_btn = new ButtonOnClickListener();
		isAlReadyLogin = mSettings.getBoolean("isLogin", false);
		olderPhoneNumber = mSettings.getString("BINDPHONENUM", "");
		mSettings.edit().putBoolean("isLogin", false).commit();//返回到登陆页面则认为未登陆状态
		et_phoneNumber = (EditText) findViewById(R.id.btn_history_account);
		et_password = (EditText) findViewById(R.id.clearIv);
		tv_find_password = (TextView) findViewById(R.id.ch_remember);
		tv_find_password.setOnClickListener(listener_btn);
		ch_remember = (CheckBox) findViewById(R.id.divider3);
		ch_remember.setOnClickListener(listener_btn);
		btn_register = (Button) findViewById(R.id.btn_login);
		btn_register.setOnClickListener(listener_btn);
		btn_login = (Button) findViewById(R.id.tv_find_password);
		btn_login.setOnClickListener(listener_btn);
		btn_history = (Button) findViewById(R.id.RelativeLayout2);
		btn_history.setOnClickListener(listener_btn);

		et_phoneNumber.setHint(MessageFormat.format(getResources().getString(R.string.text_credit_card_holder_name),
				getResources().getString(R.string.template)));
		// Fills in the last number that was used, taken from BINDPHONENUM.
		et_phoneNumber.setText(mSettings.getString("BINDPHONENUM", ""));
		isRemember = mSettings.getBoolean("REMEMBER", false);
		// isRemember is restored from REMEMBER, but the check box always starts unchecked and the
		// password field starts empty.
		ch_remember.setChecked(false);
		et_password.setText("");
		et_password.setOnClickListener(listener_btn);
		// 处理版本更新
		UpdateInfo info = (UpdateInfo) getIntent().getSerializableExtra("updateInfo");
		// Appends each update item, numbered from 1: items "a" and "b" give the prefix followed by
		// "1:a2:b".
		String contentStr = "更新的内容";
		if (info != null && info.getUpdateContent() != null && info.getUpdateContent().size() > 0) {
			for (int i = 0; i < info.getUpdateContent().size(); i++) {
				contentStr += (i + 1) + ":" + info.getUpdateContent().get(i);
			}
		}
		// The prompt appears only when an update URL is present; a null or blank URL skips it even
		// if content items exist.
		if (info != null && !StringUtils.isBlank(info.getUpdateUrl())) {
			// Confirming either prompt opens strUrl with ACTION_VIEW and finishes this screen;
			// only the optional prompt has a cancel button, and that button does nothing.
			if (info.getMustUpdate()) {
				strUrl = info.getUpdateUrl();
				AlertDialog d = new AlertDialog.Builder(LoginActivity.this).setTitle("版本更新").setMessage(getResources().getString(R.string.msg_error_location_unavailable) + "(" + contentStr + ")")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Uri uri = Uri.parse(strUrl);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
								finish();
							}
						}).show();
				// setCancelable is called after show(), so the mandatory prompt cannot be
				// dismissed with Back or an outside touch.
				d.setCancelable(false);
				d.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Consumes the Search key so it cannot act on the mandatory prompt; other
						// keys return false.
						return keyCode == KeyEvent.KEYCODE_SEARCH;
					}
				});

			} else {
				strUrl = info.getUpdateUrl();
				new AlertDialog.Builder(LoginActivity.this).setTitle("提示信息").setMessage(getResources().getString(R.string.msg_error_location_unavailable) + "(" + contentStr + ")").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Uri uri = Uri.parse(strUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).show();
			}
		}
		// Only the default template gets the clear icons; initViews_t10 never calls addClearBtn.
		addClearBtn();
	}
	
	
	/**
	 * Repeats the setup of initViews_t0 for the "t10" layout, without the clear buttons. It adds a
	 * password visibility toggle, a close button and an avatar that follows the typed number.
	 */
	public void initViews_t10() {
		initTitle(R.string.button_recharge);
		initNetwork();
		listener_btn = new ButtonOnClickListener();
		isAlReadyLogin = mSettings.getBoolean("isLogin", false);
		olderPhoneNumber = mSettings.getString("BINDPHONENUM", "");
		mSettings.edit().putBoolean("isLogin", false).commit();//返回到登陆页面则认为未登陆状态
		et_phoneNumber = (EditText) findViewById(R.id.btn_history_account);
		et_password = (EditText) findViewById(R.id.clearIv);
		tv_find_password = (TextView) findViewById(R.id.ch_remember);
		tv_find_password.setOnClickListener(listener_btn);
		ch_remember = (CheckBox) findViewById(R.id.divider3);
		ch_remember.setOnClickListener(listener_btn);
		btn_register = (Button) findViewById(R.id.btn_login);
		btn_register.setOnClickListener(listener_btn);
		btn_login = (Button) findViewById(R.id.tv_find_password);
		btn_login.setOnClickListener(listener_btn);
		btn_history = (Button) findViewById(R.id.RelativeLayout2);
		btn_history.setOnClickListener(listener_btn);

		et_phoneNumber.setHint(MessageFormat.format(getResources().getString(R.string.text_credit_card_holder_name),
				getResources().getString(R.string.template)));
		et_phoneNumber.setText(mSettings.getString("BINDPHONENUM", ""));
		isRemember = mSettings.getBoolean("REMEMBER", false);
		ch_remember.setChecked(false);
		et_password.setText("");
		et_password.setOnClickListener(listener_btn);
		// 处理版本更新
		UpdateInfo info = (UpdateInfo) getIntent().getSerializableExtra("updateInfo");
		String contentStr = "更新的内容";
		if (info != null && info.getUpdateContent() != null && info.getUpdateContent().size() > 0) {
			for (int i = 0; i < info.getUpdateContent().size(); i++) {
				contentStr += (i + 1) + ":" + info.getUpdateContent().get(i);
			}
		}
		if (info != null && !StringUtils.isBlank(info.getUpdateUrl())) {
			if (info.getMustUpdate()) {
				strUrl = info.getUpdateUrl();
				AlertDialog d = new AlertDialog.Builder(LoginActivity.this).setTitle("版本更新").setMessage(getResources().getString(R.string.msg_error_location_unavailable) + "(" + contentStr + ")")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Uri uri = Uri.parse(strUrl);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
								finish();
							}
						}).show();
				d.setCancelable(false);
				d.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						return keyCode == KeyEvent.KEYCODE_SEARCH;
					}
				});

			} else {
				strUrl = info.getUpdateUrl();
				new AlertDialog.Builder(LoginActivity.this).setTitle("提示信息").setMessage(getResources().getString(R.string.msg_error_location_unavailable) + "(" + contentStr + ")").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Uri uri = Uri.parse(strUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).show();
			}
		}
		//////t10添加
		CheckBox eyeRadioBtn =(CheckBox) findViewById(R.id.btn_register);
		// Switches the password field between the visible-password and hidden-password input
		// types.
		eyeRadioBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				System.out.println("isChecked: " + isChecked);
				if (isChecked) {
					et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		
		// Just finishes this screen, with no exit confirmation.
		findViewById(R.id.rightBtn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		// headIv is assigned only here, so setHeadIv must not run on the default template path.
		headIv = (RoundImageView) findViewById(R.id.xcIv);
		if (!TextUtils.isEmpty(et_phoneNumber.getText())) {
			setHeadIv(et_phoneNumber.getText().toString().trim());
		}
		// Each edit reloads the avatar for the whole current text, including partial numbers that
		// have no saved URL.
		et_phoneNumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				setHeadIv(s.toString());
			}
		});
		((ImageView)findViewById(R.id.eyeRadioBtn)).setVisibility(View.GONE);
	}
	private RoundImageView headIv;

	/**
	 * Looks up "head_url_" plus the number in mSettings and shows the default head when the lookup
	 * is empty. Otherwise it loads the URL asynchronously and falls back to the default when the
	 * loader returns a null bitmap.
	 */
	public void setHeadIv(String mobileNo){
		headIv.setVisibility(View.VISIBLE);
		String headUrl = mSettings.getString("head_url_" + mobileNo, "");
		if (TextUtils.isEmpty(headUrl)) {
			headIv.setImageResource(R.drawable.my_account_default_head);
		} else {
			AsyncImageLoader.loadDrawable1(headUrl, new ImageCallback() {

				@Override
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					if (imageDrawable != null) {
						headIv.setImageBitmap(imageDrawable);
						headIv.postInvalidate();
					} else {
						headIv.setImageResource(R.drawable.my_account_default_head);
					}
				}
			});
		}
	}
	private ImageView clearIv;
	/**
	 * Adds clear icons for both fields; each icon starts hidden and empties its field when tapped.
	 */
	public void addClearBtn(){
		clearIv = (ImageView) findViewById(R.id.et_phonenum);
		clearIv.setVisibility(View.GONE);
		clearIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_phoneNumber.setText("");
			}
		});
		// Shows the phone clear icon whenever the text is non-empty, including text set from code
		// while the field has no focus.
		et_phoneNumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					clearIv.setVisibility(View.GONE);
				} else {
					clearIv.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// On a focus change, the icon is shown only while the field has focus and non-empty text.
		et_phoneNumber.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && !TextUtils.isEmpty(et_phoneNumber.getText().toString())) {
					clearIv.setVisibility(View.VISIBLE);
				} else {
					clearIv.setVisibility(View.GONE);
				}
			}
		});
		
		// Applies the same visibility rules to the password field's clear icon.
		final ImageView ivPwClear = (ImageView) findViewById(R.id.et_pwd);
		ivPwClear.setVisibility(View.GONE);
		ivPwClear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_password.setText("");
			}
		});
		et_password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					ivPwClear.setVisibility(View.GONE);
				} else {
					ivPwClear.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		et_password.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && !TextUtils.isEmpty(et_password.getText().toString())) {
					ivPwClear.setVisibility(View.VISIBLE);
				} else {
					ivPwClear.setVisibility(View.GONE);
				}
			}
		});
		
		
		
	}
	/**
	 * 监听类
	 */
	class ButtonOnClickListener implements OnClickListener {
		/**
		 * Routes every button and field click by view id; the ids do not follow the field names
		 * (btn_login is the register button, and tv_find_password is the login button).
		 */
		@Override
		public void onClick(View v) {
			// A tap on the password field is only logged.
			if (v.getId() == R.id.clearIv) {
				LogUtil.printInfo("click");
			} else if (v.getId() == R.id.RelativeLayout2) {
				// Shows the saved-number picker.
				loadUserList();
			} else if (v.getId() == R.id.ch_remember) {
				// find password
				Intent it = new Intent(LoginActivity.this, FindPasswordActivity.class);
				// Opens FindPasswordActivity from the ch_remember text view.
				startActivity(it);
			} else if (v.getId() == R.id.btn_login) {
				// register
				Intent it = new Intent(LoginActivity.this, RegisterMainActivity.class);
				// Opens RegisterMainActivity.
				startActivity(it);
			} else if (v.getId() == R.id.tv_find_password) {
				// login
				if (et_phoneNumber.getText().toString().length() == 0) {
					showToastInfo(
							LoginActivity.this,
							MessageFormat.format(getResources().getString(R.string.text_unit_choose),
									getResources().getString(R.string.hint_email)), Toast.LENGTH_SHORT);
					return;
				}
				// The number is checked only for length: empty gives one toast, fewer than 11
				// characters gives another, and longer input is accepted.
				if (et_phoneNumber.getText().toString().length() < 11) {
					showToastInfo(LoginActivity.this, getResources().getString(R.string.text_pub_wr), Toast.LENGTH_SHORT);
					return;
				}
				if (et_password.getText().toString().length() == 0) {
					showToastInfo(
							LoginActivity.this,
							MessageFormat.format(getResources().getString(R.string.text_unit_choose),
									getResources().getString(R.string.hint_btc_amount)), Toast.LENGTH_SHORT);
					return;
				}

				// The number is saved as BINDPHONENUM before the request starts, so it stays even
				// if the login fails; the last UserInfoQuery step reads it back.
				mSettings.edit().putString("BINDPHONENUM", et_phoneNumber.getText().toString()).commit();
				payInfo.setDoAction("UserLogin");
				payInfo.setPhoneNum(et_phoneNumber.getText().toString());
				payInfo.setPwd(et_password.getText().toString());
				AddHashMap("mobileNo", et_phoneNumber.getText().toString());
				AddHashMap("password", payInfo.getPwd());

				// Encrypts the typed password with CryptoUtils AES and Constants.TEMP_KEY; the
				// result is stored only when isRemember is set.
				String password_en = CryptoUtils.getInstance().encryptAES(Constants.TEMP_KEY,
						et_password.getText().toString().getBytes());

				if (isRemember) {
					mSettings.edit().putString("PASSWORD", password_en).commit();
				}
				// Moves this number to the top of the saved history before the request is sent.
				savaUserList();
				// Sends UserLogin with the mobileNo and password entries; the response comes back
				// in handleResult.
				startAction(getResources().getString(R.string.msg_please_waitfor_retry), false);
			} else if (v.getId() == R.id.divider3) {
				// 记住密码
				if (ch_remember.isChecked()) {
					// Checking the box stores the password typed at that moment and sets REMEMBER;
					// unchecking blanks PASSWORD and clears REMEMBER.
					LogUtil.printInfo("remember true");
					isRemember = true;
					mSettings
							.edit()
							.putString(
									"PASSWORD",
									CryptoUtils.getInstance().encryptAES(Constants.TEMP_KEY,
											et_password.getText().toString().getBytes())).putBoolean("REMEMBER", isRemember).commit();
				} else {
					LogUtil.printInfo("remember false");
					isRemember = false;
					mSettings.edit().putString("PASSWORD", "").putBoolean("REMEMBER", isRemember).commit();
				}
			}

		}
	}

	/**
	 * Builds the history picker from member1 to member5 in order, skipping blank entries.
	 */
	void loadUserList() {
		usrList.clear();
		if (!StringUtil.isBlank(mSettings.getString("member1", "")))
			usrList.add(mSettings.getString("member1", ""));
		if (!StringUtil.isBlank(mSettings.getString("member2", "")))
			usrList.add(mSettings.getString("member2", ""));
		if (!StringUtil.isBlank(mSettings.getString("member3", "")))
			usrList.add(mSettings.getString("member3", ""));
		if (!StringUtil.isBlank(mSettings.getString("member4", "")))
			usrList.add(mSettings.getString("member4", ""));
		if (!StringUtil.isBlank(mSettings.getString("member5", "")))
			usrList.add(mSettings.getString("member5", ""));
		// The items in the dialog keep the order of usrList, so the "which" index in the click
		// handler points to the same entry.
		String[] usrArr = new String[usrList.size()];
		for (int i = 0; i < usrList.size(); i++) {
			usrArr[i] = usrList.get(i);
		}
		new AlertDialog.Builder(this).setTitle(R.string.msg_error_phoneNumber_not_match)
				.setIcon(android.R.drawable.ic_dialog_info).setItems(usrArr, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// member1 holds the most recent login, so picking any other entry drops
						// the remembered password and unchecks the box. Picking entry 0 keeps it.
						if (which != 0 && isRemember) {
							isRemember = false;
							ch_remember.setChecked(false);
							mSettings.edit().putString("PASSWORD", "").putBoolean("REMEMBER", isRemember).commit();
							et_password.setText("");
						}
						// The item click reads usrList, so the list must not change while the
						// dialog is open.
						et_phoneNumber.setText(usrList.get(which));
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Keeps the five most recent distinct login numbers, newest in member1. With saved A,B,C,D,E,
	 * logging in as C gives C,A,B,D,E; logging in as F gives F,A,B,C,D and drops E.
	 */
	void savaUserList() {
		// 先读出已保存的账号，未打开历史账号对话框时 usrList 为空
		usrList.clear();
		// Rereads the saved numbers first, because usrList may be empty or stale if the picker was
		// never opened.
		for (int i = 1; i <= 5; i++)
			if (!StringUtil.isBlank(mSettings.getString("member" + i, "")))
				usrList.add(mSettings.getString("member" + i, ""));

		// 保存用户名称
		mSettings.edit().putString("member1", et_phoneNumber.getText().toString()).putString("member2", "")
				.putString("member3", "").putString("member4", "").putString("member5", "").commit();
		// Older numbers go into member2 onward in their old order; the current number is skipped
		// so it is not stored twice.
		int index = 2;
		for (int i = 0; i < usrList.size(); i++) {
			String key = "member" + Integer.toString(index);
			if (!et_phoneNumber.getText().toString().equals(usrList.get(i))) {
				mSettings.edit().putString(key, usrList.get(i)).commit();
				index++;
			}
			// Stops after member5 is written, which caps the history at five.
			if (index > 5)
				break;
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		
		// The action checks come before the PUSHTYPE checks, so both "GetPublicNotice" responses
		// fall through to the PUSHTYPE branches.
		if (payInfo.getDoAction().equals("UserInfoQuery")) {
			// The last step of the chain: once parsed user info arrives, the user counts as logged
			// in.
			String jsonStr = mEXMLData.getJSONData();
			LogUtil.printInfo(jsonStr);
			// 打印返回元素
			printLogWithArrows("UserInfoQuery", jsonStr);
			QueryUserInfoResponse queryUserResponse = new QueryUserInfoResponse();
			try {
				queryUserResponse.parseResponse(jsonStr);
				
				// If the response has no user info, nothing happens and the screen stays open;
				// parse errors are only printed.
				if (queryUserResponse.getUserInfo() != null) {
					printLogWithArrows("email", queryUserResponse.getUserInfo().getEmail());
					printLogWithArrows("gender", queryUserResponse.getUserInfo().getGender());
					printLogWithArrows("realName", queryUserResponse.getUserInfo().getRealName());
					// Publishes the user info through the static JfpalApplication.userInfo and
					// sets isLogin to true before the main menu opens.
					JfpalApplication.userInfo = queryUserResponse.getUserInfo();
					mSettings.edit().putBoolean("isLogin", true).commit();
					mSettings.edit().putString("authFlag", queryUserResponse.getUserInfo().getAuthFlag())
							.putString("reMark", queryUserResponse.getUserInfo().getRemark())
							.putString("high_authFlag", queryUserResponse.getUserInfo().getVipCert())
							.putString("customerId", queryUserResponse.getUserInfo().getCustomerId()).commit();

					// Finishing removes the login screen from the back stack.
					startActivity(new Intent(this, MainMenuIPosActivity.class));
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("GetDealControlInfo".equals(payInfo.getDoAction())) {
			try {

				// Stores the raw JSON under "transactions_control" and does not chain another
				// request.
				String json = xmlData.getJSONData();
				mSettings.edit().putString("transactions_control", json).commit();
				System.out.println("--->GetDealControlInfo " + json);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(e.getMessage());
			}
		} else if ("UserLogin".equals(payInfo.getDoAction())) {
			// quit_funtion becomes true only when a session was active on entry and the new number
			// differs from BINDPHONENUM as it was then.
			if (isAlReadyLogin && !et_phoneNumber.getText().toString().equals(olderPhoneNumber)) {
				mSettings.edit().putBoolean("quit_funtion", true).commit();
			} else {
				mSettings.edit().putBoolean("quit_funtion", false).commit();
			}
			// Caches the flag, name, identity and type from the login response.
			mSettings.edit().putString("authFlag", mEXMLData.getFlag()).putString("realName", mEXMLData.getRealName())
					.putString("usrIdentity", mEXMLData.getIdentity()).putString("usrType", mEXMLData.getType()).commit();

			LogUtil.printInfo("GetPublicNotice");
			// A missing or "1.0.0" notice code is reset to "0" before it is sent as noticeCode.
			if (StringUtils.isBlank(mSettings.getString("notice_code" + et_phoneNumber.getText().toString(), ""))
					|| "1.0.0".equals(mSettings.getString("notice_code" + et_phoneNumber.getText().toString(), ""))) {
				mSettings.edit().putString("notice_code" + et_phoneNumber.getText().toString(), "0").commit();
			}
			isRunning = false;
			// Queues the first notice request (content_type 1) and marks it with PUSHTYPE 1, so
			// the next response goes to the branch below.
			payInfo.setDoAction("GetPublicNotice");
			PUSHTYPE = 1;
			AddHashMap("content_type", "1");
			AddHashMap("noticeCode",
					mSettings.getString("notice_code" + et_phoneNumber.getText().toString(), ""));
			startActionForJson(getResources().getString(R.string.msg_error_net_failed), false);
		} else if (PUSHTYPE == 1) {
			// The cache is updated only when there was no exception and the result value is
			// "0000"; the next request is sent in either case.
			if (mEXMLData != null && strException.equals("")) {
				if (mEXMLData.getResultValue() != null && mEXMLData.getResultValue().equals("0000")) {
					// Merges the newly received notices with the cached list stored under "notice"
					// plus the number; the new items come first.
					String old_notice = mSettings.getString("notice" + et_phoneNumber.getText().toString(), "");
					NoticeResponse noticeResponse = new NoticeResponse();
					ArrayList<NoticeInfo> noticeList = new ArrayList<NoticeInfo>();
					try {
						noticeResponse.parseResponse(mEXMLData.getJSONData());
						if (noticeResponse.getList() != null && noticeResponse.getList().size() != 0) {
							noticeList = noticeResponse.getList();
						}
						// If the cached JSON parses to a null list, noticeList becomes null and
						// the cache and code are left as they were.
						if (!StringUtils.isBlank(old_notice)) {
							noticeResponse.parseResponse(old_notice);
							if (noticeResponse.getList() != null) {
								noticeList.addAll(noticeResponse.getList());
							} else {
								noticeList = noticeResponse.getList();
							}
						}
						if (noticeList != null) {
							JSONObject jsonObject = new JSONObject();
							JSONArray array = new JSONArray();
							String noticeCode = "";
							// Rebuilds each notice as a JSON object and tracks the largest code
							// with String.compareTo; for codes "105" then "107", noticeCode ends
							// as "107".
							for (int i = 0; i < noticeList.size(); i++) {
								NoticeInfo info = noticeList.get(i);
								JSONObject noticeObject = new JSONObject();
								noticeObject.put("noticeContent", info.getContent());
								noticeObject.put("noticeCode", info.getCode());  
								noticeObject.put("noticeTitle", info.getNoticeTitle());
								if (info.getEffectTime() != null)
									noticeObject.put("effectTime", info.getEffectTime());
								noticeObject.put("noticeTag", Integer.toString(info.getTag()));

								array.put(noticeObject);
								LogUtil.printError(noticeCode);
								if (i == 0)
									noticeCode = info.getCode();
								else if (info.getCode().compareTo(noticeCode) > 0) {
									noticeCode = info.getCode();
								}
							}
							// The largest code is stored as the next noticeCode request value. An
							// empty list stores the empty string.
							mSettings.edit()
									.putString("notice_code" + et_phoneNumber.getText().toString(), noticeCode).commit(); 
							// Wraps the merged array with a result object "0000"/"success", the
							// same shape as a server response, so that parseResponse can read it
							// again next time.
							jsonObject.put("resultBean", array);
							JSONObject resultObject = new JSONObject();
							resultObject.put("resultCode", "0000");
							resultObject.put("message", "success");
							jsonObject.put("result", resultObject);
							mSettings.edit().putString("notice" + et_phoneNumber.getText().toString(), jsonObject.toString())
									.commit();
							LogUtil.printInfo(jsonObject.toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
			// Resets a missing or "1.0.0" self-notice code to "0" and then queues the second
			// notice request (content_type 2) with PUSHTYPE 2.
			if (StringUtils.isBlank(mSettings.getString("notice_self_code" + et_phoneNumber.getText().toString(), ""))
					|| "1.0.0".equals(mSettings.getString("notice_self_code" + et_phoneNumber.getText().toString(), ""))) {
				mSettings.edit().putString("notice_self_code" + et_phoneNumber.getText().toString(), "0").commit();
			}
			isRunning = false;
			payInfo.setDoAction("GetPublicNotice");
			PUSHTYPE = 2;
			AddHashMap("content_type", "2");
			AddHashMap("noticeCode",
					mSettings.getString("notice_self_code" + et_phoneNumber.getText().toString(), ""));
			startActionForJson(getResources().getString(R.string.msg_error_net_failed), false);
		} else if (PUSHTYPE == 2) {
			// Applies the same reset before this response is read, because the code is rewritten
			// below only when notices are stored.
			if (StringUtils.isBlank(mSettings.getString("notice_self_code" + et_phoneNumber.getText().toString(), ""))
					|| "1.0.0".equals(mSettings.getString("notice_self_code" + et_phoneNumber.getText().toString(),
							""))) {
				mSettings.edit().putString("notice_self_code" + et_phoneNumber.getText().toString(), "0")
						.commit();
			}
			if (mEXMLData != null && strException.equals("")) {
				if (mEXMLData.getResultValue() != null && mEXMLData.getResultValue().equals("0000")) {
					String old_notice = mSettings.getString("noticeSelf" + et_phoneNumber.getText().toString(), "");
					NoticeResponse noticeResponse = new NoticeResponse();
					// Starts as null here, unlike the first branch, so an empty server list with
					// no cache stores nothing.
					ArrayList<NoticeInfo> noticeList = null;
					try {
						noticeResponse.parseResponse(mEXMLData.getJSONData());
						if (noticeResponse.getList() != null && noticeResponse.getList().size() != 0) {
							noticeList = noticeResponse.getList();
						}
						// The cached self notices under "noticeSelf" plus the number are appended
						// after the new ones; a list is created if the server sent none.
						if (!StringUtils.isBlank(old_notice)) {
							noticeResponse.parseResponse(old_notice);
							if (noticeResponse.getList() != null) {
								if (noticeList == null)
									noticeList = new ArrayList<NoticeInfo>();
								noticeList.addAll(noticeResponse.getList());
							} else {
								noticeList = noticeResponse.getList();
							}
						}

						// Same serialization and largest-code rule as the first branch, but the
						// results go to "notice_self_code" and "noticeSelf".
						if (noticeList != null) {
							JSONObject jsonObject = new JSONObject();
							JSONArray array = new JSONArray();
							String noticeCode = "";
							for (int i = 0; i < noticeList.size(); i++) {
								NoticeInfo info = noticeList.get(i);
								JSONObject noticeObject = new JSONObject();
								noticeObject.put("noticeContent", info.getContent());
								noticeObject.put("noticeCode", info.getCode());
								noticeObject.put("noticeTitle", info.getNoticeTitle());
								if (info.getEffectTime() != null)
									noticeObject.put("effectTime", info.getEffectTime());
								noticeObject.put("noticeTag", Integer.toString(info.getTag()));

								array.put(noticeObject);
								LogUtil.printError(noticeCode);
								if (i == 0)
									noticeCode = info.getCode();
								else if (info.getCode().compareTo(noticeCode) > 0) {
									noticeCode = info.getCode();
								}
							}
							mSettings.edit()
									.putString("notice_self_code" + et_phoneNumber.getText().toString(),
											noticeCode).commit(); 
							jsonObject.put("resultBean", array);
							JSONObject resultObject = new JSONObject();
							resultObject.put("resultCode", "0000");
							resultObject.put("message", "success");
							jsonObject.put("result", resultObject);
							mSettings.edit()
									.putString("noticeSelf" + et_phoneNumber.getText().toString(),
											jsonObject.toString()).commit();
							LogUtil.printInfo(jsonObject.toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Ends the notice steps by querying user info for BINDPHONENUM; its response goes to
			// the first branch of this method.
			payInfo.setDoAction("UserInfoQuery");
			AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));

			startActionForJson(getResources().getString(R.string.msg_please_waitfor_retry), false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
