/*
 * Walks service flows started from the home menu: rapid collection, Ksb points registration and
 * top-up, the Quqi gift-card shop and utility bills. Most flows hand an order to the shared
 * pay-method and pay-confirm screens, which pay drives either from the balance with the pay
 * password, when card is null, or with a typed card and PIN, and returns the PayInfo the method
 * screen held. ReaderActions.bankCard gives a card a balance and PIN for typed payments, and
 * swiper_mode 1 in settings makes the card be typed in. Tests then check screens, toasts and the
 * Backend user's balance, cards and details.
 */
package com.vallanor.impay.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.malepay.MalePayActivity;
import com.vallanor.impay.pay.PayToPersonTest;
import com.vallanor.impay.rapidcollection.RapidChannelActivity;
import com.vallanor.impay.rapidcollection.RapidCollectionActivity;
import com.vallanor.impay.ui.rongfutong.CommonPayConfirmActivity;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.rongfutong.HandSignActivity;
import com.vallanor.impay.ui.rongfutong.KsbRechargeInfoActivity;
import com.vallanor.impay.ui.rongfutong.KsbUserInfoActivity;
import com.vallanor.impay.ui.rongfutong.PublicUtilityCityActivity;
import com.vallanor.impay.ui.rongfutong.PublicUtilityItemActivity;
import com.vallanor.impay.ui.rongfutong.PublicUtilityPayActivity;
import com.vallanor.impay.ui.rongfutong.PublicUtilityPayDetailActivity;
import com.vallanor.impay.ui.rongfutong.PublicUtilityPayInfoActivity;
import com.vallanor.impay.ui.rongfutong.QuqiHistoryPayActivity;
import com.vallanor.impay.ui.rongfutong.QuqiTaobaoPayActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;

import java.util.Map;

import standin.Backend;
import standin.ReaderActions;

/** Rapid collection, Ksb points, the Quqi gift-card shop and public utility bills. */
public class ServicesTest extends CardsTest {

	/** Pays the order a screen handed on: from the balance (card null) with the pay password, or with a typed card and PIN. */
	private static PayInfo pay(Activity screen, String card, String password) {
		// The screen given must have started the pay-method screen; next fails otherwise and
		// reports the latest toast.
		CommonPayMethodActivity method = next(screen, CommonPayMethodActivity.class);
		if (card == null) {
			// Only the balance case changes the method, by picking it from a list dialog; the card
			// case keeps the screen's initial choice.
			tap(method, R.id.payMethodTv);
			pick(method, "账户支付");
		}
		tap(method, R.id.nearby_mMapView);
		CommonPayConfirmActivity confirm = next(method, CommonPayConfirmActivity.class);
		if (card != null) {
			type(confirm, R.id.et_confirm_card, card);
		}
		type(confirm, R.id.et_confirm_pwd, password);
		tap(confirm, R.id.btn_confirm_pay);
		// Success is acknowledged in a dialog whose positive button finishes the confirm screen
		// with result code 129.
		confirm(confirm);
		assertEquals(129, shadowOf(confirm).getResultCode());
		// The PayInfo comes from the method screen, which holds the order's amount, description
		// and id.
		return method.payInfo;
	}

	private static boolean unlocked(Activity screen, int id) {
		// Compares the resource id the drawable was created from, so a step counts as open only
		// when its icon is icon_unlock.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.icon_unlock;
	}

	/** 一键开通 shows which steps are open; 极速付款 then collects to the default debit card from a swiped card. */
	@Test
	public void rapidCollectionStatusAndDefaultCard() {
		Backend.User u = user();
		debit(u, "01", ICBC, "102", "中国工商银行", true);
		// ICBC starts with 0 and PIN 111111, the credit card with 100000 and PIN 123456; money
		// collected from the credit card goes to ICBC.
		ReaderActions.bankCard(backend, ICBC, 0, "111111");
		ReaderActions.bankCard(backend, CMB_CREDIT, 100000, "123456");
		settings().edit().putInt("swiper_mode", 1).commit(); // no reader model: the card is typed in
		RapidChannelActivity channel = next(fromHome("一键开通"), RapidChannelActivity.class);
		// Each step's icon shows whether it is open; only the collection step is still locked for
		// this user.
		assertTrue(unlocked(channel, R.id.rapidcollectionBtn));
		assertTrue(unlocked(channel, R.id.userInfoLLayout));
		assertTrue(unlocked(channel, R.id.realnameLLayout));
		assertTrue(!unlocked(channel, R.id.collectionLLayout));
		assertTrue(unlocked(channel, R.id.advancedRealnameLLayout));

		tap(channel, R.id.rapidIv);
		RapidCollectionActivity rapid = next(channel, RapidCollectionActivity.class);
		// The default debit card bound above is shown as where the money goes.
		assertEquals(ICBC, text(rapid, R.id.debitCardBindTv));
		type(rapid, R.id.bankCardNumEt, "200");
		tap(rapid, R.id.moneyEt);
		CommonPayMethodActivity method = next(rapid, CommonPayMethodActivity.class); // the order is placed at once
		assertEquals("01", method.payInfo.getCardIdx());
		// Collecting 200 shows 1.20 here; the ICBC balance later checked is 200 less this, 198.80.
		assertEquals("1.20", text(method, R.id.tvRealAmt));
		tap(method, R.id.nearby_mMapView);
		CommonPayConfirmActivity confirm = next(method, CommonPayConfirmActivity.class);
		type(confirm, R.id.et_confirm_card, CMB_CREDIT);
		type(confirm, R.id.et_confirm_pwd, "123456");
		tap(confirm, R.id.btn_confirm_pay);
		// Paying by card goes on to the signature screen, which PayToPersonTest.sign completes.
		PayToPersonTest.sign(next(confirm, HandSignActivity.class));

		CommonPayConfirmActivity balance = next(fromHome("便民金融", "余额查询"), CommonPayConfirmActivity.class);
		type(balance, R.id.et_confirm_card, ICBC);
		type(balance, R.id.et_confirm_pwd, "111111");
		tap(balance, R.id.btn_confirm_pay);
		// ICBC started at 0 and received 200.00 less the 1.20 shown on the method screen.
		assertEquals("卡内余额：￥198.80元", text(balance, R.id.tv_confirm_result));
	}

	@Test
	public void rapidCollectionAmountThatIsNoNumberIsRefused() {
		debit(user(), "01", ICBC, "102", "中国工商银行", true);
		RapidCollectionActivity rapid = open(RapidCollectionActivity.class, new Intent());
		type(rapid, R.id.bankCardNumEt, ".");
		tap(rapid, R.id.moneyEt);
		assertEquals("金额格式不正确！", toast());
		// The bad amount is refused before any order, so no screen starts.
		assertNull(shadowOf(rapid).getNextStartedActivity());
	}

	/** 快乐宝查询 registers an unregistered user on request; 快乐宝充值 registers by itself, and a paid top-up shows in 快乐宝查询. */
	@Test
	public void ksbRegisterQueryAndRecharge() {
		Backend.User u = user();
		KsbUserInfoActivity info = next(fromHome("积分管理", "快乐宝查询"), KsbUserInfoActivity.class);
		// The query screen asks whether to register; confirming registers the user, shown with the
		// phone and 0 points.
		confirm(info);
		assertEquals(PHONE, text(info, R.id.btn_symbol10));
		assertEquals("0", text(info, R.id.tv_ksb_user));
		assertTrue(u.details.get("ksbPassword").matches("[0-9]{6}"));
		// PHONE.substring(5, 11) is the phone's last six digits, 345678; the issued password must
		// differ from them.
		assertNotEquals(PHONE.substring(5, 11), u.details.get("ksbPassword")); // not guessed from the phone
		u.details.put("ksbMoney", "35");
		// Each opening of the query screen shows the ksbMoney the backend now holds.
		assertEquals("35", text(open(KsbUserInfoActivity.class, new Intent().putExtra("title", "快乐宝查询")), R.id.tv_ksb_user));

		// Clearing the details makes the user unregistered again, so the recharge screen must
		// register first.
		u.details.clear();
		KsbRechargeInfoActivity recharge = next(fromHome("积分管理", "快乐宝充值"), KsbRechargeInfoActivity.class);
		assertEquals("注册成功", toast());
		assertNotEquals(PHONE.substring(5, 11), u.details.get("ksbPassword"));
		type(recharge, R.id.tv_recv_name, "50");
		// Placing the top-up order hands it to the pay flow, paid below with the registered ICBC
		// card.
		tap(recharge, R.id.moneyTv);
		ReaderActions.bankCard(backend, ICBC, 10000, "111111");
		settings().edit().putInt("swiper_mode", 1).commit();
		assertEquals("￥50.00", pay(recharge, ICBC, "111111").getTransactAmount()); // 0006000001 as the lottery: by card only
		// The paid 50 shows in the query as 50.00.
		assertEquals("50.00", text(open(KsbUserInfoActivity.class, new Intent().putExtra("title", "快乐宝查询")), R.id.tv_ksb_user));
	}

	/** 携程: the product list, an order paid through the pay flow, and the card bought shown in the history. */
	@Test
	public void quqiShopAndHistory() {
		Backend.User u = user();
		// 100000 in cents covers the ￥500.00 order paid from the balance.
		u.balance = 100000;
		QuqiTaobaoPayActivity shop = next(fromHome("便民商旅", "携程"), QuqiTaobaoPayActivity.class);
		assertEquals("携程任我行500元", text(shop, R.id.btn_reason));
		tap(shop, R.id.moneyTv);
		PayInfo order = pay(shop, null, PWD);
		assertEquals("￥500.00", order.getTransactAmount());
		// The order description holds the product code of the card bought.
		assertEquals("CT0500", order.getOrderDesc());

		tap(shop, R.id.tv_orderid);
		QuqiHistoryPayActivity history = next(shop, QuqiHistoryPayActivity.class);
		tap(history, R.id.shareBtn);
		// The bought card is recorded as the user's first card with cardNo and cardPass, and the
		// history row must show both along with the order id, amount and product name.
		Map<String, String> card = u.cards.get(0);
		String row = String.valueOf(((ListView) history.findViewById(R.id.flight_money)).getAdapter().getItem(0));
		assertTrue(row, row.contains(card.get("cardNo")) && row.contains(card.get("cardPass")) && row.contains(order.getOrderId())
				&& row.contains("￥500.00") && row.contains("携程任我行"));
	}

	/** 公共缴费: city, then item (city, type, company), then the bill code; the bill found is paid through the pay flow. */
	@Test
	public void utilityBillPaidThroughPayFlow() {
		Backend.User u = user();
		u.balance = 10000;
		// The menu item passes through MalePayActivity before the city list.
		PublicUtilityCityActivity city = next(next(fromHome("便民生活", "公共缴费"), MalePayActivity.class), PublicUtilityCityActivity.class);
		ListView cities = city.getListView();
		cities.performItemClick(cities.getAdapter().getView(0, null, cities), 0, 0);
		PublicUtilityPayActivity choose = next(city, PublicUtilityPayActivity.class);
		tap(choose, R.id.btn_type);
		PublicUtilityItemActivity item = next(choose, PublicUtilityItemActivity.class);
		// City, type and company are picked in this order, each from the list dialog its button
		// opens.
		tap(item, R.id.tv_protocol);
		pick(item, "上海");
		tap(item, R.id.btn_city);
		pick(item, "水费");
		tap(item, R.id.btn_type);
		pick(item, "上海市南水");
		tap(item, R.id.shareBtn);
		// Delivers the item screen's result to the choose screen, which started it for a result.
		giveBack(choose, item);
		tap(choose, R.id.shareBtn);
		PublicUtilityPayInfoActivity bill = next(choose, PublicUtilityPayInfoActivity.class);

		type(bill, R.id.btn_drop, "310099999999");
		tap(bill, R.id.moneyTv);
		// An unknown bill code is refused with a toast before any detail screen opens.
		assertTrue(toast(), toast().endsWith("缴费号码不存在或无欠费"));
		type(bill, R.id.btn_drop, "310012345678");
		tap(bill, R.id.moneyTv);
		PublicUtilityPayDetailActivity detail = next(bill, PublicUtilityPayDetailActivity.class);
		assertEquals("张建国", text(detail, R.id.tv_bill_user));
		assertEquals("￥86.40", text(detail, R.id.tv_bill_amount));
		tap(detail, R.id.btn_bill_pay);
		PayInfo order = pay(detail, null, PWD);
		assertEquals("￥86.40", order.getTransactAmount());
		assertEquals("310012345678", order.getOrderDesc());
		// The ￥86.40 bill is taken from the balance in cents: 10000 - 8640 = 1360.
		assertEquals(10000 - 8640, u.balance);

		// The paid bill is now refused like an unknown one, and no screen starts.
		tap(bill, R.id.moneyTv); // paid: owed no more
		assertTrue(toast(), toast().endsWith("缴费号码不存在或无欠费"));
		assertNull(shadowOf(bill).getNextStartedActivity());
	}
}
