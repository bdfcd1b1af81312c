/*
 * Runs a zero-fee transfer screen. On creation it asks the server for the date on which today's
 * zero-fee funds are expected to arrive, and shows that date in a hint. The user then types or
 * picks a payee phone number and an amount. Whenever both phone fields hold the same 11-character
 * number, a user-info query fills in the payee's real name. Every request goes through the
 * inherited payInfo, whose current doAction also tells handleResult how to read the reply, so each
 * request overwrites the action of the one before it.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.protocol.QueryUserInfoResponse;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.FormatUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.parser.ParseException;

public class ZeroFeeActivity extends BaseActivity {
	private Button btn_pay,btn_to_pay,btn_next,btn_reason,btn_self,mBtnPhoneNum;
	private EditText et_recv_phoneNumber,et_recv_phoneNumber_confirm,et_pay_amount;
	private EditText recvName;
	/**
	 * One shared listener serves every button; only the contact-picker button is told apart by id,
	 * and all the others run the payment validation path.
	 */
	private ButtonOnClickListener listener_btn = null;
	/**
	 * Request code for the contact picker, kept apart from the code 0 used when starting the
	 * payment-method screen.
	 */
	private static final int PICK_CONTACT_SUBACTIVITY = 2;
	private TextView receHintTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zero_fee);
		
		// Runs before initViews, which ends by sending the first network request through initData.
		initNetwork();

		initNotice("RedEnvelope");
		initTitle("零手续费");
		initViews();
		
	}

	/**
	 * 将组件与监听相关联
	 */
	public void initViews() {
		listener_btn = new ButtonOnClickListener();
		mBtnPhoneNum = (Button) findViewById(R.id.btnmr_self);//选择联系人
		mBtnPhoneNum.setOnClickListener(listener_btn);
		btn_pay = (Button) findViewById(R.id.nearby_mMapView);
		btn_to_pay = (Button) findViewById(R.id.btn_pay);
		btn_next = (Button) findViewById(R.id.moneyTv);
		btn_reason = (Button) findViewById(R.id.et_pay_amount);
		btn_self = (Button) findViewById(R.id.selectPhoneBtn);
		recvName = (EditText) findViewById(R.id.nameLinearLayout);// 收款人姓名

		receHintTv = (TextView)findViewById(R.id.et_pay_reason);
		btn_pay.setOnClickListener(listener_btn);
		btn_to_pay.setOnClickListener(listener_btn);
		btn_next.setOnClickListener(listener_btn);
		btn_reason.setOnClickListener(listener_btn);
		btn_self.setOnClickListener(listener_btn);
		
		et_recv_phoneNumber = (EditText) findViewById(R.id.tv);
		et_recv_phoneNumber_confirm = (EditText) findViewById(R.id.linearLayout6);
		et_pay_amount = (EditText) findViewById(R.id.tv_recv_name);
		
		// Watchers are attached before initData so that typing in either phone field can trigger
		// the payee lookup from the start.
		listenerPhoneNumber();

		//加载数据
		initData();
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		
		//获取当前系统日
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		
		//加载页面时请求零手续费到账时间
		payInfo.setDoAction("YJGetIntoAccountTime");
		// The start date is today's date as eight digits, year then month then day, with no
		// separators.
		AddHashMap("startDate", sdf.format(new Date()));
		startAction(getResources().getString(R.string.msg_error_net_failed),false);
	}

	/**
	 * 监听输入的两次手机号码是否相同
	 */
	private void listenerPhoneNumber(){
		// Fires a payee lookup only when both fields are 11 characters long and equal; shorter or
		// differing input does nothing here.
		et_recv_phoneNumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(et_recv_phoneNumber.getText().toString().length() == 11//手机号完整
							   && et_recv_phoneNumber_confirm.getText().toString().length() == 11 //手机号确认完整
							   && et_recv_phoneNumber_confirm.getText().toString().equals(et_recv_phoneNumber.getText().toString())){//手机号相同
							payInfo.setDoAction("UserInfoQuery");
							AddHashMap("mobileNo", et_recv_phoneNumber_confirm.getText().toString());
							AddHashMap("transType", "01");
							startActionForJson(getResources().getString(R.string.msg_wait_to_check_guarantee),false);
					}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// At exactly 11 characters a matching confirmation sends the payee lookup, and a mismatch
		// shows a toast; any other length stays silent, so the toast repeats on each edit that
		// keeps the length at 11.
		et_recv_phoneNumber_confirm.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						if(et_recv_phoneNumber_confirm.getText().toString().length() == 11){
							if(et_recv_phoneNumber_confirm.getText().toString().equals(et_recv_phoneNumber.getText().toString())){//两次输入手机号相同
								payInfo.setDoAction("UserInfoQuery");
								AddHashMap("mobileNo", et_recv_phoneNumber_confirm.getText().toString());
								AddHashMap("transType", "01");
								startActionForJson(getResources().getString(R.string.msg_wait_to_check_guarantee),false);
							}else{//两次输入手机号码不同
								showToastInfo(ZeroFeeActivity.this,getResources().getString(R.string.msg_error_password_is_null) ,0);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PICK_CONTACT_SUBACTIVITY:
			if (data != null) {
				Uri uriRet = data.getData();
				if (uriRet != null) {
					try {
						// The picked contact's row supplies its _ID, which is then used to look up
						// that contact's phone numbers.
						Cursor c = managedQuery(uriRet, null, null, null, null);
						c.moveToFirst();
						
						String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
						Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
						String phoneNumber = "";
						// Only the first phone number is used; a contact with none leaves an empty
						// string.
						if (phones.moveToNext()) {
							phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						}
						phones.close();
						phoneNumber = FormatUtils.toPhoneNumber(phoneNumber);
						// After formatting, only the last 11 characters are kept, e.g. a
						// 13-character "8613800001111" becomes "13800001111".
						if( phoneNumber.length() > 11 ){
							phoneNumber = phoneNumber.substring(phoneNumber.length()-11);
						}
						// Setting both fields also fires their TextWatchers, in addition to the
						// query sent explicitly below.
						et_recv_phoneNumber.setText(phoneNumber);
						et_recv_phoneNumber_confirm.setText(phoneNumber);
						
						payInfo.setDoAction("UserInfoQuery");
						AddHashMap("mobileNo", et_recv_phoneNumber_confirm.getText().toString());
						AddHashMap("transType", "01");
						startActionForJson(getResources().getString(R.string.msg_wait_to_check_guarantee),false);
					} catch (Exception e) {
						et_recv_phoneNumber.setText("");
						et_recv_phoneNumber_confirm.setText("");
					}
				}
			}

			break;
		default:
			// Result code 128 closes this screen, which also applies to the return from the
			// payment-method screen started with request code 0.
			if ( RESULT_OK == resultCode ) {
			} else if ( 128 == resultCode ) {
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 处理网络返回的数据信息
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// The branch is picked by the action currently stored in payInfo, i.e. the last one set
		// before the reply is handled.
		if (payInfo.getDoAction().equals("UserInfoQuery")) {
			String jsonStr = mEXMLData.getJSONData();
			LogUtil.printInfo(jsonStr);
			QueryUserInfoResponse queryUserResponse = new QueryUserInfoResponse();
			try {
				queryUserResponse.parseResponse(jsonStr);
			} catch (ParseException e) {
				// A parse failure is only printed; the response object is still read below.
				e.printStackTrace();
			}
			// With no user info or an empty real name, the payee name shows "--".
			if( queryUserResponse.getUserInfo() == null || "".equals(queryUserResponse.getUserInfo().getRealName())){
				recvName.setText("--");
			}else{
				recvName.setText(queryUserResponse.getUserInfo().getRealName());
			}
		} else if (payInfo.getDoAction().equals("YJGetIntoAccountTime")) { //请求零手续费到账时间
			
			String json = xmlData.getJSONData();
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(json);
				
				// Reads endDate from the resultBean object; a missing key or malformed JSON raises
				// JSONException, so the hint keeps its previous text.
				String endDate = jsonObject.getJSONObject("resultBean").getString("endDate");
				receHintTv.setText("免手续费，资金预计"+endDate+"到账至账户");
			
			} catch (JSONException e) {
				System.out.println(e);
			}		
		}
	} 
	
	/**
	 * 监听点击事件
	 */
	class ButtonOnClickListener implements android.view.View.OnClickListener {
		public void onClick(View v) {
			// The contact-picker button skips validation and opens the system contact list.
			if(v.getId() == R.id.btnmr_self){//通讯录列表的选择
				Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(i, PICK_CONTACT_SUBACTIVITY);
			}else if (et_recv_phoneNumber.getText().toString().length() == 0) {
				showToastInfo(ZeroFeeActivity.this,MessageFormat.format(getResources().getString(R.string.text_unit_choose), getResources().getString(R.string.hint_bill_code)),0);
			} else if (et_recv_phoneNumber.getText().toString().length() <11) {
				showToastInfo(ZeroFeeActivity.this,getResources().getString(R.string.text_pub_wr) ,0);
			} else if (et_recv_phoneNumber_confirm.getText().toString().length() == 0) {
				showToastInfo(ZeroFeeActivity.this,MessageFormat.format(getResources().getString(R.string.text_unit_choose), getResources().getString(R.string.hint_bill_amount)),0);
			} else if (!(et_recv_phoneNumber.getText().toString().equals(et_recv_phoneNumber_confirm.getText().toString()))) {
				showToastInfo(ZeroFeeActivity.this,getResources().getString(R.string.msg_error_password_is_null) , 0);
			} else if (et_pay_amount.getText().toString().length() == 0) {
				showToastInfo(ZeroFeeActivity.this,MessageFormat.format(getResources().getString(R.string.text_unit_choose), getResources().getString(R.string.hint_name)),0);
			} else
			if (et_pay_amount.getText().toString().startsWith(".")
					|| et_pay_amount.getText().toString().equals("￥")) {
				showToastInfo(ZeroFeeActivity.this,getResources().getString(R.string.hint_card_password) , 0);
			} else if ((Double.parseDouble(et_pay_amount.getText().toString().replace("￥", "").replace(",", "")) - 20000) > 0) {    //支付时判断金额大小是否符合标准
				showToastInfo(ZeroFeeActivity.this,getResources().getString(R.string.hint_credit_card_id_not_match) ,0);
			} else {
				// The amount is reformatted by MoneyEncoder and then rechecked, because the
				// formatted text could again start with "." or be only the currency sign.
				et_pay_amount.setText(MoneyEncoder.EncodeFormat(et_pay_amount.getText().toString()));
				if (et_pay_amount.getText().toString().startsWith(".")||et_pay_amount.getText().toString().equals("￥") ){
					showToastInfo(ZeroFeeActivity.this,getResources().getString(R.string.hint_card_password) , 0);
				} else {
					
	                // The confirmation dialog shows the payee number and amount; the negative
	                // button just closes it.
	                new AlertDialog.Builder(ZeroFeeActivity.this).setTitle(R.string.msg_wait_to_register)
					                   .setIcon(R.drawable.icon_success)
					                   .setMessage("您确定向"+ et_recv_phoneNumber.getText().toString() +"支付"+et_pay_amount.getText().toString()+"元吗").setNegativeButton(R.string.button_outcom, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						
						}
					}).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
                            // Fills payInfo for an order submission with fixed merchant and
                            // product ids. The payee phone goes into the order description, and
                            // the amount goes in as the formatted text from the field.
                            payInfo.setDoAction("SubmitOrder");
                            payInfo.setProductType("零手续费");//产品种类
                            payInfo.setTransactAmount(et_pay_amount.getText().toString());
                            payInfo.setMerchantId("0002000007");
                            payInfo.setProductId("0000000005");
                            payInfo.setOrderDesc(et_recv_phoneNumber.getText().toString());
                            // The remark carries bless_type as text, so with the current field
                            // value it is "1".
                            payInfo.setOrderRemark(bless_type+"");
                            payInfo.setComment("送你一个白羊娃娃祝你天天开心!");
							
							Intent i = new Intent();
							i.setClass(ZeroFeeActivity.this, CommonPayMethodActivity.class);
							// payInfo is passed as an extra, and the result comes back through
							// onActivityResult with request code 0.
							i.putExtra("payInfo", payInfo);
							startActivityForResult(i, 0);
						}
					}).show();
				}
			}						
		}
	}
	
	/**
	 * Bless type sent as the order remark; it is set only here, so every order uses 1.
	 */
	private int bless_type = 1;

}
