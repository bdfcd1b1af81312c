/*
 * Lets the user pick a city, an optional area and, for the TYPE_GLOF business type only, a date,
 * then opens a results screen with those choices. A tap on city or area sets a doAction on payInfo
 * and starts a network request. handleResult reads that same doAction to parse the reply and opens
 * CommonSrvCityActivity with the returned list. onActivityResult again keys on the doAction to
 * write the chosen value into the city or area view. Result code 128 is passed back up so a chain
 * of these screens closes together.
 */
package com.vallanor.impay.tourism;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.protocol.CommonServiceAreaResponse;
import com.vallanor.impay.protocol.CommonServiceCityResponse;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.DateUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.lang.StringUtils;
import org.json.simple.parser.ParseException;

public class CommonSrvQueryActivity extends BaseActivity {
	
	/**
	 * One listener is shared by every clickable view, and its onClick picks the action by view id.
	 */
	private ButtonOnClickListener listener_v = null;
	/**
	 * Filled from the last successful city response and passed to the picker under the "city"
	 * extra.
	 */
	private ArrayList<String> cityList = null; // 城市列表
	/**
	 * Rebuilt on each successful area response, with the placeholder hint at index 0 so the user
	 * can choose "no area".
	 */
	private ArrayList<String> areaList = null; // 区域列表
	private CommonServiceCityResponse commonSrvCityResponse = null;
	private CommonServiceAreaResponse commonSrvAreaResponse = null;
	
	private TextView mTvCity;
	private TextView mTvArea;
	private TextView mTvParam01;
	private Button btn_city, btn_area, btn_param, mBtnQuery;
	private TextView tv_notice;
	
	/**
	 * mMonth is zero-based, as Calendar and DatePickerDialog give it; updateDisplay adds 1 before
	 * showing it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private LinearLayout mLlDate;
	
	/**
	 * Read from the launching intent and sent with every request; it also picks the title and the
	 * screen opened by the query button.
	 */
	private String businessType;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == RESULT_OK){
			// 请求成功
			if (data != null){
				String result = data.getStringExtra("result"); // 得到新Activity 关闭后返回的数据
				// 城市选择
				if ("GolfqueryCityByType".equals(payInfo.getDoAction())) {
					// A new city clears the area back to the placeholder, since the old area was
					// listed for the previous city.
					if (!StringUtils.equals(result, mTvCity.getText().toString())) {
						mTvArea.setText(R.string.hint_order_request);
					}
					mTvCity.setText(result);
				}
				// 区域选择
				else if ("GolfqueryAreaByCityType".equals(payInfo.getDoAction())) {
					mTvArea.setText(result);
				}
			}
		} else if(resultCode == 128) {
			setResult(128);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.common_service_query);
		acticityContext = this;
		
		initNetwork();
		
		initNotice(Constants.INTRO_CODE_GOLF);
		
		listener_v = new ButtonOnClickListener();
		
		tv_notice = (TextView) findViewById(R.id.rlnotice);
		
		// 城市
		mTvCity = (TextView) findViewById(R.id.tvcs_city);
		btn_city = (Button) findViewById(R.id.tvcs_city_content);
		btn_city.setOnClickListener(listener_v);
		mTvCity.setOnClickListener(listener_v);
		
		// 区域
		mTvArea = (TextView) findViewById(R.id.tvcs_area);
		mTvArea.setOnClickListener(listener_v);
		btn_area = (Button) findViewById(R.id.tvcs_area_content);
		btn_area.setOnClickListener(listener_v);
		
		// 日期
		mTvParam01 = (TextView) findViewById(R.id.tvcs_param);
		mTvParam01.setOnClickListener(listener_v);
		btn_param = (Button) findViewById(R.id.tvcs_param_content);
		btn_param.setOnClickListener(listener_v);
		mLlDate = (LinearLayout) findViewById(R.id.scrollView1);
		mLlDate.setOnClickListener(listener_v);
		// The date row starts hidden and is made visible only for TYPE_GLOF below.
		mLlDate.setVisibility(View.GONE);
		
		// 查询
		mBtnQuery = (Button) findViewById(R.id.shareBtn);
		mBtnQuery.setText(R.string.title_standard_bunk);
		mBtnQuery.setOnClickListener(listener_v);
		
		// 业务类型
		businessType = getIntent().getExtras().getString(Constants.KEY_BUSINESS_TYPE);
		
		// 高尔夫球
		if (Constants.TYPE_GLOF.equals(businessType)) {
			initTitle(R.string.title_car_hire_fee);
			mLlDate.setVisibility(View.VISIBLE);
			
			Calendar c = Calendar.getInstance();
			// Adding one day rolls the month and year over correctly: from the last day of
			// December, mMonth becomes 0 and mYear goes up by one.
			c.add(Calendar.DATE, 1);
			
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			// 默认显示明天的日期
			mDay = c.get(Calendar.DAY_OF_MONTH);
			updateDisplay(mTvParam01);

			// This replaces mTvParam01's listener set above, so tapping the text opens this
			// picker, while btn_param still goes through listener_v's date branch; both update the
			// same fields.
			alertDateDialog(mTvParam01);
		}
		// 租车
		else if (Constants.TYPE_CAR_HIRE.equals(businessType)) {
			initTitle(R.string.title_helicopter_address);
			tv_notice.setVisibility(View.GONE);
		}
		// 游艇
		else if (Constants.TYPE_YACHT.equals(businessType)) {
			initTitle(R.string.title_highend_tourist_detail);
			tv_notice.setVisibility(View.GONE);
		}
		// 商务包机
		else if (Constants.TYPE_BUSINESS_FLIGHT.equals(businessType)) {
			initTitle(R.string.button_days_rental);
			tv_notice.setVisibility(View.GONE);
		}
		// 直升机
		else if (Constants.TYPE_HELICOPTER.equals(businessType)) {
			initTitle(R.string.title_car_hire);
			tv_notice.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		clear();
		listener_v = null;
		// The lists are only cleared when non-null and non-empty, which covers the case where no
		// request ever succeeded.
		if (cityList != null && !cityList.isEmpty()) {
			cityList.clear();
		}
		if (areaList != null && !areaList.isEmpty()) {
			areaList.clear();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns RESULT_OK rather than 128, so the caller stays open.
			setResult(RESULT_OK);
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	/**
	 * Zero-pads month and day, so mMonth 2 and mDay 5 give "-03-05" after the year. The weekday
	 * from DateUtils is appended after a single space, and the query button relies on that space
	 * to split it off.
	 */
	private void updateDisplay(TextView tv) {
		String strMonth = Integer.toString(mMonth+1);
		if (strMonth.length() == 1) {
			strMonth = "0";
			strMonth += Integer.toString(mMonth+1);
		}
		String strDay = Integer.toString(mDay);
		if (strDay.length() == 1) {
			strDay = "0";
			strDay += Integer.toString(mDay);
		}
		String strDate = mYear + "-" + strMonth + "-" + strDay;
		strDate += (" " + DateUtils.getWeek(strDate));
		tv.setText(strDate);
	}
	
	/**
	 * The captured tv is the view both shown and updated, so the picker always opens on the last
	 * chosen mYear, mMonth and mDay.
	 */
	private void alertDateDialog(final TextView tv) {
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(CommonSrvQueryActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							
							@Override
							public void onDateSet(DatePicker view,
									int year, int monthOfYear, int dayOfMonth) {
								mYear = year;
								mMonth = monthOfYear;
								mDay = dayOfMonth;
								
								updateDisplay(tv);
							}
						}, mYear, mMonth, mDay).show();
			}
		});
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.vallanor.impay.base.BaseActivity#handleResult(com.vallanor.impay.xml.EpaymentXMLData
	 * )
	 */
	@Override
	protected void handleResult(final EpaymentXMLData xmlData) {
		// An empty or blank reply shows a generic error toast and touches no state.
		String resultStr = xmlData.getJSONData();
		// A new city response object is made on every call, even for area replies, which use
		// commonSrvAreaResponse instead.
		commonSrvCityResponse = new CommonServiceCityResponse();
		if (StringUtils.isBlank(resultStr)) {
			Toast.makeText(
					this,
					getResources().getString(
							R.string.msg_error_bank_pwd_not_match),
					Toast.LENGTH_SHORT).show();
		} else {
			// 城市查询
			if ("GolfqueryCityByType".equals(payInfo.getDoAction())) {
				try {
					commonSrvCityResponse.parseResponse(resultStr);
					
					// "0000" opens the picker. "0002" shows a dialog whose OK button finishes with
					// 128. Any other code toasts the server's message.
					if ("0000".equals(commonSrvCityResponse
							.getResultCode())) {
						cityList = commonSrvCityResponse.getCityList();
						Intent intent = new Intent(this, CommonSrvCityActivity.class);
						intent.putStringArrayListExtra("city", cityList);
						intent.setFlags(0);
						// The picker's reply arrives in onActivityResult, which writes it into
						// mTvCity because doAction is still the city action.
						startActivityForResult(intent, 0);
					} else if ("0002"
							.equals(commonSrvCityResponse.getResultCode())) {
						new AlertDialog.Builder(this)
								.setTitle("提示信息")
								.setMessage(R.string.title_car_hire_query)
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												setResult(128);
												finish();
											}
										}).show();
					} else {
						Toast.makeText(this,
								commonSrvCityResponse.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (ParseException e) {
					// A parse failure shows the same generic toast as a blank reply.
					e.printStackTrace();
					Toast.makeText(
							this,
							getResources().getString(
									R.string.msg_error_bank_pwd_not_match),
							Toast.LENGTH_SHORT).show();
				}
			} 
			// 区域查询
			else if ("GolfqueryAreaByCityType".equals(payInfo.getDoAction())) {
				try {
					commonSrvAreaResponse = new CommonServiceAreaResponse();
					commonSrvAreaResponse.parseResponse(resultStr);
					
					if ("0000".equals(commonSrvAreaResponse
							.getResultCode())) {
						areaList = new ArrayList<String>();
						// The placeholder goes first so that picking it puts the hint text back in
						// mTvArea, which the query button then sends as an empty area.
						areaList.add(getResources().getString(R.string.hint_order_request));
						ArrayList<String> qList = commonSrvAreaResponse.getAreaList();
						// A null list from the server still opens the picker, holding only the
						// placeholder.
						if (qList != null) {
							areaList.addAll(qList);
						}
						Intent intent = new Intent(this, CommonSrvCityActivity.class);
						intent.putStringArrayListExtra("area", areaList);
						intent.setFlags(1);
						startActivityForResult(intent, 1);
					} else if ("0002"
							.equals(commonSrvAreaResponse.getResultCode())) {
						new AlertDialog.Builder(this)
								.setTitle("提示信息")
								.setMessage(R.string.title_car_hire_query)
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												setResult(128);
												finish();
											}
										}).show();
					} else {
						Toast.makeText(this,
								commonSrvAreaResponse.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (ParseException e) {
					e.printStackTrace();
					Toast.makeText(
							this,
							getResources().getString(
									R.string.msg_error_bank_pwd_not_match),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	// 按钮监听
	class ButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// 若当前正在联网请求,不支持多次提交
			if (isRunning){
				return;
			}
			
			// 城市查询
			if (view.getId() == R.id.tvcs_city || view.getId() == R.id.tvcs_city_content) {
				payInfo.setDoAction("GolfqueryCityByType");
				payInfo.getCommonServiceEx().setBusinessType(businessType);
				startActionForJson(getResources().getString(R.string.msg_error_net_failed), true);
			}
			// 区域查询
			else if (view.getId() == R.id.tvcs_area || view.getId() == R.id.tvcs_area_content) {
				// doAction is set before the city check, so it is changed even when the request is
				// refused for a blank city.
				payInfo.setDoAction("GolfqueryAreaByCityType");
				payInfo.getCommonServiceEx().setBusinessType(businessType);
				// The check is only for a blank city; any non-blank text in mTvCity counts as a
				// chosen city.
				if (StringUtils.isBlank(mTvCity.getText().toString())) {
					Toast.makeText(
							CommonSrvQueryActivity.this,
							getResources().getString(
									R.string.msg_error_card_owner_is_empty),
							Toast.LENGTH_SHORT).show();
				} else {
					payInfo.getCommonServiceEx().setCity(mTvCity.getText().toString());
					startActionForJson(getResources().getString(R.string.msg_error_net_failed), true);
				}
			}
			// 日期
			else if (view.getId() == R.id.tvcs_param || view.getId() == R.id.tvcs_param_content) {
				new DatePickerDialog(CommonSrvQueryActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							
							@Override
							public void onDateSet(DatePicker view,
									int year, int monthOfYear, int dayOfMonth) {
								mYear = year;
								mMonth = monthOfYear;
								mDay = dayOfMonth;
								
								updateDisplay(mTvParam01);
							}
						}, mYear, mMonth, mDay).show();
			}
			// 查询
			else if (view.getId() == R.id.shareBtn) {
				// The query needs a city, but area and date may be left as they are.
				if (StringUtils.isBlank(mTvCity.getText().toString())) {
					Toast.makeText(
							CommonSrvQueryActivity.this,
							getResources().getString(
									R.string.msg_error_card_owner_is_empty),
							Toast.LENGTH_SHORT).show();
				} else {
					payInfo.setDoAction("GolfqueryAllByCityTypeArea");
					payInfo.getCommonServiceEx().setBusinessType(businessType);
					payInfo.getCommonServiceEx().setCity(mTvCity.getText().toString());
					// The placeholder hint stands for "no area" and is sent as an empty string.
					if (getResources().getString(R.string.hint_order_request)
							.equals(mTvArea.getText().toString())) {
						payInfo.getCommonServiceEx().setArea("");
					} else {
						payInfo.getCommonServiceEx().setArea(mTvArea.getText().toString());
					}
					// The weekday suffix added by updateDisplay is dropped from the date sent.
					payInfo.getCommonServiceEx().setDate(mTvParam01.getText().toString().split(" ")[0]);
					// 租车接着填写用车信息
					Intent intent = new Intent(CommonSrvQueryActivity.this, Constants.TYPE_CAR_HIRE.equals(businessType)
							? CarRentalQueryActivity.class : CommonSrvListActivity.class);
					// payInfo carries the doAction, business type, city, area and date to the next
					// screen.
					intent.putExtra("payInfo", payInfo);
					intent.putExtra(Constants.KEY_BUSINESS_TYPE, businessType);
					// When that screen returns, doAction is the query action, which matches
					// neither branch in onActivityResult, so only a 128 result has any effect
					// here.
					startActivityForResult(intent, 0);
				}
			}
		}
	}
}
