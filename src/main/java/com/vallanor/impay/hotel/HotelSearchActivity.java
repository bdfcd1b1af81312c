/*
 * Collects hotel search criteria (city, check-in and check-out dates, star level and keywords) and
 * opens HotelListActivity with them packed into a HotelQueryInfo. On creation it fills in tomorrow
 * and the day after as default dates. When a GPS or network location provider is on, it also
 * starts a worker thread that turns HandSignActivity.cityLocationInfo into a city name through an
 * HTTP geocoder and posts the outcome to handler on the main thread. The isCurrCity flag is set by
 * that lookup or cleared by a manual pick from HotelChooseCityActivity, and it decides whether the
 * search sends the located coordinates or the chosen city name. The fields mYear, mMonth and mDay
 * are shared scratch state for both date pickers and for updateDisplay.
 */
package com.vallanor.impay.hotel;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.HotelQueryInfo;
import com.vallanor.impay.data.LocationInfo;
import com.vallanor.impay.flight.City;
import com.vallanor.impay.protocol.GetDomainRequestMessage;
import com.vallanor.impay.protocol.GetDomainResponseMessage;
import com.vallanor.impay.ui.rongfutong.HandSignActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.DateUtils;
import com.vallanor.impay.utils.HttpUtils;
import com.vallanor.impay.utils.LocationUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

// 添加酒店预定界面
public class HotelSearchActivity extends BaseActivity
{

	private Button mBtnCity;//城市
	private Button mBtnCheckInDate;//入住时间
	private Button mBtnCheckOutDate;//退房时间
	private Button mBtnPrice;//价格
	private Button btnh_star;//星级
    private Button btnh_orderby;//排序方式
    private EditText tvh_keyword_content;//关键词
    private EditText tvh_keyword_star;//星级
    private EditText tvh_keyword_street;//商圈获地址
    private RelativeLayout rlssub;
    private View vDivision01;
	/**
	 * Month is zero-based, as Calendar and DatePicker use it. These three fields hold whichever
	 * date was set last, for either field, and they seed the next picker that opens.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private String[] starArr = {"不限","二星级及以下","三星级","四星级","五星级"};
	private ViewOnClickListener listener_tv;
	private int starNum = 0;
	/**
	 * Neither bound is changed anywhere in this class, so every query carries the range 0 to
	 * 100000.
	 */
	private int lowPrice = 0;
	private int highPrice = 100000;
	/**
	 * Starts as a default name. The worker thread's lookup overwrites it, and handler reads it on
	 * the main thread. A failed lookup leaves it null.
	 */
	private String cityName = "北京";
	
	private Button mBtnHotelSearch = null;
	private Button btn_hotel_query = null;
	private TextView mTvCity = null;
	private TextView mTvCheckInDate = null;
	private TextView tvh_orderby_content = null;
	private TextView mTvCheckOutDate = null;
	private TextView mTvStar = null;
	private TextView mTvPrice = null;
	private GetDomainRequestMessage getDomainRequest = null;
	private GetDomainResponseMessage getDomainResponse = null;
	private City city = null;
	private LocationInfo cityLocationInfo = null;
	private boolean isCurrCity = false;//是当前城市还是手动选择的城市
	private HotelQueryInfo hotelQueryInfo = null;
	private ProgressDialog mProDialog = null;
	/**
	 * True only while a location lookup is outstanding. Handler drops messages while it is false,
	 * so a reply arriving after onDestroy never touches the views.
	 */
	private boolean isRunning = false;

	@Override
	/**
	 * 选择城市
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(resultCode == RESULT_OK)
		{
			if(data != null && data != null)
			{
				// Any RESULT_OK reply is read here, whatever request started it. A reply without a
				// "city" extra sets city to null but leaves the label as it was.
				city = (City) data.getSerializableExtra("city");
				if(city != null && city.getName() != null){
					isCurrCity = false;
					mTvCity.setText(city.getName());
				}
			}
		}else if(resultCode == 128){
			// Passes 128 up to this activity's own caller and closes this screen as well, so a
			// child returning 128 unwinds through here.
			setResult(128);
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void handleResult(EpaymentXMLData xmlData)
	{
		
		
	}
	
	@Override
	protected void onDestroy()
	{
		// Matches openGpsIcon in onCreate.
		LocationUtil.closeGpsIcon(this);
		isRunning = false;
		if((mProDialog != null) && (mProDialog.isShowing()))
		{
		    mProDialog.dismiss();
		}
		super.onDestroy();
	}
	
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views. The worker's messages 3 and 100 arrive here.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (isRunning)
            {
	    		// The progress dialog opened in onCreate is closed whatever the message is.
	    		if((mProDialog != null) && (mProDialog.isShowing()))
				{
				    mProDialog.dismiss();
				}
                // Only message 3 writes cityName into the view.
                switch (msg.what)
                {
                    case 3:
                    	// If no stored location existed, the worker sends 3 without touching
                    	// cityName. The label is then set to the default name and overwritten just
                    	// below.
                    	mTvCity.setText(cityName);
                        break;
                }
            	// The city counts as located only when message 3 came with a location. Otherwise
            	// (no location, or message 100: the city name lookup failed) the text is replaced
            	// straight away by the manual-selection hint, and the hidden rows are shown.
            	if(msg.what == 3 && HandSignActivity.cityLocationInfo != null){
            		isCurrCity = true;
            	}else{
            		/* 说明是查不到当前的城市而不是网络的问题 */
	            	isCurrCity = false;
	            	mTvCity.setText(R.string.hint_order_feedback);//没有定位到您所在的城市,请手动选择
					rlssub.setVisibility(View.VISIBLE);
					vDivision01.setVisibility(View.VISIBLE);
            	}
            	// Clearing the flag makes any later message a no-op.
            	isRunning = false;
            }
        }
    };
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Pressing back reports success to the caller.
			setResult(RESULT_OK);
			finish();
			result = true;
		}else{
			// Keys other than back keep their default handling.
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

	// 控件的初始化
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_search);
		TextView tv_title = (TextView)findViewById(R.id.tvcs_title);
		tvh_keyword_street = (EditText)findViewById(R.id.tvh_quyu);
		//渐变
		Shader shader = new LinearGradient(0.0f, 0.0f, 0.0f, 20.0f,

		Color.WHITE, Color.LTGRAY, Shader.TileMode.CLAMP);

		tv_title.getPaint().setShader(shader);
		tv_title.setText(R.string.title_hotel_room_detail);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		hotelQueryInfo = new HotelQueryInfo();

		listener_tv = new ViewOnClickListener();
		// Turned off again in onDestroy.
		LocationUtil.openGpsIcon(this);
		
		tvh_keyword_star = (EditText)findViewById(R.id.tvh_star);
		rlssub = (RelativeLayout)findViewById(R.id.rlsub02);
		vDivision01 = findViewById(R.id.rlsub10);
		mTvCity = (TextView)findViewById(R.id.tvh_city);
		//正在查询当前位置
		mTvCity.setText(R.string.hint_current_location);
		mTvCity.setOnClickListener(listener_tv);
		mTvCheckInDate = (TextView)findViewById(R.id.tvh_checkin);
		mTvCheckOutDate = (TextView)findViewById(R.id.tvh_checkout);
		//请选择
		mTvStar = (TextView)findViewById(R.id.rlframe03);
		
		mTvStar.setText(R.string.hint_order_request);
		mTvStar.setOnClickListener(listener_tv);
		mTvPrice = (TextView)findViewById(R.id.tvh_star_content);
		
		//请选择
		mTvPrice.setText(R.string.hint_order_request);
		mTvPrice.setOnClickListener(listener_tv);
		tvh_keyword_content = (EditText)findViewById(R.id.rlframe01);
		tvh_orderby_content = (TextView)findViewById(R.id.tvh_orderby);
		//请选择
		tvh_orderby_content.setText(R.string.hint_order_request);
		tvh_orderby_content.setOnClickListener(listener_tv);
		btnh_star = (Button)findViewById(R.id.tvh_keyword_star);
		
		mBtnCity = (Button)findViewById(R.id.tvcs_city_content);
		mBtnCity.setOnClickListener(listener_tv);
		mBtnCheckInDate = (Button)findViewById(R.id.rlframe02);
		mBtnCheckInDate.setOnClickListener(listener_tv);
		mBtnCheckOutDate = (Button)findViewById(R.id.btnh_checkin);
		mBtnCheckOutDate.setOnClickListener(listener_tv);
		mBtnPrice = (Button)findViewById(R.id.tvh_price_content);
		mBtnPrice.setOnClickListener(listener_tv);
		btnh_orderby = (Button)findViewById(R.id.tvh_orderby_content);
		btnh_orderby.setOnClickListener(listener_tv);
		btn_hotel_query = (Button)findViewById(R.id.btnh_orderby);
		mBtnHotelSearch = (Button)findViewById(R.id.shareBtn);
        mBtnHotelSearch.setText(R.string.title_standard_bunk);
		/* 监听事件注册 */
		mBtnHotelSearch.setOnClickListener(listener_tv);
		tvh_keyword_star.setOnClickListener(listener_tv);
		btnh_star.setOnClickListener(listener_tv);
		btn_hotel_query.setOnClickListener(listener_tv);
		tvh_keyword_star.setText(starArr[0]);
		// Calendar.add rolls across month and year ends; for example, 31 December plus one day
		// gives 1 January of the next year. Check-in therefore defaults to tomorrow.
		final Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
		updateDisplay(mTvCheckInDate);
		// Check-out defaults to the day after check-in.
		c.add(Calendar.DAY_OF_MONTH, 1);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// After this, the shared date fields hold the check-out date, and the first picker opened
		// starts from it.
		updateDisplay(mTvCheckOutDate);
		
		// Tapping either date label opens a picker that writes back to that same label.
		alertDateDialog(mTvCheckInDate);
		alertDateDialog(mTvCheckOutDate);
		// An enabled provider is only a precondition. The lookup's actual result comes back
		// through handler.
		if(checkLoc()){
			isCurrCity = true;
			isRunning = true;
			// The dialog stays up until handler or onDestroy dismisses it.
			mProDialog = ProgressDialog.show(this, null,getResources().getString(R.string.msg_error_net_failed));
			Thread thread = new Thread(new getDomainFromServer());
			thread.start();
		}else{
			// With no provider enabled, the screen goes straight to manual selection and shows the
			// rows that are otherwise hidden.
			isCurrCity = false;
        	mTvCity.setText(R.string.hint_order_feedback);//没有定位到您所在的城市,请手动选择
			vDivision01.setVisibility(View.VISIBLE);
			rlssub.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns true when either the GPS or the network provider is enabled in settings. It neither
	 * waits for nor checks a position fix.
	 */
	private boolean checkLoc(){
		LocationManager lms = (LocationManager)getSystemService(LOCATION_SERVICE);
		boolean GPS_status = lms.isProviderEnabled(LocationManager.GPS_PROVIDER);//判断是否开启GPS
		boolean NETWORK_status = lms.isProviderEnabled(LocationManager.NETWORK_PROVIDER);//判断是否开启网络定位
		if (GPS_status||NETWORK_status) {
			return true;
		}
		return false;
	}

	// 更新日期显示
	private void updateDisplay(TextView tv)
	{
		// Month is zero-based, so mMonth 2 with mDay 9 in 2024 becomes "2024-03-09". The single
		// space before the weekday text is what the search button's split(" ") relies on.
		String strMonth = Integer.toString(mMonth + 1);
		if(strMonth.length() == 1){
			strMonth = "0";
			strMonth += Integer.toString(mMonth + 1);
		}
		String strDay = Integer.toString(mDay);
		if(strDay.length() == 1){
			strDay = "0";
			strDay += Integer.toString(mDay);
		}
		String strDate = mYear + "-" + strMonth + "-" + strDay;
		strDate += " " + DateUtils.getWeek(strDate);
		tv.setText(strDate);

	}

	// 时间对话框的弹出
	private void alertDateDialog(final TextView tv)
	{
		// The picker opens on the shared date fields, which may hold the other label's date, not
		// on the date currently shown in tv.
		tv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DatePickerDialog dateDialog = new DatePickerDialog(HotelSearchActivity.this, new DatePickerDialog.OnDateSetListener()
				{
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
					{
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
						updateDisplay(tv);
					}
				}, mYear, mMonth, mDay);
				dateDialog.show();
			}
		});
	}

	
	/**
	 * One listener serves most controls and dispatches on view id. Ids that match no branch do
	 * nothing.
	 */
	class ViewOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if(v.getId() == R.id.tvcs_city_content || v.getId() == R.id.tvh_city){
				// 城市选择
		    	Intent intent = new Intent();
		    	intent.setClass(HotelSearchActivity.this, HotelChooseCityActivity.class);
		    	// Request code 0 is also used for the history and list screens, so their replies
		    	// all reach onActivityResult the same way.
		    	startActivityForResult(intent, 0);//转到其他的界面操作
			}else if(v.getId() == R.id.rlframe02){
				//入住时间
				DatePickerDialog dateDialog = new DatePickerDialog(HotelSearchActivity.this, new DatePickerDialog.OnDateSetListener()
				{
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
					{
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
						updateDisplay(mTvCheckInDate);
					}
				}, mYear, mMonth, mDay);
				dateDialog.show();
			}else if(v.getId() == R.id.btnh_checkin){
				//退房时间
				DatePickerDialog dateDialog = new DatePickerDialog(HotelSearchActivity.this, new DatePickerDialog.OnDateSetListener()
				{
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
					{
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
						updateDisplay(mTvCheckOutDate);
					}
				}, mYear, mMonth, mDay);
				dateDialog.show();
			}
			else if(v.getId() == R.id.btnh_orderby){
		        //跳转到预定历史页面
		    	Intent intent = new Intent(HotelSearchActivity.this, HotelhistoryActivity.class);
				startActivityForResult(intent, 0);//转到其他的界面操作
			    
			}
			else{
				if(v.getId() == R.id.tvh_star || v.getId() == R.id.tvh_keyword_star){
					/* 星级弹出框 */
					new AlertDialog.Builder(HotelSearchActivity.this)
					.setTitle("请选择")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setItems(starArr, new DialogInterface.OnClickListener() {
						 
						public void onClick(DialogInterface dialog, int which)
						 {
							 /* 已选的星级 */
						  tvh_keyword_star.setText(starArr[which]);
						  // Index 0 maps to starNum 0, and any other index n maps to n+1. For
						  // example, 三星级 at index 2 gives 3, and 五星级 at index 4 gives 5.
						  if(which == 0){
							  starNum = which;
						  }else{
							  starNum = which + 1;
						  }
						  dialog.dismiss();
						 }
					
						})
					.show();
				}else if(v.getId() == R.id.shareBtn){
					// Taking element 0 keeps only the date and drops the weekday suffix that
					// updateDisplay appends.
					String checkin_date_value = mTvCheckInDate.getText().toString().split(" ")[0];
					String checkout_date_value = mTvCheckOutDate.getText().toString().split(" ")[0];
					// Today is formatted in the same pattern, so a check-in equal to today passes.
					String todayString = DateUtils.getStringByDate(new Date(),"yyyy-MM-dd");
					// Dates compare as plain strings, which matches calendar order only because
					// updateDisplay zero-pads to yyyy-MM-dd; for example "2024-03-09" sorts before
					// "2024-03-10". A check-out on or before check-in is rejected.
					if(checkin_date_value.compareTo(todayString) < 0){
						Toast.makeText(HotelSearchActivity.this, R.string.msg_error_search_hotel_unavailable,Toast.LENGTH_SHORT).show();
					}else if(checkin_date_value.compareTo(checkout_date_value) >= 0){
						Toast.makeText(HotelSearchActivity.this, R.string.msg_error_card_id_is_empty,Toast.LENGTH_SHORT).show();
					}else{
						if(isCurrCity){
							/* 如果是当前的城市 */
							if(HandSignActivity.cityLocationInfo == null){
								Toast.makeText(HotelSearchActivity.this, R.string.msg_error_card_owner_is_empty,Toast.LENGTH_SHORT).show();
								return;
							}
							hotelQueryInfo.setCityLat(HandSignActivity.cityLocationInfo.getLat());
							hotelQueryInfo.setCityLon(HandSignActivity.cityLocationInfo.getLon());
							hotelQueryInfo.setCityName(mTvCity.getText().toString());
						}else{
							/* 手动选择的城市 */
							if(city == null){
								Toast.makeText(HotelSearchActivity.this, R.string.msg_error_card_owner_is_empty,Toast.LENGTH_SHORT).show();
								return;
							}
							hotelQueryInfo.setCityLat("");
							hotelQueryInfo.setCityLon("");
							hotelQueryInfo.setCityName(city.getName());
						}
						// The same hotelQueryInfo instance is refilled on every search.
						hotelQueryInfo.setLowPrice(lowPrice);
						hotelQueryInfo.setStar(starNum);
						hotelQueryInfo.setHighPrice(highPrice);
						hotelQueryInfo.setCheckInDate(checkin_date_value);
						hotelQueryInfo.setCheckOutDate(checkout_date_value);
						hotelQueryInfo.setStar(starNum);
						hotelQueryInfo.setKeyword(tvh_keyword_content.getText().toString());
						hotelQueryInfo.setKeyword_street(tvh_keyword_street.getText().toString());
						/* 跳转到HotelListActivity */
						Intent intent = new Intent(HotelSearchActivity.this,HotelListActivity.class);
						intent.putExtra("HotelQueryInfo", hotelQueryInfo);
						// RESULT_OK is set before the list opens, so it is already in place
						// whenever this activity finishes.
						setResult(RESULT_OK);
						startActivityForResult(intent, 0);//转到其他的界面操作
					}
				}
			}
		}

	}
	
	
	/**
	 * Runs on a separate thread because Android rejects network I/O on the main thread. It reports
	 * only through handler and leaves the views to the main thread.
	 */
	class getDomainFromServer implements Runnable
	{
		@Override
		public void run()
		{
			if(HandSignActivity.cityLocationInfo != null){
				// Writes cityName off the main thread. Handler reads it after receiving message 3.
				cityName = getCurrentCityName(HandSignActivity.cityLocationInfo.getLat(), HandSignActivity.cityLocationInfo.getLon());
				if(cityName != null){
					handler.sendEmptyMessage(3);
		        }else{
		        	handler.sendEmptyMessage(100);
		        }
			}else{
				// Even with no stored location, message 3 is sent. Handler's check on
				// cityLocationInfo then routes the screen to manual selection.
				handler.sendEmptyMessage(3);
			}
		}
	}
	
	/** 
     * 根据当前的经度和纬度获取当前城市名称 
     * @param lat 纬度
     * @param lon 经度
     * @return 城市名称
     */  
    public String getCurrentCityName(String lat,String lon){  
        // The query carries lat and lon as given, comma-separated, plus HotelMapActivity.mapKey.
        String urlCity = "http://api.map.baidu.com/geocoder?output=json&location="+lat+","+lon+"&key="+HotelMapActivity.mapKey;  
        HttpURLConnection conn = HttpUtils.getConnection(urlCity);
        // Reset first, so every path that does not reach the assignment below returns null.
        cityName = null;
		try {
			String cityJSON = HttpUtils.getJsonFromServer(conn);
			if(cityJSON != null){
				JSONObject jsonObject = new JSONObject(cityJSON);  
				// Only a reply whose status equals "OK" is parsed further.
				if(jsonObject.get("status").equals("OK")){  
				    JSONObject j2 = jsonObject.getJSONObject("result").getJSONObject("addressComponent");  
				    // This writes the shared cityName field directly. If anything in the lookup
				    // throws or the reply is not usable, the method returns null.
				    cityName = (String) j2.get("city");  
				    // The name is cut at its last 市; for example, 北京市 becomes 北京. Names without
				    // that character pass through unchanged.
				    if(cityName.contains("市")){
				    	int index = cityName.lastIndexOf("市");
				    	cityName = cityName.substring(0, index);
				    }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return cityName;  
    }
}
