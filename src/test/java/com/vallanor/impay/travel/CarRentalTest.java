/*
 * Books a rental car end to end: the common query screen for TYPE_CAR_HIRE picks the city, the car
 * query screen gets its departure time from a picker screen, then a car list, the order with its
 * fee page, and the pay method screen. carQuery() and departure() share the first steps of both
 * tests.
 */
package com.vallanor.impay.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.tourism.CarRentalDepartureActivity;
import com.vallanor.impay.tourism.CarRentalFeeActivity;
import com.vallanor.impay.tourism.CarRentalListActivity;
import com.vallanor.impay.tourism.CarRentalOrderActivity;
import com.vallanor.impay.tourism.CarRentalQueryActivity;
import com.vallanor.impay.tourism.CommonSrvQueryActivity;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.Arrays;

/** 租车: the city, departure time and place, the cars, the fee, the booking. */
public class CarRentalTest extends TravelTest {

	private static CarRentalQueryActivity carQuery() {
		// The shared query screen opened for car hire, with 北京 chosen as city.
		CommonSrvQueryActivity query = GolfTest.query(Constants.TYPE_CAR_HIRE);
		GolfTest.pick(query, R.id.tvcs_city_content, "北京");
		click(query, R.id.shareBtn);
		return follow(query, CarRentalQueryActivity.class);
	}

	private static void departure(CarRentalQueryActivity carQuery, LocalDate day) {
		click(carQuery, R.id.tv_car_time);
		Intent started = started(carQuery, CarRentalDepartureActivity.class);
		CarRentalDepartureActivity departure = open(CarRentalDepartureActivity.class, started);
		click(departure, R.id.tv_car_rental_date);
		// LocalDate months run 1 to 12, so one is taken off to give the 0-based month.
		pickDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		click(departure, R.id.tvcs_hour);
		ShadowAlertDialog hours = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Picks the hour by its label "01" among the dialog items.
		hours.clickOnItem(Arrays.asList(hours.getItems()).indexOf("01"));
		click(departure, R.id.shareBtn);
		// Hands the departure screen's result back to the car query screen that started it.
		answer(carQuery, started, departure);
	}

	@Test
	public void departureCarsFeeAndBooking() {
		loggedIn(PHONE, "111111");
		CarRentalQueryActivity carQuery = carQuery();
		// Two days ahead stays after today whenever the test runs.
		LocalDate day = LocalDate.now().plusDays(2);
		departure(carQuery, day);
		// LocalDate prints as yyyy-MM-dd, so the time reads like 2025-01-03 01:00 for such a day.
		assertEquals(day + " 01:00", text(carQuery, R.id.tv_car_time));
		type(carQuery, R.id.et_car_address, "北京站");
		type(carQuery, R.id.et_car_count, "4");
		click(carQuery, R.id.btn_car_query);

		CarRentalListActivity list = follow(carQuery, CarRentalListActivity.class);
		settle(list);
		ListView cars = (ListView) list.findViewById(R.id.tvcs_location_content);
		// The backend offers two cars; the first is booked.
		assertEquals(2, rows(cars));
		tapRow(cars, 0);

		CarRentalOrderActivity order = follow(list, CarRentalOrderActivity.class);
		assertEquals("￥330.00", text(order, R.id.tv_param01));// 50 × 4 + 100 + 30
		// The total with deposit: 495 − 330 leaves 165 for the deposit.
		assertEquals("￥495.00(含押金)", text(order, R.id.tv_param02));
		click(order, R.id.etIdentityCardNum);
		CarRentalFeeActivity fee = follow(order, CarRentalFeeActivity.class);
		assertEquals("￥330", text(fee, R.id.tv_param08));
		// The fee page shows the same amounts, formatted differently.
		assertEquals("￥495.0", text(fee, R.id.tv_param09));

		type(order, R.id.vDivision05, "孙七");
		type(order, R.id.etcs_contact, "13900000006");
		click(order, R.id.shareBtn);
		settle(order);
		PayInfo pay = (PayInfo) started(order, CommonPayMethodActivity.class).getSerializableExtra("payInfo");
		assertEquals("SubmitOrder", pay.getDoAction());
		// Submitting the order hands a SubmitOrder for this merchant to the pay method screen.
		assertEquals("0003000003", pay.getMerchantId());
		// The amount to pay is the total including the deposit.
		assertEquals("￥495.00", pay.getTransactAmount());
	}

	@Test
	public void aDepartureBeforeTodayIsRefused() {
		loggedIn(PHONE, "111111");
		CarRentalQueryActivity carQuery = carQuery();
		// Yesterday is refused with a toast and the departure time stays empty.
		departure(carQuery, LocalDate.now().minusDays(1));
		assertEquals("出发日期不能早于今天", toast());
		assertEquals("", text(carQuery, R.id.tv_car_time));
		click(carQuery, R.id.btn_car_query);
		// Without a departure time the query is refused and nothing is started.
		assertEquals("请选择出发时间", toast());
		assertNull(shadowOf(carQuery).getNextStartedActivity());
	}
}
