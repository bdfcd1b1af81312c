/*
 * Walks the common service screens, which are keyed by a business type extra. The city and area
 * pickers answer back to the query screen, and the list shows the places found. For golf, the
 * detail screen leads to an order that starts the pay screen. For the other types, reached from
 * the home menu, it leads to a credit-card guarantee form. The pick helper pairs started with
 * answer, so each picker's result lands on the query screen that asked for it. The expected golf
 * price depends on whether the play day shown falls on a weekend, so the test reads that date from
 * the screen.
 */
package com.vallanor.impay.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Gallery;
import android.widget.ListView;

import com.vallanor.impay.base.Constants;
import com.vallanor.impay.cards.CardsTest;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.tourism.CommonServiceDetailActivity;
import com.vallanor.impay.tourism.CommonSrvCityActivity;
import com.vallanor.impay.tourism.CommonSrvGuaranteeActivity;
import com.vallanor.impay.tourism.CommonSrvListActivity;
import com.vallanor.impay.tourism.CommonSrvQueryActivity;
import com.vallanor.impay.tourism.GolfOrderActivity;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;

/** 高尔夫 (and the other services by type): city, area, the places, one's detail, the booking. */
public class GolfTest extends TravelTest {

	/**
	 * The business type travels as the KEY_BUSINESS_TYPE extra, and the query screen is built with
	 * it.
	 */
	static CommonSrvQueryActivity query(String type) {
		return open(CommonSrvQueryActivity.class, new Intent().putExtra(Constants.KEY_BUSINESS_TYPE, type));
	}

	/** Taps city or area, picks that entry in the list the answer opens. */
	static void pick(CommonSrvQueryActivity query, int button, String entry) {
		click(query, button);
		settle(query);
		// The picker's intent is read only after the tap has settled, and the same intent is used
		// later to hand the answer back.
		Intent started = started(query, CommonSrvCityActivity.class);
		CommonSrvCityActivity picker = open(CommonSrvCityActivity.class, started);
		ListView list = (ListView) picker.findViewById(android.R.id.list);
		// Each row's view is built by the adapter and its label compared with entry, and a
		// matching row is tapped. The loop does not stop at a match, so duplicate labels would
		// each be tapped. With no match nothing is tapped, and answer still hands back whatever
		// result code the picker holds.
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
		// The first space-separated token must be an ISO date, or LocalDate.parse throws. A day
		// that parses to Saturday or Sunday expects 1,280.00 and any other day expects 980.00.
		String day = text(query, R.id.tvcs_param).split(" ")[0];
		DayOfWeek weekday = LocalDate.parse(day).getDayOfWeek();
		String price = weekday == DayOfWeek.SATURDAY || weekday == DayOfWeek.SUNDAY ? "1,280.00" : "980.00";

		click(query, R.id.shareBtn);
		CommonSrvListActivity list = follow(query, CommonSrvListActivity.class);
		settle(list);
		ListView places = (ListView) list.findViewById(R.id.tvcs_location_content);
		assertEquals(1, rows(places));
		// The list row shows the same weekday- or weekend-dependent price, prefixed with ￥.
		assertEquals("￥" + price, text(places.getAdapter().getView(0, null, places), R.id.number));
		tapRow(places, 0);
		settle(list);

		CommonServiceDetailActivity detail = follow(list, CommonServiceDetailActivity.class);
		assertEquals("京北高尔夫俱乐部", text(detail, R.id.over_price));
		Gallery pictures = (Gallery) detail.findViewById(R.id.TextView07);
		assertEquals(2, pictures.getAdapter().getCount());
		// Building the first picture's view checks that the gallery adapter can produce a row.
		pictures.getAdapter().getView(0, null, pictures);
		click(detail, R.id.shareBtn);

		GolfOrderActivity order = follow(detail, GolfOrderActivity.class);
		type(order, R.id.vDivision05, "赵六");
		type(order, R.id.etcs_contact, "13900000005");
		click(order, R.id.shareBtn);
		settle(order);
		// The pay screen's PayInfo must carry the same price the list showed.
		PayInfo pay = (PayInfo) started(order, CommonPayMethodActivity.class).getSerializableExtra("payInfo");
		assertEquals("SubmitOrder", pay.getDoAction());
		assertEquals("0003000002", pay.getMerchantId());
		assertEquals("￥" + price, pay.getTransactAmount());
	}

	/** 游艇, 商务包机, 直升机 from the home menu: city, the places, one's detail, booked with a credit-card guarantee. */
	@Test
	public void yachtBusinessFlightAndHelicopterFromTheHomeMenu() {
		loggedIn(PHONE, "111111");
		// Each row holds the home-menu label, the business type expected in the guarantee intent,
		// the city to pick, the place name on the detail screen and the phone expected as the tel
		// extra.
		String[][] services = { { "游艇", Constants.TYPE_YACHT, "三亚", "鸿洲游艇会", "0898-88880001" },
				{ "商务包机", Constants.TYPE_BUSINESS_FLIGHT, "北京", "京航商务包机", "010-64560001" },
				{ "直升机", Constants.TYPE_HELICOPTER, "上海", "浦江直升机观光", "021-58880001" } };
		for (String[] s : services) {
			// The query screen is reached through the home menu by section and entry label, not by
			// building it with a type extra.
			CommonSrvQueryActivity query = follow(CardsTest.fromHome("便民商旅", s[0]), CommonSrvQueryActivity.class);
			pick(query, R.id.tvcs_city_content, s[2]);
			click(query, R.id.shareBtn);
			CommonSrvListActivity list = follow(query, CommonSrvListActivity.class);
			settle(list);
			ListView places = (ListView) list.findViewById(R.id.tvcs_location_content);
			assertEquals(1, rows(places));
			tapRow(places, 0);
			settle(list);
			CommonServiceDetailActivity detail = follow(list, CommonServiceDetailActivity.class);
			assertEquals(s[3], text(detail, R.id.over_price));
			click(detail, R.id.shareBtn);
			Intent guarantee = started(detail, CommonSrvGuaranteeActivity.class);
			assertEquals(s[1], guarantee.getStringExtra(Constants.KEY_BUSINESS_TYPE));
			assertEquals(s[4], guarantee.getStringExtra("tel"));
			CommonSrvGuaranteeActivity form = open(CommonSrvGuaranteeActivity.class, guarantee);
			type(form, R.id.et_guarantee_card_name, "张三");
			type(form, R.id.et_guarantee_card_id, "6225880112345678");
			click(form, R.id.btn_guarantee_ok);
			// A first submit without the card's expiry is refused with a toast.
			assertEquals("请选择信用卡有效期", toast());
			// The month and year buttons each open a list dialog, and item 5 is clicked in both.
			for (int button : new int[] { R.id.btn_guarantee_month, R.id.btn_guarantee_year }) {
				click(form, button);
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
			}
			type(form, R.id.et_guarantee_id, "110101199001011234");
			type(form, R.id.et_guarantee_phone, PHONE);
			click(form, R.id.btn_guarantee_ok);
			settle(form);
			AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("成功", shadowOf(done).getMessage().toString());
			// frames lets the positive button's click run before the result code is read.
			done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			frames();
			// The guarantee form is expected to finish with result code 128.
			assertEquals(128, shadowOf(form).getResultCode());
		}
	}

	@Test
	public void anotherCityDropsTheAreaOfTheFirst() {
		loggedIn(PHONE, "111111");
		CommonSrvQueryActivity query = query(Constants.TYPE_GLOF);
		pick(query, R.id.tvcs_city_content, "北京");
		pick(query, R.id.tvcs_area_content, "昌平");
		pick(query, R.id.tvcs_city_content, "上海");
		click(query, R.id.shareBtn);
		CommonSrvListActivity list = follow(query, CommonSrvListActivity.class);
		settle(list);
		ListView places = (ListView) list.findViewById(R.id.tvcs_location_content);
		assertEquals(1, rows(places));
		assertEquals("佘山国际高尔夫", text(places.getAdapter().getView(0, null, places), R.id.icon));
	}

	@Test
	public void aDayBeforeTodayIsRefused() {
		loggedIn(PHONE, "111111");
		CommonSrvQueryActivity query = query(Constants.TYPE_GLOF);
		pick(query, R.id.tvcs_city_content, "上海");
		LocalDate yesterday = LocalDate.now().minusDays(1);
		click(query, R.id.tvcs_param_content);
		// DatePickerDialog months are zero-based while LocalDate's are one-based, so a January
		// date goes in as 0.
		pickDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
		click(query, R.id.shareBtn);
		CommonSrvListActivity list = follow(query, CommonSrvListActivity.class);
		settle(list);
		// Only the end of the toast is checked, so any text in front of it is allowed.
		assertTrue(toast().endsWith("打球日期不能早于今天"));
		assertEquals(0, rows((ListView) list.findViewById(R.id.tvcs_location_content)));
	}
}
