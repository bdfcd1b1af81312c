/*
 * Exercises hotel booking with the GPS and network providers switched through the shadow
 * LocationManager and HandSignActivity.cityLocationInfo preset. Depending on that setup, the
 * search screen either fills in the city itself or asks for one. The main test pages the hotel
 * list by clicking its footer, books a room and pays from balance. It reads the order state
 * through the history screens before and after paying. orderState opens fresh history and order
 * screens on each call, so the second read shows the state after payment. The last test covers the
 * date check and a city with no hotels.
 */
package com.vallanor.impay.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.vallanor.impay.data.LocationInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.hotel.HotelChooseCityActivity;
import com.vallanor.impay.hotel.HotelDetailActivity;
import com.vallanor.impay.hotel.HotelFillTableActivity;
import com.vallanor.impay.hotel.HotelListActivity;
import com.vallanor.impay.hotel.HotelOrderActivity;
import com.vallanor.impay.hotel.HotelRoomActivity;
import com.vallanor.impay.hotel.HotelSearchActivity;
import com.vallanor.impay.hotel.HotelhistoryActivity;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.rongfutong.HandSignActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;

/** 酒店预订: the city located or chosen, the search (paged), a hotel's rooms, the booking, its state unpaid and paid. */
public class HotelTest extends TravelTest {

	/**
	 * Both providers are set together, so the screen sees location either fully on or fully off.
	 */
	private static void located(boolean on) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
	}

	@Test
	public void searchBookPayAndSeeTheOrderState() {
		loggedIn(PHONE, "111111").balance = 100000;
		located(true);
		// The coordinates are set before the screen opens. until polls because the city label is
		// filled by the screen's own worker thread, not on the main looper alone.
		HandSignActivity.cityLocationInfo = new LocationInfo("31.23", "121.47");
		final HotelSearchActivity search = open(HotelSearchActivity.class, null);
		until(() -> "上海".equals(text(search, R.id.tvh_city)));
		assertEquals("上海", text(search, R.id.tvh_city));

		click(search, R.id.shareBtn);
		HotelListActivity list = follow(search, HotelListActivity.class);
		settle(list);
		ListView hotels = (ListView) list.findViewById(R.id.roomtypename);
		// The first page holds 5 rows, so the footer sits at adapter position 5, right after them.
		assertEquals(5, rows(hotels));
		// the next page is the last: its footer goes
		((HeaderViewListAdapter) hotels.getAdapter()).getView(5, null, hotels).findViewById(R.id.online_class).performClick();
		settle(list);
		// Six rows after the footer click means the next page added one hotel.
		assertEquals(6, rows(hotels));
		assertEquals(0, hotels.getFooterViewsCount());

		tapRow(hotels, 0);
		HotelDetailActivity detail = follow(list, HotelDetailActivity.class);
		assertEquals("外滩江景酒店", text(detail, R.id.tv_hotel_name));
		click(detail, R.id.btn_hotel_rooms);
		HotelRoomActivity rooms = follow(detail, HotelRoomActivity.class);
		LinearLayout roomRows = (LinearLayout) rooms.findViewById(R.id.tv_param03_content);
		assertEquals(2, roomRows.getChildCount());
		// The first room row's button opens the booking form.
		roomRows.getChildAt(0).findViewById(R.id.room_rdbtn_drop).performClick();

		HotelFillTableActivity fill = follow(rooms, HotelFillTableActivity.class);
		assertEquals("￥880.00", text(fill, R.id.tv_fill_amount));
		type(fill, R.id.et_fill_guest, "王五");
		type(fill, R.id.et_fill_phone, "13900000002");
		click(fill, R.id.btn_fill_submit);
		settle(fill);
		Intent toPay = started(fill, CommonPayMethodActivity.class);
		PayInfo pay = (PayInfo) toPay.getSerializableExtra("payInfo");
		assertEquals("SubmitOrder", pay.getDoAction());
		assertEquals("￥880.00", pay.getTransactAmount());
		assertEquals("0003000001", pay.getMerchantId());
		// The form finishes with result code 128 once it has handed the order to the pay screen.
		assertEquals(128, shadowOf(fill).getResultCode());

		assertEquals("待支付", orderState(search, pay)); // left unpaid
		payFromBalance(toPay, "111111");
		assertEquals("已预订", orderState(search, pay));
	}

	@Test
	public void aPlaceTheGeocoderDoesNotKnowAsksForTheCity() {
		loggedIn(PHONE, "111111");
		located(true);
		// No city is found for these coordinates. The condition waits for the label to leave the
		// current-location hint, whatever text replaces it.
		HandSignActivity.cityLocationInfo = new LocationInfo("0", "0");
		final HotelSearchActivity search = open(HotelSearchActivity.class, null);
		until(() -> !search.getString(R.string.hint_current_location).equals(text(search, R.id.tvh_city)));
		assertEquals("没有定位到您所在的城市,请手动选择", text(search, R.id.tvh_city));
		click(search, R.id.shareBtn);
		assertEquals("请选择城市", toast());
		// The missing city stops the search before any screen starts.
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	/** The booking's state, as the hotel history's order screen shows it. */
	private static String orderState(HotelSearchActivity search, PayInfo pay) {
		// Opening the history from the search screen each time means every call reads the order's
		// state anew.
		click(search, R.id.btnh_orderby);
		HotelhistoryActivity history = follow(search, HotelhistoryActivity.class);
		// Row 0 is taken as the booking just made.
		tapRow((ListView) history.findViewById(R.id.lv_hotel_history), 0);
		HotelOrderActivity order = follow(history, HotelOrderActivity.class);
		settle(order);
		assertEquals(pay.getOrderDesc(), text(order, R.id.tvh_order_id));
		assertEquals("高级大床房", text(order, R.id.tvh_room_type));
		assertEquals("￥880", text(order, R.id.tvh_money));
		return text(order, R.id.line_state);
	}

	@Test
	public void checkOutNotAfterCheckInIsRefusedAndACityWithoutHotelsFindsNone() {
		loggedIn(PHONE, "111111");
		// Location is off here, so nothing overwrites the city chosen by hand below.
		located(false);
		HotelSearchActivity search = open(HotelSearchActivity.class, null);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		click(search, R.id.btnh_checkin);// 退房时间
		pickDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		click(search, R.id.shareBtn);
		// A check-out date of tomorrow is refused with this toast, and nothing starts.
		assertEquals("离店日期须晚于入住日期", toast());
		assertNull(shadowOf(search).getNextStartedActivity());

		// Moving check-out one more day ahead lets the search through.
		tomorrow.add(Calendar.DATE, 1);
		click(search, R.id.btnh_checkin);
		pickDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		click(search, R.id.tvcs_city_content);
		Intent choose = started(search, HotelChooseCityActivity.class);
		HotelChooseCityActivity cities = open(HotelChooseCityActivity.class, choose);
		// The row position is the index of 深圳 in the hotel_city array, which assumes the picker
		// lists the array in order. If 深圳 were absent, indexOf would give -1.
		int shenzhen = Arrays.asList(search.getResources().getStringArray(R.array.hotel_city)).indexOf("深圳");
		tapRow((ListView) cities.findViewById(android.R.id.list), shenzhen);
		answer(search, choose, cities);
		assertEquals("深圳", text(search, R.id.tvh_city));

		click(search, R.id.shareBtn);
		HotelListActivity list = follow(search, HotelListActivity.class);
		settle(list);
		assertEquals("没有符合条件的酒店，请重新进行查询", toast());
		// Finding no hotels gives a toast and an empty list.
		assertTrue(rows((ListView) list.findViewById(R.id.roomtypename)) == 0);
	}
}

