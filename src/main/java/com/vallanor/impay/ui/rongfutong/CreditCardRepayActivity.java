/*
 * Shows the holder name and card number of a card passed in as a "creditcard" or "bank" extra,
 * asks the server which repayment modes it allows, and then builds a repayment order. onCreate
 * fills the shared payInfo and request map and calls startAction; handleResult reads the reply's
 * result code and pay mode to choose which of the online and offline options are shown and
 * selected. The Next handler checks the amount and the selected mode, writes the order fields into
 * payInfo and opens CommonPayMethodActivity for a result. A result code of 128 from any activity
 * this one starts is passed back to the caller and closes this one too.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.data.CreditCardInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.apache.commons.lang.StringUtils;

public class CreditCardRepayActivity extends BaseActivity{
	private Button mBtnNext, mBtnOnline, mBtnOffline;
	private RelativeLayout mRlOnline, mRlOffline;
	private TextView mTvName, mTvCardId, mTvOnline, mTvOffline;
	private EditText mEtMoney;
	/**
	 * isOnline and isOffline are kept opposite by the mode buttons and by handleResult; Next
	 * refuses to continue if both are true or both are false.
	 */
	private boolean isOnline = true;
	private boolean isOffline = false;

	private ButtonOnClickListener listener_btn = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 128 is acted on, and it is passed up with setResult before finishing,
		// so a 128 returned from the payment or login screen closes every activity in the chain;
		// any other code leaves this screen open.
		if(128 == resultCode){
			setResult(128);
			this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_repay);
		
	    initTitle(R.string.title_push);
	    initNetwork();
	    
		listener_btn = new ButtonOnClickListener();

		mTvName = ((TextView) findViewById(R.id.ivHead));
		mTvCardId = ((TextView) findViewById(R.id.tv_day));
		
		mTvOnline = ((TextView) findViewById(R.id.btn_online));
		mTvOnline.setOnClickListener(listener_btn);
		
		mTvOffline = ((TextView) findViewById(R.id.btn_offline));
		mTvOffline.setOnClickListener(listener_btn);
		
		mEtMoney = ((EditText) findViewById(R.id.tv_bank_can_kuai_money));
		
		mBtnNext = ((Button) findViewById(R.id.moneyTv));
		mBtnNext.setOnClickListener(listener_btn);
		
		mBtnOnline = ((Button) findViewById(R.id.relativeLayout3));
		mBtnOffline = ((Button) findViewById(R.id.tv_online));
		mBtnOnline.setOnClickListener(listener_btn);
		mBtnOffline.setOnClickListener(listener_btn);
		
		mRlOnline = ((RelativeLayout) findViewById(R.id.tv_cardid));
		mRlOffline = ((RelativeLayout) findViewById(R.id.vBalance));
		
		LogUtil.printInfo("CreditCardRepayActivity:onCreate");
		// The "creditcard" extra wins; "bank" is read only when it is missing, and with neither
		// extra no query is sent and the two text views keep their layout text.
		CreditCardInfo ccInfo = (CreditCardInfo)getIntent().getSerializableExtra("creditcard");
		if(null != ccInfo){
			LogUtil.printInfo("CreditCardRepayActivity: ccInfo");
			mTvName.setText(ccInfo.getRealName());
			mTvCardId.setText(ccInfo.getCardId());
			
			// The query type and card number go into payInfo, and the map entries below are set,
			// before startAction, because handleResult answers this query.
			payInfo.setDoAction("QueryCreditInfo");
			payInfo.setOrderDesc(ccInfo.getCardId());
			LogUtil.printInfo(ccInfo.getLastDay());
			// The card's last day is kept in payInfo's comment so Next can append it to the order
			// remark.
			payInfo.setComment(ccInfo.getLastDay());
			
			/** 添加hashmap 中的数据*/
			AddHashMap("mobileNo", payInfo.getPhoneNum());
			try {
				// The name is URL-encoded as UTF-8; every Java platform supports that charset, so
				// the catch that stores an empty name is not expected to run.
				AddHashMap("realName", URLEncoder.encode(ccInfo.getRealName(),
						"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				AddHashMap("realName", "");
			}
			AddHashMap("accountNo", ccInfo.getCardId());
			startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), false);
		}else{
			BankInfo bankInfo = (BankInfo)getIntent().getSerializableExtra("bank");
			if(null != bankInfo){
				LogUtil.printInfo("CreditCardRepayActivity: bankInfo");
				mTvName.setText(bankInfo.getRealName());
				mTvCardId.setText(bankInfo.getAccountNo());
				
				// Same query as the credit-card path, but payInfo's comment is not set here, so
				// the remark built on Next uses whatever comment payInfo already carries.
				payInfo.setDoAction("QueryCreditInfo");
				payInfo.setOrderDesc(bankInfo.getAccountNo());
				// 添加hashmap 中的数据
				AddHashMap("mobileNo", payInfo.getPhoneNum());
				try {
					AddHashMap("realName", URLEncoder.encode(bankInfo.getRealName(),
							"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					AddHashMap("realName", "");
				}
				AddHashMap("accountNo", bankInfo.getAccountNo());
				startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), false);
			}
			
		}
		LogUtil.printInfo("CreditCardRepayActivity: nothing");
	}

	@Override
	protected void onDestroy() {
		clear();
		super.onDestroy();
	}

	class ButtonOnClickListener implements View.OnClickListener{
		public void onClick(View v){
			if((v.getId() == R.id.ivHead)
					||(v.getId() == R.id.tv_day)){
				
			}else if(v.getId() == R.id.moneyTv){
				// If either text view still equals its resource format filled with an empty
				// argument, no card data has been loaded, and the order is blocked.
				if(mTvName.getText().toString().equals(MessageFormat.format(
						getResources().getString(R.string.text_transaction_name), ""))
						|| mTvCardId.getText().toString().equals(MessageFormat.format(
								getResources().getString(R.string.text_password_is_visible), ""))) {
					showToastInfo(CreditCardRepayActivity.this,
							getResources().getString(R.string.hint_bank_card_password),
							Toast.LENGTH_SHORT);
					return;
				}
				
				// An empty amount, or one starting with "." such as ".5", is rejected before any
				// parsing.
				if (mEtMoney.getText().toString().length() == 0) {
					showToastInfo(CreditCardRepayActivity.this,
							MessageFormat.format(getResources().getString(R.string.text_unit_choose),getResources().getString(R.string.hint_function_not_support)),
							Toast.LENGTH_SHORT);
					return;
				} else {
					if (mEtMoney.getText().toString().startsWith(".")) {
						showToastInfo(CreditCardRepayActivity.this,
								getResources()
										.getString(R.string.hint_card_password),
								Toast.LENGTH_SHORT);
						return;
					}
				}
				
				// The amount is parsed after removing "￥" and ","; for example "￥600,000" gives
				// 600000, and 600000 - 500000 > 0, so it is rejected, while exactly 500000 passes.
				// Text that is still not a number after this stripping makes parseDouble throw
				// NumberFormatException.
				if(Double.parseDouble(mEtMoney.getText().toString().replace("￥", "").replace(",", ""))-500000 > 0){
					showToastInfo(CreditCardRepayActivity.this,
							getResources().getString(R.string.hint_credit_card_id_not_match),
							Toast.LENGTH_SHORT);
					return;
				}
				
				if ((isOnline && isOffline)||(!isOnline && !isOffline)) {
					showToastInfo(CreditCardRepayActivity.this,
							getResources().getString(R.string.hint_company_address),
							Toast.LENGTH_SHORT);
					return;
				}
				// The amount field is rewritten with MoneyEncoder's format first, so the transact
				// amount stored below is that formatted text.
				mEtMoney.setText(MoneyEncoder.EncodeFormat(mEtMoney.getText().toString()));
				payInfo.setDoAction("RequestOrder");
				payInfo.setProductType("信用卡还款");
				payInfo.setMerchantId("0002000001");
				// This product id is a default; the mode branch below sets it again, "0000000000"
				// for online and "0000000001" for offline.
				payInfo.setProductId("0000000000");
				if(isOnline){
					payInfo.setCardType("online");
					payInfo.setProductId("0000000000");
				}else{
					payInfo.setCardType("offline");
					payInfo.setProductId("0000000001");
				}
				// The remark is the name, four commas, the comment and "|"; for name "A" and
				// comment "15" it is "A,,,,15|", and with a blank comment it is "A,,,,|".
				if(StringUtils.isBlank(payInfo.getComment())){
					payInfo.setOrderRemark(mTvName.getText().toString()+",,,,|");
				}else{
					payInfo.setOrderRemark(mTvName.getText().toString()+",,,,"+payInfo.getComment()+"|");
					LogUtil.printError(payInfo.getComment());
				}
				payInfo.setTransactAmount(mEtMoney.getText().toString());
				Intent intent = new Intent();
				intent.setClass(CreditCardRepayActivity.this,
						CommonPayMethodActivity.class);
				intent.putExtra("payInfo",payInfo);
				// Request code 0; onActivityResult closes this screen only if the payment screen
				// returns 128.
				startActivityForResult(intent, 0);
				
			}else if(v.getId() == R.id.relativeLayout3
					|| v.getId() == R.id.btn_online){
				// Acts only when switching modes: both flags and both button backgrounds change
				// together, so they stay exclusive.
				if(!isOnline){
					isOnline = true;
					mBtnOnline.setBackgroundResource(R.drawable.card_radio_a);
					isOffline = false;
					mBtnOffline.setBackgroundResource(R.drawable.card_radio);
				}
			}else if(v.getId() == R.id.tv_online
					|| v.getId() == R.id.btn_offline){
				if(!isOffline){
					isOffline = true;
					mBtnOffline.setBackgroundResource(R.drawable.card_radio_a);
					isOnline = false;
					mBtnOnline.setBackgroundResource(R.drawable.card_radio);
				}
			}
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData mEXMLData) {
		LogUtil.printInfo("CreditCardRepayActivity: handleMessage");
		// An empty strException means the request itself did not fail; otherwise the else branch
		// shows that exception text.
		if (null != mEXMLData && strException.equals("")) {
			// A reply with no result value offers quit, which returns 128 and finishes, or retry,
			// which clears isRunning and calls startAction again with the request still held in
			// payInfo and the map.
			if (null == mEXMLData.getResultValue()) {
				LogUtil.printInfo("CreditCardRepayActivity: msg_error_net_no_response");
				new AlertDialog.Builder(this)
						.setTitle(R.string.msg_wait_to_register)
						.setMessage(R.string.msg_error_bank_pwd_not_match)
						.setNegativeButton(R.string.button_outcom,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface di,
											int i) {
										setResult(128);
										finish();
									}
								})
						.setPositiveButton(R.string.button_item_pre,
								new DialogInterface.OnClickListener() {
									public void onClick(final DialogInterface dialog, final int which) {
										isRunning=false;
										startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), false);
									}
								}).show();
			} else if (mEXMLData.getResultValue().equals("0000")) {
				LogUtil.printInfo("CreditCardRepayActivity: NET_SUCCESS");
                // Pay mode "02" leaves only the offline option visible and forces offline; the
                // dialog's positive button does nothing, and its negative button finishes without
                // setting a result.
                if("02".equals(mEXMLData.getPayMode())){
                	mRlOnline.setVisibility(View.GONE);
					mRlOffline.setVisibility(View.VISIBLE);
					isOnline = false;
					isOffline = true;
					mBtnOffline.setBackgroundResource(R.drawable.card_radio_a);
                    new AlertDialog.Builder(this)   
                    .setTitle(R.string.msg_wait_to_register)
                    .setMessage(
                            R.string.msg_error_fill_userinfo_and_auth_first)
                    .setPositiveButton( 
                            R.string.button_upload,    
                            new DialogInterface.OnClickListener() {    
                                public void onClick(DialogInterface dialog,    
                                        int which) {                    
                                }
                            }).
                            setNegativeButton(
                                    R.string.button_outcom,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            finish();
                                        }
                                    }).show();
                }else if("01".equals(mEXMLData.getPayMode())){
                		mRlOnline.setVisibility(View.VISIBLE);
    					mRlOffline.setVisibility(View.VISIBLE);
    					mBtnOnline.setBackgroundResource(R.drawable.card_radio_a);
    					mBtnOffline.setBackgroundResource(R.drawable.card_radio);
    					isOnline = true;
    					isOffline = false;
    			}else{
    				new AlertDialog.Builder(this)
    				.setTitle(R.string.msg_wait_to_register)
    				.setMessage(
    						R.string.msg_error_email_format).setPositiveButton(
    						R.string.button_confirm,
    						new DialogInterface.OnClickListener() {
    							public void onClick(DialogInterface dialog,
    									int which) {
    								finish();
    							}
    						}).show();
    			}
                
			}  else if (mEXMLData.getResultValue().equals("00B2")) {
				LogUtil.printInfo("CreditCardRepayActivity: INVALID_CARD");
				new AlertDialog.Builder(this)
				.setTitle(R.string.msg_wait_to_register)
				.setMessage(
						mEXMLData.getResultMessage())
				.setPositiveButton(R.string.button_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).show();
			}else if (mEXMLData.getResultValue().equals("0002")
				|| mEXMLData.getResultValue().equals("0001")) {
			LogUtil.printInfo("CreditCardRepayActivity: AUTH_EXPIRED");
			new AlertDialog.Builder(this)
					.setTitle(R.string.msg_wait_to_register)
					.setMessage(R.string.hint_msg_check_swiper_error)
					.setPositiveButton(R.string.button_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent it = new Intent(CreditCardRepayActivity.this,
											LoginActivity.class);
									startActivityForResult(it, 0);
								}
							}).show();
			}else {
				LogUtil.printInfo("CreditCardRepayActivity: mEXMLData.getResultMessage()"
						+ mEXMLData.getResultMessage());

				new AlertDialog.Builder(this)
						.setTitle(R.string.msg_wait_to_register)
						.setMessage(mEXMLData.getResultMessage())// 设置内容
						.setNegativeButton(R.string.button_outcom,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface di,
											int i) {
										setResult(128);
										finish();
									}
								})
						.setPositiveButton(R.string.button_item_pre,
								new DialogInterface.OnClickListener() {
									public void onClick(final DialogInterface dialog, final int which) {
										isRunning=false;
										startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), false);
									}
								}).show();
			}
			// Runs after every branch for a non-null reply; each dialog has already read its
			// message by this point.
			mEXMLData.cleanValue();
		} else {
			// Reached when the reply is null or strException is not empty; strException is shown
			// with quit and retry choices.
			LogUtil.printInfo("CreditCardRepayActivity: null");
			
			new AlertDialog.Builder(this)
					.setTitle(R.string.msg_wait_to_register)
					.setMessage(strException)// 设置内容
					.setNegativeButton(R.string.button_outcom,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface di, int i) {
									setResult(128);
									finish();
								}
							})
					.setPositiveButton(R.string.button_item_pre,
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, final int which) {
									isRunning=false;
									startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), false);
								}
							}).show();
		}
	}
}
