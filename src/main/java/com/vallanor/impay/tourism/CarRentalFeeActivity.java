/*
 * Shows a rental fee breakdown built from a PayInfo and a CarRental passed in the launching
 * intent, and lets the user expand one detail row at a time. onCreate reads the unit count and the
 * rental mode from PayInfo and multiplies the count by the CarRental rate for that mode. It adds
 * the per-trip fees and writes each figure, the total and 1.5 times the total into the text views.
 * The click listener treats the four expandable rows as an accordion: opening one hides the other
 * detail views, and tapping an open row closes it. The confirm button only finishes the activity.
 */
package com.vallanor.impay.tourism;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.yjqb.R;

public class CarRentalFeeActivity extends Activity {

	private TextView mTvAmount = null;
	private TextView mTvPrice = null;
	private TextView mTvHours = null;
	private TextView mTvDriverFee01 = null;
	private TextView mTvDriverFee02 = null;
	private TextView mTvOtherFee = null;
	private TextView mTvNightFee = null;
	private TextView mTvTotalAmount = null;
	private TextView mTvPayAmount = null;

	private Button mBtnOK = null;
	
	private RelativeLayout mRlAmount = null;
	private RelativeLayout mRlAmountSub01 = null;
	private RelativeLayout mRlAmountSub02 = null;
	private RelativeLayout mRlDriver = null;
	private RelativeLayout mRlDriverSub = null;
	private RelativeLayout mRlNight = null;
	private RelativeLayout mRlNightSub = null;
	private RelativeLayout mRlPay = null;
	private RelativeLayout mRlPaySub = null;
	
	/**
	 * Currency prefix put before every amount shown.
	 */
	private String money = "￥";
	/**
	 * count is the number of rental units from PayInfo, read as hours or days depending on the
	 * mode; amount is the computed total.
	 */
	private int count = 0;
	private int amount = 0;

	private PayInfo payInfo = null;
	private CarRental cr = null;

	private ViewOnClickListener listener_v = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.car_rental_fee);
		// 将Activity本身赋给BaseActivity里面的静态Activity进行管理
		BaseActivity.acticityContext = this;
		
		listener_v = new ViewOnClickListener();

		mTvAmount = (TextView)findViewById(R.id.tv_param01);
		mTvPrice = (TextView)findViewById(R.id.tv_param02);
		mTvHours = (TextView)findViewById(R.id.tv_param03);
		mTvDriverFee01 = (TextView)findViewById(R.id.tv_param04);
		mTvDriverFee02 = (TextView)findViewById(R.id.tv_param05);
		mTvOtherFee = (TextView)findViewById(R.id.tv_param06);
		mTvNightFee = (TextView)findViewById(R.id.tv_param07);
		mTvTotalAmount = (TextView)findViewById(R.id.tv_param08);
		mTvPayAmount = (TextView)findViewById(R.id.tv_param09);
		
		mRlAmount = (RelativeLayout)findViewById(R.id.llsub);
		mRlAmount.setOnClickListener(listener_v);
		mRlAmountSub01 = (RelativeLayout)findViewById(R.id.tv_car_rental_departure_time);
		mRlAmountSub02 = (RelativeLayout)findViewById(R.id.tv_param02_content);
		mRlDriver = (RelativeLayout)findViewById(R.id.llsub02);
		mRlDriver.setOnClickListener(listener_v);
		mRlDriverSub = (RelativeLayout)findViewById(R.id.tv_param04_content);
		mRlNight = (RelativeLayout)findViewById(R.id.llsub03);
		mRlNight.setOnClickListener(listener_v);
		mRlNightSub = (RelativeLayout)findViewById(R.id.tv_param06_content);
		mRlPay = (RelativeLayout)findViewById(R.id.tv_param08_content);
		mRlPay.setOnClickListener(listener_v);
		mRlPaySub = (RelativeLayout)findViewById(R.id.tv_param09_content);
		
		mBtnOK = (Button)findViewById(R.id.line_start);
		mBtnOK.setOnClickListener(listener_v);
		
		// Both extras are needed; if either is missing, the text views keep their layout defaults
		// and amount stays 0.
		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
		cr = (CarRental) getIntent().getSerializableExtra("carRental");
		
		if(payInfo != null && cr != null){
			// The count and the prices arrive as strings and go through Integer.parseInt, which
			// throws NumberFormatException on empty or non-integer text such as a decimal price.
			count = Integer.parseInt(payInfo.getCarRentalEx().getHours());
			// The mode is compared with a localized resource string, so the hourly branch is taken
			// only when PayInfo carries exactly that text for the current locale.
			if(getResources().getString(R.string.text_hour).equals(payInfo.getCarRentalEx().getUseCarMode())){ // 按小时租车
				mTvAmount.setText(money + Integer.toString(count * Integer.parseInt(cr.getHoursPrice())));
				mTvHours.setText("(" + Integer.toString(count) + getResources().getString(R.string.hint_input_car_rental_departure_position) + ")");
				mTvPrice.setText("(" + money + cr.getHoursPrice() + "元/小时)");
				mTvOtherFee.setText(money + cr.getNightPrice());
				mTvNightFee.setText("(" + money + cr.getNightPrice() + "元/次)");
				// Hourly total adds one night fee and one driver fee: 3 hours at 50 with a night
				// fee of 20 and a driver fee of 30 gives 150 + 20 + 30 = 200.
				amount = count * Integer.parseInt(cr.getHoursPrice()) + Integer.parseInt(cr.getNightPrice()) + Integer.parseInt(cr.getDriverServiceFee());
				mTvTotalAmount.setText(money + Integer.toString(amount));
			}
			else{ // 按日租车
				mTvHours.setText(Integer.toString(count) + getResources().getString(R.string.msg_error_departure_position_is_null));
				mTvAmount.setText(money + Integer.toString(count * Integer.parseInt(cr.getDayPrice())));
				// The daily rental has no night fee, so its row and its detail view are hidden.
				mRlNight.setVisibility(View.GONE);
				mRlNightSub.setVisibility(View.GONE);
				mTvPrice.setText("(" + money + cr.getDayPrice() + "元/天)");
				// Daily total: 2 days at 300 plus a driver fee of 30 gives 630, with no night fee.
				amount = count * Integer.parseInt(cr.getDayPrice()) + Integer.parseInt(cr.getDriverServiceFee());
				mTvTotalAmount.setText(money + Integer.toString(amount));
			}
			mTvDriverFee01.setText(money + cr.getDriverServiceFee());
			mTvDriverFee02.setText("(" + money + cr.getDriverServiceFee() + "元/次)");
			// Multiplying by 1.5 makes a double, so the text carries a decimal point: 200 shows as
			// "￥300.0" and 630 as "￥945.0".
			mTvPayAmount.setText(money + Double.toString(amount * 1.5));
		}
		
		
	}

	@Override
	protected void onDestroy() {	
		   super.onDestroy();
	}	

	@Override
	protected void onResume() {
		// 将Activity本身赋给BaseActivity里面的静态Activity进行管理
		BaseActivity.acticityContext = this;
		super.onResume();
	}
	
	/**
	 * 
	 * name:ViewOnClickListener
	 * descripton: 内部类，控件事件监听器
	 */
	class ViewOnClickListener implements android.view.View.OnClickListener {

		public void onClick(View v) {
			// isShown is true only when the view and all its ancestors are visible; the other
			// sections are hidden first, so at most one detail area stays open.
			if(v.getId() == R.id.llsub){
				mRlDriverSub.setVisibility(View.GONE);
				mRlNightSub.setVisibility(View.GONE);
				mRlPaySub.setVisibility(View.GONE);
				if(mRlAmountSub01.isShown()){
					mRlAmountSub01.setVisibility(View.GONE);
					// The amount row owns two detail views, which are toggled together.
					mRlAmountSub02.setVisibility(View.GONE);
				}
				else{
					mRlAmountSub01.setVisibility(View.VISIBLE);
					mRlAmountSub02.setVisibility(View.VISIBLE);
				}
			}
			else if(v.getId() == R.id.llsub02){
				mRlAmountSub01.setVisibility(View.GONE);
				mRlAmountSub02.setVisibility(View.GONE);
				mRlNightSub.setVisibility(View.GONE);
				mRlPaySub.setVisibility(View.GONE);
				if(mRlDriverSub.isShown()){
					mRlDriverSub.setVisibility(View.GONE);
					
				}
				else{
					mRlDriverSub.setVisibility(View.VISIBLE);
				}
			}
			else if(v.getId() == R.id.llsub03){
				mRlAmountSub01.setVisibility(View.GONE);
				mRlAmountSub02.setVisibility(View.GONE);
				mRlDriverSub.setVisibility(View.GONE);
				mRlPaySub.setVisibility(View.GONE);
				if(mRlNightSub.isShown()){
					mRlNightSub.setVisibility(View.GONE);
					
				}
				else{
					mRlNightSub.setVisibility(View.VISIBLE);
				}
			}
			else if(v.getId() == R.id.tv_param08_content){
				// Same accordion step for the payment row.
				mRlAmountSub01.setVisibility(View.GONE);
				mRlAmountSub02.setVisibility(View.GONE);
				mRlDriverSub.setVisibility(View.GONE);
				mRlNightSub.setVisibility(View.GONE);
				if(mRlPaySub.isShown()){
					mRlPaySub.setVisibility(View.GONE);
					
				}
				else{
					mRlPaySub.setVisibility(View.VISIBLE);
				}
			}
			else if(v.getId() == R.id.line_start){
				// Finishes without setting a result, so a caller waiting for one receives
				// RESULT_CANCELED.
				finish();
			}
		}
	}
}
