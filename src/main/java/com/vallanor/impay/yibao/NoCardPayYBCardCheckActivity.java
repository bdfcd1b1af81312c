/*
 * Collects a bank card number and cardholder name, sends a card lookup as action "YeePay006", and
 * on success reveals the second part of the form for ID number, CVN2, expiry and reserved phone.
 * Once those pass checkIsNull, the card fields are comma-joined, RSA-encrypted with PUBLICKEY,
 * URL-encoded and sent with the order as "YeePay001". handleResult routes each reply by the action
 * last stored in payInfo: the lookup reply fills bankName and calls injectUIValue, and the order
 * reply updates payInfo and opens NoCardPayYBConfirmActivity. bank_card_num and user_name are set
 * only in queryCreditCardInfo, so the order request uses whatever that lookup step last read.
 */
package com.vallanor.impay.yibao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class NoCardPayYBCardCheckActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
	private static final String TAG = "NoCardPayYBActivity";
	private LinearLayout ll_gone_info,ll_card_bank_name,ll_bottom;
	private EditText et_valid_time,et_id_num, et_cvn2, et_prepare_tel_num, et_card_user_name,et_bank_card_num,et_bank_card_num2,et_bank_name;
	private RelativeLayout rl_card_people,rl_prepare_tel_num;
	private CheckBox cb_deal;
	private Button btn_next, btn_add;
	private String bankName,cardType,user_name, id_num, cvn2, valid_time, prepare_tel_num, bank_card_num, result,callBackOrderAmt,callBackOrderId;
	/**
	 * Prefix that efficaciousCheck puts before a field's hint when the field is blank; callers
	 * test with contains, so any value holding this text counts as empty.
	 */
	private static final String ISNULL = "null:";
	private ScrollView top_scrollView;
	/**
	 * Public key that CryptoUtils.encryptByRSA uses to encrypt the comma-joined card details in
	 * the order request.
	 */
	private static final String PUBLICKEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCgMeob4xbl4aRW/PyELHtZ9FM6"
			+ "Ee3UsVtcDFCMjFaICXQurhGqOI5Iq+xQtwEULjM8fm3EOZfJ/F2WzOlI6g9O18enBQjdkvNzgq3UnO3Dju3Ahi/aEk0VEAdt+9jB"
			+ "M6GMKVdKO9FFEbd4drJd2ApSc5ATF5/VqacsRW3AyG8R7wIDAQAB";
	private TextView tv_prompt;
	private String nocard_phone;
	private String cardNum;

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		System.out.println(xmlData.getJSONData());
		if (payInfo.getDoAction().equals("YeePay006")) {
			try {
				JSONObject json = new JSONObject(xmlData.getJSONData());
				JSONObject bean = json.getJSONObject("resultBean");
				result = bean.getString("RESULT");
				// Only RESULT "0000" moves the form to its second stage; any other code leaves the
				// screen unchanged with no message, while a missing key throws and shows the error
				// toast.
				if (result.equals("0000")) {
					bankName = bean.getString("bankname");
					cardType = bean.getString("cardType");
					injectUIValue();  //刷新ui
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast(getResources().getString(R.string.msg_error_bank_pwd_not_match));
			}
		} else if (payInfo.getDoAction().equals("YeePay001")) {
			try {
				JSONObject object = new JSONObject(xmlData.getJSONData());

				// getString throws when "resultBean" is absent, which lands in the catch and shows
				// the toast; a blank value does nothing.
				if(StringUtil.isBlank(object.getString("resultBean"))) {

				} else {
					JSONObject innerObj = object.getJSONObject("resultBean");
					callBackOrderAmt = innerObj.getString("orderAmt");
					callBackOrderId = innerObj.getString("orderId");
					
					Bundle bundle = new Bundle();
					// orderDesc carries the reserved phone number typed on this screen, and
					// orderId and amount are replaced by the values returned in the reply.
					payInfo.setOrderDesc(prepare_tel_num);
					payInfo.setOrderId(callBackOrderId);
					payInfo.setTransactAmount(callBackOrderAmt);
					
					Log.d(TAG, "payInfo.money: " + payInfo.getTransactAmount());
					Log.d(TAG, "payInfo.realMoney: " + payInfo.getRealAmt());
					
					bundle.putSerializable("payInfo", payInfo);
					bundle.putBoolean("isNewCard", true);
					bundle.putString("cardname", user_name);
					bundle.putString("card_num", bank_card_num);
					bundle.putString("bankName", bankName);
					bundle.putString("nocard_phone", nocard_phone);
					bundle.putString("blesstype", "1");
					
					Intent intent = new Intent(this, NoCardPayYBConfirmActivity.class);
					intent.putExtras(bundle);
					// Request code 1 is the one onActivityResult checks before closing this
					// screen.
					startActivityForResult(intent, 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast(getResources().getString(R.string.msg_error_bank_pwd_not_match));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_card_yb);
		String title = getIntent().getStringExtra("title");
		initTitle(title);
		initNetwork();
		initUI();
	}


	public void initUI() {
		// payInfo must be present in the launching intent, because both click paths and
		// handleResult call methods on it.
		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
		nocard_phone=getIntent().getStringExtra("nocard_phone");

		et_bank_card_num=(EditText)findViewById(R.id.top_scrollView);
		et_bank_card_num2=(EditText)findViewById(R.id.et_bank_card_num);
		et_bank_name=(EditText)findViewById(R.id.ll_card_bank_name);
		et_card_user_name = (EditText) findViewById(R.id.textView3);
		et_card_user_name.setText(mSettings.getString("realName", ""));
		et_id_num = (EditText) findViewById(R.id.card_peploe_name);
		et_cvn2 = (EditText) findViewById(R.id.et_id_num);
		et_valid_time = (EditText) findViewById(R.id.et_cvn2);
		et_prepare_tel_num = (EditText) findViewById(R.id.rl_prepare_tel_num);
		ll_card_bank_name =(LinearLayout)findViewById(R.id.card_no);
		ll_gone_info = (LinearLayout) findViewById(R.id.et_card_user_name);
		ll_bottom = (LinearLayout) findViewById(R.id.et_prepare_tel_num);
		top_scrollView=(ScrollView)findViewById(R.id.funGridView);
		rl_card_people = (RelativeLayout) findViewById(R.id.card_name);
		rl_prepare_tel_num = (RelativeLayout) findViewById(R.id.et_valid_time);
		cb_deal = (CheckBox) findViewById(R.id.ll_bottom);
		btn_next = (Button) findViewById(R.id.moneyTv);
		btn_add = (Button) findViewById(R.id.shareBtn);

		// btn_add acts as the lookup button for the first stage; injectUIValue hides it once the
		// card is recognised.
		btn_add.setText("下一步");
		btn_add.setTextSize(14);

		/* 监听 */
		btn_next.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		et_id_num.setOnEditorActionListener(this);      //软键盘按钮监听
		et_cvn2.setOnEditorActionListener(this);
		et_valid_time.setOnEditorActionListener(this);
		et_prepare_tel_num.setOnEditorActionListener(this);
		// Each change of cb_deal shows or hides btn_next, so the order request can only be started
		// while the box is checked.
		cb_deal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					btn_next.setVisibility(View.VISIBLE);
				} else {
					btn_next.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Switches the form to its second stage after a successful lookup: shows the bank name, locks
	 * the name field, shows the masked number in place of the editable one and reveals the hidden
	 * rows.
	 */
	public void injectUIValue() {
		btn_add.setVisibility(View.GONE);
		et_bank_name.setText(bankName);
		ll_card_bank_name.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_card_people.getLayoutParams();
		layoutParams.bottomMargin = 0;
		rl_card_people.setLayoutParams(layoutParams);
		LinearLayout.LayoutParams tel_num_layoutParams = (LinearLayout.LayoutParams) rl_prepare_tel_num.getLayoutParams();
		tel_num_layoutParams.bottomMargin = 0;
		rl_prepare_tel_num.setLayoutParams(tel_num_layoutParams);
		et_card_user_name.setEnabled(false);
		//动态ui
		String revertNum = bank_card_num.substring(0,6)+"******"+bank_card_num.substring(12,16);
		et_bank_card_num2.setText(revertNum);
		et_bank_card_num2.setVisibility(View.VISIBLE);
		et_bank_card_num.setVisibility(View.GONE);
		top_scrollView.setBackgroundResource(R.drawable.bg_credit_card_number_big);
		ll_gone_info.setVisibility(View.VISIBLE);
		ll_bottom.setVisibility(View.VISIBLE);
		// The deltas are absolute pixels, so both views move from Y offset 0 to 1 pixel over 800
		// ms.
		Animation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, 1.0F);
		animation.setDuration(800L);
		ll_gone_info.startAnimation(animation);
		ll_bottom.startAnimation(animation);
	}

	/**
	 * 判断字段信息是否完整和合法
	 *
	 * @return boolean
	 */
	public boolean checkIsNull() {
		// Reads the four second-stage fields into their String fields as a side effect, for use by
		// onClick, and shows the first failing rule as a toast.
		boolean flag = false;
		// 获取输入框中获取的数据,并进行校验
		id_num = efficaciousCheck(et_id_num);
		cvn2 = efficaciousCheck(et_cvn2);
		valid_time = efficaciousCheck(et_valid_time);
		prepare_tel_num = efficaciousCheck(et_prepare_tel_num);
		// All four blank gives one combined message; otherwise the order is ID, CVN2, expiry,
		// phone, e.g. a 17-character ID fails on the length rule before CVN2 is looked at. Only
		// minimum lengths are checked: ID 18, CVN2 3, expiry 4, phone 4.
		if (id_num.contains(ISNULL) && cvn2.contains(ISNULL)
				&& valid_time.contains(ISNULL) && prepare_tel_num.contains(ISNULL)) {
			showToast("请填写信息");
		} else if (id_num.contains(ISNULL)) {
			showToast("身份证号不能为空");
		} else if (!id_num.contains(ISNULL) && id_num.length() < 18) {
			showToast("身份证号长度不能小于18位");
		} else if (cvn2.contains(ISNULL)) {
			showToast("cvn2不能为空");
		} else if (!cvn2.contains(ISNULL) && cvn2.length() < 3) {
			showToast("cvn2长度不能小于3");
		} else if (valid_time.contains(ISNULL)) {
			showToast("有效期不能为空");
		} else if (!valid_time.contains(ISNULL) && valid_time.length() < 4) {
			showToast("请输入正确格式的有效期");
		} else if (prepare_tel_num.contains(ISNULL)) {
			showToast("预留手机号不能为空");
		} else if (!prepare_tel_num.contains(ISNULL) && prepare_tel_num.length() < 4) {
			showToast("请输入正确格式的手机号");
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// shareBtn is btn_add (card lookup) and moneyTv is btn_next (order request).
			case R.id.shareBtn:
				queryCreditCardInfo();    //查询银行卡信息
				break;
			case R.id.moneyTv:
				boolean flag = checkIsNull();
				if (flag) {
					payInfo.setDoAction("YeePay001");
					AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
					AddHashMap("orderDesc", prepare_tel_num);
					
					Log.d(TAG, "payInfo.money: " + payInfo.getTransactAmount());
					Log.d(TAG, "payInfo.realMoney: " + payInfo.getRealAmt());
					
					// The amount stored in payInfo is passed through MoneyEncoder.decode2UnitFen
					// before being sent.
					AddHashMap("orderAmt", MoneyEncoder.decode2UnitFen(payInfo.getTransactAmount()));
					AddHashMap("orderId", payInfo.getOrderId());
					try {
						// Plaintext order is card number, expiry, CVN2, cardholder name, ID
						// number, joined by commas.
						String keyData = URLEncoder.encode(
								CryptoUtils.encryptByRSA(bank_card_num + "," + valid_time + "," + cvn2 + "," + user_name + "," + id_num, PUBLICKEY), "UTF-8");
						AddHashMap("cardInfo", keyData);
						System.out.println(CryptoUtils.encryptByRSA(bank_card_num + "," + valid_time + "," + cvn2 + "," + user_name + "," + id_num, PUBLICKEY));
					} catch (Exception e) {
						e.printStackTrace();
					}
					startAction(getResources().getString(R.string.xlistview_header_last_time), false);
				}
				break;
		}
	}

	/**
	 * 查询绑定的银行卡的信息
	 */
	public void queryCreditCardInfo() {
		try {
			bank_card_num = efficaciousCheck(et_bank_card_num);
			user_name = efficaciousCheck(et_card_user_name);
			// The name check is reached only when the card number is not blank, so at most one
			// toast is shown.
			if (bank_card_num.contains(ISNULL) || user_name.contains(ISNULL)) {
				if (bank_card_num.contains(ISNULL)) {
					showToast("卡号不能为空");
				} else if (user_name.contains(ISNULL)) {    //持卡人姓名
					showToast("持卡人姓名不能为空");
				}
			} else {
				// Card numbers shorter than 16 characters or names of one character send nothing
				// and show no message.
				if (bank_card_num.length() < 16 || user_name.length() <= 1) {
				} else {
					payInfo.setDoAction("YeePay006");
					AddHashMap("accountNo", bank_card_num);
					// The reply comes back through handleResult's "YeePay006" branch.
					startAction(getResources().getString(com.vallanor.impay.ui.zhizunbao.R.string.yb_query_card_info), false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断字符空监测
	 *
	 * @param text
	 * @return String
	 */
	public String efficaciousCheck(TextView text) {
		// Returns the trimmed text, or ISNULL plus the hint when blank, e.g. a blank field with
		// hint "CVN2" gives "null:CVN2"; a field with no hint would throw on toString.
		String str;	
		if(StringUtil.isBlank(text.getText().toString().trim())){
			str= ISNULL + text.getHint().toString();
		}else{
			str = text.getText().toString().trim();
		}
		return str;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// A NEXT action from any of the four listened fields moves focus to et_id_num, and
		// returning true consumes every editor action, including DONE.
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			et_id_num.requestFocus(); // 下一步，检测焦点聚焦
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only an OK result from the confirm screen closes this one, passing RESULT_OK on to the
		// caller.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	
}
