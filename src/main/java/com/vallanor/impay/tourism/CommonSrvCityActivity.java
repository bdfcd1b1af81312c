/*
 * Shows a list of strings passed in the launching Intent and returns the one the user taps. The
 * Intent's flags choose the source: 0 reads the "city" extra, 1 the "area" extra, and any other
 * value reads "item" with a title taken from the "title" extra. A tap puts the chosen string under
 * "result" in that same Intent, which goes back as RESULT_OK data before the screen finishes.
 */
package com.vallanor.impay.tourism;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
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

/**
 * 其他服务 - 地区
 * 
 */

public class CommonSrvCityActivity extends ListActivity {
	/**
	 * Holds the strings in the same order as the list rows, so a row position indexes it directly.
	 */
	private ArrayList<String> dataList = null;
	private SimpleAdapter listItemAdapter;
	private ListView listView;
	private List<Map<String, Object>> detailMapList = new ArrayList<Map<String, Object>>();
	private TextView tv_title;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.hot_city);
		BaseActivity.acticityContext= this;
		tv_title = (TextView) findViewById(R.id.tvcs_title);
		Shader shader = new LinearGradient(0, 0, 0, 20, Color.WHITE,
				Color.LTGRAY, TileMode.CLAMP);
		tv_title.getPaint().setShader(shader);

		listView = getListView();

		// intent是设置查询的地区标志，即获取城市、或区域、或其它名称.
		intent = getIntent();
		if (intent != null) {
			// The Intent's flags field serves as the selector for which extra and title to use.
			if (intent.getFlags() == 0) {
				dataList = intent.getStringArrayListExtra("city");
				tv_title.setText(R.string.title_hotel_address);
			} else if (intent.getFlags() == 1) {
				dataList = intent.getStringArrayListExtra("area");

				tv_title.setText(R.string.hint_input_card_owner);

			} else {
				tv_title.setText(intent.getStringExtra("title"));

				dataList = intent.getStringArrayListExtra("item");
			}
			// Requires the chosen extra to be present; dataList is dereferenced without a null
			// check inside.
			initDetailListView();
		}
		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Returning the launching Intent means the caller also gets back every extra it
				// sent, plus "result".
				intent.putExtra("result", dataList.get(arg2));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (dataList != null && !dataList.isEmpty()) {
			dataList.clear();
		}
		// Nulling both fields after clearing releases the lists once the screen is gone.
		dataList = null;
		if (detailMapList != null && !detailMapList.isEmpty()) {
			detailMapList.clear();
		}
		detailMapList = null;
		super.onDestroy();
	}

	/**
	 * 初始化列表
	 */
	private void initDetailListView() {
		if (detailMapList != null) {
			detailMapList.clear();
		}
		for (int i = 0; i < dataList.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("key", dataList.get(i));
			detailMapList.add(map);
		}

		// 如果没有详情
		if (detailMapList == null || detailMapList.size() == 0) {
			// 隐藏
			listView.setVisibility(View.GONE);
		} else {
			// 显示
			listView.setVisibility(View.VISIBLE);
			listItemAdapter = new SimpleAdapter(this, detailMapList,
					R.layout.list_items_cities, new String[] { "key" },
					new int[] { R.id.bunk_items_image });
			listView.setAdapter(listItemAdapter);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks this screen as the current activity each time it returns to the front.
		BaseActivity.acticityContext= this;
	}

}
