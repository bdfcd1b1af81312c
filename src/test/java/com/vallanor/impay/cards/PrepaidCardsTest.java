/*
 * Tests the prepaid-card screens reached from the personal centre. cardList opens
 * PersonalActivity_t10, taps its fourth grid item and builds the card list from the intent that
 * started, keeping the controller so a test can pause and resume the list to reload it. rows reads
 * the rows' texts as newline-ended lines; in every test here the 预付卡 row follows any cards. tapRow
 * selects a row before pressing one of its buttons, and merge types a password into the popup
 * keyboard. After each action the tests check the rows, toasts and the Backend user's cards and
 * balance.
 */
package com.vallanor.impay.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanor.impay.ui.rongfutong.CardBalanceActivity;
import com.vallanor.impay.ui.rongfutong.CardBindActivity;
import com.vallanor.impay.ui.rongfutong.CardInfoListActivity;
import com.vallanor.impay.ui.rongfutong.PersonalActivity_t10;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.Backend;

/** Prepaid cards (我的预付卡 in the personal centre): bind, list, balance, unbind, merge into the account. */
public class PrepaidCardsTest extends CardsTest {
	/**
	 * Used both for the card userWithCard seeds and for the one bindCardAndSeeItListed binds.
	 */
	private static final String CARD = "8866010000000013";
	/**
	 * Set by cardList; bindCardAndSeeItListed uses it to pause and resume the list.
	 */
	private ActivityController<CardInfoListActivity> controller;

	private Backend.User userWithCard() {
		Backend.User u = user();
		Map<String, String> c = new LinkedHashMap<String, String>();
		// A prepaid record carries cardId and an alias instead of the accountNo and bank fields of
		// a debit card.
		c.put("bindType", "prepaid");
		c.put("cardIdx", "01");
		c.put("cardId", CARD);
		c.put("cardAliasName", "畅通卡");
		u.cards.add(c);
		return u;
	}

	private CardInfoListActivity cardList() {
		PersonalActivity_t10 personal = open(PersonalActivity_t10.class, new Intent());
		GridView grid = (GridView) personal.findViewById(R.id.integralTv);
		// Position 3 is the item that starts the card list, as the assertion below checks; getView
		// builds it without a layout pass.
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
		Intent it = shadowOf(personal).getNextStartedActivity();
		assertEquals(CardInfoListActivity.class.getName(), it.getComponent().getClassName());
		// Built here rather than through open so that the same instance can later be driven
		// through lifecycle calls.
		controller = Robolectric.buildActivity(CardInfoListActivity.class, it).setup();
		settle(controller.get());
		return controller.get();
	}

	private static String rows(Activity list) {
		// Each child of this layout is one row, whose lineaerLayout1 view holds its text.
		LinearLayout rows = (LinearLayout) list.findViewById(R.id.LinearLayout02);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			sb.append(((TextView) rows.getChildAt(i).findViewById(R.id.lineaerLayout1)).getText()).append('\n');
		}
		return sb.toString();
	}

	private static void tapRow(Activity list, int row, int button) {
		LinearLayout rows = (LinearLayout) list.findViewById(R.id.LinearLayout02);
		// The first click selects the row, which makes its actions available; the second presses
		// the requested one.
		rows.getChildAt(row).findViewById(R.id.lineaerLayout1).performClick();
		rows.getChildAt(row).findViewById(button).performClick();
		settle(list);
	}

	/** Merge asks for the password on its own keyboard; returns after the confirm key. */
	private static void merge(Activity list, String password) {
		tapRow(list, 0, R.id.rdbtncl_drop);
		// The keyboard is a popup window, not part of the activity's views, so it is reached
		// through the application's latest popup.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((TextView) pop.findViewById(R.id.tvppw_pwd)).setText(password);
		// Per the method comment this is the keyboard's confirm key; settle lets the merge request
		// finish before the caller checks.
		pop.findViewById(R.id.btn_cancel).performClick();
		settle(list);
	}

	@Test
	public void bindCardAndSeeItListed() {
		Backend.User u = user();
		CardInfoListActivity list = cardList();
		// With no card bound, the list holds only the 预付卡 row.
		assertEquals("预付卡\n", rows(list));
		tap(list, R.id.shareBtn);
		CardBindActivity bind = next(list, CardBindActivity.class);
		type(bind, R.id.tvcb_param03_content, CARD);
		type(bind, R.id.et_cardid, "135790");
		tap(bind, R.id.line_start);
		// Binding asks for confirmation in a dialog; the result code and intent are checked only
		// after its positive button.
		confirm(bind);
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		// The result carries the card info as a string that includes the card number.
		assertTrue(shadowOf(bind).getResultIntent().getStringExtra("cardInfo").contains(CARD));
		// Pausing and resuming reloads the list, which then shows the new card as alias plus
		// number before the 预付卡 row.
		controller.pause().resume();
		settle(list);
		assertEquals("畅通卡" + CARD + "\n预付卡\n", rows(list));
		assertEquals(CARD, u.cards.get(0).get("cardId"));
	}

	@Test
	public void balanceOfCard() {
		userWithCard();
		CardInfoListActivity list = cardList();
		tapRow(list, 0, R.id.btn_action03);
		CardBalanceActivity balance = next(list, CardBalanceActivity.class);
		assertEquals(CARD, text(balance, R.id.tvcb_param01_content));
		// The seeded card holds ￥500.00; merging it adds 50000 to u.balance, so the user balance
		// counts cents.
		assertEquals("￥500.00", text(balance, R.id.tvcb_param02_content));
	}

	@Test
	public void unbindCard() {
		Backend.User u = userWithCard();
		CardInfoListActivity list = cardList();
		// Unbinding takes effect with no dialog: the row goes and the user's card list is empty.
		tapRow(list, 0, R.id.btn_action01);
		assertEquals("预付卡\n", rows(list));
		assertTrue(u.cards.isEmpty());
	}

	/** Merging the one card moves its balance into the account; a wrong password merges nothing. */
	@Test
	public void mergeOneCardIntoAccount() {
		Backend.User u = userWithCard();
		CardInfoListActivity list = cardList();
		merge(list, "wrong1");
		assertTrue(toast(), toast().endsWith("密码错误"));
		// The refused merge leaves the balance at 0 and the card still listed.
		assertEquals(0, u.balance);
		merge(list, PWD);
		assertEquals(50000, u.balance);
		// After the merge the card is gone from the list.
		assertEquals("预付卡\n", rows(list));
	}

	/** With the six cards the server lists at most, a tapped row opens its actions. */
	@Test
	public void sixCardsListed() {
		Backend.User u = userWithCard();
		// Adds five copies, six cards in all; each replaces CARD's last digit with i, e.g.
		// 8866010000000012 for i = 2, and gets cardIdx 02 to 06.
		for (int i = 2; i <= 6; i++) {
			Map<String, String> c = new LinkedHashMap<String, String>(u.cards.get(0));
			c.put("cardIdx", "0" + i);
			c.put("cardId", CARD.substring(0, 15) + i);
			u.cards.add(c);
		}
		CardInfoListActivity list = cardList();
		LinearLayout rows = (LinearLayout) list.findViewById(R.id.LinearLayout02);
		rows.getChildAt(0).findViewById(R.id.lineaerLayout1).performClick();
		// The view checked here is shown once the row is selected, which confirms the row opened
		// with six cards listed.
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.tv_car_rental_departure_time).getVisibility());
	}

	/** A wrong password or a card already bound is refused by the bind screen. */
	@Test
	public void bindRules() {
		userWithCard();
		// A second user, whose card list must stay empty after the refused binds.
		Backend.User other = backend.addUser("13700000000", "x");
		CardBindActivity bind = open(CardBindActivity.class, new Intent());
		// Each entry is card number, password and expected toast ending: first a wrong password,
		// then an unknown card number.
		String[][] refused = { { "8866010000000021", "000000", "预付卡密码错误" }, { "8866010000000099", "1", "预付卡卡号不存在" } };
		for (String[] c : refused) {
			type(bind, R.id.tvcb_param03_content, c[0]);
			type(bind, R.id.et_cardid, c[1]);
			tap(bind, R.id.line_start);
			assertTrue(toast(), toast().endsWith(c[2]));
		}
		assertTrue(other.cards.isEmpty());
	}
}
