package com.vallanor.impay.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Gallery;
import android.widget.ListView;

import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.tourism.CommonServiceDetailActivity;
import com.vallanor.impay.tourism.CommonSrvCityActivity;
import com.vallanor.impay.tourism.CommonSrvListActivity;
import com.vallanor.impay.tourism.CommonSrvQueryActivity;
import com.vallanor.impay.tourism.GolfOrderActivity;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;

/** 高尔夫 (and the other services by type): city, area, the places, one's detail, the booking. */
public class GolfTest extends TravelTest {

	static CommonSrvQueryActivity query(String type) {
		return open(CommonSrvQueryActivity.class, new Intent().putExtra(Constants.KEY_BUSINESS_TYPE, type));
	}

	/** Taps city or area, picks that entry in the list the answer opens. */
	static void pick(CommonSrvQueryActivity query, int button, String entry) {
		click(query, button);
		settle(query);
		Intent started = started(query, CommonSrvCityActivity.class);
		CommonSrvCityActivity picker = open(CommonSrvCityActivity.class, started);
		ListView list = (ListView) picker.findViewById(android.R.id.list);
		for (int i = 0; i < rows(list); i++) {
			if (entry.equals(text(list.getAdapter().getView(i, null, list), R.id.bunk_items_image))) {
				tapRow(list, i);
			}
		}
		answer(query, started, picker);
	}

	@Test
	public void cityAreaPlacesDetailAndBooking() {
		loggedIn(PHONE, "111111");
		CommonSrvQueryActivity query = query(Constants.TYPE_GLOF);
		pick(query, R.id.tvcs_city_content, "北京");
		assertEquals("北京", text(query, R.id.tvcs_city));
		pick(query, R.id.tvcs_area_content, "昌平");
		assertEquals("昌平", text(query, R.id.tvcs_area));
		String day = text(query, R.id.tvcs_param).split(" ")[0];
		DayOfWeek weekday = LocalDate.parse(day).getDayOfWeek();
		String price = weekday == DayOfWeek.SATURDAY || weekday == DayOfWeek.SUNDAY ? "1,280.00" : "980.00";

		click(query, R.id.shareBtn);
		CommonSrvListActivity list = follow(query, CommonSrvListActivity.class);
		settle(list);
		ListView places = (ListView) list.findViewById(R.id.tvcs_location_content);
		assertEquals(1, rows(places));
		assertEquals("￥" + price, text(places.getAdapter().getView(0, null, places), R.id.number));
		tapRow(places, 0);
		settle(list);

		CommonServiceDetailActivity detail = follow(list, CommonServiceDetailActivity.class);
		assertEquals("京北高尔夫俱乐部", text(detail, R.id.over_price));
		Gallery pictures = (Gallery) detail.findViewById(R.id.TextView07);
		assertEquals(2, pictures.getAdapter().getCount());
		pictures.getAdapter().getView(0, null, pictures);
		click(detail, R.id.shareBtn);

		GolfOrderActivity order = follow(detail, GolfOrderActivity.class);
		type(order, R.id.vDivision05, "赵六");
		type(order, R.id.etcs_contact, "13900000005");
		click(order, R.id.shareBtn);
		settle(order);
		PayInfo pay = (PayInfo) started(order, CommonPayMethodActivity.class).getSerializableExtra("payInfo");
		assertEquals("SubmitOrder", pay.getDoAction());
		assertEquals("0003000002", pay.getMerchantId());
		assertEquals("￥" + price, pay.getTransactAmount());
	}

	@Test
	public void aDayBeforeTodayIsRefused() {
		loggedIn(PHONE, "111111");
		CommonSrvQueryActivity query = query(Constants.TYPE_GLOF);
		pick(query, R.id.tvcs_city_content, "上海");
		LocalDate yesterday = LocalDate.now().minusDays(1);
		click(query, R.id.tvcs_param_content);
		pickDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
		click(query, R.id.shareBtn);
		CommonSrvListActivity list = follow(query, CommonSrvListActivity.class);
		settle(list);
		assertTrue(toast().endsWith("打球日期不能早于今天"));
		assertEquals(0, rows((ListView) list.findViewById(R.id.tvcs_location_content)));
	}
}
