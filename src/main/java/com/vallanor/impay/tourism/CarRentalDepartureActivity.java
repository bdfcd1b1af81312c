/*
 * Lets the user pick a departure date, hour and minute, then returns them to the caller as one
 * string. onCreate sets the date to tomorrow and the hour and minute to "00". It sends clicks on
 * the three text views, their three buttons and the confirm button through one shared listener.
 * That listener opens a date picker or a list dialog, and the choice is written into the matching
 * text view; mYear, mMonth and mDay are shared between the picker and updateDisplay. On confirm, a
 * date not earlier than today is joined with the time into the result intent.
 */
package com.vallanor.impay.tourism;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class CarRentalDepartureActivity extends Activity {

	/**
	 * The confirm handler reads the final result from these text views, not from the date fields.
	 */
	private TextView mTvDate = null;
	private TextView mTvHour = null;
	private TextView mTvMinute = null;

	private Button mBtnDate = null;
	private Button mBtnHour = null;
	private Button mBtnMinute = null;
	private Button mBtnOK = null;
	
	/**
	 * Working calendar, moved one day forward in onCreate to give the default date; mYear, mMonth
	 * (0-based, as Calendar gives it) and mDay hold the date last shown.
	 */
	private Calendar c;
	private int mYear;
	private int mMonth;
	private int mDay;
	
	/**
	 * The dialog's row index maps straight to an entry here, so the order must stay 00 to 23.
	 */
	String[] hoursArr = new String[]{"00","01","02","03","04","05","06","07","08","09","10", "11",
			"12","13","14","15","16","17","18","19","20", "21","22","23"};
	/**
	 * Only quarter-hour minutes can be chosen.
	 */
	String[] minsArr = new String[]{"00","15","30","45"};
	
	private ButtonOnClickListener listener_btn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.car_rental_departure);
		// 将Activity本身赋给BaseActivity里面的静态Activity进行管理
		BaseActivity.acticityContext = this;
		
		/* 设置标题 */
		TextView tv_title = (TextView)findViewById(R.id.tvcs_title);		
		// Vertical gradient from white to light gray over the first 20 pixels, painted into the
		// title text; CLAMP keeps the gray below that.
		Shader mShader = new LinearGradient(0, 0, 0, 20, Color.WHITE, Color.LTGRAY, Shader.TileMode.CLAMP);
		tv_title.getPaint().setShader(mShader); 
		tv_title.setText(R.string.title_business_flight_query);
		
		listener_btn = new ButtonOnClickListener();
		
		c = Calendar.getInstance();
		// Calendar.add rolls the month and year over, so the last day of a month becomes the first
		// day of the next.
		c.add(Calendar.DATE, 1);

		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH); 
		mDay = c.get(Calendar.DAY_OF_MONTH); 
		
		mTvDate = (TextView)findViewById(R.id.rlssub01);
		updateDisplay(mTvDate);
		mTvHour = (TextView)findViewById(R.id.rlssub02);
		mTvHour.setText(hoursArr[0]);
		mTvMinute = (TextView)findViewById(R.id.rlssub03);
		mTvMinute.setText(minsArr[0]);
		
		mBtnDate = (Button)findViewById(R.id.tv_car_rental_date);
		mTvDate.setOnClickListener(listener_btn);
		mBtnDate.setOnClickListener(listener_btn);
		mBtnHour = (Button)findViewById(R.id.tvcs_hour);
		mBtnHour.setOnClickListener(listener_btn);
		mTvHour.setOnClickListener(listener_btn);
		mBtnMinute = (Button)findViewById(R.id.tvcs_minute);
		mBtnMinute.setOnClickListener(listener_btn);
		mTvMinute.setOnClickListener(listener_btn);
		
		mBtnOK = (Button)findViewById(R.id.shareBtn);
		mBtnOK.setText(R.string.title_hotel_entertainment);
		mBtnOK.setOnClickListener(listener_btn);

	}

	@Override
	protected void onDestroy() {	
		   // Guarded because c is only assigned in onCreate.
		   if(c != null){
			   c.clear();
		   }
		   super.onDestroy();
	}	
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {			

	    return super.onKeyDown(keyCode, event);
	    
	}	

	// updates the date in the TextView
	private void updateDisplay(TextView tv) {
		// Month is 0 based so add 1
		String strMonth = Integer.toString(this.mMonth + 1);
		if(strMonth.length() == 1){
			strMonth = "0";
			strMonth += Integer.toString(this.mMonth + 1);
		}
		
		String strDay = Integer.toString(this.mDay);
		if(strDay.length() == 1){
			strDay = "0";
			strDay += Integer.toString(this.mDay);
		}
		
		String strDate = this.mYear + "-" + strMonth + "-" + strDay;
		tv.setText(strDate);
	}
	
	@Override
	protected void onResume() {
		// 将Activity本身赋给BaseActivity里面的静态Activity进行管理
		BaseActivity.acticityContext = this;
		super.onResume();
	}
	
	/**
	 * 
	 * name:ButtonOnClickListener
	 * descripton: 内部类，控件事件监听器
	 */
	class ButtonOnClickListener implements android.view.View.OnClickListener {

		public void onClick(View v) {
			// Each branch matches both a button and its text view, so either one opens the same
			// chooser.
			if(v.getId() == R.id.tvcs_hour || v.getId() == R.id.rlssub02){
				 new AlertDialog.Builder(CarRentalDepartureActivity.this).setTitle(R.string.msg_error_phoneNumber_not_match).setIcon(
			                android.R.drawable.ic_dialog_info).setItems(hoursArr,
			                new DialogInterface.OnClickListener() {

			                    // which is the tapped row index and indexes the same array the
			                    // dialog listed.
			                    public void onClick(DialogInterface dialog, int which) {
			                    	mTvHour.setText(hoursArr[which]);
		                            dialog.dismiss();

			                    }
			                }).show();
			}
			else if(v.getId() == R.id.tvcs_minute || v.getId() == R.id.rlssub03){
				 new AlertDialog.Builder(CarRentalDepartureActivity.this).setTitle(R.string.msg_error_phoneNumber_not_match).setIcon(
			                android.R.drawable.ic_dialog_info).setItems(minsArr,
			                new DialogInterface.OnClickListener() {

			                    public void onClick(DialogInterface dialog, int which) {
			                    	mTvMinute.setText(minsArr[which]);
		                            dialog.dismiss();

			                    }
			                }).show();
			}
			else if(v.getId() == R.id.tv_car_rental_date || v.getId() == R.id.rlssub01){
				// The picker opens on the last chosen date; monthOfYear comes back 0-based like
				// mMonth, so only updateDisplay adds one.
				new DatePickerDialog(CarRentalDepartureActivity.this, 
						new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
						updateDisplay(mTvDate);
					}
				},mYear,mMonth,mDay).show();
			}
			else if(v.getId() == R.id.shareBtn){
				String todayString = DateUtils.getStringByDate(new Date(),"yyyy-MM-dd");
				// Both sides are zero-padded yyyy-MM-dd, so string order matches date order; today
				// itself passes because compareTo returns 0.
				if(mTvDate.getText().toString().compareTo(todayString) < 0){ // 日期早于今天
					Toast.makeText(CarRentalDepartureActivity.this,
							getResources().getString(R.string.button_tonghui), Toast.LENGTH_SHORT).show();
				}
				else{
					// The launching intent is reused as the result with the date added, giving a
					// value like "…-03-05 09:15".
					Intent intent = getIntent();
					intent.putExtra("date", mTvDate.getText().toString() + " " + mTvHour.getText().toString() + ":" + mTvMinute.getText().toString());
					CarRentalDepartureActivity.this.setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	}
}
