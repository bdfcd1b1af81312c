/*
 * Lists the names in R.array.hotel_city. On a tap it returns RESULT_OK with the chosen name
 * wrapped in a City under the "city" extra, then closes. It makes no network request, so
 * handleResult is empty.
 */
package com.vallanor.impay.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.flight.City;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 酒店预订 - 选择城市：点选一个城市，以 "city"（flight.City）返回
 */
public class HotelChooseCityActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_city);
		initTitle(R.string.title_hotel_choose_city);
		// Final so the click listener can index the same array the adapter shows; position maps
		// straight to a name.
		final String[] cities = getResources().getStringArray(R.array.hotel_city);
		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Leaving with Back sets no result instead, which gives RESULT_CANCELED and no
				// data.
				setResult(RESULT_OK, new Intent().putExtra("city", new City(cities[position])));
				finish();
			}
		});
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
