/*
 * Binds each merchant to a list row showing its name, a shortened address, the phone number and a
 * capped distance from the device position given at construction. That position is fixed for each
 * adapter, and the activity builds a new adapter when it has new coordinates.
 */
package com.melrefen.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallanor.impay.ui.yjqb.R;
import com.melrefen.entity.Merchant;
import com.melrefen.map.Distance;

import java.util.List;

public class MerchantListViewAdapter extends BaseAdapter {
	private Context context;
	private List<Merchant> items;
	private LayoutInflater inflater;
	private final class ListViewHolder {
		public TextView ca_place;
		public TextView ca_address;
		public TextView ca_tel;
		public TextView km;
	}
	private double latitude;
	private double longitude;
	/**
	 * latitude and longitude are Double.MIN_VALUE when no fix is known, which blanks every
	 * distance.
	 */
	public MerchantListViewAdapter(Context context, List<Merchant> items,double latitude,double longitude) {
		this.items = items;
		this.context = context;
		this.latitude = latitude;
		this.longitude = longitude;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<Merchant> getItems() {
		return items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, and every text field is reset below, so no stale
		// value from an earlier merchant remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.coupon_merchant_item, null);
		}
		ListViewHolder listViewHolder = new ListViewHolder();
		Merchant merchant = items.get(position);
		listViewHolder.ca_place = ((TextView) convertView.findViewById(R.id.linearlayout_out_1));
		listViewHolder.ca_place.setText(merchant.getCa_place());
		listViewHolder.ca_address = ((TextView) convertView.findViewById(R.id.linearlayout_in_1));
		// Addresses over 22 characters are cut to their first 18 plus "...". For example, a
		// 30-character address shows 18 characters and the ellipsis, while one of exactly 22
		// characters shows in full.
		if (merchant.getCa_address().length() > 22) {
			listViewHolder.ca_address.setText(context.getString(R.string.text_card_password) + merchant.getCa_address().substring(0, 18) + "...");
		} else {
			listViewHolder.ca_address.setText(context.getString(R.string.text_card_password) + merchant.getCa_address());
		}
		listViewHolder.ca_tel = ((TextView) convertView.findViewById(R.id.ca_address));
		if (merchant.getCa_tel() != null && !"".equals(merchant.getCa_tel())) {
			listViewHolder.ca_tel.setText(context.getString(R.string.hint_user_identity1) + merchant.getCa_tel());
		} else {
			listViewHolder.ca_tel.setText("");
		}
		listViewHolder.km = ((TextView) convertView.findViewById(R.id.arrowright));
		// 商户没有坐标(0,0)时不显示距离
		if (latitude!=Double.MIN_VALUE && longitude!=Double.MIN_VALUE && (merchant.getCa_x()!=0 || merchant.getCa_y()!=0)) {
			// ca_y is passed as the latitude and ca_x as the longitude.
			double gps2m = Distance.gps2m(latitude, longitude, merchant.getCa_y(), merchant.getCa_x());
			// Values above 50 show as a fixed capped label built around "50". Values of 50 or less
			// print the raw double with all its digits.
			if (gps2m>50) {
				listViewHolder.km.setText(context.getText(R.string.title_my_swiper)+"50"+context.getString(R.string.title_record));
			} else {
				listViewHolder.km.setText(gps2m+context.getString(R.string.title_record));
			}
		} else {
			listViewHolder.km.setText("");
		}
		return convertView;
	}
}
