/*
 * Opens the home menu's services through HomeIPosKsbActivity's private moveToView and follows what
 * each title starts: card lists for transfers, forms that build a PayInfo, the movie web page and
 * its script bridge, the prepaid card list, and outside links. fromHome returns the intent the
 * home screen started for a title, and open checks its target class and builds that screen from
 * it, so the two are used one after the other. Cards are put straight into the backend user's card
 * list before the screens read it, and order reads the payInfo extra from whatever a form started
 * next.
 */
package com.vallanor.impay.pay;

import static com.vallanor.impay.pay.PayToPersonTest.next;
import static com.vallanor.impay.pay.PayToPersonTest.str;
import static com.vallanor.impay.pay.PayToPersonTest.text;
import static com.vallanor.impay.pay.PayToPersonTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.vallanor.impay.AppTest;
import com.vallanor.impay.cardassistant.CardAssistantMainActivity;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.data.CardInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.laterpay.TrafficTicketActivity;
import com.vallanor.impay.ui.rongfutong.ATMTransferActivity;
import com.vallanor.impay.ui.rongfutong.CommonPayCardListActivity;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.rongfutong.FastTransferActivity;
import com.vallanor.impay.ui.rongfutong.HomeIPosKsbActivity;
import com.vallanor.impay.ui.rongfutong.ImReceivePayActivity;
import com.vallanor.impay.ui.rongfutong.LotteryTicketActivity;
import com.vallanor.impay.ui.rongfutong.MoiveActivity;
import com.vallanor.impay.ui.rongfutong.PurchaseSwapperActivity;
import com.vallanor.impay.ui.rongfutong.RecvBankListActivity;
import com.vallanor.impay.ui.rongfutong.TransferAmountActivity;
import com.vallanor.impay.ui.rongfutong.WaitToReleaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.yjwealth.WebAppInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.Backend;

/** The home menu's other services: card lists for transfers, simple pay forms, the movie page, links and the rest. */
public class MenuServicesTest extends AppTest {
	static final String ME = "13800000001";

	/** The screen (or outside page) the home menu opens for a title. */
	private static Intent fromHome(String title) throws Exception {
		// A fresh home screen is built for each title, so one call's started intent never mixes
		// with another's.
		HomeIPosKsbActivity home = Robolectric.buildActivity(HomeIPosKsbActivity.class).setup().get();
		settle(home);
		// moveToView is private, so it is reached by reflection with the title alone, without
		// tapping the menu grid.
		Method move = HomeIPosKsbActivity.class.getDeclaredMethod("moveToView", String.class);
		move.setAccessible(true);
		move.invoke(home, title);
		// Returns null when the title started nothing; open then fails on getComponent before any
		// screen is built.
		return shadowOf(home).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> type, Intent it) {
		assertEquals(type.getName(), it.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, it).setup().get();
		settle(screen);
		return screen;
	}

	private static PayInfo order(Activity form) {
		// Takes the next started intent off the queue; if the form started nothing this throws a
		// NullPointerException.
		return (PayInfo) shadowOf(form).getNextStartedActivity().getSerializableExtra("payInfo");
	}

	private static void card(Backend.User u, String type, String no) {
		Map<String, String> c = new LinkedHashMap<String, String>();
		c.put("bindType", type);
		c.put("accountNo", no);
		c.put("bankName", "工商银行");
		c.put("realName", "李四");
		// cardIdx is 0 followed by the list size plus one, so the first card gets 01 and the
		// second 02; a tenth card would get 010.
		c.put("cardIdx", "0" + (u.cards.size() + 1));
		u.cards.add(c);
	}

	@Test
	public void transferMenusListTheBoundCardsOfTheirKind() throws Exception {
		Backend.User me = loggedIn(ME, "secret1");
		card(me, "02", "6258070012345678906");
		card(me, "04", "4367420012345673");
		// Fast transfer passes on bindType 05 and a bankInfo string that lists the 02 card added
		// above.
		Intent fast = shadowOf(open(FastTransferActivity.class, fromHome("极速转账"))).getNextStartedActivity();
		assertEquals(RecvBankListActivity.class.getName(), fast.getComponent().getClassName());
		assertEquals("05", fast.getStringExtra("bindType"));
		assertTrue(fast.getStringExtra("bankInfo").contains("6258070012345678906"));

		// The credit assistant's bankInfo holds the 04 card only, leaving out the 02 card.
		Intent credit = shadowOf(open(CardAssistantMainActivity.class, fromHome("信用卡助手"))).getNextStartedActivity();
		assertEquals("04", credit.getStringExtra("bindType"));
		assertTrue(credit.getStringExtra("bankInfo").contains("4367420012345673"));
		assertTrue(!credit.getStringExtra("bankInfo").contains("6258070012345678906"));

		ATMTransferActivity atm = open(ATMTransferActivity.class, fromHome("ATM转账"));
		ListView list = (ListView) atm.findViewById(R.id.lv_transfer_cards);
		// populateItems lays the rows out so item 0 can be clicked; the ATM screen then passes
		// bindType 06 and the 02 card's number.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		Intent amount = shadowOf(atm).getNextStartedActivity();
		assertEquals(TransferAmountActivity.class.getName(), amount.getComponent().getClassName());
		assertEquals("06", amount.getStringExtra("bindType"));
		assertEquals("6258070012345678906", ((BankInfo) amount.getSerializableExtra("bank")).getAccountNo());
	}

	@Test
	public void payFormsOrderWhatWasTyped() throws Exception {
		loggedIn(ME, "secret1");
		ImReceivePayActivity receive = open(ImReceivePayActivity.class, fromHome("大额收款"));
		type(receive, R.id.et_form_first, "货款");
		type(receive, R.id.et_form_second, "5000");
		receive.findViewById(R.id.btn_form_next).performClick();
		CommonPayMethodActivity method = next(receive, CommonPayMethodActivity.class);
		settle(method); // the order is placed at once, to show its fee
		assertEquals("0002000006", method.payInfo.getMerchantId());
		// The typed 5000 comes back with a thousands separator and two decimals.
		assertEquals("￥5,000.00", method.payInfo.getTransactAmount());
		assertTrue(method.payInfo.getOrderId().length() > 0);

		settings().edit().putString("authFlag", "1").commit();
		LotteryTicketActivity lottery = open(LotteryTicketActivity.class, fromHome("彩票"));
		type(lottery, R.id.et_form_first, "01 02 03 04 05 06+07");
		type(lottery, R.id.et_form_second, "5");
		lottery.findViewById(R.id.btn_form_next).performClick();
		PayInfo bet = order(lottery);
		// The count typed, 5, times 2 yuan is 10.00; the remark is the typed numbers and the count
		// joined by a comma.
		assertEquals("￥10.00", bet.getTransactAmount()); // 2 yuan a bet
		assertEquals("01 02 03 04 05 06+07,5", bet.getOrderRemark());

		TrafficTicketActivity fine = open(TrafficTicketActivity.class, fromHome("交罚办理"));
		type(fine, R.id.et_form_first, "4401001234567");
		type(fine, R.id.et_form_second, "200");
		fine.findViewById(R.id.btn_form_next).performClick();
		PayInfo ticket = order(fine);
		// The typed ticket number becomes the order description and 200 the amount.
		assertEquals("4401001234567", ticket.getOrderDesc());
		assertEquals("￥200.00", ticket.getTransactAmount());
	}

	@Test
	public void movieOrderGoesToCommonPayAndItsPrintInfoBackToThePage() throws Exception {
		loggedIn(ME, "secret1");
		Intent it = fromHome("电影票");
		MoiveActivity page = open(MoiveActivity.class, it);
		WebView web = (WebView) page.findViewById(R.id.btn_open_wx);
		// The page loads the url carried in the menu's intent extra.
		assertEquals(it.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
		// A link to another host is taken over by the client, which returns true and starts an
		// ACTION_VIEW intent for it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/pay"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction()); // another site: the browser
		((WebAppInterface) shadowOf(web).getJavascriptInterface("yjpay")).makeOrder("{\"amt\":\"60\",\"orderid\":\"M0001\"}");
		settle(page);
		PayInfo order = next(page, CommonPayMethodActivity.class).payInfo;
		assertEquals("0005000001", order.getMerchantId());
		assertEquals("￥60.00", order.getTransactAmount());
		assertEquals("M0001", order.getOrderDesc());
		// the reader screen, once the card has paid, hands the print info to the page
		Message msg = MoiveActivity.handler.obtainMessage();
		msg.obj = "{\"transLogo\":\"000001\"}";
		MoiveActivity.handler.sendMessage(msg);
		settle(page);
		assertEquals("javascript:makeOrderBack('{\"transLogo\":\"000001\"}')", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void readerPurchaseOrdersToTheContact() {
		loggedIn(ME, "secret1");
		PurchaseSwapperActivity form = Robolectric.buildActivity(PurchaseSwapperActivity.class).setup().get();
		// Fields by id as they stand: btn_unit takes the name, et_contactName the address,
		// et_contactAddress the postcode and et_contactPostal the phone.
		type(form, R.id.btn_unit, "李四");
		type(form, R.id.et_contactName, "北京市海淀区中关村大街1号");
		type(form, R.id.et_contactAddress, "100080");
		type(form, R.id.et_contactPostal, "1380000");
		form.findViewById(R.id.moneyTv).performClick();
		assertEquals(str(R.string.text_pub_wr), ShadowToast.getTextOfLatestToast()); // a phone too short
		type(form, R.id.et_contactPostal, ME);
		form.findViewById(R.id.moneyTv).performClick();
		PayInfo order = order(form);
		assertEquals("0001000003", order.getMerchantId());
		// Nothing typed sets the 398.00; the phone goes to the description and the other three
		// fields, joined by commas, to the remark.
		assertEquals("￥398.00", order.getTransactAmount());
		assertEquals(ME, order.getOrderDesc());
		assertEquals("李四,北京市海淀区中关村大街1号,100080", order.getOrderRemark());
	}

	@Test
	public void prepaidCardListGivesBackTheChosenCard() {
		Backend.User me = loggedIn(ME, "secret1");
		Map<String, String> c = new LinkedHashMap<String, String>();
		// A prepaid card with an alias and id; its row shows the alias and id joined with no
		// space.
		c.put("bindType", "prepaid");
		c.put("cardIdx", "01");
		c.put("cardId", "8866010000000013");
		c.put("cardAliasName", "畅通卡");
		me.cards.add(c);
		CommonPayCardListActivity list = Robolectric.buildActivity(CommonPayCardListActivity.class).setup().get();
		settle(list);
		LinearLayout rows = (LinearLayout) list.findViewById(R.id.LinearLayout02);
		assertEquals(2, rows.getChildCount()); // the card, then 其他
		assertEquals("畅通卡8866010000000013", text(rows.getChildAt(0), R.id.lineaerLayout1));
		// Tapping the card's name finishes with RESULT_OK and a CardInfo carrying that card's
		// cardIdx.
		rows.getChildAt(0).findViewById(R.id.tvcl_cardname).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals("01", ((CardInfo) shadowOf(list).getResultIntent().getSerializableExtra("cardInfo")).getCardIdx());
	}

	@Test
	public void servicesNotOpenYetAndApkLinks() throws Exception {
		loggedIn(ME, "secret1");
		// A service not yet open shows the waiting screen under the menu's own title.
		WaitToReleaseActivity wait = open(WaitToReleaseActivity.class, fromHome("个人贷款"));
		assertEquals("个人贷款", text(wait, R.id.tvcs_title));
		// Each pair is a menu title and a fragment the ACTION_VIEW data must contain, matched as
		// the encoded text it is written in.
		String[][] links = { { "闪银", "Wecash_60601a.apk" }, { "宜人贷借款", "yirendai_182_408.apk" },
				{ "手机贷", "com%2Eshcc%2Emicrocredit" }, { "亲亲小贷", "com%2Eandroid%2Eqqxd%2Eloan" } };
		for (String[] link : links) {
			Intent view = fromHome(link[0]);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertTrue(link[0], view.getDataString().contains(link[1]));
		}
	}
}
