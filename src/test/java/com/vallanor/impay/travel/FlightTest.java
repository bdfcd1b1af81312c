/*
 * Drives the flight screens end to end under Robolectric: a route query fills the flight list, a
 * tapped row leads to the cabin screen, and the cabin chosen is handed back to the query screen as
 * an activity result. The query screen then starts the common pay screen, the order is paid from
 * balance, and the order list and detail read it back. Each step takes the intent the previous
 * screen recorded as started and opens the next screen from it, so clicks, settling and reading
 * the started intent must come in that order.
 */
package com.vallanor.impay.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.flight.FlightOrderListActivity;
import com.vallanor.impay.flight.FlightOrderMessageActivity;
import com.vallanor.impay.flight.FlightQueryActivity;
import com.vallanor.impay.flight.FlightSuperValueBunkActivity;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;

/** 飞机票: flights of a route, a cabin chosen and booked, paid through the common pay flow, my orders showing it paid. */
public class FlightTest extends TravelTest {

	/**
	 * Each call opens a new query screen with no intent, so nothing typed on an earlier screen
	 * carries over; the settle step runs before the caller reads the flight list.
	 */
	private FlightQueryActivity query(String from, String to) {
		FlightQueryActivity query = open(FlightQueryActivity.class, null);
		type(query, R.id.et_flight_from, from);
		type(query, R.id.et_flight_to, to);
		click(query, R.id.btn_flight_query);
		settle(query);
		return query;
	}

	@Test
	public void queryBookPayAndSeeMyOrder() {
		// The account gets a balance before any screen opens, so payFromBalance at the end has
		// funds to draw on.
		loggedIn(PHONE, "111111").balance = 100000;
		FlightQueryActivity query = query("北京", "上海");
		ListView flights = (ListView) query.findViewById(R.id.lv_flight);
		assertEquals(2, rows(flights));
		// Name and ID are typed before the row is tapped; the second test shows the booking is
		// refused without them.
		type(query, R.id.et_flight_name, "李四");
		type(query, R.id.et_flight_pid, "110101199001011234");
		tapRow(flights, 0);

		// Tapping a row only records the cabin screen's intent; that screen is opened from it
		// here, and the same intent goes to answer so the result reaches the query screen as the
		// reply to that request.
		Intent choose = started(query, FlightSuperValueBunkActivity.class);
		FlightSuperValueBunkActivity cabins = open(FlightSuperValueBunkActivity.class, choose);
		ListView cabinList = (ListView) cabins.findViewById(R.id.spaceLine);
		assertEquals(2, rows(cabinList));
		// Row 1 is tapped only to check the order button's label for that cabin; the later tap on
		// row 0 is the choice handed back.
		tapRow(cabinList, 1);
		assertEquals("所选舱位票价3,420元，可获返现积分25,600", text(cabins, R.id.btn_flight_order));
		tapRow(cabinList, 0);
		click(cabins, R.id.shareBtn);
		answer(query, choose, cabins);
		settle(query);
		// The pay screen's intent carries the order as a serialized PayInfo under the key payInfo.
		Intent toPay = started(query, CommonPayMethodActivity.class);
		PayInfo pay = (PayInfo) toPay.getSerializableExtra("payInfo");
		assertEquals("SubmitOrder", pay.getDoAction());
		assertEquals("￥860.00", pay.getTransactAmount());
		assertEquals("0001000005", pay.getMerchantId());
		payFromBalance(toPay, "111111");

		click(query, R.id.btn_flight_orders);
		FlightOrderListActivity orders = follow(query, FlightOrderListActivity.class);
		settle(orders);
		ListView list = (ListView) orders.findViewById(R.id.flight_money);
		assertEquals(1, rows(list));
		// No footer left means the list holds no further page.
		assertEquals(0, list.getFooterViewsCount());
		tapRow(list, 0);
		FlightOrderMessageActivity detail = follow(orders, FlightOrderMessageActivity.class);
		settle(detail);
		assertEquals("北京-上海", text(detail, R.id.btnfl_order_direct));
		// The detail screen shows the same order description the pay step carried.
		assertEquals(pay.getOrderDesc(), text(detail, R.id.flight_city));
		assertEquals("中国国航-CA1501", text(detail, R.id.flight_date));
		assertEquals("已支付", text(detail, R.id.flight_name));
	}

	@Test
	public void aRouteWithoutFlightsAndAPassengerWithoutNameAreRefused() {
		loggedIn(PHONE, "111111");
		// This route has no flights, so the screen shows a toast and leaves the list empty.
		FlightQueryActivity query = query("上海", "广州");
		assertEquals("没有符合条件的航班", toast());
		assertEquals(0, rows((ListView) query.findViewById(R.id.lv_flight)));

		// A new screen is opened for a route with flights, and no passenger name or ID is typed.
		query = query("北京", "广州");
		tapRow((ListView) query.findViewById(R.id.lv_flight), 0);
		Intent choose = started(query, FlightSuperValueBunkActivity.class);
		FlightSuperValueBunkActivity cabins = open(FlightSuperValueBunkActivity.class, choose);
		click(cabins, R.id.shareBtn);
		answer(query, choose, cabins);
		assertEquals("请输入乘机人姓名和身份证号", toast());
		// The cabin intent was already taken by started, so null here means the refusal started
		// nothing more.
		assertNull(shadowOf(query).getNextStartedActivity());
	}
}
