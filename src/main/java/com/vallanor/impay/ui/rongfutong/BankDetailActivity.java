/*
 * Collects a bank account (holder name, card number typed twice or read from a card device, bank,
 * province, city and branch). Depending on the bindType extra, it then either binds the card
 * through a server request or passes a filled BankInfo to a repayment or transfer screen. onCreate
 * parses a bundled city table into cityResponse and wires one shared ButtonOnClickListener to
 * every field and picker button. The province and city pickers build dialog lists from that table,
 * while bank, branch and a device-read card number come back from child activities through
 * onActivityResult. Picks must be made in order, because choosing a bank clears province, city and
 * branch, choosing a province clears city and branch, and choosing a city clears branch. Server
 * replies reach handleResult, which checks the action stored in payInfo to decide what to do.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.bbpos.blue.BbposM188Activity;
import com.vallanor.impay.blue.BlueSearchCheckAcivity;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.data.CityInfo;
import com.vallanor.impay.itron.blue.ItronBlueAcivity;
import com.vallanor.impay.myblue.MyBlueAcivity;
import com.vallanor.impay.protocol.CityResponse;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.v50.V50BlueActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.simple.parser.ParseException;

public class BankDetailActivity extends BaseActivity {
	private EditText et_bankAccount;// 银行卡号
	private TextView tv_message;// 消息
	private TextView tv_message_name;// 消息姓名
	private EditText tv_bank;//支行
	private EditText tv_bankName;//银行名称
	private EditText tv_bankProvince;
	private EditText tv_bankCity;
	private EditText et_bankAccountConfirm;// 银行卡号确认
	private EditText et_realName;// 真实姓名
	private Button btn_bank_name;
	private Button btn_bank_province;
	private Button btn_bank_city;
	private Button btn_bank_distribute;
	private Button btn_gain_num;
	private Button btn_save;
	/**
	 * Whole text of the raw city resource, decoded as UTF-8 in onCreate before it is parsed.
	 */
	private String cityStr = "";
	private ButtonOnClickListener listener_btn = null;
	/**
	 * Built up across picks (bank name and id, then province and city codes), then completed from
	 * the form before it is passed on.
	 */
	private BankInfo bankInfo = null;
	private String bankId;
	/**
	 * Flow selector read from the launching intent: 01 and 07 bind a card, 03 adds a repayment
	 * bank, and 02 and 05 start a transfer.
	 */
	private String bindType;
	private LinearLayout linearLayout2;
	/**
	 * Scratch list reused by the pickers. After a province pick it holds one entry per distinct
	 * province, and after a city pick it holds the cities of the chosen province.
	 */
	ArrayList<CityInfo> totalList=new ArrayList<CityInfo>();
	String[] cityArr=null;
	String[] bankArr=null;
	String[] provinceArr=null;
	/**
	 * Position of the last chosen city within totalList; the branch step reads totalList at this
	 * index.
	 */
	private int curIndex=0;
	/**
	 * Filled once in onCreate from the raw city table; the province and city dialogs both read its
	 * list.
	 */
	CityResponse cityResponse = new CityResponse();
	/**
	 * Last branch returned by the branch list; its id is copied into bankId.
	 */
	BankInfo distribute = null;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result of 128 is passed up and this screen closes. RESULT_OK carries a chosen
		// bank or branch. 129 carries a card number read from a device.
		if (resultCode == 128) {
			setResult(128);
			finish();
		} else if (resultCode == RESULT_OK) {
			if (data != null) {
				// Only the bank list is started with this request code, so any other request code
				// with an OK result is read as a branch pick.
				if(requestCode==R.id.tv_bank_card_num){
					 BankInfo bank = (BankInfo)data.getSerializableExtra("result");					
						 tv_bankName.setText(bank.getBankName());
						 // bankInfo is later handed to the branch list, so it carries the chosen
						 // bank's name and id as well as the visible field.
						 bankInfo.setBankName(bank.getBankName());
						 bankInfo.setBankId(bank.getBankId());
						 
				}else{
					 distribute = (BankInfo)data.getSerializableExtra("result");
					 tv_bank.setText(distribute.getBankName());
					 bankId=distribute.getBankId();
				}
				
			}

		}else if(resultCode==129){
			if (data != null) {
			String cardnum=data.getStringExtra("result");
			if (cardnum!=null) {
				// Both the number and its confirmation are filled, so the equality check on save
				// passes for a device-read number.
				et_bankAccount.setText(cardnum);
				et_bankAccountConfirm.setText(cardnum);
			}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_detail_info);

		Resources r = getResources();
		// The raw resource is read one byte at a time into a buffer that starts at 8192 bytes and
		// grows as needed.
		InputStream is = r.openRawResource(R.raw.bank_city);

		ByteArrayBuffer baf = new ByteArrayBuffer(8192);
		int current = 0;
		try {
			while ((current = is.read()) != -1) {
				baf.append(current);
			}
		} catch (IOException e) {
			// A read error is only printed, so the table parsed below can be partial or empty.
			e.printStackTrace();
		} finally {
			try {
				// Closing happens in finally whether or not the read completed.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		cityStr = EncodingUtils.getString(baf.toByteArray(),
				"UTF8");
	try {
		// A parse failure is only printed; the pickers open no dialog when the list they get back
		// is null or empty.
		cityResponse.parseResponse(cityStr);
	} catch (ParseException e) {
		e.printStackTrace();
	}
	
	// The launching intent must supply bindType, because it is compared with equals right away.
	bindType = this.getIntent().getStringExtra("bindType");
	// Type 02 gets one of two titles depending on Constants.APPUSER, and every other type uses the
	// add-card title.
	if(bindType.equals("02")){
		if(!Constants.APPUSER.equals("dmzf")){
			initTitle(R.string.title_pay_by_jfpal_account);
		}else{
			initTitle(R.string.title_pay_by_temp_account);
		}
	
	}else{
		initTitle("增加银行卡");
	}	
	initNetwork();
	bankInfo = new BankInfo();
	
		// 初始化类变量
		listener_btn = new ButtonOnClickListener();
		payInfo.setCardType(bindType);
		// These view ids do not follow the field names (the card number field is
		// R.id.et_real_name, for example). The click handler matches on the same ids, so a layout
		// change must update both places.
		linearLayout2 = (LinearLayout) findViewById(R.id.et_password_confirm);		
		et_bankAccount = (EditText) findViewById(R.id.et_real_name);		
		tv_message = (TextView) findViewById(R.id.line_message);
		tv_message_name = (TextView) findViewById(R.id.tv_message);		
		et_bankAccountConfirm = (EditText) findViewById(R.id.btn_gain_num);
		et_realName = (EditText) findViewById(R.id.tv_device_type);
		
		// The bank, province, city and branch fields are tapped like buttons and share the
		// listener with their matching button.
		tv_bankName = (EditText) findViewById(R.id.tv_bank_card_num);//银行名称
		tv_bankProvince = (EditText) findViewById(R.id.btn_bank_name);//所在省
		tv_bankCity = (EditText) findViewById(R.id.btn_bank_province);//所在市
		tv_bank = (EditText) findViewById(R.id.RelativeLayout04);//所在网点
		
		btn_bank_province = (Button) findViewById(R.id.tv_bank_province);//选择省份
		btn_bank_city = (Button) findViewById(R.id.tv_bank_city);//选择城市
		btn_bank_distribute = (Button) findViewById(R.id.tv_bank);//选择网点
		btn_gain_num=(Button) findViewById(R.id.et_passenger_name);//获取卡号
		
		btn_save = (Button) findViewById(R.id.btn_bank);
		btn_save.setOnClickListener(listener_btn);
		btn_bank_name = (Button) findViewById(R.id.TextView05);
		btn_bank_name.setOnClickListener(listener_btn);
		tv_bankName.setOnClickListener(listener_btn);//点击获取银行名称	
		
		btn_gain_num.setOnClickListener(listener_btn);//扫描银行卡

		
		tv_bankProvince.setOnClickListener(listener_btn);//点击获取银行省份
		btn_bank_province.setOnClickListener(listener_btn);//选择省份
		
		tv_bankCity.setOnClickListener(listener_btn);//点击获取银行城市
		btn_bank_city.setOnClickListener(listener_btn);//选择城市
		
		tv_bank.setOnClickListener(listener_btn);//点击获取网点
		btn_bank_distribute.setOnClickListener(listener_btn);//选择网点
		
		
		// In binding flows a stored name replaces the editable name field with a read-only label.
		// The hidden field still holds the name, so the save checks and the confirm dialog can
		// read it.
		if (bindType.equals("01")||bindType.equals("07")) {// 银行卡绑定
			
			String realName = BaseActivity.mSettings.getString("name", "");
			if (!StringUtil.isBlank(realName)) {
				et_realName.setText(realName);
				et_realName.setEnabled(false);		
				
				et_realName.setVisibility(View.GONE);
				tv_message.setVisibility(View.VISIBLE);
				tv_message_name.setVisibility(View.VISIBLE);

				tv_message.setText(getResources().getString(
						R.string.text_mobile_number));
				tv_message_name.setText(realName);
			
			}
		} else {
			tv_message.setVisibility(View.GONE);
			tv_message_name.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onDestroy() {
		clear();
		super.onDestroy();
	}

	@Override
	protected void handleResult(final EpaymentXMLData epaymentData) {
		// The action last stored in payInfo tells which request this reply answers.
		if ("GetBankCardList".equals(payInfo.getDoAction())) {
			// A card list reply is returned to the caller in the launching intent, and the screen
			// closes.
			Intent it = this.getIntent();
			it.putExtra("bankInfo", epaymentData.getCardInfoList());
			this.setResult(RESULT_OK, it);
			this.finish();
			isRunning = false;
		}else if ("BankCardBind".equals(payInfo.getDoAction())) {
			// A bind reply completes bankInfo from the server's card index and the current form
			// values.
			bankInfo.setCardIdx(epaymentData.getCardIdx());
			bankInfo.setAccountNo(et_bankAccount.getText().toString());
			bankInfo.setBankName(tv_bankName.getText().toString());
			bankInfo.setBankProvince(tv_bankProvince.getText().toString());
			bankInfo.setBankCity(tv_bankCity.getText().toString());
			bankInfo.setBankDistributionName(tv_bank.getText().toString());
			// bankId is assigned only when a branch-list result reaches onActivityResult, so the
			// branch id stored here is null unless a branch was picked first.
			bankInfo.setBankBranchId(bankId);//开户银行id 即支行id
			bankInfo.setRealName(et_realName.getText().toString());
			// Type 01 closes at once. Type 07 first shows a notice and closes only when it is
			// confirmed; the other button just dismisses the notice.
			if(bindType.equals("01")){// 绑定银行卡流程
				finish();
			}else if(bindType.equals("07")){//绑定银行卡流程
				new AlertDialog.Builder(BankDetailActivity.this)
				.setIcon(R.drawable.icon_success)
				.setMessage("请3分钟后重新访问此页面查看审核结果")
				.setNegativeButton(R.string.button_outcom, null)
				.setPositiveButton(R.string.button_confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).show();
			
				
			}
		}

	}

	/**
	 * One handler serves every clickable view and branches on view id; an id that matches no
	 * branch does nothing.
	 */
	class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		
			// Checks run in order and stop at the first failure with a toast: name, card number
			// present, card number at least 12 characters, confirmation present, confirmation
			// equal, then bank, province, city and branch.
			if (v.getId() == R.id.btn_bank) {
				if (et_realName.getText().toString().length() == 0) {
					showToastInfo(
							BankDetailActivity.this,
							MessageFormat.format(
									BankDetailActivity.this.getResources()
											.getString(R.string.text_unit_choose),
									BankDetailActivity.this.getResources()
											.getString(
													R.string.hint_bank_province)),
							0);
				} else if (et_bankAccount.getText().toString().length() == 0) {
					showToastInfo(
							BankDetailActivity.this,
							MessageFormat.format(
									BankDetailActivity.this.getResources()
											.getString(R.string.text_unit_choose),
									BankDetailActivity.this.getResources()
											.getString(
													R.string.hint_recv_phone_number)),
							0);
				} else if (et_bankAccount.getText().toString().length() < 12) {
					// For example, an 11-digit number fails here even when the confirmation
					// matches it.
					showToastInfo(
							BankDetailActivity.this,
							BankDetailActivity.this.getResources().getString(
									R.string.msg_error_sign_first), 0);
				} else if (et_bankAccountConfirm.getText().toString().length() == 0) {
					showToastInfo(
							BankDetailActivity.this,
							MessageFormat
									.format(BankDetailActivity.this
											.getResources()
											.getString(R.string.text_unit_choose),
											BankDetailActivity.this
													.getResources()
													.getString(
															R.string.hint_recv_phone_number_confirm)),
							0);
				} else if (!et_bankAccountConfirm.getText().toString()
						.equals(et_bankAccount.getText().toString())) {
					showToastInfo(
							BankDetailActivity.this,
							BankDetailActivity.this
									.getResources()
									.getString(
											R.string.msg_error_not_support_email),
							0);
				} else if (tv_bankName.getText().toString().length() == 0) {
					showToastInfo(
							BankDetailActivity.this,
							MessageFormat.format(
									BankDetailActivity.this.getResources()
											.getString(R.string.text_unit_choose),
									BankDetailActivity.this.getResources()
											.getString(R.string.hint_recv_name)),
							0);
			
				}
				else if (tv_bankProvince.getText().toString().length() == 0) {
					//请选择银行省份
					showToastInfo(
							BankDetailActivity.this,
							MessageFormat.format(
									BankDetailActivity.this.getResources()
											.getString(R.string.text_unit_choose),
									BankDetailActivity.this.getResources()
											.getString(
													R.string.hint_pay_amount)),
							0);
				
				}
				else if (tv_bankCity.getText().toString().length() == 0) {
					//请选择银行城市
					showToastInfo(
							BankDetailActivity.this,
							MessageFormat.format(
									BankDetailActivity.this.getResources()
											.getString(R.string.text_unit_choose),
									BankDetailActivity.this.getResources()
											.getString(
													R.string.hint_pay_method)),
							0);
				}
				else if (tv_bank.getText().toString().length() == 0) {
					showToastInfo(
							BankDetailActivity.this,
							MessageFormat.format(
									BankDetailActivity.this.getResources()
											.getString(R.string.text_unit_choose),
									BankDetailActivity.this.getResources()
											.getString(
													R.string.hint_transfer_amount)),
							0);

				}				
				else if (!StringUtils.isBlank(bindType)) {//绑定流程判断
					if(bindType.equals("01")||bindType.equals("07")){// 绑定银行卡流程	
						new AlertDialog.Builder(BankDetailActivity.this)
						.setTitle("提示")
						.setMessage("你确定你输入的银行卡号持卡人姓名为<<"+et_realName.getText().toString()+">>吗？")
						.setNegativeButton(R.string.button_outcom, null)
						.setPositiveButton(R.string.button_confirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Request fields are added only after the holder confirms
										// the name. The action set here is what handleResult later
										// matches.
										payInfo.setDoAction("BankCardBind");// 绑定银行卡
										AddHashMap("mobileNo", payInfo.getPhoneNum());
										try {										
											AddHashMap("bankId", bankId);//开户银行id
											// The value 01 is sent for both the 01 and 07 flows.
											AddHashMap("bindType", "01");
											AddHashMap("accountNo", et_bankAccount.getText().toString());

										} catch (Exception e) {
											e.printStackTrace();
										}

										startAction(BankDetailActivity.this.getResources().getString(R.string.msg_error_net_failed), false);
										}
								}).show();
					}else if (bindType.equals("03")) {// 添加还款银行流程
						
						// The repayment flow fills bankInfo from the form and moves on without a
						// name-confirm dialog.
						bankInfo.setBankBranchId(bankId);
						bankInfo.setAccountNo(et_bankAccount.getText().toString());
						bankInfo.setBankName(tv_bankName.getText().toString());
						bankInfo.setBankProvince(tv_bankProvince.getText().toString());
						bankInfo.setBankCity(tv_bankCity.getText().toString());
						bankInfo.setBankDistributionName(tv_bank.getText().toString());
						bankInfo.setRealName(et_realName.getText().toString());
						Intent it = new Intent(BankDetailActivity.this,LoanRepaymentActivity.class);
						it.putExtra("bank", bankInfo);
						BankDetailActivity.this.startActivityForResult(it, 0);

					} else if (bindType.equals("02")||bindType.equals("05")) {// 转账流程
						// bankInfo is filled before the dialog opens, so the confirm handler sends
						// the values that were shown when save was tapped.
						bankInfo.setBankBranchId(bankId);
						bankInfo.setAccountNo(et_bankAccount.getText().toString());
						bankInfo.setBankName(tv_bankName.getText().toString());
						bankInfo.setBankProvince(tv_bankProvince.getText().toString());
						bankInfo.setBankCity(tv_bankCity.getText().toString());
						bankInfo.setBankDistributionName(tv_bank.getText().toString());
						bankInfo.setRealName(et_realName.getText().toString());
						//确定收款人姓名 
						new AlertDialog.Builder(BankDetailActivity.this)
						.setTitle("提示")
						.setMessage("你确定你输入的银行卡号持卡人姓名为 <<"+et_realName.getText().toString()+">>吗？")
						.setNegativeButton(R.string.button_outcom, null)
						.setPositiveButton(R.string.button_confirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Intent it = new Intent(BankDetailActivity.this,TransferAmountActivity.class);
										it.putExtra("bank", bankInfo);
										// bindType travels with bankInfo to the transfer screen.
										it.putExtra("bindType", bindType);
										BankDetailActivity.this.startActivityForResult(it, 0);
									}
								}).show();

						
						
					}
				}

			} else if (v.getId() == R.id.TextView05||v.getId() ==R.id.tv_bank_card_num) {
			
				//跳转到银行列表
				Intent it = new Intent(BankDetailActivity.this,BankHeadListActivity.class);
				// The view id doubles as the request code, which is how onActivityResult tells a
				// bank pick from a branch pick.
				BankDetailActivity.this.startActivityForResult(it,R.id.tv_bank_card_num);//银行列表
				// Province, city and branch are cleared as soon as the list opens, even if no bank
				// is then chosen.
				tv_bankProvince.setText("");
				tv_bankCity.setText("");
				tv_bank.setText("");
			}else if(v.getId() ==R.id.btn_bank_name||v.getId() ==R.id.tv_bank_province){			
				// The province picker keeps the first table entry for each province, in table
				// order. For example, entries A/x, A/y and B/z give the provinces A and B.
				final ArrayList<CityInfo> cityList = cityResponse.getList();
				totalList.clear();
				if(cityList!=null){
					for(int i=0;i<cityList.size();i++){
						if(totalList.size()==0){
							totalList.add(cityList.get(i));
						}else{
							int j;
							for(j=0;j<totalList.size();j++){
								if(cityList.get(i).getProvinceName().equals(totalList.get(j).getProvinceName())){
									break;
								}
								
								
							}
							// j reaching the list size means no entry matched, so this province is
							// new.
							if(j==totalList.size()){
								LogUtil.printInfo("add");
								totalList.add(cityList.get(i));
							}
						}
					}
				}
				if(totalList.size()>0){
					provinceArr=new String[totalList.size()];
				for(int i=0;i<totalList.size();i++){
					provinceArr[i]=totalList.get(i).getProvinceName();
				}
					new AlertDialog.Builder(BankDetailActivity.this)
					.setTitle(R.string.msg_error_phoneNumber_not_match)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setItems(provinceArr,new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Only the name is stored here; province and city codes are set when a
							// city is picked.
							tv_bankProvince.setText(provinceArr[which]);
							dialog.dismiss();
							
						}
					}).show();
				}
				// City and branch are cleared even if the dialog is then cancelled.
				tv_bankCity.setText("");
				tv_bank.setText("");
				
			}else if(v.getId() ==R.id.btn_bank_province||v.getId() ==R.id.tv_bank_city){
				if(tv_bankProvince.getText().toString().length() ==0){
					//请选择银行省份
					showToastInfo(
							BankDetailActivity.this,
							MessageFormat.format(
									BankDetailActivity.this.getResources()
											.getString(R.string.text_unit_choose),
									BankDetailActivity.this.getResources()
											.getString(
													R.string.hint_pay_amount)),
							0);
				}else{
					// The city picker refills totalList with every entry whose province name
					// equals the chosen province text.
					final ArrayList<CityInfo> cityList=cityResponse.getList();
					totalList.clear();
					if(cityList!=null){
						for(int i=0;i<cityList.size();i++){
							LogUtil.printInfo(cityList.get(i).getCityName());
							if(cityList.get(i).getProvinceName().equals(tv_bankProvince.getText().toString())){
								LogUtil.printInfo("add");
								totalList.add(cityList.get(i));
							}
						}
					}
					if(totalList.size()>0){
						cityArr=new String[totalList.size()];
						for(int i=0;i<totalList.size();i++){
							cityArr[i]=totalList.get(i).getCityName();
						}
						new AlertDialog.Builder(BankDetailActivity.this)
						.setTitle(R.string.msg_error_phoneNumber_not_match)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(cityArr,new DialogInterface.OnClickListener() {					
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								tv_bankCity.setText(cityArr[which]);
								// curIndex and the codes refer to totalList as it is at this
								// moment. A later province dialog refills totalList with one entry
								// per province.
								curIndex=which;
								bankInfo.setBankProvinceId(totalList.get(which).getProvinceCode());
								bankInfo.setBankCityId(totalList.get(which).getCityCode());
								dialog.dismiss();
								
							}
						}).show();
					}
					
					tv_bank.setText("");
				}				
			}else if(v.getId() ==R.id.tv_bank||v.getId() ==R.id.RelativeLayout04){
				// A branch can be picked only after bank, province and city, checked in that
				// order.
				if(tv_bankName.getText().toString().length() ==0){
					showToastInfo(
							BankDetailActivity.this,
							MessageFormat.format(
									BankDetailActivity.this.getResources()
											.getString(R.string.text_unit_choose),
									BankDetailActivity.this.getResources()
											.getString(R.string.hint_recv_name)),
							0);
				}else{
					if(tv_bankProvince.getText().toString().length() ==0){
						showToastInfo(
								BankDetailActivity.this,
								MessageFormat.format(
										BankDetailActivity.this.getResources()
												.getString(R.string.text_unit_choose),
										BankDetailActivity.this.getResources()
												.getString(
														R.string.hint_pay_amount)),
								0);	
					}else if(tv_bankCity.getText().toString().length() ==0){
						showToastInfo(
								BankDetailActivity.this,
								MessageFormat.format(
										BankDetailActivity.this.getResources()
												.getString(R.string.text_unit_choose),
										BankDetailActivity.this.getResources()
												.getString(
														R.string.hint_pay_method)),
								0);	
					}else{
						// Codes are read again from totalList at curIndex. They match the last
						// city chosen only while totalList still holds that province's city list.
						bankInfo.setBankProvinceId(totalList.get(curIndex).getProvinceCode());
						bankInfo.setBankCityId(totalList.get(curIndex).getCityCode());
						//跳转到銀行分佈
						Intent it = new Intent(BankDetailActivity.this,BankBranchListActivity.class);
						it.putExtra("bank", bankInfo);
						// Request code 0 sends the returned branch down the non-bank path of
						// onActivityResult.
						BankDetailActivity.this.startActivityForResult(it,0);//银行分佈
					}					
				}	
		
				
			}
			
				
			// 刷卡获取卡号
			else if (v.getId() == R.id.et_passenger_name) {
			// swiper_mode chooses the card-reading screen. 0 uses the self-check swiper, the
			// listed codes pick a device screen, and any other value falls back to
			// CommonPayConfirmActivity.
			int deviceType = BaseActivity.mSettings.getInt(
						"swiper_mode", 0);
		
			// The BankCardNum action with this order id marks the request as a card-number read
			// rather than a payment.
			payInfo.setDoAction("BankCardNum");
				payInfo.setOrderId("0000000000000000");
				payInfo.setPhoneNum(BaseActivity.mSettings.getString(
						"BINDPHONENUM", ""));
				Intent it = new Intent();
				if (deviceType == 0) {
					it.setClass(BankDetailActivity.this,
							SelfCheckSwiperActivity.class);
				} else if (deviceType == 3007) {
					it.setClass(BankDetailActivity.this,
							MyBlueAcivity.class);
				} else if (deviceType == 3006 || deviceType == 3011) {
					it.setClass(BankDetailActivity.this,
							BlueSearchCheckAcivity.class);
				} else if (deviceType == 3008) {
					it.setClass(BankDetailActivity.this,
							ItronBlueAcivity.class);
				} else if (deviceType == 3009) {
					it.setClass(BankDetailActivity.this,
							BbposM188Activity.class);
				} else if (deviceType == 3010) {				
					it.setClass(BankDetailActivity.this,
							V50BlueActivity.class);
				} else {
					it.setClass(BankDetailActivity.this,
							CommonPayConfirmActivity.class);
				}
				// payInfo goes to the reader screen. A number sent back with result code 129 fills
				// both card number fields.
				it.putExtra("payInfo", payInfo);
				BankDetailActivity.this.startActivityForResult(it, 0);
			}
		}
	}
}
