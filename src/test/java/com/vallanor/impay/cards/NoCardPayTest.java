/*
 * Drives the no-card pay flow with a credit card for the logged-in user that CardsTest sets up.
 * Each test first seeds the Backend user's card list, then opens the check screen with an order
 * through noCardPay and walks on to the confirm screen, where pay requests the code and pays.
 * Results are checked through screen text, the latest dialog or toast, the confirm screen's result
 * code and the user's card list afterwards. boundCredit adds a bound credit card record (bindType
 * "04" with a bindid), and dismissWith checks and closes the latest dialog.
 */
package com.vallanor.impay.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.rapidcollection.QueryAuthCreditCardActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.yibao.NoCardPayYBCardCheckActivity;
import com.vallanor.impay.yibao.NoCardPayYBConfirmActivity;
import com.vallanor.impay.yibao.NoCardYBCheckActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.Backend;

/** No-card pay (Yeepay) with a credit card: a new card, a bound card, unbinding; the code and password rules. */
public class NoCardPayTest extends CardsTest {

	/** The pay-method screen opens the no-card check with the ordered payInfo and the payer's phone. */
	private NoCardYBCheckActivity noCardPay() {
		PayInfo pay = new PayInfo();
		pay.setDoAction("RequestOrder");
		pay.setOrderId("201612160001");
		// The amount is display text with the currency sign; the confirm screen is expected to
		// show this same "￥100.00" string.
		pay.setTransactAmount("￥100.00");
		pay.setMerchantId("0002000002");
		pay.setProductId("0000000000");
		// The phone passed here is PHONE, the key under which backend.codes later holds the code
		// sent for this pay.
		return open(NoCardYBCheckActivity.class, new Intent().putExtra("payInfo", pay).putExtra("nocard_phone", PHONE));
	}

	/**
	 * Each call appends a fresh map to u.cards, so two calls give two cards with the same cardIdx
	 * and bindid unless the caller changes them.
	 */
	private static Map<String, String> boundCredit(Backend.User u) {
		Map<String, String> c = new LinkedHashMap<String, String>();
		c.put("bindType", "04");
		c.put("cardIdx", "01");
		c.put("bindid", "YB567801");
		c.put("bankId", "308");
		c.put("bankName", "招商银行");
		c.put("accountNo", CMB_CREDIT);
		c.put("realName", u.realName);
		c.put("isUse", "1");
		u.cards.add(c);
		return c;
	}

	/** Asks for the code, then pays with the login password and the code given. */
	private void pay(NoCardPayYBConfirmActivity confirm, String code) {
		// This tap asks the backend to send a code first, so by the time the null-code case reads
		// backend.codes an entry for PHONE + ":YeePay004" is there.
		tap(confirm, R.id.et_auth_code);
		type(confirm, R.id.tv_pay_money, PWD);
		// A null code means the code the backend just issued; a given code lets a test send a
		// value that is to be refused.
		type(confirm, R.id.ll_check_code, code == null ? backend.codes.get(PHONE + ":YeePay004") : code);
		tap(confirm, R.id.btn_get_auth_code);
	}

	private static void dismissWith(Activity screen, String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The message is compared in full, punctuation included.
		assertEquals(message, shadowOf(d).getMessage().toString());
		// The negative button closes the dialog; settle lets what it triggers run before the test
		// checks the result code.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle(screen);
	}

	@Test
	public void payWithNewCardWhichIsThenBound() {
		Backend.User u = user();
		NoCardYBCheckActivity check = noCardPay();
		tap(check, R.id.ll_ib_into_credit_list);
		NoCardPayYBCardCheckActivity card = next(check, NoCardPayYBCardCheckActivity.class);
		type(card, R.id.top_scrollView, CMB_CREDIT);
		// After the number is typed, this tap looks the card up and fills in its bank name, which
		// is asserted next.
		tap(card, R.id.shareBtn);
		assertEquals("招商银行", text(card, R.id.ll_card_bank_name));
		type(card, R.id.card_peploe_name, "110101199001011234");
		type(card, R.id.et_id_num, "123");
		type(card, R.id.et_cvn2, "1229");
		type(card, R.id.rl_prepare_tel_num, PHONE);
		((CheckBox) card.findViewById(R.id.ll_bottom)).setChecked(true);
		tap(card, R.id.moneyTv);
		NoCardPayYBConfirmActivity confirm = next(card, NoCardPayYBConfirmActivity.class);
		// The card number is masked down to its first six and last four digits: 4391880012345678
		// shows as 439188******5678.
		assertEquals("439188******5678", text(confirm, R.id.cb_deal));
		assertEquals("￥100.00", text(confirm, R.id.tv_bank_name));
		pay(confirm, null);
		dismissWith(confirm, "支付成功!");
		assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
		// The new card is now the user's first card and carries a bindid, so paying with it also
		// bound it.
		assertEquals(CMB_CREDIT, u.cards.get(0).get("accountNo"));
		assertTrue(u.cards.get(0).containsKey("bindid"));
	}

	/** A bound card pays after a wrong code is refused. */
	@Test
	public void payWithBoundCard() {
		boundCredit(user());
		NoCardYBCheckActivity check = noCardPay();
		assertEquals("招商银行", text(check, R.id.ll_add_old_card));
		tap(check, R.id.ll_bounded_card_Container);
		tap(check, R.id.btn_cancel);
		NoCardPayYBConfirmActivity confirm = next(check, NoCardPayYBConfirmActivity.class);
		// Sends 111111 when the code held for this phone is 000000, otherwise 000000; the toast
		// checked next must report the wrong code.
		pay(confirm, "000000".equals(backend.codes.get(PHONE + ":YeePay004")) ? "111111" : "000000");
		// The toast text is the assertion message, so a failure shows what the screen said.
		assertTrue(toast(), toast().endsWith("短信验证码错误"));
		// The same confirm screen then pays with the issued code.
		pay(confirm, null);
		dismissWith(confirm, "支付成功!");
		assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
	}

	@Test
	public void unbindCard() {
		Backend.User u = user();
		boundCredit(u);
		NoCardYBCheckActivity check = noCardPay();
		// This tap opens the bound-card list; the first row's card_list view is clicked next to
		// unbind it.
		tap(check, R.id.tv_card_name);
		ListView cards = (ListView) check.findViewById(R.id.ll_bottom_confirm);
		// The row is built straight from the adapter, so the click works without a layout pass.
		cards.getAdapter().getView(0, null, cards).findViewById(R.id.card_list).performClick();
		settle(check);
		// The message names the card by its last four digits, 5678 of CMB_CREDIT.
		dismissWith(check, "信用卡5678已解除绑定");
		assertTrue(u.cards.isEmpty());
		assertEquals("使用已绑定的卡", text(check, R.id.ll_add_old_card));
	}

	/** Unbinding the card chosen to pay with, while another stays bound, leaves no card chosen. */
	@Test
	public void unbindChosenCardWhileAnotherStays() {
		Backend.User u = user();
		boundCredit(u);
		// The second card shares the first's cardIdx but gets its own bindid and bank name.
		Map<String, String> other = boundCredit(u);
		other.put("bindid", "YB567802");
		other.put("bankName", "中国银行");
		NoCardYBCheckActivity check = noCardPay();
		tap(check, R.id.tv_card_name);
		ListView cards = (ListView) check.findViewById(R.id.ll_bottom_confirm);
		cards.getAdapter().getView(0, null, cards).findViewById(R.id.card_list).performClick();
		settle(check);
		dismissWith(check, "信用卡5678已解除绑定");
		// The label falls back to the prompt although the other card stays bound, so no card is
		// chosen.
		assertEquals("使用已绑定的卡", text(check, R.id.ll_add_old_card));
	}

	/** Rapid collection's query lists the cards bound for no-card pay. */
	@Test
	public void rapidCollectionListsAuthorisedCards() {
		boundCredit(user());
		QueryAuthCreditCardActivity query = open(QueryAuthCreditCardActivity.class, new Intent());
		ListView list = (ListView) query.findViewById(R.id.lv_auth_cards);
		// The row joins bank name, the last four digits after four stars, and the holder,
		// separated by two spaces.
		assertEquals("招商银行  **** 5678  张三", list.getAdapter().getItem(0));
	}
}
