/*
 * Shows a list of service records fetched from the server and opens a detail screen for the record
 * the user taps. The launching intent supplies a business type and a PayInfo; each request is sent
 * with the PayInfo's current doAction, and handleResult branches on that same doAction. The list
 * action parses the records and passes them to setUi, which feeds MyAdapter. The by-id action
 * opens CommonServiceDetailActivity for a result, and a 128 result from that screen closes this
 * one too. Rows fetch pictures through AsyncImageLoader and are matched back by their URL tag.
 */
package com.vallanor.impay.tourism;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.hotel.AsyncImageLoader;
import com.vallanor.impay.protocol.CommonServiceSearchResponseMessage;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.simple.parser.ParseException;

public class CommonSrvListActivity extends BaseActivity
{
	private Button btn_update;
	private LinearLayout mLlDate;
	private TextView mTvDate;
	private ListView mLvCommonService;
	
	private String businessType;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A result code of 128 is passed on to this activity's own caller and this screen
		// finishes, so 128 closes both screens; any other code leaves the list open.
		if (resultCode == 128)
		{
			setResult(128);
			finish();
		}
	}
	/**
	 * While false, getView hides the distance field on every row.
	 */
	private boolean isForMap = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_service_list);

		acticityContext = this;

		initTitle(R.string.hint_input_bank_name_to_loan_repay);
		
		btn_update = (Button) findViewById(R.id.shareBtn);
		btn_update.setText(R.string.title_mobile_notice);
		btn_update.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Switching back to the list action makes the next handleResult take the list
				// branch and refill the adapter.
				payInfo.setDoAction("GolfqueryAllByCityTypeArea");
				startActionForJson(getResources().getString(R.string.msg_error_net_failed), true);
			}
		});
		
		mLlDate = (LinearLayout) findViewById(R.id.etIdentityCardNum);
		mLlDate.setVisibility(View.GONE);
		mTvDate = (TextView) findViewById(R.id.lv_cs_detail);
		
		mLvCommonService = (ListView) findViewById(R.id.tvcs_location_content);
		mLvCommonService.setFastScrollEnabled(true); // 快速滚动

		// The activity must be started with extras; getExtras() returns null otherwise, and the
		// getString call would then throw.
		businessType = getIntent().getExtras().getString(Constants.KEY_BUSINESS_TYPE);

		// The date row starts hidden and is shown only for TYPE_GLOF, where it displays the date
		// held in payInfo's CommonServiceEx.
		if (Constants.TYPE_GLOF.equals(businessType)) {
			mLlDate.setVisibility(View.VISIBLE);
		}

		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
		initNetwork();
		// Without a payInfo extra no request goes out at start. When payInfo is present, the first
		// request uses whatever doAction it arrived with.
		if(payInfo != null){
			if (Constants.TYPE_GLOF.equals(businessType)) {
				mTvDate.setText(getResources().getString(R.string.text_car_rental_price) + " " + payInfo.getCommonServiceEx().getDate());
			}
			startActionForJson(getResources().getString(R.string.msg_error_net_failed), true);
		}
		
		mLvCommonService.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				CommonService cs = (CommonService) parent.getItemAtPosition(position);
				// This click handler needs the payInfo from the launching intent. Switching
				// doAction here makes handleResult take the detail branch; the refresh button
				// switches it back.
				payInfo.setDoAction("GolfqueryById");
				payInfo.getCommonServiceEx().setId(cs.getId());
				startActionForJson(getResources().getString(R.string.msg_error_net_failed),true);
			}
		});
	}
	@Override
	protected void onDestroy() {
		if (commonServicesList != null && !commonServicesList.isEmpty()) {
			commonServicesList.clear();
		}
		clear();
		// Clears AsyncImageLoader's static image map.
		AsyncImageLoader.clearImageMap();
		super.onDestroy();
	}
	/**
	 * Holds the last parsed record list; both response branches overwrite it.
	 */
	private ArrayList<CommonService> commonServicesList = null;
	private CommonServiceSearchResponseMessage commonServiceSearchResponse;
	private void setUi(List<CommonService> arrayList, boolean isGotoTop) {
		// An empty list is still handed to the adapter, so the rows clear and getCount returns 0;
		// the toast only informs the user.
		if (arrayList.size() == 0) {
			Toast.makeText(this, "没有符合条件的酒店，请重新进行查询", Toast.LENGTH_SHORT).show();
		}
		// The first call builds the adapter around the given list. Later calls hand it the new
		// list, refresh it and, when isGotoTop is set, scroll back to the first row.
		if (adapter == null) {
			if (mLvCommonService.getFooterViewsCount() == 0) {

			}
			adapter = new MyAdapter(this, arrayList);
			mLvCommonService.setAdapter(adapter);
		} else {
			adapter.arrayList = arrayList;
			if (isGotoTop) {
				if ("".equals(adapter) || adapter == null) {

				} else {
					adapter.notifyDataSetChanged();
					mLvCommonService.setSelection(0);
				}
			} else {
				if ("".equals(adapter) || adapter == null) {

				} else {
					adapter.notifyDataSetChanged();
				}
			}
		}
		LogUtil.printInfo("list_Total的大小是" + arrayList.size());
	}
	MyAdapter adapter;
	@Override
	protected void handleResult(EpaymentXMLData xmlData)
	{
		String resultStr = xmlData.getJSONData();
		commonServiceSearchResponse = new CommonServiceSearchResponseMessage();

		// A blank response shows the same error toast as a parse failure, whatever the action.
		if (StringUtils.isBlank(resultStr))
		{
			Toast.makeText(this, getResources().getString(R.string.msg_error_bank_pwd_not_match),Toast.LENGTH_SHORT).show();		

		} else if("GolfqueryAllByCityTypeArea".equals(payInfo.getDoAction()))
		{
			try
			{
				commonServiceSearchResponse.parseResponse(resultStr);
				// Only the result code "0000" counts as success; any other code shows the server's
				// own message.
				if ("0000".equals(commonServiceSearchResponse.getResultCode())) 
				{	
					commonServicesList = commonServiceSearchResponse.getcommonServicesList();
					setUi(commonServicesList, false);
				} else 
				{
					Toast.makeText(CommonSrvListActivity.this,commonServiceSearchResponse.getMessage(),Toast.LENGTH_SHORT).show();
				}
			} catch (ParseException e) {
				e.printStackTrace();
				Toast.makeText(this, getResources().getString(R.string.msg_error_bank_pwd_not_match),Toast.LENGTH_SHORT).show();
			}
			
		}else if("GolfqueryById".equals(payInfo.getDoAction()))
		{
			try
			{
				commonServiceSearchResponse.parseResponse(resultStr);
				if ("0000".equals(commonServiceSearchResponse.getResultCode()))
				{	
					commonServicesList = commonServiceSearchResponse.getcommonServicesList();

					// Only the first record of a by-id reply is used. An empty reply does nothing
					// and shows no toast.
					if (commonServicesList.size() > 0 )
					{
						CommonService cs = commonServicesList.get(0);
						Intent intent = new Intent(CommonSrvListActivity.this, CommonServiceDetailActivity.class);
						intent.putExtra("commonService", cs);
						intent.putExtra("payInfo", payInfo);
						intent.putExtra(Constants.KEY_BUSINESS_TYPE, businessType);
						// onActivityResult ignores the request code and looks only at the result
						// code.
						startActivityForResult(intent, 0);
					}
				} else {
					Toast.makeText(CommonSrvListActivity.this,commonServiceSearchResponse.getMessage(),Toast.LENGTH_SHORT).show();
				}
			} catch (ParseException e) {
				e.printStackTrace();
				Toast.makeText(this, getResources().getString(R.string.msg_error_bank_pwd_not_match),Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Keeps the list it is given by reference; setUi swaps the arrayList field directly before
	 * notifying.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private List<CommonService> arrayList;

		public MyAdapter(Context context, List<CommonService> arrayList) {
			this.context = context;
			this.arrayList = arrayList;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return arrayList != null && arrayList.size() > 0 ? arrayList.size()
					: 0;
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler reads the record through getItemAtPosition
			// rather than by id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.common_service_list_item, null);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.tv_param10);
				viewHolder.title = (TextView) convertView.findViewById(R.id.icon);
				viewHolder.area = (TextView) convertView.findViewById(R.id.price_text);
				viewHolder.distance = (TextView) convertView.findViewById(R.id.area);
				viewHolder.price = (TextView) convertView.findViewById(R.id.number);
				viewHolder.price_text = (TextView) convertView.findViewById(R.id.star_level5);
				// The row's original background is saved once, when the row is inflated, so the
				// alternating colours can restore it on reuse.
				viewHolder.background = convertView.getBackground();
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Both branches set a background because a recycled row may carry the other one.
			// Example: position 3 becomes transparent, and position 4 gets back the saved
			// background.
			if (position % 2 != 0) {
				convertView.setBackgroundColor(0x00000000);
			} else {
				convertView.setBackgroundDrawable(viewHolder.background);
			}
			CommonService commonService = new CommonService();
			commonService = arrayList.get(position);

			viewHolder.title.setText(commonService.getPlaceName());
			// A null or empty address sets blank text, which also clears text left on a recycled
			// row.
			if (!"".equals(commonService.getAddress())
					&& commonService.getAddress() != null) {
				viewHolder.area.setText(commonService.getAddress());
			} else {
				viewHolder.area.setText("");
			}
			if (!isForMap) {
				viewHolder.distance.setVisibility(View.GONE);
			} else {

				String proCsDistance = "";
				String distance = proCsDistance;
				if (distance != null && !"".equals(distance)) {
					// Example: "1500" becomes 1.5, which Math.ceil rounds up to 2 and shows as
					// 2千米; "800" is shown unchanged with 米. A non-numeric string makes
					// Double.valueOf throw NumberFormatException.
					double DistanceDou = Double.valueOf(distance);
					if (DistanceDou < 1000.0) {
						viewHolder.distance.setText("距离：" + distance + "米");
					} else {
						DistanceDou = DistanceDou / 1000;
						int DistanceInt = (int) Math.ceil(DistanceDou);
						viewHolder.distance.setText("距离：" + DistanceInt + "千米");
					}
					viewHolder.distance.setVisibility(View.VISIBLE);
				} else {
					viewHolder.distance.setVisibility(View.GONE);
				}
			}

			// A price that is null, empty or the literal "null" hides both the price and its
			// label. INVISIBLE keeps their space in the row layout.
			if (commonService.getNowPrice() != null
					&& !"".equals(commonService.getNowPrice())
					&& !"null".equals(commonService.getNowPrice())) {
				viewHolder.price.setText(MoneyEncoder.decodeFormat(commonService.getNowPrice()));// 分
				viewHolder.price_text.setVisibility(View.VISIBLE);
				viewHolder.price.setVisibility(View.VISIBLE);
			} else {
				viewHolder.price_text.setVisibility(View.INVISIBLE);
				viewHolder.price.setVisibility(View.INVISIBLE);
			}
			if (!"".equals(commonService.getPicPath())
					&& commonService.getPicPath() != null) {
				// Spaces are stripped first. The same cleaned URL serves as the view tag and as
				// the loader key, so the callback's findViewWithTag reaches this row only while
				// the row still carries that URL. A recycled row with a newer tag never receives
				// the older image.
				String url = commonService.getPicPath().replace(" ", "");
				viewHolder.icon.setTag(url);
				Bitmap bitmap = AsyncImageLoader.loadDrawable(url,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) mLvCommonService
										.findViewWithTag(imageUrl);
								if (imageDrawable != null
										&& imageViewByTag != null) {
									imageViewByTag.setBackgroundDrawable(new BitmapDrawable(imageDrawable));
								}
							}
						});

				// A null return means the bitmap is not yet available. The default image is shown
				// until the callback sets the loaded one.
				if (bitmap == null) {
					viewHolder.icon
							.setBackgroundResource(R.drawable.defaultuser);
				} else {
					viewHolder.icon.setBackgroundDrawable(new BitmapDrawable(
							bitmap));
				}
			} else {
				// Resetting the tag keeps a late callback for this row's previous URL from
				// matching it.
				viewHolder.icon.setTag(null);
				viewHolder.icon.setBackgroundResource(R.drawable.defaultuser);
			}
			return convertView;
		}

		/**
		 * Caches the row's child views and its original background, so getView skips repeated
		 * findViewById calls on reused rows.
		 */
		class ViewHolder {
			ImageView icon; // 图标
			TextView title;
			TextView area;
			TextView distance;
			TextView price;
			TextView price_text;
			android.graphics.drawable.Drawable background;
			
		}

	}
}
