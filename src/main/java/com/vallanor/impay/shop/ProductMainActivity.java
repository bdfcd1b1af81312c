/*
 * Builds the shop's four-tab host and receives the broadcasts sent by the tab screens. A receiver,
 * registered in onCreate and removed in onDestroy, either switches tabs or puts the carried
 * product into the shared ProductShoppingCart. In the second case it then refreshes the cart tab's
 * count label. cartTab holds tab 2's indicator view so that label can be rewritten.
 */
package com.vallanor.impay.shop;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.data.ProductInfo;
import com.vallanor.impay.rate.QueryExchangeRateActivity;
import com.vallanor.impay.ui.yjqb.R;

import java.text.MessageFormat;

/**
 * 商城主页：商品分类、条码购物、购物车、汇率查询四个标签页（依次为 tab 0 至 3）。
 * 各页发出的广播在这里接收：Add/Change 把带来的商品放入购物车，Delete 后刷新购物车件数，
 * SwitchTab 切到 extra "tab" 指定的标签页。
 */
@SuppressWarnings("deprecation")
public class ProductMainActivity extends TabActivity {

	private TabHost tabHost;
	private TextView cartTab;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// SwitchTab returns early, so it neither touches the cart nor updates the count. A
			// missing tab extra selects tab 0.
			if ("SwitchTab".equals(action)) {
				tabHost.setCurrentTab(intent.getIntExtra("tab", 0));
				return;
			}
			// Add and Change both go through putProduct, which replaces the quantity of a product
			// already in the cart. A broadcast without productInfo, such as a Delete, only
			// refreshes the count.
			ProductInfo productInfo = (ProductInfo) intent.getSerializableExtra("productInfo");
			if (productInfo != null) {
				ProductShoppingCart.getInstance().putProduct(productInfo);
			}
			if ("Add".equals(action)) {
				Toast.makeText(ProductMainActivity.this, R.string.shop_added_to_cart, Toast.LENGTH_SHORT).show();
			}
			updateCartTab();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_main);
		tabHost = getTabHost();
		addTab(R.string.title_golf, ProductCategoryActivity.class);
		addTab(R.string.msg_error_scan_nothing, ProductBarCodeInputActivity.class);
		cartTab = addTab(R.string.msg_error_contact_address_is_empty, ProductShoppingActivity.class);
		addTab(R.string.hint_input_bank_card_id_last_four_bit, QueryExchangeRateActivity.class);
		// Must come after cartTab is assigned, because it writes to that view. The singleton cart
		// may already hold items from an earlier visit.
		updateCartTab();

		IntentFilter filter = new IntentFilter();
		filter.addAction("Add");
		filter.addAction("Change");
		filter.addAction("Delete");
		filter.addAction("SwitchTab");
		// Registered only after the tabs and cartTab exist, because the receiver writes to both.
		registerReceiver(receiver, filter);
	}

	private TextView addTab(int label, Class<?> cls) {
		TextView indicator = new TextView(this);
		indicator.setText(label);
		indicator.setGravity(Gravity.CENTER);
		indicator.setPadding(0, 24, 0, 24);
		tabHost.addTab(tabHost.newTabSpec(cls.getSimpleName()).setIndicator(indicator).setContent(new Intent(this, cls)));
		return indicator;
	}

	/** 购物车标签显示购物车中的件数 */
	private void updateCartTab() {
		cartTab.setText(MessageFormat.format(getString(R.string.shop_tab_cart_count), ProductShoppingCart.getInstance().totalNumber()));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
