/*
 * Collects a payee mobile number, typed twice or picked from contacts, and an amount, looks up the
 * payee's real name, and after a confirmation dialog hands a filled payInfo to
 * CommonPayMethodActivity. A second tab lists records, each with a phone number and an amount.
 * Every server request first sets payInfo's action name, and handleResult branches on that same
 * name, so the action must be set before startAction or startActionForJson is called. The number
 * lookup uses action UserInfoQuery, and the list tab uses GetJFPalPrePayDetail, whose transaction
 * set setRecvUI parses. The field lastIndex decides what the tab buttons and btn_next do.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.RecvInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.protocol.QueryUserInfoResponse;
import com.vallanor.impay.protocol.RecvListResponse;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.FormatUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.simple.parser.ParseException;

public class ImToPayMobileActivity extends BaseActivity {
	private Button btn_pay;
	private Button btn_to_pay;
	/**
	 * Selected tab: 0 shows the entry form in Layout1 and Layout2, 1 shows the list in Layout3.
	 * ButtonOnClickListener switches tabs only when the stored value differs from the target.
	 */
	private int lastIndex = 0;
	private Button btn_next;
	private EditText et_recv_phoneNumber; // 手机号
	private EditText et_recv_phoneNumber_confirm; //手机号确认
	private EditText recvName; // 收款人姓名
	private EditText et_pay_amount; // 费用总额
	private LinearLayout Layout1, Layout2, Layout3;
	private int detailSequence = 0;
	/**
	 * Rows gathered by setRecvUI, and cleared together with recvNum before each detail request.
	 */
	private ArrayList<RecvInfo> recvInfoList = new ArrayList<RecvInfo>();
	private int recvNum = 0;
	private ButtonOnClickListener listener_btn = null;
	private Button mBtnPhoneNum;

	// 选取联系人标志
	private static final int PICK_CONTACT_SUBACTIVITY = 2;

	// 选取联系人返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A contact pick reads the contact id, takes the first phone row for that id, fills both
		// number fields and then starts the name lookup.
		switch (requestCode) {
		case PICK_CONTACT_SUBACTIVITY:
			if (data != null) {
				Uri uriRet = null;
				uriRet = data.getData();
				if (uriRet != null) {
					try {
						// Any failure in this block, such as an empty cursor or a missing column,
						// lands in the catch, which clears both number fields.
						Cursor c = managedQuery(uriRet, null, null, null, null);
						c.moveToFirst();
						String contactId = c.getString(c
								.getColumnIndex(ContactsContract.Contacts._ID));
						Cursor phones = getContentResolver().query(
								Phone.CONTENT_URI,
								null,
								Phone.CONTACT_ID + " = ?", new String[] { contactId },
								null);
						// Stays empty when the contact has no phone row.
						String phoneNumber = "";
						if (phones.moveToNext()) {
							phoneNumber = phones
									.getString(phones
											.getColumnIndex(Phone.NUMBER));
						}
						phones.close();
						phoneNumber = FormatUtils.toPhoneNumber(phoneNumber);

						// Only the last 11 characters are kept, so a 13-character result drops its
						// first two.
						if (phoneNumber.length() > 11) {
							phoneNumber = phoneNumber.substring(phoneNumber.length()-11);
						}
						// setText also runs the text watchers that listenerPhoneNumber registered
						// on each field.
						et_recv_phoneNumber.setText(phoneNumber);
						et_recv_phoneNumber_confirm.setText(phoneNumber);
						
						// Same request the watchers build: action UserInfoQuery with mobileNo and
						// transType 01. handleResult later writes the returned name into recvName.
						payInfo.setDoAction("UserInfoQuery");
						AddHashMap("mobileNo", et_recv_phoneNumber_confirm.getText().toString());
						AddHashMap("transType", "01");
						startActionForJson(getResources().getString(
								R.string.msg_wait_to_check_guarantee), false);
						
					} catch (Exception e) {
						et_recv_phoneNumber.setText("");
						et_recv_phoneNumber_confirm.setText("");
					}
				}
			}
			break;
		default:
			// Other request codes, including 0 from CommonPayMethodActivity, close this screen
			// only when the result code is 128.
			if (RESULT_OK != resultCode && 128 == resultCode) {
				finish();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_pay_mobile);
		initTitle(R.string.title_account_recharge);
		initNetwork();
		initNotice(Constants.INTRO_CODE_PAY_MOBILE);
		
		listener_btn = new ButtonOnClickListener();
		// 选择手机号
		mBtnPhoneNum = (Button) findViewById(R.id.btnmr_self);
		mBtnPhoneNum.setOnClickListener(listener_btn);

		// The tab buttons, btn_next and the contact button share one listener, which tells them
		// apart by view id.
		btn_pay = (Button) findViewById(R.id.nearby_mMapView);
		btn_to_pay = (Button) findViewById(R.id.btn_pay);
		btn_next = (Button) findViewById(R.id.moneyTv);

		recvName = (EditText) findViewById(R.id.nameLinearLayout); // 收款人姓名
		btn_pay.setOnClickListener(listener_btn);
		btn_to_pay.setOnClickListener(listener_btn);
		btn_next.setOnClickListener(listener_btn);

		et_recv_phoneNumber = (EditText) findViewById(R.id.tv); // 收款人手机号
		et_recv_phoneNumber_confirm = (EditText) findViewById(R.id.linearLayout6); // 收款人手机号确认
		et_pay_amount = (EditText) findViewById(R.id.tv_recv_name); // 转账金额

		Layout1 = (LinearLayout) findViewById(R.id.btn_quit);
		Layout2 = (LinearLayout) findViewById(R.id.LinearLayout01);
		Layout3 = (LinearLayout) findViewById(R.id.ll_recv_list);
		
		//手机号监听
		listenerPhoneNumber();

	}

	//手机验证方法
	private void listenerPhoneNumber() {
		// Runs the lookup once both fields hold 11 characters and match. A mismatch at that length
		// shows a toast instead of sending a request.
		et_recv_phoneNumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (et_recv_phoneNumber.getText().toString().length() == 11 && et_recv_phoneNumber_confirm.getText().toString().length() == 11) {
					if(et_recv_phoneNumber_confirm.getText().toString().equals(et_recv_phoneNumber.getText().toString())) {
						payInfo.setDoAction("UserInfoQuery");
						AddHashMap("mobileNo", et_recv_phoneNumber_confirm.getText().toString());
						AddHashMap("transType", "01");
						startActionForJson(getResources().getString(
								R.string.msg_wait_to_check_guarantee), false);
					} else {
						showToastInfo(ImToPayMobileActivity.this, getResources().getString(R.string.msg_error_password_is_null), Toast.LENGTH_SHORT);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		et_recv_phoneNumber_confirm.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Checks only its own length and then compares with the first field. Typing the
				// confirmation copy therefore fires the lookup as soon as it reaches 11 matching
				// characters, and a shorter or different first field gives the mismatch toast.
				if (et_recv_phoneNumber_confirm.getText().toString().length() == 11) {
					if(et_recv_phoneNumber_confirm.getText().toString().equals(et_recv_phoneNumber.getText().toString())) {
						payInfo.setDoAction("UserInfoQuery");
						AddHashMap("mobileNo", et_recv_phoneNumber_confirm.getText().toString());
						AddHashMap("transType", "01");
						startActionForJson(getResources().getString(
								R.string.msg_wait_to_check_guarantee), false);
					} else {
						showToastInfo(ImToPayMobileActivity.this, getResources().getString(R.string.msg_error_password_is_null), Toast.LENGTH_SHORT);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	protected void onDestroy() {
		clear();
		super.onDestroy();
	}

	
	/**
	 * 解析收款列表，添加内容到View
	 */
	private void setRecvUI(String resultStr) {
		// Results are appended to recvInfoList and recvNum, which each detail request clears. The
		// list view is rebuilt from the whole list each time.
		RecvListResponse capre = new RecvListResponse();
		capre.parserRecvInfoList(resultStr);
		recvInfoList.addAll(capre.getRecvInfoList());

		recvNum += capre.getRecvCount();
		Layout3.removeAllViews();
		// A total of zero shows the not-supported toast instead of rows.
		if (recvNum == 0) {
			showToastInfo(this, getResources().getString(
					R.string.msg_error_not_support_online), Toast.LENGTH_SHORT);
		} else if (recvInfoList != null && recvInfoList.size() > 0) {

			for (int i = 0; i < recvInfoList.size(); i++) {
				RecvInfo recvs = recvInfoList.get(i);

				View recvsView = getLayoutInflater().inflate(
						R.layout.list_item_recv, null);
				TextView tv_phoneNumber = (TextView) recvsView
						.findViewById(R.id.textView2);
				// Each row shows the phone number through the hint_bill_code pattern and the
				// amount as returned.
				tv_phoneNumber.setText(MessageFormat.format(getResources()
						.getString(R.string.hint_bill_code),
						recvs.getPhoneNumber()));
				TextView tv_Amount = (TextView) recvsView
						.findViewById(R.id.TextView04);
				tv_Amount.setText(recvs.getAmount());

				// Only the last row hides its divider, so in a three-row list only index 2 does.
				if (i == recvInfoList.size() - 1) {
					recvsView.findViewById(R.id.vDivision02).setVisibility(
							View.INVISIBLE);
				}
				Layout3.addView(recvsView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}

		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// The action name set before the request selects how the reply is read.
		if (payInfo.getDoAction().equals("UserInfoQuery")) {
			// The name reply is read as JSON from mEXMLData, not from the xmlData argument.
			String jsonStr = mEXMLData.getJSONData();
			LogUtil.printInfo(jsonStr);
			QueryUserInfoResponse queryUserResponse = new QueryUserInfoResponse();
			// A ParseException is only printed. The code then falls through to the name check with
			// whatever the response object holds.
			try {
				queryUserResponse.parseResponse(jsonStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// A null user or an empty real name shows "--" in recvName.
			if (null != queryUserResponse.getUserInfo()
					&& !"".equals(queryUserResponse.getUserInfo().getRealName())) {
				recvName.setText(queryUserResponse.getUserInfo().getRealName());
			} else {
				recvName.setText("--");
			}
		} else{
			// A last-detail value of 0 hides btn_next. Any other value shows the list and keeps
			// btn_next visible to reload it.
			if (Integer.parseInt(xmlData.getLastDetail()) == 0) {
				btn_next.setVisibility(View.GONE);
			} else {
				Layout3.setVisibility(View.VISIBLE);
				btn_next.setVisibility(View.VISIBLE);
			}
			// Without a transaction set no rows are built, and the not-supported toast shows
			// instead.
			if (xmlData.getTransSet() != null) {
				setRecvUI(xmlData.getTransSet());
			} else {
				showToastInfo(this, getResources().getString(R.string.msg_error_not_support_online), Toast.LENGTH_SHORT);
			}
		}
	}

	class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// nearby_mMapView returns to the entry form and restores btn_next's text and
			// visibility.
			if (v.getId() == R.id.nearby_mMapView) {
				if (lastIndex == 1) {
					btn_pay.setTextColor(Color.WHITE);
					btn_to_pay.setTextColor(Color.BLACK);
					Layout1.setVisibility(View.VISIBLE);
					Layout2.setVisibility(View.VISIBLE);
					Layout3.setVisibility(View.GONE);
					btn_next.setText(R.string.button_register);
					btn_next.setVisibility(View.VISIBLE);
					lastIndex = 0;
				}
			} else if (v.getId() == R.id.btn_pay) {
				// Switching to the list hides the form and btn_next, resets the gathered rows and
				// requests the detail list. btn_next reappears in handleResult when the reply's
				// last-detail value is nonzero.
				if (lastIndex == 0) {
					btn_pay.setTextColor(Color.BLACK);
					btn_to_pay.setTextColor(Color.WHITE);
					btn_next.setText(R.string.button_credit_card);
					btn_next.setVisibility(View.GONE);
					Layout1.setVisibility(View.GONE);
					Layout2.setVisibility(View.GONE);
					lastIndex = 1;
					detailSequence++;
					recvInfoList.clear();
					recvNum = 0;
					payInfo.setDoAction("GetJFPalPrePayDetail");
					startAction(getResources().getString(
							R.string.msg_wait_to_check_guarantee), false);
				}
			} else if (v.getId() == R.id.btnmr_self) { // 从联系人中选取手机号码
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				// The chosen contact comes back in onActivityResult under
				// PICK_CONTACT_SUBACTIVITY.
				startActivityForResult(intent, PICK_CONTACT_SUBACTIVITY);
			} else if (lastIndex == 1) {
				// The detail request takes no page, so the next button reloads the whole list.
				detailSequence++;
				recvInfoList.clear();
				recvNum = 0;
				payInfo.setDoAction("GetJFPalPrePayDetail");
				startAction(getResources().getString(
						R.string.msg_wait_to_check_guarantee), false);
			} else {
					// The checks run in order and stop at the first failure: empty number, number
					// under 11 characters, empty confirmation, mismatch, empty amount, amount
					// starting with a dot, amount over 20000.
					if(et_recv_phoneNumber.getText().toString().length() == 0) {
						showToastInfo(ImToPayMobileActivity.this, MessageFormat.format(getResources().getString(
								R.string.text_unit_choose), getResources().getString(R.string.hint_bill_code)), Toast.LENGTH_SHORT);
					} else if(et_recv_phoneNumber.getText().toString().length() < 11) {
						showToastInfo(ImToPayMobileActivity.this, getResources().getString(R.string.text_pub_wr), Toast.LENGTH_SHORT);
					} else if (et_recv_phoneNumber_confirm.getText().toString().length() == 0) {
						showToastInfo(ImToPayMobileActivity.this, MessageFormat.format(getResources().getString(
								R.string.text_unit_choose), getResources().getString(R.string.hint_bill_amount)), Toast.LENGTH_SHORT);
					} else if (!et_recv_phoneNumber.getText().toString().equals(et_recv_phoneNumber_confirm.getText().toString())) {
						showToastInfo(ImToPayMobileActivity.this, getResources().getString(R.string.msg_error_password_is_null), Toast.LENGTH_SHORT);
					} else if (et_pay_amount.getText().toString().length() == 0) {
						showToastInfo(ImToPayMobileActivity.this, MessageFormat.format(getResources().getString(
								R.string.text_unit_choose), getResources().getString(R.string.hint_name)), Toast.LENGTH_SHORT);
					} else if (et_pay_amount.getText().toString().startsWith(".")) {
						showToastInfo(ImToPayMobileActivity.this, getResources().getString(R.string.hint_card_password), Toast.LENGTH_SHORT);
					} else if (Double.parseDouble(et_pay_amount.getText().toString().replace("\uffe5", "").replace(",", "")) - 20000 > 0) {
						showToastInfo(ImToPayMobileActivity.this, getResources().getString(R.string.hint_credit_card_id_not_match), Toast.LENGTH_SHORT);
					} else {
						// The field is rewritten in MoneyEncoder's format, so the dialog message
						// and the order amount both use the formatted text.
						et_pay_amount.setText(MoneyEncoder.EncodeFormat(et_pay_amount.getText().toString()));

						new AlertDialog.Builder(ImToPayMobileActivity.this)
						.setTitle(R.string.msg_wait_to_register)
						.setIcon(R.drawable.icon_success)
						.setMessage("您确定向" + et_recv_phoneNumber.getText().toString() + "支付" + et_pay_amount.getText().toString() + "元吗")
						.setNegativeButton(R.string.button_outcom,
								new DialogInterface.OnClickListener() {
									// Cancel only closes the dialog, and no request is sent.
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										
									}
								})
								.setPositiveButton(R.string.button_confirm,
										new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Fills payInfo for the order and passes it to
										// CommonPayMethodActivity with request code 0. Its result
										// reaches the default branch of onActivityResult.
										payInfo.setDoAction("SubmitOrder");
										//支付完成必填项
										payInfo.setProductType("手机号付款");
										payInfo.setTransactAmount(et_pay_amount.getText().toString());
										payInfo.setMerchantId("0002000002");
										payInfo.setProductId("0000000000");
										// The payee's number travels as the order description.
										payInfo.setOrderDesc(et_recv_phoneNumber.getText().toString());
										payInfo.setComment("");
										Intent intent = new Intent();
										intent.setClass(ImToPayMobileActivity.this, CommonPayMethodActivity.class);
										intent.putExtra("payInfo", payInfo);
										startActivityForResult(intent, 0);
										}
								})
										.show();
						
					}
				}
			}
		}
}
