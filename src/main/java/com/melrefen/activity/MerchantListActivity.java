/*
 * Shows a list of merchants passed in through the starting intent, with each row's distance from
 * the device once a Baidu location fix arrives. onCreate reads the merchants and city, then
 * initAdapter shows a progress dialog and starts location requests. The location callback calls
 * setLoactionValue, which dismisses the dialog and installs the list adapter with the current
 * coordinates. Tapping a row copies that merchant's phone, coordinates, POI id, place and address
 * into fields, which the chosen dialog listener then reads to dial, open SearchMapActivity or open
 * PoiInfoActivity.
 */
package com.melrefen.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.vallanor.impay.ui.yjqb.R;
import com.melrefen.entity.Merchant;

import java.util.List;

public class MerchantListActivity extends ListActivity {
	private Context context;
	private TextView title;
	private MerchantListViewAdapter adapter;
	private ListView listView;
	private List<Merchant> list;
	private ProgressDialog m_pDialog;
	/**
	 * Double.MIN_VALUE marks that no fix has arrived yet for either coordinate. setLoactionValue
	 * and MerchantListViewAdapter test for this exact value, so it must stay the sentinel.
	 */
	private double longitude = Double.MIN_VALUE;
	private double latitude = Double.MIN_VALUE;
	/**
	 * Merchant coordinates and details from the last tapped row. ItemClickListener writes them and
	 * the dialog click listeners read them later, so they always hold the most recently tapped
	 * row.
	 */
	private double longitudeB = 0.0;
	private double latitudeB;
	private String tel;
	private String poiId;
	private String caPlace;
	private String address;
	// 定位服务
	private LocationClient mLocationClient = null;
	private String city;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_result);
		context = this;
		title = (TextView) findViewById(R.id.tvcs_title);
		title.setText(getString(R.string.coupon_view_map));
		Intent intent = getIntent();
		list = null;
		// Unchecked cast of the serialized extra. The same list object goes to the adapter and is
		// indexed by row position in the click listener.
		list = (List<Merchant>) intent.getSerializableExtra("merchants");
		city = intent.getStringExtra("city");
		// The list stays empty on screen until the first location callback, because the adapter is
		// set only in setLoactionValue.
		initAdapter();
		listView = getListView();
		listView.setOnItemClickListener(new ItemClickListener());
	}

	@Override
	protected void onDestroy() {
		// Stops location requests that are still running, for example when no non-null fix came
		// before the screen closed.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * 初始适配器
	 */
	private void initAdapter() {
		m_pDialog = new ProgressDialog(this);
		m_pDialog.setMessage(context.getString(R.string.coupon_bhours));
		m_pDialog.setIndeterminate(false);
		m_pDialog.show();
		// 定位
		mLocationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setPriority(2);// 设置定位优先级
		option.setProdName("Dingding");
		// Requests repeat every 5000 ms until a non-null fix stops the client, so a run of null
		// results reaches setLoactionValue once per interval.
		option.setScanSpan(5000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		mLocationClient.registerLocationListener(new BDLocationListener() {

			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					// Stopping after the first fix means the distances come from one position and
					// are not refreshed.
					mLocationClient.stop();
				}
				// Runs even when the fix is null. The coordinates then keep their previous values,
				// which are Double.MIN_VALUE at first.
				setLoactionValue();
			}

			public void onReceivePoi(BDLocation location) {

			}
		});
	}

	/**
	 * 给页面上经纬度的值赋值
	 */
	private void setLoactionValue() {
		if (m_pDialog != null && m_pDialog.isShowing()) {
			m_pDialog.dismiss();
		}
		// With no fix the list still shows, but the adapter receives the sentinel values and
		// leaves every distance blank, and a toast tells the user.
		if (latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE) {
			Toast.makeText(context, context.getString(R.string.hint_receive_name), Toast.LENGTH_LONG).show();
		}
		// A new adapter is built on every call and replaces any earlier one.
		adapter = new MerchantListViewAdapter(context, list, latitude, longitude);
		this.setListAdapter(adapter);
	}

	/**
	 * Builds an action dialog for each tapped row. The option order depends on whether the
	 * merchant has a phone number, so each case has its own listener.
	 */
	private final class ItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
			ListView listView = (ListView) adapterView;
			// Row position maps straight to the list index, since the adapter shows this same list
			// in order.
			Merchant merchant = list.get(position);
			tel = merchant.getCa_tel();
			// ca_y is the latitude and ca_x the longitude, as in MerchantListViewAdapter.
			latitudeB = merchant.getCa_y();
			longitudeB = merchant.getCa_x();
			poiId = merchant.getCa_refpoi();
			caPlace = merchant.getCa_place();
			address = merchant.getCa_address();
			// A null or empty phone drops the call entry, so the map entry moves from index 1 to 0
			// and the POI entry moves from 2 to 1.
			if (merchant.getCa_tel() != null && !"".equals(merchant.getCa_tel())) {
				String[] list = { context.getString(R.string.coupon_timeout) + merchant.getCa_tel(),
						context.getString(R.string.coupon_show), context.getString(R.string.coupon_outpace) };
				AlertDialog builder = new AlertDialog.Builder(context)
						.setIcon(android.R.drawable.btn_star)
						.setTitle(context.getString(R.string.coupon_km))
						.setItems(list, onselect).create();
				builder.show();
			} else {
				String[] list = { context.getString(R.string.coupon_show),
						context.getString(R.string.coupon_outpace) };
				AlertDialog builder = new AlertDialog.Builder(context)
						.setIcon(android.R.drawable.btn_star)
						.setTitle(context.getString(R.string.coupon_km))
						.setItems(list, onselectNoTel).create();
				builder.show();
			}
		}

		DialogInterface.OnClickListener onselect = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// ACTION_DIAL only opens the dialer with the number filled in, and the user
					// still places the call.
					Intent intentDial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
					startActivity(intentDial);
					break;
				case 1:
					Intent intent = new Intent();
					// Passes the device position, which is still Double.MIN_VALUE if no fix came,
					// along with the merchant's position, the city and the address.
					intent.putExtra("latitude", latitude);
					intent.putExtra("longitude", longitude);
					intent.putExtra("latitudeB", latitudeB);
					intent.putExtra("longitudeB", longitudeB);
					intent.putExtra("city", city);
					intent.putExtra("address", address);
					intent.setClass(MerchantListActivity.this, SearchMapActivity.class);
					startActivity(intent);
					break;
				case 2:
					Intent intentOther = new Intent();
					intentOther.putExtra("poiId", poiId);
					intentOther.putExtra("caPlace", caPlace);
					intentOther.setClass(MerchantListActivity.this, PoiInfoActivity.class);
					startActivity(intentOther);
					break;
				default:
					break;
				}
			}
		};
		
		/**
		 * Offers the same actions as onselect without the dial entry. Its indices are shifted down
		 * by one and must stay in step with the item arrays above.
		 */
		DialogInterface.OnClickListener onselectNoTel = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent intent = new Intent();
					intent.putExtra("latitude", latitude);
					intent.putExtra("longitude", longitude);
					intent.putExtra("latitudeB", latitudeB);
					intent.putExtra("longitudeB", longitudeB);
					intent.putExtra("city", city);
					intent.putExtra("address", address);
					intent.setClass(MerchantListActivity.this, SearchMapActivity.class);
					startActivity(intent);
					break;
				case 1:
					Intent intentOther = new Intent();
					intentOther.putExtra("poiId", poiId);
					intentOther.putExtra("caPlace", caPlace);
					intentOther.setClass(MerchantListActivity.this, PoiInfoActivity.class);
					startActivity(intentOther);
					break;
				default:
					break;
				}
			}
		};
	}
}
