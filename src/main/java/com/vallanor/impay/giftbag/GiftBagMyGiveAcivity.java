/*
 * Lets the user choose a date range and then opens the sent or received gift list for it. onCreate
 * reads the "type" extra, which defaults to 1. It fills the start field with the date 30 days ago
 * and the end field with today, then wires three clickable views. Two of the views open date
 * pickers that write their choice back as yyyy-MM-dd text through updateDisplay. The third checks
 * the range and starts the list activity chosen by type, passing startDate and endDate extras.
 */
package com.vallanor.impay.giftbag;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.DateUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.Calendar;
import java.util.Date;

/**
 * 我送的礼包
 * 
 */
public class GiftBagMyGiveAcivity extends BaseActivity implements View.OnClickListener{
	private Button btn_mygift_look;
	private TextView edit_end_date;//结束日期
	private TextView edit_start_date;//开始日期
	/**
	 * End-date parts. The month is zero-based, as Calendar and DatePickerDialog use it.
	 * alertDateDialog updates these so the picker reopens on the last choice.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Start-date parts, zero-based month, set to 30 days before today and updated by
	 * alertStartDateDialog.
	 */
	private int mYearStart;
	private int mMonthStart;
	private int mDayStart;
	/**
	 * 1 selects the sent list and 2 the received list. With any other value no title is set and
	 * the look button starts nothing.
	 */
	private int type=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_my_give);
		
		type=getIntent().getIntExtra("type", 1);
		
		if(type==1){//我送的
			initTitle("送的礼包");
		}else if(type==2){//我收的
			initTitle("收到的礼包");
		}
		
		btn_mygift_look=(Button) findViewById(R.id.edit_end_date);
		edit_end_date=(TextView) findViewById(R.id.edit_start_date);
		edit_start_date=(TextView) findViewById(R.id.image_icon);
		
		// 获取当前的年、月、日
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
		Calendar c1 = Calendar.getInstance();
		// Calendar.add rolls the month and year as needed. For example, 30 days before the 10th of
		// January is the 11th of December of the previous year.
		c1.add(Calendar.DATE, -30);
		mYearStart = c1.get(Calendar.YEAR);
		mMonthStart = c1.get(Calendar.MONTH);
		mDayStart = c1.get(Calendar.DAY_OF_MONTH);
		
		// The fields are filled before any click, so the range check always has two yyyy-MM-dd
		// strings to compare.
		updateDisplay(edit_start_date, mYearStart, mMonthStart, mDayStart);
		updateDisplay(edit_end_date,mYear, mMonth, mDay);
		
		btn_mygift_look.setOnClickListener(this);
		edit_end_date.setOnClickListener(this);
		edit_start_date.setOnClickListener(this);
	
		
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_icon://开始时间
			alertStartDateDialog(edit_start_date);
			break;
		case R.id.edit_start_date://结束时间
			alertDateDialog(edit_end_date);
			break;
		case R.id.edit_end_date://查看
			// The end date is read from edit_end_date and the start date from edit_start_date.
			// Despite their names, checkin is the end and checkout is the start.
			String checkin_date_value = edit_end_date.getText().toString();
			String checkout_date_value = edit_start_date.getText().toString();							
			// Today uses the same zero-padded yyyy-MM-dd shape as updateDisplay. Because of that,
			// String.compareTo orders these values exactly as dates: padded "09" sorts before
			// "10", while an unpadded "9" would sort after it.
			String todayString = DateUtils.getStringByDate(new Date(),"yyyy-MM-dd");
			if(checkin_date_value.compareTo(todayString) > 0) {
				showToastInfo(this, "截至日期不能大于今天", 0);
			} else if(checkin_date_value.compareTo(checkout_date_value) < 0) {
				showToastInfo(this, "截至日期不能小于起始日期", 0);
			} else {
				if(type==1){//我送的列表
					Intent  intent=new Intent(this,GiftBagMyGiveListAcivity.class);
					// The extras keep their hyphens. GiftBagMyGiveListAcivity removes them before
					// sending its request.
					intent.putExtra("startDate", checkout_date_value);
					intent.putExtra("endDate", checkin_date_value);
					startActivityForResult(intent,0);
				}else if(type==2){//我收的列表
					Intent  intent=new Intent(this,GiftBagMyReceivedListAcivity.class);
					intent.putExtra("startDate", checkout_date_value);
					intent.putExtra("endDate", checkin_date_value);
					startActivityForResult(intent,0);
				}
				
			}
			break;
		}
		
	}
	
	
	
	// 提示到日期选择框
			private void alertDateDialog(final TextView tv) {
				
				// The dialog opens on the stored end date. On confirm it saves the zero-based
				// month and the other parts into the fields before redisplaying, so the next
				// opening starts from the new choice.
				new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
						updateDisplay(tv, mYear, mMonth, mDay);
					}
				}, mYear, mMonth, mDay).show();
			}
			
			// 提示到日期选择框
			private void alertStartDateDialog(final TextView tv) {
				
				// Works like the end-date picker but reads and writes only the start-date fields,
				// so the two pickers never overwrite each other's state.
				new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mYearStart = year;
						mMonthStart = monthOfYear;
						mDayStart = dayOfMonth;
						updateDisplay(tv, mYearStart, mMonthStart, mDayStart);
					}
				}, mYearStart, mMonthStart, mDayStart).show();
			}
			
			// 将选择了的时间显示到对应的文本框中
			private void updateDisplay(TextView tv, int year, int month, int day) {
				// The month is shifted by one because the stored months are zero-based.
				// Single-digit months and days get a leading zero, so month index 2 and day 5
				// become "-03-05". This fixed width is what makes the string comparisons in
				// onClick correct.
				String strMonth = Integer.toString(month + 1);
				if(strMonth.length() == 1) {
					strMonth = "0";
					strMonth = strMonth + Integer.toString(month + 1);
				}
				
				String strDay = Integer.toString(day); 
				if(strDay.length() == 1) {
					strDay = "0";
					strDay = strDay + Integer.toString(day); 
				}
				
				String strDate = year + "-" + strMonth + "-" + strDay;
				tv.setText(strDate);
			}

}
