/*
 * Shows hotel search results page by page for the query passed in the starting intent. onCreate
 * copies that query into searchRequest through packagePostData, and searchReqonseHotel sends it as
 * the YJHotelSearchPub action. handleResult parses each reply and hands the page to setUi, which
 * appends it to list_Total, the list MyAdapter draws from. pageNum is the shared paging cursor:
 * each non-empty reply sets it, the next request sends it, and the footer bar stays only while
 * pages remain. Tapping a hotel opens HotelDetailActivity with the stay dates, and a result with
 * request and result code 1 replaces the whole list.
 */
package com.vallanor.impay.hotel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.HotelQueryInfo;
import com.vallanor.impay.protocol.HotelSearchRequestMessage;
import com.vallanor.impay.protocol.HotelSearchResponseMessage;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HotelListActivity extends BaseActivity {

	private Button mBtnSort;
	private TextView mTvCheckInDate;
	private TextView mTvCheckOutDate;
	private ListView mLvHotel;
	private View footView;
	private HotelQueryInfo hotelQueryInfo = null;
	private ViewOnClickListener listener_v = null;
	MyAdapter adapter;
	private ProgressDialog mProDialog = null;
	HotelSearchRequestMessage searchRequest;
	HotelSearchResponseMessage searchResponse;
	/**
	 * page holds only the latest reply, while list_Total gathers every page and is the very list
	 * the adapter reads, so it is changed in place with clear and addAll; assigning a new list
	 * would leave the adapter showing the old one.
	 */
	ArrayList<Hotel> page = new ArrayList<Hotel>();
	public ArrayList<Hotel> list_Total = new ArrayList<Hotel>();
	/**
	 * pageNum is the page the next request asks for: it starts at 0 and becomes the server's
	 * current page plus one after each non-empty reply, e.g. a reply with currentPageNum "0" and
	 * totalPageCount "3" leaves pageNum 1 and totalPageNum 3.
	 */
	public Integer pageNum = new Integer(0);//第×页
	public Integer totalPageNum = new Integer(0);//总页数
	boolean isClickMore = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 128: 返回首页
		if(resultCode == 128){
			setResult(128);
			finish();
		}
		if(requestCode == 1 && resultCode == 1){
			if(data != null && data.getExtras() != null)
			{
				Object retObj = data.getExtras().get("hotelList");
				if(retObj != null){
					ArrayList<Hotel> retList = (ArrayList<Hotel>) retObj;
					// The accumulated rows are dropped first because setUi appends, so the
					// returned list replaces the current one instead of being added after it.
					list_Total.clear();
					pageNum = (Integer)data.getExtras().get("pageNum");
					totalPageNum = (Integer)data.getExtras().get("totalPageNum");
					hotelQueryInfo = (HotelQueryInfo)data.getExtras().get("hotelQueryInfo");
					// Rebuilding searchRequest from the returned query makes the next footer click
					// page through that search rather than the earlier one.
					if(hotelQueryInfo != null)
						packagePostData();
					setUi(retList);
				}
			}	
		}
	}

	@Override
	protected void onPause() {
		System.gc();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The static context is set again whenever this screen comes back, because other screens,
		// such as HotelOrderActivity, point it at themselves in onCreate and onResume.
		BaseActivity.acticityContext = this;
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		AsyncImageLoader.clearImageMap();
		System.gc();
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_list);
		BaseActivity.acticityContext = this;
		TextView tv_title = (TextView) this.findViewById(R.id.tvcs_title);
		// The gradient runs from white at y=0 to light gray at y=20 and clamps beyond that, and it
		// is painted into the title text through its Paint.
		Shader shader = new LinearGradient(0, 0, 0, 20, Color.WHITE, Color.LTGRAY, Shader.TileMode.CLAMP);
		tv_title.getPaint().setShader(shader);
		tv_title.setText(R.string.hint_input_bank_name_to_loan_repay);
		initNetwork();
		listener_v = new ViewOnClickListener();
		searchRequest = new HotelSearchRequestMessage();
		// Without the "HotelQueryInfo" extra no search is sent and the list stays empty, though
		// the footer bar is still built below.
		hotelQueryInfo = (HotelQueryInfo) getIntent().getSerializableExtra("HotelQueryInfo");
		mTvCheckInDate = (TextView) findViewById(R.id.hotel_checkin_person);
		mTvCheckOutDate = (TextView) findViewById(R.id.btn_checkin);
		mBtnSort = (Button) findViewById(R.id.shareBtn);
		mBtnSort.setVisibility(View.GONE);
		mLvHotel = (ListView) findViewById(R.id.roomtypename);
		mLvHotel.setFastScrollEnabled(true);
		mLvHotel.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Hotel hotel = (Hotel)parent.getItemAtPosition(position);
				// The footer is added without a data object, so its position yields null and a tap
				// on it is ignored here; its own click listener handles it instead.
				if (hotel == null) return;// 点到翻页栏
				// Only the first ten characters of each date are kept, and a date shorter than ten
				// characters throws StringIndexOutOfBoundsException.
				hotel.setOdate(hotelQueryInfo.getCheckOutDate().substring(0, 10));
				hotel.setIdate(hotelQueryInfo.getCheckInDate().substring(0, 10));
				Intent intent = new Intent(HotelListActivity.this,HotelDetailActivity.class);
				intent.putExtra("hotel", hotel);
				startActivityForResult(intent,0);
			}
		});
		if(hotelQueryInfo != null)
		{
			mTvCheckInDate.setText("入住:"+hotelQueryInfo.getCheckInDate().substring(0, 10));
			mTvCheckOutDate.setText("离店:"+hotelQueryInfo.getCheckOutDate().substring(0, 10));
			// packagePostData must run first, since searchReqonseHotel reads every parameter back
			// from searchRequest.
			packagePostData();
			searchReqonseHotel();
		}
		// setUi attaches footView to the list, so it has to exist before any reply is shown.
		initFootView();
	}

	/**
	 * Copies the query fields into searchRequest, with a fixed page size of 25 and the current
	 * pageNum; it is called again whenever hotelQueryInfo is replaced.
	 */
	private void packagePostData()
	{
		searchRequest.setCityLongitude(hotelQueryInfo.getCityLon());
		searchRequest.setCityLatitude(hotelQueryInfo.getCityLat());
		searchRequest.setCheckInDate(hotelQueryInfo.getCheckInDate());
		searchRequest.setCheckOutDate(hotelQueryInfo.getCheckOutDate());
		searchRequest.setStar(hotelQueryInfo.getStar());
		searchRequest.setCityName(hotelQueryInfo.getCityName());
		searchRequest.setHighPrice(hotelQueryInfo.getHighPrice());
		searchRequest.setLowPrice(hotelQueryInfo.getLowPrice());
		searchRequest.setKeyword(hotelQueryInfo.getKeyword());
		searchRequest.setKeyword_street(hotelQueryInfo.getKeyword_street());
		// The page size is kept in the request object, but searchReqonseHotel sends only the page
		// number, not the size.
		searchRequest.setPageSize(25);
		searchRequest.setPageNum(pageNum);
	}

	/**
	 * Adds the search parameters under the YJHotelSearchPub action and starts it, which also shows
	 * the waiting message; city, hotel name and area are URL-encoded as UTF-8, dates and star code
	 * go as they are, and "page" reads pageNum live, so each call asks for the page after the last
	 * reply.
	 */
	private void searchReqonseHotel()
	{
		try {
			payInfo.setDoAction("YJHotelSearchPub");
			AddHashMap("cityname",URLEncoder.encode(searchRequest.getCityName(),"UTF-8"));
			AddHashMap("checkindate",searchRequest.getCheckInDate());
			AddHashMap("checkoutdate",searchRequest.getCheckOutDate());
			AddHashMap("hotelname",URLEncoder.encode(searchRequest.getKeyword(),"UTF-8"));
			AddHashMap("areaname",URLEncoder.encode(searchRequest.getKeyword_street(),"UTF-8"));
			AddHashMap("starcode",""+searchRequest.getStar());
			AddHashMap("page",""+pageNum);		
			startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), true);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}


	/**
	 * The footer bar's clickable child shares listener_v, whose click requests the page held in
	 * pageNum.
	 */
	private void initFootView(){
		footView = this.getLayoutInflater().inflate(R.layout.next_page_bar,null);
		View next_page = footView.findViewById(R.id.online_class); 
		next_page.setOnClickListener(listener_v);

	}

	/**
	 * Appends one page to list_Total, creates the adapter on the first call and otherwise only
	 * notifies it, then keeps the footer shown exactly while pageNum is below totalPageNum.
	 */
	private void setUi(List<Hotel> arrayList)
	{
		list_Total.addAll(arrayList);
		if(adapter == null)
		{
			// Older ListView versions accept addFooterView only before setAdapter, so the footer
			// is attached just ahead of the first setAdapter.
			if(mLvHotel.getFooterViewsCount() == 0)//防止多次addFooterView()
				mLvHotel.addFooterView(footView);
			adapter = new MyAdapter(HotelListActivity.this, list_Total);
			mLvHotel.setAdapter(adapter);
		}
		else
		{
			adapter.notifyDataSetChanged();
		}
		// The logged number is the size of the page just added, not of the whole list.
		LogUtil.printInfo("list_Total的大小是"+arrayList.size());
		// For example, a reply with currentPageNum "2" and totalPageCount "3" sets pageNum to 3,
		// which equals the total, so the footer is removed.
		if(pageNum >= totalPageNum)//如果服务器返回的页码为总页码，移去FootView
		{
			mLvHotel.removeFooterView(footView);
		}
		else if(mLvHotel.getFooterViewsCount() == 0)
			mLvHotel.addFooterView(footView);
	}

	/**
	 * listView 的adapter
	 *
	 */
	class MyAdapter extends BaseAdapter    
	{
		/**
		 * This is list_Total itself, so rows appended there show up after notifyDataSetChanged
		 * without a new adapter.
		 */
		private List<Hotel> arrayList;
		private Context context;
		


		public MyAdapter(Context context,List<Hotel> arrayList)
		{
			this.context = context;
			this.arrayList = arrayList;
		}

		@Override
		public int getCount() {
			// A null or empty list counts as zero rows.
			return arrayList!=null&&arrayList.size()>0?arrayList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row is inflated only when no recycled view is given; its child views are then
			// found once and kept in a ViewHolder stored as the view's tag, so recycled rows skip
			// the lookups.
			if(convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.hotel_list_item, null);
				viewHolder.icon = (ImageView)convertView.findViewById(R.id.tv_param10);
				viewHolder.title = (TextView)convertView.findViewById(R.id.icon);
				viewHolder.area = (TextView)convertView.findViewById(R.id.price_text);
				viewHolder.distance = (TextView)convertView.findViewById(R.id.area);
				viewHolder.price = (TextView)convertView.findViewById(R.id.number);
				viewHolder.price_text = (TextView)convertView.findViewById(R.id.star_level5);
				viewHolder.star_level1 = (ImageView)convertView.findViewById(R.id.lv_cs);
				viewHolder.star_level2 = (ImageView)convertView.findViewById(R.id.star_level1);
				viewHolder.star_level3 = (ImageView)convertView.findViewById(R.id.star_level2);
				viewHolder.star_level4 = (ImageView)convertView.findViewById(R.id.star_level3);
				viewHolder.star_level5 = (ImageView)convertView.findViewById(R.id.star_level4);
				// The inflated background is saved so that an even row can get it back after the
				// same view was made transparent while showing an odd row.
				viewHolder.background = convertView.getBackground();
				convertView.setTag(viewHolder);
			}
			else
				viewHolder = (ViewHolder) convertView.getTag();
			// Rows alternate by position: odd positions such as 3 are transparent and even ones
			// such as 4 keep the saved background.
			if(position%2 != 0)
				convertView.setBackgroundColor(0x00000000);
			else
				convertView.setBackgroundDrawable(viewHolder.background);
			Hotel mh = new Hotel();
			mh = arrayList.get(position);

			viewHolder.title.setText(mh.getHotelName());
			if("".equals(mh.getAddress()) || mh.getAddress()==null)
				viewHolder.area.setText("");
			else
				viewHolder.area.setText(mh.getAddress());

			// The price and its label are hidden when the price is null, empty or the literal text
			// "null", and shown again otherwise, since a recycled row may carry either state.
			if(mh.getLowestPrice()==null||"".equals(mh.getLowestPrice())||"null".equals(mh.getLowestPrice()))
			{
				viewHolder.price_text.setVisibility(View.INVISIBLE);
				viewHolder.price.setVisibility(View.INVISIBLE);
			}
			else
			{
				viewHolder.price.setText("￥"+mh.getLowestPrice());
				viewHolder.price_text.setVisibility(View.VISIBLE);
				viewHolder.price.setVisibility(View.VISIBLE);
			}

			String star = mh.getStarCode();
			Log.i("test","star : " + star);
			if(star == null || "".equals(star))
			{
				viewHolder.star_level1.setBackgroundResource(R.drawable.nostar);
				viewHolder.star_level2.setBackgroundResource(R.drawable.nostar);
				viewHolder.star_level3.setBackgroundResource(R.drawable.nostar);
				viewHolder.star_level4.setBackgroundResource(R.drawable.nostar);
				viewHolder.star_level5.setBackgroundResource(R.drawable.nostar);
			}
			else
			{
				// The star code is read as a decimal so half steps such as "3.5" match; that value
				// gives three full stars, one half star and one empty star.
				double starCount = Double.valueOf(mh.getStarCode());
				// Only the listed values from 0 to 5 set star images. Any other value shows
				// no stars.
				if( starCount == 0d){
					viewHolder.star_level1.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level2.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level3.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level4.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level5.setBackgroundResource(R.drawable.nostar);
				}else if(starCount == 1d){
					viewHolder.star_level1.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level2.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level3.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level4.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level5.setBackgroundResource(R.drawable.nostar);
				}else if(starCount == 1.5d){
					viewHolder.star_level1.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level2.setBackgroundResource(R.drawable.star_icon_half);
					viewHolder.star_level3.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level4.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level5.setBackgroundResource(R.drawable.nostar);
				}else if(starCount == 2d){
					viewHolder.star_level1.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level2.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level3.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level4.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level5.setBackgroundResource(R.drawable.nostar);
				}else if(starCount == 2.5d){
					viewHolder.star_level1.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level2.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level3.setBackgroundResource(R.drawable.star_icon_half);
					viewHolder.star_level4.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level5.setBackgroundResource(R.drawable.nostar);
				}else if(starCount == 3d){
					viewHolder.star_level1.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level2.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level3.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level4.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level5.setBackgroundResource(R.drawable.nostar);
				}else if(starCount == 3.5d){
					viewHolder.star_level1.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level2.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level3.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level4.setBackgroundResource(R.drawable.star_icon_half);
					viewHolder.star_level5.setBackgroundResource(R.drawable.nostar);
				}else if(starCount == 4d){
					viewHolder.star_level1.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level2.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level3.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level4.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level5.setBackgroundResource(R.drawable.nostar);
				}else if(starCount == 4.5d){
					viewHolder.star_level1.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level2.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level3.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level4.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level5.setBackgroundResource(R.drawable.star_icon_half);
				}else if(starCount == 5d){
					viewHolder.star_level1.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level2.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level3.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level4.setBackgroundResource(R.drawable.star_icon);
					viewHolder.star_level5.setBackgroundResource(R.drawable.star_icon);
				}else{
					viewHolder.star_level1.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level2.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level3.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level4.setBackgroundResource(R.drawable.nostar);
					viewHolder.star_level5.setBackgroundResource(R.drawable.nostar);
				}

			}

			// A null tag keeps a late image for a different URL from being matched to this row
			// through findViewWithTag.
			if("".equals(mh.getPicUrl())|| mh.getPicUrl()==null)
			{
				viewHolder.icon.setTag(null);
				viewHolder.icon.setBackgroundResource(R.drawable.defaultuser);
			}
			else
			{
				// Spaces are stripped and the URL is stored as the icon's tag; once the row is
				// recycled for another hotel the tag changes, so a late callback for the old URL
				// finds no view and draws nothing there.
				String url = mh.getPicUrl().replace(" ", "");
				viewHolder.icon.setTag(url);
				Bitmap bm = AsyncImageLoader.loadHotelDrawable(url, new AsyncImageLoader.ImageCallback(){
					@Override
					public void imageLoaded(Bitmap imageDrawable, String imageUrl)
					{
						ImageView imageViewByTag = (ImageView) mLvHotel.findViewWithTag(imageUrl);  
						if (imageDrawable != null && imageViewByTag != null) {  
							imageViewByTag.setBackgroundDrawable(new BitmapDrawable(imageDrawable));  
						}  
					}  
				});  
				// A non-null result is drawn at once; otherwise the placeholder shows until the
				// callback finds the view by its tag.
				if(bm == null)
					viewHolder.icon.setBackgroundResource(R.drawable.defaultuser);
				else
					viewHolder.icon.setBackgroundDrawable(new BitmapDrawable(bm));
			}

			return convertView;
		}
		class ViewHolder
		{
			ImageView icon;
			ImageView star_level1;
			ImageView star_level2;
			ImageView star_level3;
			ImageView star_level4;
			ImageView star_level5;
			TextView title;
			TextView area;
			TextView price;
			TextView price_text;
			TextView distance;
			Drawable background;
		}

	}

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * A footer click sends the request for the page in pageNum, and setUi appends the reply to the
	 * rows already shown.
	 */
	class ViewOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {

			if(v.getId()==R.id.online_class){
				if(pageNum<=totalPageNum)
					searchReqonseHotel();
			}
			else if(v.getId()==R.id.shareBtn)
			{
			}
		}
	}

	/**
	 * Handles only YJHotelSearchPub replies: a non-empty page moves the paging cursor and is
	 * appended, an empty one leaves paging unchanged and shows the server's msg if there is one,
	 * and any parsing exception is printed with the list untouched.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if (payInfo.getDoAction().equals("YJHotelSearchPub")){
			if(null != xmlData.getJSONData() ){
				try {
					searchResponse = new HotelSearchResponseMessage();
					searchResponse.parseBodyString(xmlData.getJSONData());
					page = searchResponse.getHotelsList();
					if(page != null && page.size() > 0){
						// currentPageNum arrives as text and is turned into the next page to
						// request.
						pageNum = Integer.valueOf(searchResponse.currentPageNum)+1;
						totalPageNum = Integer.valueOf(searchResponse.totalPageCount);
					    setUi(page);
					} else {
						if (null != searchResponse.msg) {
							showToastInfo(this, searchResponse.msg,Toast.LENGTH_SHORT);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

}
