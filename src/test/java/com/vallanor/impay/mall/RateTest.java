/*
 * Opens the exchange-rate screen and checks the five rates of the bank shown first. It then
 * switches to 工商银行 and checks that bank's two rates and the second row's currency, waiting for
 * each bank's answer.
 */
package com.vallanor.impay.mall;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.rate.QueryExchangeRateActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Exchange rates (汇率查询) of three banks. */
public class RateTest extends MallBase {

	@Test
	public void ratesOfEachBank() {
		loggedIn("13800000009", "abc123");
		QueryExchangeRateActivity rates = Robolectric.buildActivity(QueryExchangeRateActivity.class).setup().get();
		answered(rates);
		ListView list = (ListView) rates.findViewById(R.id.btn_icbc);
		// Header rows count toward the adapter's total, so they are subtracted to leave only the
		// rate rows.
		assertEquals(5, list.getAdapter().getCount() - list.getHeaderViewsCount());
		rates.findViewById(R.id.btn_boc).performClick(); // 工商银行
		answered(rates);
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
		// The header count plus one is the second rate row.
		TextView name = (TextView) list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.tv_buy);
		assertEquals("日元JPY", name.getText().toString());
	}
}
