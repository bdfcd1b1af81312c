/*
 * Shows the detail screen for one service that the launching Intent passes as a serialized
 * CommonService, along with a PayInfo and a business type string. onCreate binds the views and,
 * when a service is present, fills label/content rows through initDetailListView and feeds the
 * service's images to the Gallery through ImageAdapter. The business type picks the row labels and
 * the screen title in getAddressLabel and getDetailLabel, adds a golf fee row built by getPrice,
 * and decides which screen the order button opens. Result code 128 coming back from that screen
 * closes this one with 128 too, so the code travels up the chain of screens.
 */
package com.vallanor.impay.tourism;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.base.UnclickableAdapter;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.hotel.AsyncImageLoader;
import com.vallanor.impay.hotel.AsyncImageLoader.ImageCallback;
import com.vallanor.impay.hotel.Image;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 其他服务详情 
 */

public class CommonServiceDetailActivity extends Activity {
	
	private TextView mTvCommonSrvName;
	private Button mBtnOrder; 
	private TextView mTvTitle;
	/**
	 * Created in onCreate and shared by the order button; it only reacts to the shareBtn id.
	 */
	private ButtonOnClickListener listener_btn = null;
	
	/**
	 * Hidden by default and shown only for golf services, with a whole-number price.
	 */
	private TextView mTvPrice;

	
	/**
	 * Lists one row per non-empty detail (address, golf fees, intro), in that order.
	 */
	private ListView mLvCommonSrvDetail;

	/** 详情参数 **/
	private List<Map<String, Object>> detailMapList = new ArrayList<Map<String, Object>>();
	private SimpleAdapter listItemAdapter;
	/**
	 * Read once from the Intent in onCreate, then reused by the label methods and the click
	 * listener.
	 */
	private String businessType;
	
	private Gallery switcher;
	private PayInfo payInfo ;
	private CommonService commonService;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is ignored, so 128 from either child screen closes this one.
		// CommonSrvGuaranteeActivity sets 128 after its result dialog is confirmed, and forwarding
		// it lets the caller close as well.
		if (resultCode == 128) {
			setResult(128);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.common_service_detail);
		// Records this screen in the shared static field. onResume sets it again so it points back
		// here after a child screen closes.
		BaseActivity.acticityContext= this;
		TextView tv_title = (TextView)findViewById(R.id.tvcs_title);
		// Vertical gradient from y=0 to y=20; with CLAMP, any part of the title text below 20 px
		// stays light gray.
		Shader shader = new LinearGradient(0, 0, 0, 20, Color.WHITE,
				Color.LTGRAY, TileMode.CLAMP);
		tv_title.getPaint().setShader(shader);
		tv_title.setText(R.string.title_car_hire_pay);
		// The business type drives the row labels, the golf fee row, the title and the order
		// button's target.
		businessType = getIntent().getExtras().getString(Constants.KEY_BUSINESS_TYPE);
		
		listener_btn = new ButtonOnClickListener();
		
		//预定按钮
		mBtnOrder = (Button) findViewById(R.id.shareBtn);
		mBtnOrder.setText(R.string.title_hotel_room_equipment);
		mBtnOrder.setOnClickListener(listener_btn); 
		
		
		//服务名称
		mTvCommonSrvName = (TextView)findViewById(R.id.over_price);
		//详情
		mLvCommonSrvDetail = (ListView)findViewById(R.id.tvcs_price);
		mTvPrice = (TextView)findViewById(R.id.switcher);
		mTvPrice.setVisibility(View.GONE);
		//图片图标
		switcher = (Gallery) findViewById(R.id.TextView07);
		//禁止点击
		mLvCommonSrvDetail.setClickable(false);
		mLvCommonSrvDetail.setFastScrollEnabled(true);
		
	
		// Both extras are serialized objects; payInfo is only forwarded to the golf order screen.
		payInfo = (PayInfo)getIntent().getSerializableExtra("payInfo");
		commonService = (CommonService)getIntent().getSerializableExtra("commonService");
		
		
		// Without a service, the list and the gallery get no adapter and only the title is set
		// below.
		if(commonService != null){
			//如果是高尔夫，显示价格
			if(commonService.getBusinessType().equals(Constants.TYPE_GLOF)){
				// The price-view test reads the service's own business type, while the rows and
				// labels use the Intent's string.
				String price = MoneyEncoder.decodeFormat(commonService.getNowPrice());
				mTvPrice.setVisibility(View.VISIBLE);
				// Drops the last three characters and every comma; if decodeFormat returned
				// "1,280.00", the view shows "1280". A result shorter than three characters would
				// make substring throw.
				mTvPrice.setText(price.substring(0,price.length()-3).replace(",", ""));
			}
			
			mTvCommonSrvName.setText(commonService.getPlaceName());
			//设置详细信息，根据businessType进行标题显示和处理
			initDetailListView();
			
			//设置图片区域信息
			setImageInfo();
		}
		

		
		//设置标题
		mTvTitle = (TextView)findViewById(R.id.tvcs_title);
		// Set after the null check so the title appears even without a service; it reuses the
		// detail label for the same business type.
		mTvTitle.setText(getTitle(businessType));
	}

	@Override
	protected void onDestroy() {
		listener_btn = null;
		if (detailMapList != null && !detailMapList.isEmpty()) {
			detailMapList.clear();
		}
		super.onDestroy();
	}

	/**
	 * 初始化详细信息列表
	 * 标题根据businessType显示
	 */
	private void initDetailListView() {
		// Clearing first keeps a repeated call from adding the rows twice.
		if (detailMapList != null) {
			detailMapList.clear();
		}
		
		//地址，根据不同的类型，显示不同的标题
		if (StringUtil.isNotEmpty(commonService.getAddress())) {
			// Each row is a map with the two keys the adapter below binds to the row layout.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("cs_detail_title", getAddressLabel(businessType));
			map.put("cs_detail_content", commonService.getAddress());
			detailMapList.add(map);
		}
		
		//如果是高尔夫，要显示费用信息
		if(Constants.TYPE_GLOF.equals(businessType)){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("cs_detail_title",getResources().getString(R.string.title_yacht_query));
			map.put("cs_detail_content", getPrice());
			detailMapList.add(map);
		}

		if (StringUtil.isNotEmpty(commonService.getIntro())) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("cs_detail_title", getDetailLabel(businessType));
			map.put("cs_detail_content", commonService.getIntro());
			detailMapList.add(map);
		}
		
		// 如果没有详情
		if (detailMapList == null || detailMapList.size() == 0) {
			// 隐藏
			mLvCommonSrvDetail.setVisibility(View.GONE);
		} else {
			// 显示
			mLvCommonSrvDetail.setVisibility(View.VISIBLE);
			// Keys and view ids pair up by array position: the title key goes to the first id and
			// the content key to the second.
			listItemAdapter = new UnclickableAdapter(this, detailMapList,
					R.layout.list_items_details, new String[] {
							"cs_detail_title", "cs_detail_content" }, new int[] {
							R.id.contact_listitems_phonenumber,
							R.id.hotel_detail_title });
			mLvCommonSrvDetail.setAdapter(listItemAdapter);
		}
	}

	/*
	 * 设置图片
	 */
	private void setImageInfo() {
		if (commonService.getMidImages() != null) {
			int pic_count_int = commonService.getMidImages().size();
			String pic_count = "图片(" + String.valueOf(pic_count_int) + ")";
		}

		// The adapter treats a null list as empty.
		ImageAdapter adapterImage = new ImageAdapter(this, commonService.getMidImages());
		// With a null image list, the Gallery gets an adapter that reports zero items.
		switcher.setAdapter(adapterImage);
	}
	
	//根据业务类型
	private String getAddressLabel(String businessType) {
		// Stays empty for car hire and for any type not listed, so the address row then has an
		// empty label.
		String addressLabel = "";
		Resources res = getResources();
		if (Constants.TYPE_GLOF.equals(businessType)) {
			
			addressLabel = res.getString(R.string.title_helicopter_detail);
		} else if (Constants.TYPE_CAR_HIRE.equals(businessType)) {
		} else if (Constants.TYPE_YACHT.equals(businessType)) {
			addressLabel = res.getString(R.string.title_yacht);
		}
		else if (Constants.TYPE_BUSINESS_FLIGHT.equals(businessType)) {
			addressLabel = res.getString(R.string.text_golf_person_number);
		}
		else if (Constants.TYPE_HELICOPTER.equals(businessType)) {
			addressLabel = res.getString(R.string.button_hours_rental);
		}
		return addressLabel;
	}

	//根据业务类型
	private String getDetailLabel(String businessType) {
		// Empty for unknown types; this value also becomes the screen title through getTitle.
		String detailLabel = "";
		Resources res = getResources();
		if (Constants.TYPE_GLOF.equals(businessType)) {
			detailLabel = res.getString(R.string.title_car_hire_pay);
		} else if (Constants.TYPE_CAR_HIRE.equals(businessType)) {
			detailLabel = res.getString(R.string.title_business_flight_detail);
		} else if (Constants.TYPE_YACHT.equals(businessType)) {
			detailLabel = res.getString(R.string.title_highend_tourist_info);
		}else if (Constants.TYPE_BUSINESS_FLIGHT.equals(businessType)) {
			detailLabel = res.getString(R.string.text_golf_date);
		}else if (Constants.TYPE_HELICOPTER.equals(businessType)) {
			detailLabel = res.getString(R.string.title_helicopter);
		}
		return detailLabel;
	}
	
	private String getTitle(String businessType){
		return getDetailLabel(businessType);
	}

	private String getPrice(){
		// Both prices use the same trim as the golf price view: the last three characters and the
		// commas are removed.
		String normalPrice = MoneyEncoder.decodeFormat(commonService.getNormalPrice());
		String weekenPrice =  MoneyEncoder.decodeFormat(commonService.getWeekendPrice());
		
		String priceDes = getResources().getString(R.string.title_yacht_address);
		priceDes = priceDes +"  "+ normalPrice.substring(0,normalPrice.length()-3).replace(",", "");
		// The info text follows in parentheses, and a blank line separates the weekday block from
		// the weekend block. With normal price "2,000.00" and info "A", the first block reads
		// label + "  2000(A)".
		priceDes = priceDes+ "("+commonService.getNormalPriceInfo()+")\n\n";
		priceDes = priceDes + getResources().getString(R.string.title_helicopter_query);	
		
		priceDes = priceDes +"  "+weekenPrice.substring(0,weekenPrice.length()-3).replace(",", "");
		priceDes = priceDes + "("+commonService.getWeekendPriceInfo()+")";
		return priceDes;
		
	}
	/**
	 * Golf opens GolfOrderActivity with the whole service and payInfo. Every other type opens the
	 * guarantee form with only the service phone and the business type. Both use request code 0.
	 */
	public class ButtonOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			if (v.getId() == R.id.shareBtn ) {
				if(Constants.TYPE_GLOF.equals(businessType)){
					Intent i = new Intent(CommonServiceDetailActivity.this, GolfOrderActivity.class);
					i.putExtra("commonService", commonService);
					i.putExtra("payInfo", payInfo);
					startActivityForResult(i, 0);
				}else{
					Intent i = new Intent(CommonServiceDetailActivity.this, CommonSrvGuaranteeActivity.class);
					i.putExtra("tel", commonService.getPhone());
					i.putExtra(Constants.KEY_BUSINESS_TYPE, businessType);
					startActivityForResult(i, 0);
				}
				
			}
		}
	}

	/**
	 * Backs the image Gallery; each item is the Image at that position in the list given to the
	 * constructor.
	 */
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;
		LayoutInflater inflater;
		ArrayList<Image> arrayList;

		public ImageAdapter(Activity context, ArrayList<Image> arrayList) {
			mContext = context;
			inflater = context.getLayoutInflater();
			this.arrayList = arrayList;
		}

		public int getCount() {
			// A null list counts as empty, so getView is never asked for a position in it.
			return arrayList == null ? 0 : arrayList.size();
		}

		public Object getItem(int position) {
			// Returns the position itself, not the Image.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final ViewHolder holder;
			// A recycled row reuses the holder stored in its tag, so findViewById runs only once
			// per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();

				// 在convertView为空的时候初始化，并将ViewHolder设置为其tag
				convertView = ((Activity) mContext).getLayoutInflater()
						.inflate(R.layout.image_detail2, null);
				// The image goes in as the background of this TextView, not as image content.
				holder.imageView = (TextView) convertView.findViewById(R.id.et_recv_reason);
				holder.image_lay = convertView.findViewById(R.id.image_lay);
				holder.progressBar = convertView.findViewById(R.id.progressBar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// position is always below getCount, so the list is non-null here.
			final Image image = arrayList.get(position);

			// 获取图片的路径
			String url = image.getPath();
			// 以图片路径作为tag
			holder.imageView.setTag(url);

			// A bitmap returned right away is applied below. Otherwise the callback applies it
			// later if it is not null and the row still shows that path, and until then the
			// progress view is shown.
			Bitmap cachedImage = AsyncImageLoader.loadDrawable(url,
					new ImageCallback() {
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl) {
							// A recycled row holds a newer URL tag, so a late bitmap for an older
							// position is dropped.
							if (imageDrawable != null && imageUrl.equals(holder.imageView.getTag())) {
								Drawable drawable = new BitmapDrawable(
										imageDrawable);

								holder.imageView
										.setBackgroundDrawable(drawable);
								holder.image_lay.setVisibility(View.VISIBLE);
								holder.progressBar.setVisibility(View.GONE);
							}
						}
					});

			if (cachedImage != null) {
				Drawable cacheDrawable = new BitmapDrawable(cachedImage);
				holder.imageView.setBackgroundDrawable(cacheDrawable);
				holder.image_lay.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
			} else {
				holder.image_lay.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * Caches the three child views of one inflated row; it is stored as the row's tag.
		 */
		class ViewHolder {
			TextView imageView;
			View progressBar;
			View image_lay;
		}
	}

	@Override
	protected void onResume() {
		// Set before super.onResume so the static field points here again once a child screen is
		// gone.
		BaseActivity.acticityContext= this;
		super.onResume();
	}
	
}
