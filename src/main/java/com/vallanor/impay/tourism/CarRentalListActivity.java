/*
 * Shows the rental car models returned by a server search and lets the user pick one to order.
 * onCreate sets up the views, reads the payInfo extra and sends the search request. The reply
 * arrives in handleResult, which parses it and hands the car list to setUi, which feeds MyAdapter.
 * The refresh button repeats the same search. Tapping a row opens CarRentalOrderActivity with the
 * chosen car and the shared payInfo, and a result code of 128 from that screen closes this one
 * too.
 */
package com.vallanor.impay.tourism;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.hotel.AsyncImageLoader;
import com.vallanor.impay.protocol.CarRentalSearchResponseMessage;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.simple.parser.ParseException;

public class CarRentalListActivity extends BaseActivity{
	private LinearLayout mLlDate;
	
	private ListView mLvCommonService;/*界面播放用列表*/
	private Button btn_update;/*参数更新*/
	
	/**
	 * Holds the last successful search result; handleResult replaces it and onDestroy empties it.
	 */
	private ArrayList<CarRental> carRentalsList = null;/*车型列表*/
	
	private CarRentalSearchResponseMessage carRentalSearchResponse;/*返回结果*/
	
	/* 装载器 */
	MyAdapter adapter = null;//适配器
	
	/* 
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		// Code 128 is what CarRentalOrderActivity sets after handing the order to payment; passing
		// it on and finishing lets each screen in the chain close in turn.
		if (resultCode == 128)
        {
        	setResult(128);
	    	finish();
        }
    	super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.common_service_list);
		
		initTitle(R.string.title_business_flight_detail);
		btn_update = (Button)findViewById(R.id.shareBtn);
		btn_update.setText(R.string.title_mobile_notice);
		btn_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeats the initial search request; the reply comes back through handleResult
				// like the first one.
				CarRentalListActivity.this.startActionForJson(CarRentalListActivity.this.getResources().getString(R.string.msg_error_net_failed),true);
			}
		});
		
		mLlDate = (LinearLayout) findViewById(R.id.etIdentityCardNum);
		mLlDate.setVisibility(View.GONE);
		
		mLvCommonService = (ListView) findViewById(R.id.tvcs_location_content);
		mLvCommonService.setFastScrollEnabled(true);
		
		// payInfo carries the search criteria, including the use-car mode that getView reads to
		// choose between hourly and daily prices.
		payInfo=(PayInfo) getIntent().getSerializableExtra("payInfo");
		
		initNetwork();
				
		startActionForJson(getResources().getString(R.string.msg_error_net_failed),true);
		
		mLvCommonService.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CarRental cr = (CarRental)parent.getItemAtPosition(position);
					
				Intent intent = new Intent(CarRentalListActivity.this, CarRentalOrderActivity.class);
				intent.putExtra("carRental", cr);
				intent.putExtra("payInfo", payInfo);
				// Request code 0 is used for every row; onActivityResult checks only the result
				// code.
				startActivityForResult(intent,0);
			}
			
		});
			
	}
	
	@Override
	protected void onDestroy() {
		if (carRentalsList != null && !carRentalsList.isEmpty())
			carRentalsList.clear();
		adapter=null;
		// Empties AsyncImageLoader's static image map so cached car pictures are not held after
		// the list closes.
		AsyncImageLoader.clearImageMap();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	/**
	 * 显示布局元素
	 */
	private void setUi(List<CarRental> arrayList,boolean toTop) {
		// An empty list still reaches the adapter after the toast, so the rows on screen are
		// cleared rather than left from an earlier search.
		if(arrayList.size() == 0){
			Toast.makeText(this, "没有符合条件的车型，请重新进行查询", 
					Toast.LENGTH_SHORT).show();
		}
		// The adapter is created once, on the first result. Later calls hand it the new list and
		// notify it, and toTop
		// also scrolls back to the first row.
		if(adapter == null){
			if(mLvCommonService.getFooterViewsCount() == 0)
			{
			}
			adapter = new MyAdapter(this, arrayList);
			mLvCommonService.setAdapter(adapter);
		}else{
			adapter.arrayList = arrayList;
			if(toTop)
			{
				if(!("".equals(adapter)) && adapter != null)
				{
					adapter.notifyDataSetChanged();
					mLvCommonService.setSelection(0);
				}
			}
			else
			{
				if(!("".equals(adapter)) && adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
		}	
		LogUtil.printInfo("list_Total的大小是"+arrayList.size());
	}
	
	/**
	 * 处理服务器返回数据及错误信息
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected void handleResult(EpaymentXMLData xmlData){
		String resultStr=xmlData.getJSONData();
		
		// A new response object is built for each reply, so no parsed field from an earlier search
		// carries over into this one.
		carRentalSearchResponse=new CarRentalSearchResponseMessage();
							
		// A blank body and a parse failure show the same error toast and leave the current list
		// unchanged.
		if (StringUtils.isBlank(resultStr))
		{
			Toast.makeText(this, getResources().getString(R.string.msg_error_bank_pwd_not_match),Toast.LENGTH_SHORT).show();
		}else{
			try{
				carRentalSearchResponse.parseResponse(resultStr);
				// Only result code "0000" counts as success; any other code shows the server's own
				// message instead.
				if ("0000".equals(carRentalSearchResponse.getResultCode()))
				{
					carRentalsList = carRentalSearchResponse.getcommonServicesList();
					// Passing false keeps the current scroll position when the rows are refreshed.
					setUi(carRentalsList,false);
				}else{
					Toast.makeText(this,carRentalSearchResponse.getMessage(), Toast.LENGTH_SHORT).show();
				}
						
			}catch (ParseException e){
				e.printStackTrace();
				Toast.makeText(this, getResources().getString(R.string.msg_error_bank_pwd_not_match),Toast.LENGTH_SHORT).show();
			}
		}
	
		
	}
	
	/**
	 * Binds each CarRental to a row of car_rental_list_item, reusing inflated rows through
	 * ViewHolder tags.
	 */
	class MyAdapter extends BaseAdapter{
		private List<CarRental> arrayList;
		private Context context;

    	public MyAdapter(Context context,List<CarRental> arrayList) {
    		this.context = context;
    		this.arrayList = arrayList;
    	}
		
		@Override
		public int getCount() {
			// A null list counts as zero rows instead of throwing.
			if (arrayList != null && arrayList.size() > 0)
			{
				return arrayList.size();
			}else{
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are looked up by position, as onItemClick does.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 ViewHolder viewHolder;
		   	     
		   	if (convertView == null)
	        {
	       		viewHolder = new ViewHolder();
	       		convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.car_rental_list_item, null);
	       		
	       		viewHolder.icon = (ImageView) convertView.findViewById(R.id.tv_param10);
	       		viewHolder.title = (TextView) convertView.findViewById(R.id.icon);
	       		viewHolder.number = (TextView) convertView.findViewById(R.id.title);
	       		viewHolder.driver_price = (TextView) convertView.findViewById(R.id.price);
	       		viewHolder.price = (TextView) convertView.findViewById(R.id.number);
	       		viewHolder.over_price = (TextView) convertView.findViewById(R.id.driver_price);
	       		// The inflated layout's own background is saved once, so an odd row can get it
	       		// back after being recycled from an even, transparent row.
	       		viewHolder.background = convertView.getBackground();
	       		
	       		convertView.setTag(viewHolder);
	        }
	        else
	        {
	            viewHolder = (ViewHolder) convertView.getTag();
	        }
         
		   	// Example: rows 0, 2 and 4 are transparent, while rows 1, 3 and 5 use the saved
		   	// background, giving alternating stripes.
		   	if(position % 2 == 0)
		   	{
		   		//将背景色设置为透明色
		   		convertView.setBackgroundColor(Color.argb(0, 0, 0, 0));
		   	}
		   	else
		   	{
		   		convertView.setBackgroundDrawable(viewHolder.background);
		   	}
		    
		    CarRental carRental = new CarRental();
	        carRental = arrayList.get(position);
	        
	        viewHolder.title.setText(carRental.getCarName());
	        // The seat count is shown only when present; otherwise the text is cleared so a
	        // recycled row does not keep an old count.
	        if(!"".equals(carRental.getMostPeople()) && carRental.getMostPeople() != null)
	        {
	        	viewHolder.number.setText("可乘人数:"+carRental.getMostPeople()+"人");
	        }else{
	        	viewHolder.number.setText("");
	        }
	        // The price, driver fee and over-distance fee are set only when the hourly price is
	        // present and is not the text "null"; otherwise they are cleared.
	        if (carRental.getHoursPrice() != null && !"".equals(carRental.getHoursPrice()) && !"null".equals(carRental.getHoursPrice())){
		        // The label follows the searched use-car mode: when it matches the text_hour
		        // string the hourly price is shown, otherwise the daily price.
		        if (getResources().getString(R.string.text_hour).equals(payInfo.getCarRentalEx().getUseCarMode())){
			        viewHolder.price.setText(carRental.getHoursPrice()+"元/小时");
		        }else{
			        viewHolder.price.setText(carRental.getDayPrice()+"元/天");
		        }
		        viewHolder.driver_price.setText("驾驶员服务费:"+carRental.getDriverServiceFee()+"元/次");
		        viewHolder.over_price.setText("超公里费:"+carRental.getOverDistancePrice()+"元/次");
	        }else{
	        	viewHolder.price.setText("");
	        	viewHolder.driver_price.setText("");
	        	viewHolder.over_price.setText("");
	        }
	        
	        if (!"".equals(carRental.getPicPath()) && carRental.getPicPath() != null)
	        {
	        	// Spaces are stripped from the picture URL, and the stripped string serves both as
	        	// the load key and as the ImageView tag that the callback matches.
	        	String url = carRental.getPicPath().replace(" ", "");
		        viewHolder.icon.setTag(url);
		        Bitmap bitmap = AsyncImageLoader.loadDrawable(
	 					url,new AsyncImageLoader.ImageCallback() {
	 						@SuppressWarnings("deprecation")
							public void imageLoaded(Bitmap imageDrawable,
	 								String imageUrl) {
	 								// The callback can run after this row has been recycled for
	 								// another car; looking the view up by its URL tag updates only
	 								// a row still showing this picture, and does nothing if no row
	 								// is.
	 								ImageView imageViewByTag = (ImageView) mLvCommonService
						 					.findViewWithTag(imageUrl);
						 			if (imageDrawable != null && imageViewByTag != null) {
	 									imageViewByTag
	 											.setBackgroundDrawable(new BitmapDrawable(imageDrawable));
	 								}
	 							}
	 					});
		 		// A null return means the picture is not yet available, so the default image shows
		 		// until the callback replaces it.
		 		if (bitmap == null){
		 			viewHolder.icon.setBackgroundResource(R.drawable.defaultuser);
		 		}else{
		 			viewHolder.icon.setBackgroundDrawable(new BitmapDrawable(bitmap));
		 		}
	        }else{
	        	// Clearing the tag stops a late callback for this view's previous URL from finding
	        	// it.
	        	viewHolder.icon.setTag(null);
	        	viewHolder.icon.setBackgroundResource(R.drawable.defaultuser);
	        }
	        return convertView;
		}
		/**
		 * Caches the row's child views and its original background so getView skips findViewById
		 * on reused rows.
		 */
		class ViewHolder 
		{
			ImageView icon;//字句图标
			TextView title;//字句名称
			TextView number;/*可乘人数*/
			TextView driver_price;
			TextView price;
			TextView over_price;
			android.graphics.drawable.Drawable background;
       
       }
	}
}
