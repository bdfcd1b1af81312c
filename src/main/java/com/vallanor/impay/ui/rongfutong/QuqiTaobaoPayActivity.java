/*
 * Lets the user pick one prepaid product for a shop, chosen by the title extra, and hands the
 * order to a payment screen. onCreate maps the title to a shopType code, sets up three buttons and
 * at once requests the product list with action quqigetproductno. handleResult turns the reply
 * into recordList and a matching array of names, reasonArr, and preselects the first record as
 * cord. The pay button checks the text and cord, fills payInfo from cord and starts
 * CommonPayMethodActivity. Another button opens QuqiHistoryPayActivity with the same shopType.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.Record;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuqiTaobaoPayActivity extends BaseActivity{

	private static final int PICK_CONTACT_SUBACTIVITY = 2;
	/**
	 * Kept in step with reasonArr, so a position in the dialog picks the matching record.
	 */
	private List<Record> recordList = new ArrayList<Record>();
	/**
	 * The product the order is paid for; it stays null until a product list has loaded.
	 */
	private Record cord;
	private ButtonOnClickListener listener_btn = null;
	private EditText et_pay_reason;
	private String shopType = "JD";
	private String[] reasonArr;
	private Button btn_next;
	private Button btn_order;
	/**
	 * Stays 京东 when the intent has no title, which makes shopType JD.
	 */
	private String titleStr = "京东";
	private Button btn_reason;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both child screens are started with request code 0, so a result code of 128 from either
		// of them also closes this screen.
		if (requestCode != PICK_CONTACT_SUBACTIVITY && Activity.RESULT_OK != resultCode && 128 == resultCode) {
    		finish();
    	}
    	super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.quqi_pay);
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			titleStr = title;
		}
		initTitle(titleStr);
		initNetwork();
		
		// A title other than these four keeps shopType JD; 一号店 sets its code but shows no notice.
		if(titleStr != null && titleStr.equals("京东")){
			shopType = "JD";
			initNotice(Constants.INTRO_CODE_JD);
		}else if(titleStr != null && titleStr.equals("天猫")){
			shopType = "TC";
			initNotice(Constants.INTRO_CODE_TM);
		}else if(titleStr != null && titleStr.equals("一号店")){
			shopType = "YHD";
		}else if(titleStr != null && titleStr.equals("携程")){
			shopType = "CTRIP";
			initNotice(Constants.INTRO_CODE_XC);
		}
		listener_btn = new ButtonOnClickListener();
		btn_next=(Button) findViewById(R.id.moneyTv);
		btn_reason =(Button) findViewById(R.id.et_pay_amount);
		btn_order =(Button) findViewById(R.id.tv_orderid);
		btn_next.setOnClickListener(listener_btn);
		btn_reason.setOnClickListener(listener_btn);
		btn_order.setOnClickListener(listener_btn);
		et_pay_reason = (EditText) findViewById(R.id.btn_reason);
		// Fetched at once so the product dialog and the preselected product are ready before the
		// user acts.
		requsetTaobaoData();
	}
	

	/**
	 * invoked when activity is about to be destructed
	 */
	protected void onDestroy() {
		clear();
		super.onDestroy();
	}
	
	private void requsetTaobaoData() {
		payInfo.setDoAction("quqigetproductno");
		AddHashMap("platform", "android");
		AddHashMap("productType", shopType);
		startAction(getResources().getString(R.string.msg_error_net_failed), false);
		
	}
	
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if (payInfo.getDoAction().equals("quqigetproductno")) {
			String jsonStr = mEXMLData.getJSONData();
			LogUtil.printInfo(jsonStr);
			try {
				JSONObject jsonObject = new JSONObject(jsonStr).getJSONObject("resultBean");
				JSONArray records = jsonObject.getJSONArray("records");

				if(records != null){
					// One name per record, filled in the same loop as recordList, so index i names
					// the i-th record.
					reasonArr = new String[records.length()];
					for (int i = 0; i < records.length(); i++) {
						JSONObject jsonObject2 = records.getJSONObject(i);
						Record record = new Record();
						record.setProductType(jsonObject2.getString("productType"));
						record.setProductNo(jsonObject2.getString("productNo"));
						record.setProductName(jsonObject2.getString("productName"));
						record.setUnitprice(jsonObject2.getString("unitprice"));
						record.setMemo(jsonObject2.getString("memo"));
						reasonArr[i] = jsonObject2.getString("productName");
						recordList.add(record);
					}
					// Preselects the first product. An empty array throws here, and the catch
					// leaves cord null.
					cord = recordList.get(0);
					et_pay_reason.setText(cord.getProductName());
				}
			} catch (Exception e) {
				// A missing key or a malformed reply shows an error toast; cord stays null if it
				// had not yet been set.
				showToastInfo(QuqiTaobaoPayActivity.this, getResources().getString(R.string.msg_error_bank_pwd_not_match), Toast.LENGTH_SHORT);
			}
		
		}
	}
	
	class ButtonOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			if(v.getId() == R.id.et_pay_amount){
				// The chooser only opens once handleResult has built reasonArr.
				if(reasonArr != null){
					 new AlertDialog.Builder(QuqiTaobaoPayActivity.this)
		                .setTitle(R.string.msg_error_phoneNumber_not_match)
		                .setIcon(android.R.drawable.ic_dialog_info)
		                .setItems(reasonArr, new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                    	cord = recordList.get(which);
	                            // The prefix makes the field text longer than the bare product
	                            // name that handleResult preselects.
	                            et_pay_reason.setText("支付" + reasonArr[which]);
	                            dialog.dismiss();
		                    }
		                })
		                .show();
				}
			
			}else if(v.getId() == R.id.tv_orderid){
				// Passes shopType so the history screen filters records and labels rows for this
				// shop.
				Intent intent = new Intent(QuqiTaobaoPayActivity.this, QuqiHistoryPayActivity.class);
				intent.putExtra("shopType", shopType);
				startActivityForResult(intent, 0);
			}else{
				// The checks run in order: empty text, then text of one to three characters, then
				// no product chosen.
				if(et_pay_reason.getText().toString().length() == 0){
					showToastInfo( QuqiTaobaoPayActivity.this,MessageFormat.format(getResources().getString(R.string.text_unit_choose),getResources().getString(R.string.hint_credit_card_id_confirm)), Toast.LENGTH_SHORT);
				}else if(et_pay_reason.getText().toString().length() <= 3){
					showToastInfo( QuqiTaobaoPayActivity.this,getResources().getString(R.string.msg_error_not_high_balance), Toast.LENGTH_SHORT);
				}else if(cord == null){// 商品列表未取得
					showToastInfo( QuqiTaobaoPayActivity.this,"请选择商品", Toast.LENGTH_SHORT);
				}else{
					payInfo.setDoAction("SubmitOrder");
					payInfo.setProductType(titleStr + "充值");
					// Uses the selected record, set by the response or the dialog.
					payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(cord.getUnitprice())); 
					// The merchant and product ids are fixed strings; the chosen record supplies
					// the product number and type as description and remark.
					payInfo.setMerchantId("0007000001");
					payInfo.setProductId("0000000000");
					payInfo.setOrderDesc(cord.getProductNo());
					payInfo.setOrderRemark(cord.getProductType());
					payInfo.setComment(et_pay_reason.getText().toString());
		
					Intent intent = new Intent();
					intent.setClass(QuqiTaobaoPayActivity.this, CommonPayMethodActivity.class);
					intent.putExtra("payInfo", payInfo);
					// payInfo travels as an intent extra; if the payment screen returns result
					// code 128, onActivityResult finishes this screen.
					startActivityForResult(intent, 0);
				}
			}
		}
	}
		
}
