/*
 * Drives the app's recharge, repayment, transfer and withdrawal screens through Robolectric
 * against the in-process Backend and checks the orders they build and the balances they change.
 * Each test first calls me(), which logs in ME and registers CARD with the backend. Most flows
 * then pass through CommonPayMethodActivity and CommonPayConfirmActivity: payByCard types CARD and
 * its PIN through typeCard, then accepts the dialog. Web-based screens are tested by calling their
 * JavaScript bridge directly, and the record screens read back what a finished transfer left in
 * the backend.
 */
package com.vallanor.impay.pay;

import static com.vallanor.impay.pay.PayToPersonTest.confirmDialog;
import static com.vallanor.impay.pay.PayToPersonTest.next;
import static com.vallanor.impay.pay.PayToPersonTest.str;
import static com.vallanor.impay.pay.PayToPersonTest.text;
import static com.vallanor.impay.pay.PayToPersonTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.AppTest;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.laterpay.TransRecordActivity;
import com.vallanor.impay.laterpay.TransRecordDetail;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.rongfutong.AccountRechargeActivity;
import com.vallanor.impay.ui.rongfutong.AlipayQueryOrderActivity;
import com.vallanor.impay.ui.rongfutong.AlipayRechargeActivity;
import com.vallanor.impay.ui.rongfutong.BusinessToCashActivity;
import com.vallanor.impay.ui.rongfutong.CashSweepActivity;
import com.vallanor.impay.ui.rongfutong.CommonPayConfirmActivity;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.rongfutong.CommonPayOrderActivity;
import com.vallanor.impay.ui.rongfutong.CreditCardRepayActivity;
import com.vallanor.impay.ui.rongfutong.HandSignActivity;
import com.vallanor.impay.ui.rongfutong.JfpalAccountRechargeActivity;
import com.vallanor.impay.ui.rongfutong.LicaitongActivity;
import com.vallanor.impay.ui.rongfutong.LoanRepaymentActivity;
import com.vallanor.impay.ui.rongfutong.MobileRechargeActivity;
import com.vallanor.impay.ui.rongfutong.TransactionRecordActivity;
import com.vallanor.impay.ui.rongfutong.TransactionRecordDetail;
import com.vallanor.impay.ui.rongfutong.TransferAmountActivity;
import com.vallanor.impay.ui.rongfutong.ZeroFeeActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.yjwealth.WebAppInterface;
import com.vallanor.impay.yjwealth.YJWealthActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import standin.Backend;
import standin.ReaderActions;

/**
 * Recharges (phone, Alipay, account), Alipay orders, web pages' orders, transfers and the records, withdrawal, cash
 * sweep, credit-card and loan repayment; card pay takes the money from the card.
 */
public class RechargeTransferTest extends AppTest {
	/**
	 * Phone number of the logged-in user; withdraw() also joins it with ":JFPalCash" to look up
	 * the SMS code the backend issued.
	 */
	static final String ME = "13800000001";
	/**
	 * Card that me() registers with ￥10,000.00 and PIN 123456; typed on the confirm screen
	 * wherever a test pays by card.
	 */
	static final String CARD = "6222020200112233446";

	/** Pays the order with a typed-in card (no reader model set); returns the confirm screen, paid. */
	private static void payByCard(CommonPayMethodActivity method, String amount) {
		// The confirmDialog() that follows must run after typeCard has settled, because the dialog
		// only exists once the pay click has been answered.
		CommonPayConfirmActivity confirm = typeCard(method, amount, CARD);
		confirmDialog();
		// A confirm screen that completed the payment finishes with code 129;
		// cardPayTakesTheMoneyFromAKnownCard checks that a refused card leaves it at 0.
		assertEquals(129, shadowOf(confirm).getResultCode());
	}

	/**
	 * Shared by payByCard and the tests that expect a refusal: it stops after the pay click and
	 * before any dialog, so callers can read the toast or retry with another card.
	 */
	private static CommonPayConfirmActivity typeCard(CommonPayMethodActivity method, String amount, String card) {
		// This view is the card-pay choice on the method screen; settle lets its handling start
		// the confirm screen, which next then picks up.
		method.findViewById(R.id.nearby_mMapView).performClick();
		settle(method);
		CommonPayConfirmActivity confirm = next(method, CommonPayConfirmActivity.class);
		// Checks that the amount the order carries reached the confirm screen formatted, for
		// example "￥50.00" for a phone recharge of 50.
		assertTrue(text(confirm, R.id.tv_confirm_amount).contains(amount));
		type(confirm, R.id.et_confirm_card, card);
		type(confirm, R.id.et_confirm_pwd, "123456");
		confirm.findViewById(R.id.btn_confirm_pay).performClick();
		settle(confirm);
		return confirm;
	}

	/**
	 * Each test calls this before opening any screen, since the screens read the session and
	 * settings it writes.
	 */
	private Backend.User me() {
		Backend.User me = loggedIn(ME, "secret1");
		me.realName = "李四";
		// With swiper_mode 1 the card-pay choice opens the typed-card confirm screen, not one of
		// the reader screens that ReaderTest drives.
		settings().edit().putInt("swiper_mode", 1).commit();
		// Resets CARD to ￥10,000.00 in hundredths (1000000), so each test starts with the same
		// card balance.
		ReaderActions.bankCard(backend, CARD, 1000000, "123456");
		return me;
	}

	/**
	 * Builds the bound card that the loan, transfer, credit-card and withdrawal screens take from
	 * the "bank" extra; only the account number varies between callers.
	 */
	private static BankInfo bank(String accountNo) {
		BankInfo bank = new BankInfo();
		bank.setAccountNo(accountNo);
		bank.setRealName("李四");
		bank.setBankName("工商银行");
		bank.setCardIdx("01");
		return bank;
	}

	@Test
	public void phoneRechargePageOrdersTheChosenAmount() throws Exception {
		me();
		MobileRechargeActivity page = Robolectric.buildActivity(MobileRechargeActivity.class).setup().get();
		// The page's WebView is the first child of the content root, so its loaded URL and
		// JavaScript bridge can be reached through the shadow.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/newsManagePlatform/telephoneCharge"));
		// The bridge's class is not imported here, so it is reached by reflection; setAccessible
		// allows the call even if that class is not public.
		Object bridge = shadowOf(web).getJavascriptInterface("yjpay");
		Method charge = bridge.getClass().getMethod("subTelCharge", String.class);
		charge.setAccessible(true);
		// The argument keeps the surrounding quotes a page would pass; the number before the comma
		// becomes the order description and "50元" becomes ￥50.00.
		charge.invoke(bridge, "\"13700000009,50元\"");
		settle(page);
		CommonPayMethodActivity method = next(page, CommonPayMethodActivity.class);
		PayInfo order = (PayInfo) method.getIntent().getSerializableExtra("payInfo");
		assertEquals("13700000009", order.getOrderDesc());
		payByCard(method, "￥50.00");
	}

	/** Alipay recharge of ￥1,000.00 to pay@example.com, the account typed again as given. */
	private static AlipayRechargeActivity alipay(String accountAgain) {
		// The helper stops at the submit click without settling, so a caller can either check the
		// toast or take the started pay screen with next.
		AlipayRechargeActivity form = Robolectric.buildActivity(AlipayRechargeActivity.class).setup().get();
		form.findViewById(R.id.et_alipay_account_confirm).performClick();
		// The amount list is a dialog; item 9 is the choice that produces the ￥1,000.00 the
		// callers assert.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(9);
		type(form, R.id.rlalert_buttonbar, "pay@example.com");
		type(form, R.id.et_alipay_account, accountAgain);
		form.findViewById(R.id.moneyTv).performClick();
		return form;
	}

	@Test
	public void alipayRechargeOfTheChosenAmount() {
		me();
		alipay("pay@example.org");
		assertEquals(str(R.string.button_price_asc), ShadowToast.getTextOfLatestToast()); // accounts differ
		payByCard(next(alipay("pay@example.com"), CommonPayMethodActivity.class), "￥1,000.00");
	}

	@Test
	public void alipayOrderFoundByNumberAndAmountIsPaidOnce() {
		me();
		CommonPayMethodActivity placed = next(alipay("pay@example.com"), CommonPayMethodActivity.class);
		placed.findViewById(R.id.nearby_mMapView).performClick();
		settle(placed);
		// The order is placed on the backend but never paid, which is what lets the query below
		// find it as an open order.
		String id = next(placed, CommonPayConfirmActivity.class).payInfo.getOrderId(); // left unpaid
		AlipayQueryOrderActivity query = Robolectric.buildActivity(AlipayQueryOrderActivity.class).setup().get();
		type(query, R.id.btn_drop, id);
		// The query needs both the order id and its amount ("1000") to match before it offers
		// payment.
		type(query, R.id.et_code, "1000");
		query.findViewById(R.id.et_money).performClick();
		settle(query);
		payByCard(next(query, CommonPayMethodActivity.class), "￥1,000.00");
		// The same query after payment must be refused with a toast, and nothing may be started,
		// so an order cannot be paid twice.
		query.findViewById(R.id.et_money).performClick();
		settle(query);
		assertEquals(str(R.string.text_identity), ShadowToast.getTextOfLatestToast()); // paid already
		assertNull(shadowOf(query).getNextStartedActivity());
	}

	@Test
	public void accountRechargeOfANumber() {
		me();
		AccountRechargeActivity form = Robolectric.buildActivity(AccountRechargeActivity.class).setup().get();
		type(form, R.id.rlframe, "13700000009");
		form.findViewById(R.id.tvmr_money).performClick();
		// Item 1 of the amount dialog is the ￥500.00 that payByCard later checks on the confirm
		// screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		form.findViewById(R.id.btnmr_money).performClick();
		CommonPayMethodActivity method = next(form, CommonPayMethodActivity.class);
		PayInfo order = (PayInfo) method.getIntent().getSerializableExtra("payInfo");
		// Account recharge always goes to this fixed merchant id, while the typed number travels
		// in the order description.
		assertEquals("0004000001", order.getMerchantId());
		assertEquals("13700000009", order.getOrderDesc());
		payByCard(method, "￥500.00");
	}

	@Test
	public void cashSweepFromACardIntoMyAccount() {
		Backend.User me = me();
		CashSweepActivity form = Robolectric.buildActivity(CashSweepActivity.class).setup().get();
		// This button fills in the user's own number; settle waits for the lookup that puts the
		// real name set in me() on the form.
		form.findViewById(R.id.selectPhoneBtn).performClick(); // to myself
		settle(form);
		assertEquals("李四", text(form, R.id.nameLinearLayout));
		type(form, R.id.tv_recv_name, "300");
		form.findViewById(R.id.moneyTv).performClick();
		confirmDialog();
		payByCard(next(form, CommonPayMethodActivity.class), "￥300.00");
		// Balances are in hundredths: the ￥300.00 swept in arrives whole as 30000.
		assertEquals(30000, me.balance);
	}

	/**
	 * Builds a loan repayment to a fixed card for the given amount and returns the pay-method
	 * screen it starts, without paying.
	 */
	private CommonPayMethodActivity loan(String amount) {
		Intent it = new Intent().putExtra("bank", bank("6258070012345678906"));
		LoanRepaymentActivity form = Robolectric.buildActivity(LoanRepaymentActivity.class, it).setup().get();
		type(form, R.id.tv_bank_can_kuai_money, amount);
		form.findViewById(R.id.moneyTv).performClick();
		return next(form, CommonPayMethodActivity.class);
	}

	@Test
	public void loanRepaymentOfTheChosenAmount() {
		me();
		payByCard(loan("800"), "￥800.00");
	}

	@Test
	public void cardPayTakesTheMoneyFromAKnownCard() {
		me();
		// Lowers CARD to ￥500.00: the first ￥300.00 payment leaves ￥200.00, so the second ￥300.00
		// must fail with 卡内余额不足.
		ReaderActions.bankCard(backend, CARD, 50000, "123456");
		payByCard(loan("300"), "￥300.00");
		CommonPayConfirmActivity confirm = typeCard(loan("300"), "￥300.00", CARD);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("卡内余额不足"));
		// A number the backend does not know gets 无此卡号 instead, and the screen still has no result
		// set.
		type(confirm, R.id.et_confirm_card, "6217000010000000003");
		confirm.findViewById(R.id.btn_confirm_pay).performClick();
		settle(confirm);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("无此卡号"));
		assertEquals(0, shadowOf(confirm).getResultCode());
	}

	@Test
	public void webPageLoadsAndItsOrderGoesToCommonPay() throws Exception {
		me();
		Intent it = new Intent().putExtra("url", "http://shop.example/wealth/index.html").putExtra("title", "快乐宝理财");
		LicaitongActivity page = Robolectric.buildActivity(LicaitongActivity.class, it).setup().get();
		// On this screen the WebView is the second child of the layout root, unlike the
		// phone-recharge page.
		WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		assertEquals("http://shop.example/wealth/index.html", shadowOf(web).getLastLoadedUrl());
		WebAppInterface bridge = (WebAppInterface) shadowOf(web).getJavascriptInterface("yjpay");
		// The JSON amount 88 becomes "￥88.00" in the order, and orderid is carried as the order
		// description.
		bridge.makeOrder("{\"amt\":\"88\",\"orderid\":\"W0001\"}");
		settle(page);
		PayInfo order = (PayInfo) next(page, CommonPayMethodActivity.class).getIntent().getSerializableExtra("payInfo");
		assertEquals("￥88.00", order.getTransactAmount());
		assertEquals("W0001", order.getOrderDesc());
	}

	@Test
	public void wealthPageLoadsItsUrlAndIsToldThePaidOrder() {
		me();
		Intent it = new Intent().putExtra("url", "http://shop.example/wealth/index.html");
		YJWealthActivity page = Robolectric.buildActivity(YJWealthActivity.class, it).setup().get();
		WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals("http://shop.example/wealth/index.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getJavascriptInterface("yjpay") instanceof WebAppInterface);
		// A message with what 0 and an order id as its object is how this screen learns that the
		// order was paid; it replies by loading makeOrderBack with status 0000.
		YJWealthActivity.handler.sendMessage(YJWealthActivity.handler.obtainMessage(0, "W0002"));
		settle(page);
		assertEquals("javascript:makeOrderBack('{\"status\":\"0000\",\"orderId\":\"W0002\"}')", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void accountRechargeByCardLessTheFee() {
		Backend.User me = me();
		JfpalAccountRechargeActivity form = Robolectric.buildActivity(JfpalAccountRechargeActivity.class).setup().get();
		type(form, R.id.tv_bank_can_kuai_money, "200");
		form.findViewById(R.id.moneyTv).performClick();
		CommonPayConfirmActivity confirm = typeCard(next(form, CommonPayMethodActivity.class), "￥200.00", CARD);
		PayToPersonTest.sign(next(confirm, HandSignActivity.class));
		// A ￥200.00 card recharge credits 19880: 20000 less a fee of 120 in hundredths. The credit
		// only lands after the hand-signature screen is signed.
		assertEquals(19880, me.balance);
	}

	@Test
	public void zeroFeeTransferArrivesWhole() {
		me();
		Backend.User payee = backend.addUser("13900000002", "other1");
		ZeroFeeActivity form = Robolectric.buildActivity(ZeroFeeActivity.class).setup().get();
		// The form asks the backend for the arrival date on open; the text checked next embeds it
		// as yyyy-MM-dd.
		settle(form); // YJGetIntoAccountTime: the next working day
		assertTrue(text(form, R.id.et_pay_reason).matches("免手续费，资金预计\\d{4}-\\d{2}-\\d{2}到账至账户"));
		// The payee's number is typed twice, into the number and confirmation fields; settle lets
		// the form look the payee up.
		type(form, R.id.tv, payee.phone);
		type(form, R.id.linearLayout6, payee.phone);
		settle(form);
		type(form, R.id.tv_recv_name, "100");
		form.findViewById(R.id.moneyTv).performClick();
		confirmDialog();
		payByCard(next(form, CommonPayMethodActivity.class), "￥100.00");
		// No fee is taken: ￥100.00 reaches the payee as 10000 in hundredths.
		assertEquals(10000, payee.balance);
	}

	@Test
	public void transferToCardShowsInTheRecords() {
		me();
		Intent it = new Intent().putExtra("bank", bank("6258070012345678906")).putExtra("bindType", "02");
		TransferAmountActivity form = Robolectric.buildActivity(TransferAmountActivity.class, it).setup().get();
		type(form, R.id.tv_bank_can_kuai_money, "300");
		// Choosing the fast option is what leads to the ￥2.00 fee that both record screens show
		// below.
		form.findViewById(R.id.rdbtn_fast).performClick();
		form.findViewById(R.id.moneyTv).performClick();
		payByCard(next(form, CommonPayMethodActivity.class), "￥300.00");

		TransactionRecordActivity records = Robolectric.buildActivity(TransactionRecordActivity.class).setup().get();
		settle(records);
		ListView list = (ListView) records.findViewById(R.id.btnSearch);
		// populateItems lays out the list rows so that getChildAt(0) returns a real row for
		// reading and clicking.
		shadowOf(list).populateItems();
		assertEquals("转账汇款", ((TextView) list.getChildAt(0).findViewById(R.id.iv_delete)).getText().toString());
		shadowOf(list).performItemClick(0);
		TransactionRecordDetail detail = next(records, TransactionRecordDetail.class);
		assertEquals("￥300.00", text(detail, R.id.TextView04));
		assertEquals("￥2.00", text(detail, R.id.TextView041));
		assertEquals("6258070012345678906", text(detail, R.id.rlAccount2));

		// A second record screen, from another package, has to show the same transfer with the
		// same amount, fee and account.
		TransRecordActivity bill = Robolectric.buildActivity(TransRecordActivity.class).setup().get();
		settle(bill);
		ListView rows = (ListView) bill.findViewById(R.id.btnSearch);
		shadowOf(rows).populateItems();
		assertEquals("转账汇款", text(rows.getChildAt(0), R.id.tv_fee));
		assertEquals("300.00", text(rows.getChildAt(0), R.id.cardname));
		shadowOf(rows).performItemClick(0);
		TransRecordDetail record = next(bill, TransRecordDetail.class);
		assertEquals("￥300.00", text(record, R.id.TextView04));
		assertEquals("￥2.00", text(record, R.id.TextView041));
		assertEquals("6258070012345678906", text(record, R.id.tvReceiveAccount1));
	}

	@Test
	public void billsNextPageRowOpensNoRecord() {
		me();
		TransRecordActivity bill = Robolectric.buildActivity(TransRecordActivity.class).setup().get();
		ListView rows = (ListView) bill.findViewById(R.id.btnSearch);
		shadowOf(rows).populateItems();
		// Row 0 is clicked before settle, while the first page is still loading, so it is the
		// next-page row and must open no detail screen.
		shadowOf(rows).performItemClick(0); // the next-page row, while the first page is coming
		settle(bill);
		assertNull(shadowOf(bill).getNextStartedActivity());
	}

	@Test
	public void cashSweepToNumbersThatDifferIsRefused() {
		me();
		CashSweepActivity form = Robolectric.buildActivity(CashSweepActivity.class).setup().get();
		type(form, R.id.tv, "13900000002");
		type(form, R.id.linearLayout6, "13900000003");
		type(form, R.id.tv_recv_name, "300");
		form.findViewById(R.id.moneyTv).performClick();
		// Different numbers in the number and confirmation fields are refused by a toast before
		// any confirm dialog appears.
		assertEquals(str(R.string.msg_error_password_is_null), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private CommonPayOrderActivity withdraw(String amount) {
		// The extras carry the card to withdraw to, the real name and two 12-digit amount limits
		// that the screen reads.
		Intent it = new Intent().putExtra("bank", bank(CARD)).putExtra("cashAmt", "000000100000")
				.putExtra("fastAmt", "000000100000").putExtra("realName", "李四");
		BusinessToCashActivity form = Robolectric.buildActivity(BusinessToCashActivity.class, it).setup().get();
		type(form, R.id.tv_bank_can_kuai_money, amount);
		form.findViewById(R.id.moneyTv).performClick();
		CommonPayOrderActivity order = next(form, CommonPayOrderActivity.class);
		assertEquals("￥" + amount + ".00", text(order, R.id.rlsub03));
		// Requests the SMS code; the backend stores it under ME + ":JFPalCash", which is read back
		// to fill the code field.
		order.findViewById(R.id.et_validate_code).performClick();
		settle(order);
		confirmDialog();
		type(order, R.id.linearLayout2, backend.codes.get(ME + ":JFPalCash"));
		// The password field takes the login password that me() set, "secret1".
		type(order, R.id.relativeLayout33, "secret1");
		order.findViewById(R.id.line_start).performClick();
		settle(order);
		// Returned after the submit has settled; the caller decides whether to accept a dialog or
		// read a refusal toast.
		return order;
	}

	@Test
	public void withdrawToCard() {
		Backend.User me = me();
		me.balance = 100000;
		CommonPayOrderActivity order = withdraw("100");
		confirmDialog();
		// A finished withdrawal ends the order screen with code 128, and ￥100.00 (10000) leaves
		// the 100000 balance, which becomes 90000.
		assertEquals(128, shadowOf(order).getResultCode());
		assertEquals(90000, me.balance);
	}

	@Test
	public void withdrawMoreThanTheBalanceIsRefused() {
		Backend.User me = me();
		// A balance of 5000 (￥50.00) is below the 10000 requested, so the backend refuses and the
		// balance stays the same.
		me.balance = 5000;
		withdraw("100");
		assertTrue(ShadowToast.getTextOfLatestToast().contains("账户余额不足"));
		assertEquals(5000, me.balance);
	}

	@Test
	public void withdrawOfZeroIsRefused() {
		me().balance = 100000;
		Intent it = new Intent().putExtra("bank", bank(CARD)).putExtra("cashAmt", "000000100000")
				.putExtra("fastAmt", "000000100000").putExtra("realName", "李四");
		BusinessToCashActivity form = Robolectric.buildActivity(BusinessToCashActivity.class, it).setup().get();
		// An amount of zero is stopped on the form itself, with a toast and no order screen
		// started.
		type(form, R.id.tv_bank_can_kuai_money, "0");
		form.findViewById(R.id.moneyTv).performClick();
		assertEquals(str(R.string.msg_error_fill_userinfo), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void creditCardRepayment() {
		me();
		Intent it = new Intent().putExtra("bank", bank("4367420012345673"));
		CreditCardRepayActivity form = Robolectric.buildActivity(CreditCardRepayActivity.class, it).setup().get();
		// The screen queries the card on open; settle lets that answer arrive so that the online
		// way of repaying is chosen before the amount is typed.
		settle(form); // QueryCreditInfo: both ways of repaying, online chosen
		type(form, R.id.tv_bank_can_kuai_money, "500");
		form.findViewById(R.id.moneyTv).performClick();
		payByCard(next(form, CommonPayMethodActivity.class), "￥500.00");
	}

	@Test
	public void creditCardWithABadNumberIsRefused() {
		me();
		// This number differs from the accepted one only in its last digit, which makes the Luhn
		// sum 61 instead of 60, so the card check fails.
		Intent it = new Intent().putExtra("bank", bank("4367420012345674"));
		CreditCardRepayActivity form = Robolectric.buildActivity(CreditCardRepayActivity.class, it).setup().get();
		settle(form);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("无效的信用卡卡号", shadowOf(dialog).getMessage().toString());
	}
}
