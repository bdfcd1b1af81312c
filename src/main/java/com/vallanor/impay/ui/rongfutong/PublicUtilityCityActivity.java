/*
 * Shows a fixed list of two city names and opens PublicUtilityPayActivity only when the first row
 * is tapped. onCreate fills dataList, and initDetailListView copies it into single-entry maps that
 * a SimpleAdapter displays. onDestroy empties and drops both lists.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicUtilityCityActivity extends ListActivity {

	private ArrayList<String> dataList = null;
	private TextView tv_title;
	private ListView listView;
	private SimpleAdapter listItemAdapter;
	/**
	 * Backing data for the SimpleAdapter: one map per city, with the name stored under "key". It
	 * must be filled before the adapter is created.
	 */
	private List<Map<String, Object>> detailMapList = new ArrayList<Map<String, Object>>();
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_city);
		tv_title = (TextView) findViewById(R.id.tvcs_title);
		tv_title.setText(R.string.title_hotel_address);
		// The vertical gradient runs from white at y=0 to light gray at y=20 px. CLAMP keeps light
		// gray for every pixel below that.
		Shader shader = new LinearGradient(0, 0, 0, 20, Color.WHITE,
				Color.LTGRAY, Shader.TileMode.CLAMP);
		tv_title.getPaint().setShader(shader);

		listView = getListView();
		dataList = new ArrayList<String>();

		dataList.add("上海");
		dataList.add("沈阳");
		// Must run after dataList is filled, because it builds the adapter rows from dataList.
		initDetailListView();
		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// arg2 is the tapped row's position. With the two entries added above, 0 is the first
			// city and 1 is the second, which does nothing.
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// only the first city has a payment page
				if (arg2 == 0) {
					Intent it = new Intent(PublicUtilityCityActivity.this,
							PublicUtilityPayActivity.class);
					startActivity(it);

				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		// Clears both lists and then nulls them, so this instance must not rebuild the list after
		// onDestroy.
		if (dataList != null && !dataList.isEmpty()) {
			dataList.clear();
		}
		dataList = null;
		if (detailMapList != null && !detailMapList.isEmpty()) {
			detailMapList.clear();
		}
		detailMapList = null;
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private void initDetailListView() {
		if (detailMapList != null) {
			detailMapList.clear();
		}
		// One map per city, in dataList order, so row positions match dataList indexes.
		for (int i = 0; i < dataList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("key", dataList.get(i));
			detailMapList.add(map);

		}

		// With the two fixed cities this branch is always taken. An empty list would hide the
		// ListView instead.
		if (detailMapList != null && detailMapList.size() != 0) {
			listView.setVisibility(View.VISIBLE);
			listItemAdapter = new SimpleAdapter(this, detailMapList,
					R.layout.list_items_cities, new String[] { "key" },
					new int[] { R.id.bunk_items_image, R.id.hotel_detail_title });
			listView.setAdapter(listItemAdapter);
		} else {
			listView.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records this activity in BaseActivity's static field each time it comes to the
		// foreground.
		BaseActivity.acticityContext = this;
	}

}
