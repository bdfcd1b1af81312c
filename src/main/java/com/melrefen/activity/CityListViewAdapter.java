/*
 * Shows each city name from the given array as one row of the platform's single-line text list
 * item.
 */
package com.melrefen.activity;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 城市列表:每行一个城市名。
 */
public class CityListViewAdapter extends ArrayAdapter<String> {

	public CityListViewAdapter(Context context, String[] cityList, ListView listView) {
		super(context, android.R.layout.simple_list_item_1, cityList);
	}
}
