/*
 * Shows the order summary for one chosen rental car and submits the reservation. onCreate reads
 * the carRental and payInfo extras and computes the rental amount and the total to pay. Tapping
 * the order button checks the contact fields, stores them with the price in payInfo and sends the
 * reservation request. The reply reaches handleResult, which fills payInfo for payment, opens
 * CommonPayMethodActivity and finishes with result 128 so the car list closes as well. The fee row
 * opens CarRentalFeeActivity for the same car.
 */
package com.vallanor.impay.tourism;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

public class CarRentalOrderActivity<T> extends BaseActivity{
	
	private LinearLayout mLlFee;
	private TextView mTvName;//名称
	
	private TextView mTvAmount;//价格
	private TextView mTvPayAmount;//total
	private TextView mTvDate;//使用日期
	private TextView mTvHours;//使用小时
	private TextView mTvStartAddress;//出发地
	
	private EditText mEtContactName;/*联系人*/
	private EditText mEtContactNumber;/*联系人电话*/
	private EditText mEtReq;/*特殊要求*/
	
	private Button mBtnOrder;//预定
	/**
	 * amount is the rental price in whole units and count is the number of hours or days from the
	 * search; payAmount is the total including deposit.
	 */
	private int amount = 0;
	private int count = 0;
	private double payAmount = 0;
	
	private CarRental cr = null;/*数据交换*/
	
	private ViewOnClickListener listener_v = null;/*控件监听器*/
	
	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.car_rental_order);
		
		initTitle(R.string.text_query_result);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		/*控件监听器*/
		listener_v = new ViewOnClickListener();
		
		mLlFee = (LinearLayout) findViewById(R.id.etIdentityCardNum);
		mLlFee.setOnClickListener(listener_v);
		
		mTvName = (TextView) findViewById(R.id.over_price);
				
		mTvAmount = (TextView) findViewById(R.id.tv_param01);
		mTvPayAmount = (TextView) findViewById(R.id.tv_param02);
		mTvDate = (TextView) findViewById(R.id.tv_param03);
		mTvHours = (TextView) findViewById(R.id.tv_param04);
		mTvStartAddress = (TextView) findViewById(R.id.tv_param05);
		
		mEtContactName = (EditText) findViewById(R.id.vDivision05);		
		mEtContactName.setHint(R.string.hint_input_cardid);
		mEtContactNumber = (EditText) findViewById(R.id.etcs_contact);		
		mEtContactNumber.setHint(R.string.hint_input_identity);
		mEtReq = (EditText) findViewById(R.id.vDivision06);		
		mEtReq.setHint(R.string.msg_error_contact_phonenum_is_null);
		
		mBtnOrder = (Button) findViewById(R.id.shareBtn);
		mBtnOrder.setText(R.string.title_hotel_room_equipment);		
		mBtnOrder.setOnClickListener(listener_v);
		
		cr = (CarRental) getIntent().getSerializableExtra("carRental");
		payInfo=(PayInfo) getIntent().getSerializableExtra("payInfo");
		
		initNetwork();
		
		//显示车型信息
		if (cr != null && payInfo != null)
		{
			// Every value here is parsed with Integer.parseInt, so each must be a plain whole
			// number, or NumberFormatException is thrown. The hours field supplies the count in
			// daily mode as well.
			count = Integer.parseInt(payInfo.getCarRentalEx().getHours());
			if (getResources().getString(R.string.text_hour).equals(payInfo.getCarRentalEx().getUseCarMode()))
			{
				LogUtil.printInfo("hours");
				// Hourly example: price 50, 4 hours, driver fee 100 and night fee 20 give
				// 50*4+100+20 = 320.
				amount = Integer.parseInt(cr.getHoursPrice())*count + Integer.parseInt(cr.getDriverServiceFee())+ Integer.parseInt(cr.getNightPrice());
				mTvHours.setText(payInfo.getCarRentalEx().getHours()+getResources().getString(R.string.hint_input_car_rental_departure_position));
			}else{
				LogUtil.printInfo("days");
				// Daily example: price 300, 2 days and driver fee 100 give 700; no night fee is
				// added.
				amount = Integer.parseInt(cr.getDayPrice())*count + Integer.parseInt(cr.getDriverServiceFee());
				mTvHours.setText(payInfo.getCarRentalEx().getHours()+getResources().getString(R.string.msg_error_departure_position_is_null));
			}
			// The pay total adds half again on top, so 320 becomes 480.0, which is shown with the
			// deposit label.
			payAmount = amount * 1.5;
			mTvAmount.setText(MoneyEncoder.EncodeFormat(Integer.toString(amount)));
			mTvPayAmount.setText(MoneyEncoder.EncodeFormat(Double.toString(payAmount))+"(含押金)");
			mTvName.setText(cr.getCarName());
			mTvDate.setText(payInfo.getCarRentalEx().getUseCarTime());
			mTvStartAddress.setText(payInfo.getCarRentalEx().getStartAddress());
		}
	}
	
	@Override
	protected void onDestroy() {
		if (cr != null)
			cr.clear();
		cr=null;
		listener_v=null;
		clear();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 处理服务器返回数据及错误信息
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData){
		/*组寄存器（准备支付）*/
		payInfo.setDoAction("SubmitOrder");
		payInfo.setProductType("租车预定");
		// The amount to charge and the order id come from the server reply, not from the payAmount
		// computed in onCreate.
		payInfo.setTransactAmount(MoneyEncoder.decodeFormat(xmlData.getCashAmt()));
		payInfo.setMerchantId("0003000003");
		payInfo.setProductId("0000000000");
		payInfo.setOrderDesc(xmlData.getOrderId());
		
		/*支付方式选择 */
		Intent intent = new Intent();
		intent.setClass(this, CommonPayMethodActivity.class);
		intent.putExtra("payInfo", payInfo);
		startActivityForResult(intent,0);
		
        // This screen closes right after starting payment, and result 128 makes
        // CarRentalListActivity close as well.
        setResult(128);
    	finish();
	}
	
	class ViewOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The keyboard is hidden on every click, before either branch runs.
			View view = getWindow().peekDecorView();
			if (view != null && view.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0); 
			}
			if (v.getId() == R.id.etIdentityCardNum){
				Intent intent = new Intent(CarRentalOrderActivity.this, CarRentalFeeActivity.class);
				intent.putExtra("payInfo", payInfo);
				intent.putExtra("carRental", cr);
				startActivity(intent);
			}else if (v.getId() == R.id.shareBtn){
				// The checks run in order and stop at the first failure: an empty name, an empty
				// phone, then a phone whose length is not exactly 11 characters.
				if ("".equals(mEtContactName.getText().toString())) {
					Toast.makeText(CarRentalOrderActivity.this,
							getResources().getString(R.string.msg_error_alpaycode_not_match),
							Toast.LENGTH_SHORT).show(); 
				} else if ("".equals(mEtContactNumber.getText().toString())) {
					Toast.makeText(CarRentalOrderActivity.this,
							getResources().getString(R.string.msg_error_alipaycode),
							Toast.LENGTH_SHORT).show (); 
				} else if(mEtContactNumber.getText().toString().length() != 11){
					Toast.makeText(CarRentalOrderActivity.this,
							getResources().getString(R.string.msg_alipaycode_confirm),
							Toast.LENGTH_SHORT).show();
				} else {
					payInfo.setDoAction("RentjfpayCarReservation");
					payInfo.getCarRentalEx().setCarName(cr.getCarName());
					payInfo.getCarRentalEx().setPassengerName(mEtContactName.getText().toString());
					payInfo.getCarRentalEx().setPassengerPhone(mEtContactNumber.getText().toString());
					payInfo.getCarRentalEx().setFeedBack(mEtReq.getText().toString());
					// The posted price is payAmount, the total including deposit, which is
					// formatted and then encoded for the request.
					payInfo.getCarRentalEx().setPrice(MoneyEncoder.encodeToPost(MoneyEncoder.EncodeFormat(Double.toString(payAmount))));
					payInfo.getCarRentalEx().setCompany(cr.getCompany());
					// Sends the reservation; the reply comes back through handleResult.
					startActionForQZ(getResources().getString(R.string.msg_error_no_card));
				}
			}
		}
	}
}
