/*
 * Drives the train screens: a route query and its notice, the passenger list, and the order list
 * filled through TravelActions.current. Passengers are added or edited through a form and changed
 * or deleted through a long-press popup menu. confirm and menu act on the latest dialog or popup,
 * so each must follow the step that opened it. The passenger test keeps one ActivityController so
 * it can pause and resume the list, after which the list shows the change just made.
 */
package com.vallanor.impay.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.vallanor.impay.train.TrainAddPassengerActivity;
import com.vallanor.impay.train.TrainOrderListActivity;
import com.vallanor.impay.train.TrainPassengerListActivity;
import com.vallanor.impay.train.TrainProtocolActivity;
import com.vallanor.impay.train.TrainQueryActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

import standin.TravelActions;

/** 火车票: trains of a route, the notice, the passengers kept on the server, my train orders. */
public class TrainTest extends TravelTest {

	/**
	 * frames lets the button's click message run before the caller goes on.
	 */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frames();
	}

	/** Long-presses a passenger and picks an entry (0 edit, 1 delete) of the menu that pops up. */
	private static void menu(ListView passengers, int entry) {
		// The long-click listener is called directly for row 0, with no row view passed.
		passengers.getOnItemLongClickListener().onItemLongClick(passengers, null, 0, 0);
		// The menu is the application's latest popup window.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		tapRow((ListView) popup.getContentView().findViewById(R.id.viewFlipper1), entry);
	}

	/**
	 * Fills name, ID type (item 0 of the dialog), ID number and phone, then submits. The form is
	 * returned so callers can settle it.
	 */
	private static TrainAddPassengerActivity fill(TrainAddPassengerActivity add, String name, String phone) {
		type(add, R.id.et_real_name, name);
		click(add, R.id.et_realName);// 证件类型
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		type(add, R.id.btn_add_passenger, "110101199001011234");
		type(add, R.id.tv_female, phone);
		click(add, R.id.text_item_4);
		return add;
	}

	@Test
	public void trainsOfARouteAndTheNotice() {
		loggedIn(PHONE, "111111");
		TrainQueryActivity query = open(TrainQueryActivity.class, null);
		type(query, R.id.et_train_from, "北京");
		type(query, R.id.et_train_to, "上海");
		click(query, R.id.btn_train_query);
		settle(query);
		ListView trains = (ListView) query.findViewById(R.id.lv_train);
		// Row 1 is G3, and its seat column shows 无票.
		assertEquals(3, rows(trains));
		assertEquals("G3", text(trains.getAdapter().getView(1, null, trains), R.id.ll_1));
		assertEquals("无票", text(trains.getAdapter().getView(1, null, trains), R.id.lin4));

		click(query, R.id.btn_train_notice);
		TrainProtocolActivity notice = follow(query, TrainProtocolActivity.class);
		assertTrue(text(notice, R.id.product_items_btn_number).startsWith("火车票购票须知"));
	}

	@Test
	public void passengersAddedChangedChosenAndDeleted() {
		loggedIn(PHONE, "111111");
		TrainQueryActivity query = open(TrainQueryActivity.class, null);
		click(query, R.id.btn_train_passengers);
		Intent choose = started(query, TrainPassengerListActivity.class);
		// The controller is kept so the list can be paused and resumed after the form closes.
		ActivityController<TrainPassengerListActivity> screen = Robolectric.buildActivity(TrainPassengerListActivity.class, choose).setup();
		TrainPassengerListActivity list = screen.get();
		settle(list);
		ListView passengers = (ListView) list.findViewById(R.id.btnSearch);
		assertEquals(0, rows(passengers));

		click(list, R.id.text_item_4);
		settle(fill(follow(list, TrainAddPassengerActivity.class), "张三", "13900000003"));
		// The form's submit ends in a dialog that must be confirmed.
		confirm();
		// Pausing and resuming the list is what makes the added passenger appear in it.
		screen.pause().resume();
		settle(list);
		assertEquals(1, rows(passengers));

		menu(passengers, 0);// 修改
		settle(fill(follow(list, TrainAddPassengerActivity.class), "张三", "13900000004"));
		confirm();
		screen.pause().resume();
		settle(list);
		assertEquals("13900000004", text(passengers.getAdapter().getView(0, null, passengers), R.id.tv_param1));

		tapRow(passengers, 0);
		click(list, R.id.shareBtn);
		// The list's result goes back under the intent the query screen started it with, so the
		// chosen name shows there.
		answer(query, choose, list);
		assertEquals("张三", text(query, R.id.tv_train_passengers));

		click(query, R.id.btn_train_passengers);
		list = follow(query, TrainPassengerListActivity.class);
		settle(list);
		passengers = (ListView) list.findViewById(R.id.btnSearch);
		// The reopened list reports the passenger chosen before.
		assertEquals("已选择1位乘客，共1位", text(list, R.id.datepicker));
		menu(passengers, 1);// 删除
		// Deleting brings up two dialogs in turn, and each is confirmed after settling.
		confirm();
		settle(list);
		confirm();
		settle(list);
		assertEquals(0, rows(passengers));
	}

	@Test
	public void aPassengerWithoutNameIsRefused() {
		loggedIn(PHONE, "111111");
		TrainAddPassengerActivity add = fill(open(TrainAddPassengerActivity.class, null), "", "13900000003");
		assertEquals("姓名不能为空", toast());
		// The empty name stops the form from starting anything.
		assertEquals(null, shadowOf(add).getNextStartedActivity());
	}

	@Test
	public void myTrainOrdersOfTheLastMonth() {
		loggedIn(PHONE, "111111");
		// Two orders are dated today and two days back, and G2 forty days back. Only the first two
		// are listed, and the one dated today comes first.
		String day = LocalDate.now().plusDays(3).toString();
		TravelActions.current.addTrainOrder(PHONE, "G1", day, "已出票", LocalDate.now().minusDays(2));
		TravelActions.current.addTrainOrder(PHONE, "D311", day, "新订单", LocalDate.now());
		TravelActions.current.addTrainOrder(PHONE, "G2", LocalDate.now().minusDays(30).toString(), "已出票", LocalDate.now().minusDays(40));
		TrainQueryActivity query = open(TrainQueryActivity.class, null);
		click(query, R.id.btn_train_orders);
		TrainOrderListActivity orders = follow(query, TrainOrderListActivity.class);
		settle(orders);
		ListView list = (ListView) orders.findViewById(R.id.flight_money);
		assertEquals(2, rows(list));
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("D311", text(list.getAdapter().getView(0, null, list), R.id.ll_1));
	}
}
