/*
 * Follows payments between backend users and through a card, a signature and a partner's order,
 * checking balances, result codes, toasts and the receipt. Each flow goes screen by screen: next
 * takes the intent the last screen started and builds the target from it, so every step must have
 * started its screen before next is called. confirmDialog presses the latest dialog's positive
 * button and idles the main looper. Balances are whole hundredths of a yuan: paying 100 moves
 * 10000. The static helpers here are also imported by MenuServicesTest.
 */
package com.vallanor.impay.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanor.impay.AppTest;
import com.vallanor.impay.scan.ScanActivity;
import com.vallanor.impay.sdk.CommonPayConfirmSDKActivity;
import com.vallanor.impay.sdk.CommonPayMethodSDKActivity;
import com.vallanor.impay.ui.rongfutong.CommonPayConfirmActivity;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.rongfutong.HandSignActivity;
import com.vallanor.impay.ui.rongfutong.HomeIPosKsbActivity;
import com.vallanor.impay.ui.rongfutong.ImToPayActivity;
import com.vallanor.impay.ui.rongfutong.ImToPayMobileActivity;
import com.vallanor.impay.ui.rongfutong.QueryOrderActivity;
import com.vallanor.impay.ui.rongfutong.ShowSalesSlipActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.ReaderActions;

/**
 * Paying someone: by phone number from the account balance (from the home menu), face to face with a card and a
 * signature; an order paid by its number; a partner's order through the SDK entry. The screen is tall enough for
 * the home menu's page.
 */
@Config(qualifiers = "w360dp-h1200dp")
public class PayToPersonTest extends AppTest {
	static final String ME = "13800000001";
	static final String PAYEE = "13900000002";

	/**
	 * Expected toast texts are read from the app's resources, so the checks follow the strings it
	 * shows.
	 */
	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		// Searches from the window's decor view rather than the content view.
		return text(screen.getWindow().getDecorView(), id);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void confirmDialog() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the main looper for 100 ms of virtual time, so work posted by the button runs
		// before the caller goes on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Starts the screen that the given one started, with its intent. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// The started intent is consumed and reused unchanged, so its extras reach the built
		// screen.
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(type, it).setup().get();
	}

	/** Signs on the pad and sends the card pay. */
	public static void sign(HandSignActivity sign) {
		// The pad is the first child of ll_sign.
		View pad = ((LinearLayout) sign.findViewById(R.id.ll_sign)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// A down at (10, 10) and a move to (80, 40) 50 ms later draw one stroke; pressing OK with
		// no stroke is refused with the sign-empty toast.
		pad.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 40, 0));
		sign.findViewById(R.id.btn_sign_ok).performClick();
		settle(sign);
	}

	private Backend.User payee() {
		// The payee is added with realName 张三, the name the phone form must show once both phone
		// fields hold its number.
		Backend.User p = backend.addUser(PAYEE, "other1");
		p.realName = "张三";
		return p;
	}

	/** By phone: the payee's name shows, the order is placed and paid from the balance with the pay password. */
	private CommonPayConfirmActivity payByPhone(String amount) {
		return payByPhone(Robolectric.buildActivity(ImToPayMobileActivity.class).setup().get(), amount);
	}

	private CommonPayConfirmActivity payByPhone(ImToPayMobileActivity form, String amount) {
		// The number goes into tv and again into linearLayout6; a different second number gives a
		// toast at once.
		type(form, R.id.tv, PAYEE);
		type(form, R.id.linearLayout6, PAYEE);
		// settle runs before nameLinearLayout is read, since the name shows only after the lookup
		// for the typed number.
		settle(form);
		assertEquals("张三", text(form, R.id.nameLinearLayout));
		type(form, R.id.tv_recv_name, amount);
		form.findViewById(R.id.moneyTv).performClick();
		confirmDialog();
		CommonPayMethodActivity method = next(form, CommonPayMethodActivity.class);
		// nearby_mMapView is clicked to go on from the method screen; settle follows before the
		// confirm screen is taken.
		method.findViewById(R.id.nearby_mMapView).performClick();
		settle(method);
		return next(method, CommonPayConfirmActivity.class);
	}

	@Test
	public void payByPhoneFromBalance() {
		Backend.User me = loggedIn(ME, "secret1");
		// 50000 is 500.00; paying 100 leaves 40000 and gives the payee 10000.
		me.balance = 50000;
		Backend.User payee = payee();
		HomeIPosKsbActivity home = Robolectric.buildActivity(HomeIPosKsbActivity.class).setup().get();
		settle(home);
		GridView menu = (GridView) home.findViewById(R.id.tv_yjzf); // page 6, the home page
		// The position is looked up by the entry's text in page_6, so a change of order in that
		// array does not break the tap.
		int pos = Arrays.asList(home.getResources().getStringArray(R.array.page_6)).indexOf("手机号付款:home_sjhfk");
		ShadowChoreographer.setPaused(false); // the tap waits for its scale animation
		menu.performItemClick(menu.getChildAt(pos), pos, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ShadowChoreographer.setPaused(true);
		// The form started by the menu is passed in, so this path shares the phone-pay steps with
		// the tests that build the form directly.
		CommonPayConfirmActivity confirm = payByPhone(next(home, ImToPayMobileActivity.class), "100");
		type(confirm, R.id.et_confirm_pwd, "secret1");
		confirm.findViewById(R.id.btn_confirm_pay).performClick();
		settle(confirm);
		confirmDialog();
		assertEquals(129, shadowOf(confirm).getResultCode());
		assertEquals(40000, me.balance);
		assertEquals(10000, payee.balance);

		settings().edit().putString("BINDPHONENUM", PAYEE).commit(); // the payee's receivables list
		ImToPayMobileActivity list = Robolectric.buildActivity(ImToPayMobileActivity.class).setup().get();
		// btn_pay shows the receivables of the number stored as BINDPHONENUM.
		list.findViewById(R.id.btn_pay).performClick();
		settle(list);
		LinearLayout rows = (LinearLayout) list.findViewById(R.id.ll_recv_list);
		assertEquals(View.VISIBLE, rows.getVisibility());
		assertEquals(1, rows.getChildCount());
		// The single row names the payer's number and shows ￥100.00.
		assertTrue(text(rows.getChildAt(0), R.id.textView2).contains(ME));
		assertEquals("￥100.00", text(rows.getChildAt(0), R.id.TextView04));
	}

	@Test
	public void receivablesAreListedOnceAfterTabsAndTheNextButton() {
		Backend.User me = loggedIn(ME, "secret1");
		me.balance = 50000;
		payee();
		CommonPayConfirmActivity confirm = payByPhone("100");
		type(confirm, R.id.et_confirm_pwd, "secret1");
		confirm.findViewById(R.id.btn_confirm_pay).performClick();
		settle(confirm);
		settings().edit().putString("BINDPHONENUM", PAYEE).commit();
		ImToPayMobileActivity list = Robolectric.buildActivity(ImToPayMobileActivity.class).setup().get();
		list.findViewById(R.id.btn_pay).performClick();
		settle(list);
		// Switching to the form and back, then pressing 更多, loads the list twice more; it must
		// still hold one row.
		list.findViewById(R.id.nearby_mMapView).performClick(); // the form, then the list again
		list.findViewById(R.id.btn_pay).performClick();
		settle(list);
		list.findViewById(R.id.moneyTv).performClick(); // 更多
		settle(list);
		assertEquals(1, ((LinearLayout) list.findViewById(R.id.ll_recv_list)).getChildCount());
	}

	@Test
	public void wrongPayPasswordOrShortBalanceIsRefused() {
		Backend.User me = loggedIn(ME, "secret1");
		// 5000 is 50.00, below the 100.00 asked, so once the password passes the balance check
		// refuses, and neither balance moves.
		me.balance = 5000;
		Backend.User payee = payee();
		CommonPayConfirmActivity confirm = payByPhone("100");
		type(confirm, R.id.et_confirm_pwd, "wrong1");
		confirm.findViewById(R.id.btn_confirm_pay).performClick();
		settle(confirm);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("支付密码错误"));
		type(confirm, R.id.et_confirm_pwd, "secret1");
		confirm.findViewById(R.id.btn_confirm_pay).performClick();
		settle(confirm);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("账户余额不足"));
		assertEquals(5000, me.balance);
		assertEquals(0, payee.balance);
	}

	@Test
	public void anUnpaidOrderIsFoundByItsNumberAndPaid() {
		Backend.User me = loggedIn(ME, "secret1");
		me.balance = 50000;
		Backend.User payee = payee();
		// The confirm screen's payInfo holds the order id; no password is sent, so the order stays
		// unpaid.
		String id = payByPhone("100").payInfo.getOrderId(); // left unpaid
		QueryOrderActivity query = Robolectric.buildActivity(QueryOrderActivity.class).setup().get();
		// A leading 1 gives an id no order has, so the lookup toasts 订单不存在.
		type(query, R.id.btn_drop, "1" + id);
		query.findViewById(R.id.et_money).performClick();
		settle(query);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("订单不存在"));
		query.findViewById(R.id.ll_ble).performClick(); // the order number from the scan screen
		ScanActivity scan = next(query, ScanActivity.class);
		type(scan, R.id.et_scan_code, id);
		scan.findViewById(R.id.btn_scan_ok).performClick();
		// The scan screen's result is delivered to the query screen by hand, with the intent query
		// started for result, because the two screens were built separately.
		shadowOf(query).receiveResult(shadowOf(query).getNextStartedActivityForResult().intent,
				shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		query.findViewById(R.id.et_money).performClick();
		settle(query);
		CommonPayMethodActivity method = next(query, CommonPayMethodActivity.class);
		method.findViewById(R.id.nearby_mMapView).performClick();
		settle(method);
		CommonPayConfirmActivity confirm = next(method, CommonPayConfirmActivity.class);
		// The confirm screen pays the order found by number, not a new one; paying it moves 10000
		// as before.
		assertEquals(id, confirm.payInfo.getOrderId());
		type(confirm, R.id.et_confirm_pwd, "secret1");
		confirm.findViewById(R.id.btn_confirm_pay).performClick();
		settle(confirm);
		confirmDialog();
		assertEquals(40000, me.balance);
		assertEquals(10000, payee.balance);
	}

	@Test
	public void partnerOrderIsPaidThroughTheSdkEntryOnce() {
		Backend.User me = loggedIn(ME, "secret1");
		me.balance = 5000;
		QueryOrderActivity query = Robolectric.buildActivity(QueryOrderActivity.class).setup().get();
		// The order text is three fields joined by #, the last an amount of 12.50; 1250 taken from
		// 5000 leaves 3750.
		type(query, R.id.btn_drop, "0004100001#T0001#12.50");
		query.findViewById(R.id.et_money).performClick();
		CommonPayMethodSDKActivity sdk = next(query, CommonPayMethodSDKActivity.class);
		settle(sdk); // EnquiryOrder2: not paid yet, then MerchantQuerySDK
		assertEquals("便利店合作商户", text(sdk, R.id.btn_confirm));
		sdk.findViewById(R.id.rlJfpalAccount).performClick();
		sdk.findViewById(R.id.nearby_mMapView).performClick();
		settle(sdk);
		CommonPayConfirmSDKActivity confirm = next(sdk, CommonPayConfirmSDKActivity.class);
		type(confirm, R.id.et_confirm_pwd, "secret1");
		confirm.findViewById(R.id.btn_confirm_pay).performClick();
		settle(confirm);
		assertEquals(131, shadowOf(confirm).getResultCode());
		// The confirm screen's result 131 and its intent are handed back to the SDK screen, which
		// then lets the query screen show the pay-success toast.
		shadowOf(sdk).receiveResult(shadowOf(sdk).getNextStartedActivityForResult().intent, 131,
				shadowOf(confirm).getResultIntent());
		settle(query);
		assertEquals(str(R.string.msg_pay_success), ShadowToast.getTextOfLatestToast()); // the Pay_result broadcast
		assertEquals(3750, me.balance);

		// Entering the same order again opens the SDK screen, but it ends with the
		// msg_success_delete toast and no second charge.
		query.findViewById(R.id.et_money).performClick();
		settle(next(query, CommonPayMethodSDKActivity.class));
		assertEquals(str(R.string.msg_success_delete), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sdkPayScreenStaysOnKeysOtherThanBack() {
		loggedIn(ME, "secret1");
		QueryOrderActivity query = Robolectric.buildActivity(QueryOrderActivity.class).setup().get();
		type(query, R.id.btn_drop, "0004100001#T0001#12.50");
		query.findViewById(R.id.et_money).performClick();
		CommonPayMethodSDKActivity sdk = next(query, CommonPayMethodSDKActivity.class);
		settle(sdk);
		// A volume key goes to onKeyDown, and afterwards the screen must not be finishing.
		sdk.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(sdk.isFinishing());
	}

	@Test
	public void amountOverLimitOrPhonesNotMatchingStopTheForm() {
		loggedIn(ME, "secret1");
		ImToPayMobileActivity form = Robolectric.buildActivity(ImToPayMobileActivity.class).setup().get();
		type(form, R.id.tv, PAYEE);
		// The second number differs in its last digit, and the toast shows as soon as it is typed,
		// before any tap.
		type(form, R.id.linearLayout6, "13900000003");
		assertEquals(str(R.string.msg_error_password_is_null), ShadowToast.getTextOfLatestToast());
		type(form, R.id.linearLayout6, PAYEE);
		settle(form);
		// 20000.01 is one hundredth over 20000.00; the tap is refused with a toast and nothing
		// starts.
		type(form, R.id.tv_recv_name, "20000.01");
		form.findViewById(R.id.moneyTv).performClick();
		assertEquals(str(R.string.hint_credit_card_id_not_match), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void faceToFaceCardPayIsSignedAndShowsTheSlip() {
		loggedIn(ME, "secret1");
		settings().edit().putInt("swiper_mode", 1).commit(); // no reader model: the card is typed in
		// The card number and 123456 given here are the ones typed on the confirm screen.
		ReaderActions.bankCard(backend, "6222020200112233446", 10000, "123456");
		Backend.User payee = payee();
		ImToPayActivity form = Robolectric.buildActivity(ImToPayActivity.class).setup().get();
		type(form, R.id.tv, PAYEE);
		type(form, R.id.linearLayout6, PAYEE);
		settle(form);
		type(form, R.id.tv_recv_name, "100");
		form.findViewById(R.id.payMethodTv).performClick();
		// The first item of the pay-method dialog is chosen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		form.findViewById(R.id.moneyTv).performClick();
		confirmDialog();

		CommonPayMethodActivity method = next(form, CommonPayMethodActivity.class);
		settle(method); // the order is placed at once, to show the fee: 0.6%
		// 0.6% of 100.00 is 0.60.
		assertEquals("0.60", text(method, R.id.tvRealAmt));
		method.findViewById(R.id.nearby_mMapView).performClick();
		CommonPayConfirmActivity confirm = next(method, CommonPayConfirmActivity.class);
		type(confirm, R.id.et_confirm_card, "6222020200112233446");
		type(confirm, R.id.et_confirm_pwd, "123456");
		confirm.findViewById(R.id.btn_confirm_pay).performClick();

		HandSignActivity sign = next(confirm, HandSignActivity.class);
		sign.findViewById(R.id.btn_sign_ok).performClick();
		assertEquals(str(R.string.msg_sign_empty), ShadowToast.getTextOfLatestToast());
		sign(sign);
		// Only after a drawn stroke does the sign screen finish with result 151 and start the
		// slip.
		assertEquals(151, shadowOf(sign).getResultCode());

		ShowSalesSlipActivity slip = next(sign, ShowSalesSlipActivity.class);
		assertEquals("￥100.00", text(slip, R.id.TextView04));
		// The slip shows the first six and last four digits of the card number with the rest
		// masked.
		assertEquals("622202******3446", text(slip, R.id.branchId));
		assertEquals(PAYEE, text(slip, R.id.tv_name));
		// The payee gets 10000 less the 60 fee: 9940.
		assertEquals(9940, payee.balance);
	}
}
