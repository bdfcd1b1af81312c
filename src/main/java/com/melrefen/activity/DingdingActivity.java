/*
 * Lets the user choose a city, an area and a circle, then opens ResultListActivity with those
 * choices. On start it shows a progress dialog and asks the Baidu LocationClient for a fix. When
 * the fix names a city, a background thread downloads the city XML, and handlerLocation parses it
 * on the main thread and preselects the located city. Tapping a city control downloads the list
 * again and opens CityListActivity. The area and circle dialogs and the search button read the
 * fields list, districts and the select strings, which earlier steps fill, so a city must be
 * chosen first.
 */
package com.melrefen.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.melrefen.config.DingdingUrl;
import com.melrefen.entity.Category;
import com.melrefen.entity.City;
import com.melrefen.entity.District;
import com.melrefen.util.HttpConnection;
import com.melrefen.util.XmlParse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * State lives in fields shared by the location callback, two worker threads, two main-thread
 * handlers and the click listeners. The coupon_statement string serves as the unchosen value for
 * area and circle, and SearchListener sends it on as an empty string.
 */
public class DingdingActivity extends BaseActivity {

	private Button btnhArea;
	private Button btnhCircle;
	
	private Button btnhCity;
	
	private TextView cityContent;
	
	private TextView areaContent;
	
	private TextView circleContent;
	private TextView tvhCity;
	private TextView tvhArea;
	private TextView tvhCircle;
	/**
	 * These hold the current choices, and an empty citySelect means no city is chosen.
	 * SearchListener sends all three to ResultListActivity.
	 */
	String citySelect = "";
	String areaSelect = "";
	String circleSelect = "";
	String[] choicesArea = null;
	String[] choicesCircle = null;
	HttpConnection httpConnection = null;
	HttpConnection httpConnection2 = null;
	/**
	 * Holds the city names shown in CityListActivity. When a location is known, its first entry is
	 * the coupon_use string, which stands for the located city.
	 */
	private String[] cityList = null;
	private String[] areas = null;
	private String[] circles = null;
    private String[] parents = null;
	private String[] sons = null;
	private String[] sonsNo = null;
	/**
	 * Holds the raw city XML from DingdingUrl.cityUrl, written by a worker thread and read by both
	 * handlers and SearchListener. It stays empty until a download returns text.
	 */
	private String cityString = "";
	private String area = "";
	private String circle = "";
	private String parent = "";
	/**
	 * Both are set by the location callback, and setLoactionValue treats Double.MIN_VALUE in
	 * either one as a failed fix.
	 */
	private double longitude = 0.0;
	private double latitude;
	/**
	 * onActivityResult compares against this to recognize the CityListActivity result.
	 */
	int REQUEST_CODE = 1;
	private InputStream inputStream = null;
	private InputStream inputStream2 = null;
	/**
	 * Holds the parsed cities, which the area and search listeners reuse to look up districts and
	 * city numbers.
	 */
	private List<City> list = null;
	/**
	 * Holds the districts of the chosen city; the area listener sets it and the circle listener
	 * reads it. It is null until an area list has been built.
	 */
	private List<District> districts = null;
	private List<Category> categorys = null;
	private ProgressDialog m_pDialog;
	private ProgressDialog m_pDialogLocation;
	private Thread mThread;
	private Thread mThreadLocation;
	private LocationClient mLocationClient = null;
	/**
	 * Holds the city from the last fix. When it is non-empty and citySelect equals it, later
	 * lookups match list cities by containment instead of equality.
	 */
	private String cityLocation = "";
	private Button search;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_main);
		initTitle(R.string.coupon_parent_select);
		
		btnhCity = (Button)findViewById(R.id.tvcs_city_content);
		btnhArea = (Button)findViewById(R.id.tvcs_area_content);
		btnhCircle = (Button)findViewById(R.id.tvh_circle_content);
		cityContent = (TextView)findViewById(R.id.tvh_city);
		areaContent = (TextView)findViewById(R.id.tvh_area);
		circleContent = (TextView)findViewById(R.id.tvh_circle);
		tvhCity = (TextView)findViewById(R.id.loadMoreButton);
		tvhArea = (TextView)findViewById(R.id.tvh_city_content);
		tvhCircle = (TextView)findViewById(R.id.tvh_area_content);
		cityContent.setText(R.string.coupon_use);
		areaContent.setText(R.string.coupon_statement);
		circleContent.setText(R.string.coupon_statement);
		area = getString(R.string.coupon_statement);
		circle = getString(R.string.coupon_statement);
		// One-element placeholder arrays give the dialogs an entry before any city data arrives.
		areas = new String[1];
		circles = new String[1];
		sons = new String[1];
		areas[0] = getString(R.string.coupon_statement);
		circles[0] = getString(R.string.coupon_statement);
		sons[0] = getString(R.string.coupon_statement);
		cityContent.setOnClickListener(new btnhCityOnClickListener());
		areaContent.setOnClickListener(new btnhAreaOnClickListener());
		circleContent.setOnClickListener(new btnhCircleOnClickListener());
		tvhCity.setOnClickListener(new btnhCityOnClickListener());
		tvhArea.setOnClickListener(new btnhAreaOnClickListener());
		tvhCircle.setOnClickListener(new btnhCircleOnClickListener());
		
		btnhCity.setOnClickListener(new btnhCityOnClickListener());
		btnhArea.setOnClickListener(new btnhAreaOnClickListener());
		btnhCircle.setOnClickListener(new btnhCircleOnClickListener());
		
		initLocation();
		search = (Button) findViewById(R.id.shareBtn);
		search.setText(R.string.title_standard_bunk);
		search.setOnClickListener(new SearchListener());
	}
	
	/**
	 * Shows the location progress dialog with a cancel listener, configures the client for GPS,
	 * bd09ll coordinates, full address, a 5000 ms scan span and no cache, and starts it. Results
	 * arrive in onReceiveLocation.
	 */
	private void initLocation(){
		m_pDialogLocation = new ProgressDialog(this);
		m_pDialogLocation.setMessage(getResources().getString(R.string.title_setting));
		m_pDialogLocation.setIndeterminate(false); 
		m_pDialogLocation.setOnCancelListener(new diaLogLocationListener());  
		m_pDialogLocation.show();
		mLocationClient = new LocationClient(this);
	    // 设置监听函数 定位
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开GPS
		option.setCoorType("bd09ll");
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setAddrType("all"); // 返回全部定位信息
		option.setScanSpan(5000);
		option.disableCache(true); // 禁用缓存定位数据
		// 设置产品线的名字
		option.setProdName("Dingding");
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener(){

    		@Override
    		public void onReceiveLocation(BDLocation location) {
    			// The first non-null fix stops the client, so only one reading is used despite the
    			// periodic scan span. setLoactionValue then decides whether to fetch the city
    			// list.
    			if(location != null){
    				latitude = location.getLatitude();
            		longitude = location.getLongitude();
            		cityLocation = location.getCity();
            		mLocationClient.stop();
            		setLoactionValue();
    			}
    		}
    		// 接收POI定位信息后监听模块
    		public void onReceivePoi(BDLocation location) {
    		}
		});
		mLocationClient.start();
	}

	/**
	 * Stops a still-running client so that no callback arrives after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocationClient != null && mLocationClient.isStarted()){
			mLocationClient.stop();
			mLocationClient = null;
		}
	}
	/**
	 * On a failed fix or a missing city name, it shows a toast, marks no city as chosen and closes
	 * the location dialog. Otherwise it downloads the city list on mThreadLocation and leaves the
	 * dialog up until handlerLocation closes it.
	 */
	private void setLoactionValue(){
		if(latitude == Double.MIN_VALUE
				|| longitude == Double.MIN_VALUE){
			Toast.makeText(this, getResources().getString(R.string.title_account_manage), Toast.LENGTH_LONG).show();
			citySelect = "";
    		cityContent.setText(R.string.coupon_search_button);
			if (m_pDialogLocation != null && m_pDialogLocation.isShowing()) { //如果正则下载数据，则取消
				m_pDialogLocation.dismiss();
			}
		}else{
			if(cityLocation == null || "".equals(cityLocation)){
				Toast.makeText(this, getResources().getString(R.string.title_account_manage), Toast.LENGTH_LONG).show();
				citySelect = "";
	    		cityContent.setText(R.string.coupon_search_button);
				if (m_pDialogLocation != null && m_pDialogLocation.isShowing()) { //如果正则下载数据，则取消
					m_pDialogLocation.dismiss();
				}
			}else{
				mThreadLocation = new Thread(new SearchLocationHandler());
				mThreadLocation.start();
			}
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
	/**
	 * Each tap shows a new cancelable progress dialog and downloads the city list on a fresh
	 * mThread. The handler field then opens CityListActivity.
	 */
	class btnhCityOnClickListener implements OnClickListener{

		public void onClick(View v) {
			m_pDialog = new ProgressDialog(DingdingActivity.this);
			m_pDialog.setMessage(getResources().getString(R.string.coupon_bhours));
			m_pDialog.setIndeterminate(false); 
			m_pDialog.show(); 
			m_pDialog.setCancelable(true);
			m_pDialog.setOnCancelListener(new diaLogListener());
			mThread = new Thread(new SearchHandler());
			mThread.start();
		}
		
	}
	
	/**
	 * Interrupting mThread makes SearchHandler skip its message if the flag is set before its
	 * check, so a cancelled download does not open the city list.
	 */
	class diaLogListener implements OnCancelListener{
		public void onCancel(DialogInterface dialog) {
			mThread.interrupt();
		}
	}
	
	/**
	 * Cancelling the location dialog reports a failed or cityless fix with a toast and an unchosen
	 * city, like setLoactionValue, but starts no download.
	 */
	class diaLogLocationListener implements OnCancelListener{
		public void onCancel(DialogInterface dialog) {
			if(Thread.currentThread().isInterrupted()){
				Thread.currentThread().interrupt();
			}
			if(latitude == Double.MIN_VALUE
					|| longitude == Double.MIN_VALUE){
				Toast.makeText(DingdingActivity.this, getResources().getString(R.string.title_account_manage), Toast.LENGTH_LONG).show();
				citySelect = "";
	    		cityContent.setText(R.string.coupon_search_button);
			}else{
			
				if(cityLocation == null || "".equals(cityLocation)){
					citySelect = "";
		    		cityContent.setText(R.string.coupon_search_button);
					Toast.makeText(DingdingActivity.this, getResources().getString(R.string.coupon_search_button), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	
	/**
	 * Downloads the city XML as GBK into cityString. An IOException is only printed and leaves
	 * cityString as it was, and the message is still sent unless the thread was interrupted.
	 */
	class SearchHandler implements Runnable{

		public void run() {
			
			httpConnection = new HttpConnection();
			try {
				cityString = httpConnection.getHttpConnection(DingdingUrl.cityUrl,"GBK");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(!Thread.currentThread().isInterrupted()){
				handler.sendEmptyMessage(1);
			}
		}
		
	}

	/**
	 * Does the same download as SearchHandler but reports to handlerLocation; setLoactionValue
	 * starts it after a fix that names a city.
	 */
	class SearchLocationHandler implements Runnable{

		public void run() {
			
			httpConnection = new HttpConnection();
			try {
				cityString = httpConnection.getHttpConnection(DingdingUrl.cityUrl,"GBK");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(!Thread.currentThread().isInterrupted()){
				handlerLocation.sendEmptyMessage(1);
			}
		}
		
	}
	/**
	 * Runs on the main thread after the post-location download. It closes the dialog, parses
	 * cityString into list and cityList, and preselects the located city only when cityList is
	 * non-empty; otherwise it marks no city as chosen and shows a toast.
	 */
	Handler handlerLocation = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			mThreadLocation.interrupt();
			if (m_pDialogLocation != null && m_pDialogLocation.isShowing()) { //如果正则下载数据，则取消
				m_pDialogLocation.dismiss();
			}
			if(cityString != null && !"".equals(cityString)){
				inputStream = new ByteArrayInputStream(cityString.getBytes());
				try{
					list = XmlParse.parseCityXML(inputStream, "UTF-8");
					int i = 0;
					cityList = new String[list.size()];
					for(City city : list){
						cityList[i++] = city.getCity();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			if(cityList != null && cityList.length > 0){
				citySelect = cityLocation;
                cityContent.setText(R.string.coupon_use);
			}else{
				citySelect = "";
	    		cityContent.setText(R.string.coupon_search_button);
				Toast.makeText(DingdingActivity.this, getResources().getString(R.string.check_chinese_not_match), Toast.LENGTH_SHORT).show();
			}
		}
		
	};
	/**
	 * Works like handlerLocation, but it builds cityList for the picker and starts
	 * CityListActivity with REQUEST_CODE so the choice comes back to onActivityResult.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			mThread.interrupt();
			
			if (m_pDialog != null && m_pDialog.isShowing()) { //如果正则下载数据，则取消
				m_pDialog.dismiss();
			}
			if(cityString != null && !"".equals(cityString)){
				inputStream = new ByteArrayInputStream(cityString.getBytes());
				try{
					list = XmlParse.parseCityXML(inputStream, "UTF-8");
					int i = 0;
					// For example, with a located city and three parsed cities, cityList gets four
					// entries: index 0 is the coupon_use string and indices 1 to 3 are the city
					// names.
					if(cityLocation != null && !"".equals(cityLocation)){
						// the first entry stands for the located city
						cityList = new String[list.size()+1];
						cityList[i++] = getResources().getString(R.string.coupon_use);
					}else{
						cityList = new String[list.size()];
					}
					for(City city : list){
						cityList[i++] = city.getCity();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			if(cityList != null && cityList.length > 0){
				Bundle bundle = new Bundle();
				bundle.putStringArray("cityList", cityList);
				Intent intent = new Intent(DingdingActivity.this, CityListActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_CODE);
			}else{
				Toast.makeText(DingdingActivity.this, getResources().getString(R.string.check_chinese_not_match), Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	/**
	 * Result code 1 carries the picked name under "city", and picking the coupon_use entry maps
	 * back to cityLocation. Any accepted pick resets area and circle to the coupon_statement
	 * placeholder, so the area list must be rebuilt for the new city.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_CODE){
			if(resultCode == 1){
				Bundle bundle = new Bundle();
				bundle = data.getExtras();
				if(bundle.getString("city").equals(getResources().getString(R.string.coupon_use))){
					citySelect = cityLocation;
					cityContent.setText(R.string.coupon_use);
				}else{
					citySelect = bundle.getString("city");
					cityContent.setText(citySelect);
				}
				
				areaSelect = getResources().getString(R.string.coupon_statement);
				areaContent.setText(R.string.coupon_statement);
				circleSelect = getResources().getString(R.string.coupon_statement);
				circleContent.setText(R.string.coupon_statement);
						
			}
		}
	}
	
	class btnhAreaOnClickListener implements OnClickListener{

		/**
		 * Picking an area presets circleSelect to that district's first circle. Picking the
		 * placeholder row sets circleSelect back to the placeholder.
		 */
		DialogInterface.OnClickListener areaSelectListener = new DialogInterface.OnClickListener() {
	        
			public void onClick(DialogInterface dialog, int which) {
	            // The which index refers to the areas array as it was when this dialog was built.
	            areaSelect = areas[which];
	            areaContent.setText(areas[which]);
	            String select = "";
	            String circles1 = "";
	            if(areaSelect != null && !"".equals(areaSelect)){
	            	if(!getResources().getString(R.string.coupon_statement).equals(areaSelect)){
	            		for(District district : districts){
		            		if(district.getDistrict().equals(areaSelect)){
		            			circles1 = district.getCircle();
		            			// getCircle holds bracketed names. For example, "[A][B]" loses its
		            			// outer brackets to become "A][B", and splitting on "][" gives A
		            			// and B, so A becomes the default circle.
		            			circles1 = circles1.substring(1, circles1.length()-1);
		            			select = circles1.split("]\\[")[0];
		            		}
		            	}
		                circleSelect = select;
				    	circleContent.setText(select);
	            	}else{
	            		circleSelect = getResources().getString(R.string.coupon_statement);
				    	circleContent.setText(R.string.coupon_statement);
	            	}
	            }
	        }
	    };
		/**
		 * Builds areas from the selected city's districts and shows them in a list dialog. The
		 * placeholder sits at index 0, which is why i starts at 1. With no city chosen, only a
		 * toast appears.
		 */
		public void onClick(View v) {
			
			if(citySelect == null || "".equals(citySelect)){
				Toast.makeText(DingdingActivity.this, getResources().getString(R.string.coupon_checknet), Toast.LENGTH_SHORT).show();
			}else{
				int i = 1;
		    	for(City city : list){
		    		// When the chosen city is the located one, a list city matches if its name
		    		// occurs inside the located name. For example, a located "Xcity" matches the
		    		// list entry "X".
		    		if(cityLocation!= null && !"".equals(cityLocation) 
		    				&& citySelect.equals(cityLocation)){
		    			if(citySelect.indexOf(city.getCity()) > -1){
		    				areas = new String[city.getDistrict().size() + 1];
			    			areas[0] = getResources().getString(R.string.coupon_statement);
			    			districts = city.getDistrict();
			    			for(District district : districts){
					    		areas[i++] = district.getDistrict();
					    	}
		    			}
		    		}else{
		    			if(city.getCity().equals(citySelect)){
			    			areas = new String[city.getDistrict().size() + 1];
			    			areas[0] = getResources().getString(R.string.coupon_statement);
			    			districts = city.getDistrict();
			    			for(District district : districts){
					    		areas[i++] = district.getDistrict();
					    	}
			    		}
		    		}
		    	}
		    	
		    	AlertDialog dialogArea = new AlertDialog.Builder(DingdingActivity.this)
								            .setIcon(android.R.drawable.btn_star)
								            .setTitle(getResources().getString(R.string.coupon_km))
								            .setItems(areas, areaSelectListener)
								            .create();
		    	dialogArea.show();
			}
		}
		
	}
	/**
	 * Reads districts, which the area listener sets; until then a tap only shows a toast.
	 */
	class btnhCircleOnClickListener implements OnClickListener{

		DialogInterface.OnClickListener circleSelectListener = new DialogInterface.OnClickListener() {
	        
			public void onClick(DialogInterface dialog, int which) {
				circleSelect = circles[which];
		    	circleContent.setText(circles[which]);
	        }
	    };
	    
		public void onClick(View v) {

			if(districts == null){
				Toast.makeText(DingdingActivity.this, getResources().getString(R.string.coupon_home), Toast.LENGTH_SHORT).show();
			}else{
				// Rebuilds circles from the district whose name equals areaSelect, using the same
				// bracket split as the area listener. If no district matches, circles keeps its
				// previous contents.
				for(District district : districts){
		    		if(district.getDistrict().equals(areaSelect)){
		    			String circles1 = district.getCircle();
		    			circles1 = circles1.substring(1, circles1.length()-1);
		    			int i = 0;
		    			circles = new String[circles1.split("]\\[").length];
		    			while(i < circles1.split("]\\[").length){
		    				circles[i] = circles1.split("]\\[")[i]; 
		    				i++;
		    			}
		    			
		    		}
		    	}
				// When circleSelect is still the placeholder, as after a city change or after
				// picking the placeholder area, only a toast appears instead of the circle dialog.
				if(getResources().getString(R.string.coupon_statement).equals(circleSelect)){
					Toast.makeText(DingdingActivity.this, getResources().getString(R.string.coupon_home), Toast.LENGTH_SHORT).show();
				}else{
					AlertDialog dialogArea = new AlertDialog.Builder(DingdingActivity.this)
					            .setIcon(android.R.drawable.btn_star)
					            .setTitle(getResources().getString(R.string.coupon_km))
					            .setItems(circles, circleSelectListener)
					            .create();
			    	dialogArea.show();
				}
			}
		}
	}

	/**
	 * Requires a downloaded city list and a chosen city that is neither empty nor the
	 * coupon_search_button text. It then resolves the city number, turns placeholder area and
	 * circle into empty strings, and opens ResultListActivity with the four extras.
	 */
	class SearchListener implements OnClickListener {

		public void onClick(View v) {
			if(cityString == null || "".equals(cityString)){
				Toast.makeText(DingdingActivity.this, getResources().getString(R.string.coupon_search_button), Toast.LENGTH_SHORT).show();
			}else{
				String spinnerSelected = "";//城市名称
				String spinnerSelected2 = "";//区域名称
				String spinnerSelected3 = "";//商圈名称
				String cityNo="";
				spinnerSelected = citySelect;
				if("".equals(spinnerSelected) || spinnerSelected.equals(DingdingActivity.this.getResources().
							getString(R.string.coupon_search_button))){
					Toast.makeText(DingdingActivity.this, 
							DingdingActivity.this.getResources().
									getString(R.string.coupon_not_limited), Toast.LENGTH_SHORT).show();
				}else{
					spinnerSelected = citySelect;
					// Uses the same matching rule as the area listener: containment for the
					// located city, equality otherwise. The last matching city sets cityNo, and
					// cityNo stays empty if none match.
					for(City city : list){
						if(cityLocation!= null && !"".equals(cityLocation) 
								&& spinnerSelected.equals(cityLocation)){
							if(cityLocation.indexOf(city.getCity()) > -1){
								cityNo = city.getCityNo();
							}
						}else{
							if(city.getCity().equals(spinnerSelected)){
								cityNo = city.getCityNo();
							}
						}
					}
					spinnerSelected2 = areaSelect;
					if(spinnerSelected2.equals(getResources().
							getString(R.string.coupon_statement))){
						spinnerSelected2 = "";
					}
					spinnerSelected3 = circleSelect;
					if(spinnerSelected3.equals(getResources().
							getString(R.string.coupon_statement))){
						spinnerSelected3 = "";
					}
					Intent intent = new Intent();
					intent.putExtra("spinnerSelected", spinnerSelected);
					intent.putExtra("spinnerSelected2", spinnerSelected2);
					intent.putExtra("spinnerSelected3", spinnerSelected3);
					intent.putExtra("cityNo", cityNo);
					intent.setClass(DingdingActivity.this, ResultListActivity.class);
					startActivity(intent);
				}
			}
		}
		
	}
}
