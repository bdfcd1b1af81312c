/*
 * Shows a list of city names handed in through the launching intent's "cityList" string array, and
 * returns the tapped name to the caller. onCreate reads the array and builds a CityListViewAdapter
 * only when the array has entries, then binds it to the list. The item-click listener indexes the
 * same cityList field by position, puts that name under "city" in a result intent and finishes.
 * The scroll callbacks do nothing.
 */
package com.melrefen.activity;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.ui.yjqb.R;

public class CityListActivity extends ListActivity implements
		AbsListView.OnScrollListener {

	private TextView title;
	private ListView listView;
	private CityListViewAdapter adapter;
	private String[] cityList;
	private Bundle bundle;
	private ProgressDialog m_pDialog;
	/**
	 * This instance field hides Activity.RESULT_OK (-1), so the result code sent back by an item
	 * click is 1.
	 */
	int RESULT_OK  = 1;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_result_nobutton);

		title = (TextView) findViewById(R.id.tvcs_title);
		title.setText(R.string.coupon_merchant_title);

		m_pDialog = new ProgressDialog(this);
		m_pDialog.setMessage(getString(R.string.coupon_bhours));
		m_pDialog.setIndeterminate(false);
		// 显示进度框
		m_pDialog.show();

		bundle = new Bundle();
		// getExtras() replaces the Bundle created just above and is null when the intent has no
		// extras; cityList then stays null.
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			cityList = bundle.getStringArray("cityList");
		}

		if (m_pDialog != null && m_pDialog.isShowing()) {
			m_pDialog.dismiss();
		}
		listView = getListView();
		listView.setOnItemClickListener(new ItemClickListener());

		// When cityList is null or empty, adapter stays null and setListAdapter(null) leaves the
		// list with no rows.
		if (cityList != null && cityList.length > 0) {
			adapter = new CityListViewAdapter(this, cityList,
					listView);
		}
		setListAdapter(adapter);

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	private final class ItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// position indexes cityList directly, so the adapter must show the cities in array
			// order; tapping row 2 returns cityList[2].
			String city = cityList[position];
			Intent in = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("city", city);
			in.putExtras(bundle);
			setResult(RESULT_OK, in);
			finish();
		}
	}
}
