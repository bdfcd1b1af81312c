/*
 * Tests receiving and repayment cards on the helpers of CardsTest: user() and debit() seed cards
 * into the backend user, open() and next() build a screen or the one just started, and tap, type,
 * pick, confirm and giveBack drive clicks, input, dialogs and the return from a list screen.
 * receivingCards() reaches the card list through the personal centre's first grid item, and
 * pickBranch() fills bank, province, city and branch on BankDetailActivity by visiting the
 * head-office and branch lists and passing each back with giveBack. Assertions read both the
 * rendered rows and the backend user's card maps.
 */
package com.vallanor.impay.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.data.CreditCardInfo;
import com.vallanor.impay.rapidcollection.BindDebitCardActivity;
import com.vallanor.impay.ui.rongfutong.BankBranchListActivity;
import com.vallanor.impay.ui.rongfutong.BankDetailActivity;
import com.vallanor.impay.ui.rongfutong.BankHeadListActivity;
import com.vallanor.impay.ui.rongfutong.CommonPayConfirmActivity;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.rongfutong.CreditCardBindActivity;
import com.vallanor.impay.ui.rongfutong.CreditCardRepayActivity;
import com.vallanor.impay.ui.rongfutong.LoanRepaymentActivity;
import com.vallanor.impay.ui.rongfutong.PersonalActivity_t10;
import com.vallanor.impay.ui.rongfutong.RecvBankListActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;

import java.util.Map;

import standin.Backend;

/** Receiving bank cards: the list, adding one by bank and branch, unbinding, the default card. */
public class BankCardsTest extends CardsTest {

	/** The personal centre's 提款 shows the user's receiving cards. */
	private RecvBankListActivity receivingCards() {
		PersonalActivity_t10 personal = open(PersonalActivity_t10.class, new Intent());
		GridView grid = (GridView) personal.findViewById(R.id.integralTv);
		// Position 0 of the integralTv grid is the item that leads to the card list, the one
		// PersonalCentreTest taps by its 提款 tag.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// settle lets the withdraw request finish before RecvBankListActivity is looked for.
		settle(personal);
		return next(personal, RecvBankListActivity.class);
	}

	private static String rows(Activity list) {
		// Rows are the children of this LinearLayout; each row's btncd_save text, holding bank
		// name and masked number, is joined with a trailing newline.
		LinearLayout rows = (LinearLayout) list.findViewById(R.id.etIdentityCardNum);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			sb.append(((TextView) rows.getChildAt(i).findViewById(R.id.btncd_save)).getText()).append('\n');
		}
		return sb.toString();
	}

	static void clickRow(Activity screen, ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The first adapter item whose String.valueOf contains the text is clicked, then the
			// screen is settled so any request the click sends finishes.
			if (String.valueOf(list.getAdapter().getItem(i)).contains(text)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				settle(screen);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Bank from the head-office list, province and city, then a branch found by keyword in the branch list. */
	private static void pickBranch(BankDetailActivity detail, String keyword) {
		tap(detail, R.id.TextView05);
		BankHeadListActivity banks = next(detail, BankHeadListActivity.class);
		// The bank is picked from the head-office list before province, city and branch, since the
		// branch list is opened last.
		clickRow(banks, (ListView) banks.findViewById(R.id.lv_orderlist), "中国工商银行");
		giveBack(detail, banks);
		tap(detail, R.id.tv_bank_province);
		pick(detail, "上海");
		tap(detail, R.id.tv_bank_city);
		pick(detail, "上海市");
		tap(detail, R.id.tv_bank);
		BankBranchListActivity branches = next(detail, BankBranchListActivity.class);
		// The branch list is searched by keyword and then the matching row is clicked; the row
		// must contain the keyword or clickRow fails.
		type(branches, R.id.search, keyword);
		tap(branches, R.id.btnClear);
		clickRow(branches, (ListView) branches.findViewById(R.id.btnSearch), keyword);
		giveBack(detail, branches);
	}

	@Test
	public void receivingCardsAreListed() {
		Backend.User u = user();
		debit(u, "01", ICBC, "102", "中国工商银行", true);
		RecvBankListActivity list = receivingCards();
		// One seeded card renders as its bank name, then the masked number and holder, e.g.
		// "622202***********58 张三".
		assertEquals("中国工商银行\n622202***********58 张三\n", rows(list));
	}

	/** Add: bank from the head-office list, province and city, branch from the branch list, then bind. */
	@Test
	public void addCardByBankAndBranch() {
		Backend.User u = user();
		RecvBankListActivity list = receivingCards();
		tap(list, R.id.shareBtn);
		BankDetailActivity detail = next(list, BankDetailActivity.class);

		pickBranch(detail, "浦东");

		// The same card number goes into both fields.
		type(detail, R.id.et_real_name, ICBC);
		type(detail, R.id.btn_gain_num, ICBC);
		tap(detail, R.id.btn_bank);
		confirm(detail);
		assertTrue(detail.isFinishing());
		assertEquals(1, u.cards.size());
		Map<String, String> card = u.cards.get(0);
		assertEquals(ICBC, card.get("accountNo"));
		// The branch id comes from the 浦东 branch picked above, and the card is the default because
		// it is the user's only one.
		assertEquals("102310000027", card.get("bankBranchId"));
		assertEquals("1", card.get("isDefault"));
	}

	/** Long-press a card and confirm: it is unbound and the list is fetched again. */
	@Test
	public void unbindCard() {
		Backend.User u = user();
		debit(u, "01", ICBC, "102", "中国工商银行", true);
		debit(u, "02", CMB, "308", "招商银行", false);
		RecvBankListActivity list = receivingCards();
		LinearLayout rows = (LinearLayout) list.findViewById(R.id.etIdentityCardNum);
		// Row 1 is the second seeded card; after confirming it is unbound and the refetched list
		// has one row left.
		rows.getChildAt(1).findViewById(R.id.btncd_save).performLongClick();
		confirm(list);
		assertEquals(1, u.cards.size());
		assertEquals(1, rows.getChildCount());
		assertTrue(rows(list).startsWith("中国工商银行"));
	}

	/** 信用卡还款: the credit cards listed, and a new one entered goes on to the repayment screen. */
	@Test
	public void creditCardForRepayment() {
		Backend.User u = user();
		Map<String, String> card = debit(u, "01", CMB_CREDIT, "308", "招商银行", false);
		// Setting bindType "04" puts the card in the 信用卡还款 list.
		card.put("bindType", "04");
		RecvBankListActivity list = next(fromHome("便民金融", "信用卡还款"), RecvBankListActivity.class);
		assertEquals("招商银行\n439188********78 张三\n", rows(list));
		tap(list, R.id.shareBtn);
		CreditCardBindActivity bind = next(list, CreditCardBindActivity.class);
		type(bind, R.id.tvcb_param03_content, ICBC);
		type(bind, R.id.et_identity, ICBC);
		type(bind, R.id.et_cardid_confirm, "张三");
		tap(bind, R.id.line_start);
		Intent repay = shadowOf(bind).getNextStartedActivity();
		assertEquals(CreditCardRepayActivity.class.getName(), repay.getComponent().getClassName());
		// The new card number reaches CreditCardRepayActivity inside a CreditCardInfo extra.
		assertEquals(ICBC, ((CreditCardInfo) repay.getSerializableExtra("creditcard")).getCardId());
	}

	/** 贷款还款: the loan cards listed; a new one added by bank and branch is repaid from the balance. */
	@Test
	public void loanCardForRepayment() {
		Backend.User u = user();
		u.balance = 100000;
		// bindType "03" puts the card in the 贷款还款 list.
		debit(u, "01", CMB, "308", "招商银行", false).put("bindType", "03");
		RecvBankListActivity list = next(fromHome("便民金融", "贷款还款"), RecvBankListActivity.class);
		assertEquals("招商银行\n622588********24 张三\n", rows(list));
		tap(list, R.id.shareBtn);
		BankDetailActivity detail = next(list, BankDetailActivity.class);
		pickBranch(detail, "浦东");
		type(detail, R.id.et_real_name, ICBC);
		type(detail, R.id.btn_gain_num, ICBC);
		type(detail, R.id.tv_device_type, "张三");
		tap(detail, R.id.btn_bank);
		LoanRepaymentActivity loan = next(detail, LoanRepaymentActivity.class);
		// Repaying 800 from a balance of 100000 cents leaves 20000 cents, as asserted at the end.
		type(loan, R.id.tv_bank_can_kuai_money, "800");
		tap(loan, R.id.moneyTv);
		CommonPayMethodActivity method = next(loan, CommonPayMethodActivity.class);
		assertEquals(ICBC, method.payInfo.getOrderDesc());
		tap(method, R.id.payMethodTv);
		pick(method, "账户支付");
		tap(method, R.id.nearby_mMapView);
		CommonPayConfirmActivity pay = next(method, CommonPayConfirmActivity.class);
		type(pay, R.id.et_confirm_pwd, PWD);
		tap(pay, R.id.btn_confirm_pay);
		confirm(pay);
		// A successful payment sets result code 129.
		assertEquals(129, shadowOf(pay).getResultCode());
		assertEquals(20000, u.balance);
	}

	/** Rapid collection's debit cards: pick one and make it the default receiving card. */
	@Test
	public void setDefaultCard() {
		Backend.User u = user();
		Map<String, String> first = debit(u, "01", ICBC, "102", "中国工商银行", true);
		Map<String, String> second = debit(u, "02", CMB, "308", "招商银行", false);
		BindDebitCardActivity cards = open(BindDebitCardActivity.class, new Intent());
		ListView lv = (ListView) cards.findViewById(R.id.btn_add);
		// Selecting row 1, the second card, and confirming moves the default from the first card
		// to the second.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		tap(cards, R.id.listView);
		confirm(cards);
		assertEquals("0", first.get("isDefault"));
		assertEquals("1", second.get("isDefault"));
	}

	@Test
	public void unbindAgainAfterTheListReloadsAsksForACard() {
		Backend.User u = user();
		debit(u, "01", ICBC, "102", "中国工商银行", true);
		debit(u, "02", CMB, "308", "招商银行", false);
		BindDebitCardActivity cards = open(BindDebitCardActivity.class, new Intent());
		ListView lv = (ListView) cards.findViewById(R.id.btn_add);
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		tap(cards, R.id.setDefaultBtn);
		confirm(cards); // 确认解除绑定?
		// A second confirm is needed: the first confirms the unbinding, the second closes the
		// success dialog, which reloads the list.
		confirm(cards); // 银行卡解除绑定成功: the list reloads
		assertEquals(1, u.cards.size());
		tap(cards, R.id.setDefaultBtn);
		// The reload clears the selection, so tapping again asks for a card first.
		assertEquals("请先选中银行卡！", toast());
	}

	/** The rules of binding and unbinding: a wrong card number, a card already bound, the default card. */
	@Test
	public void bindAndUnbindRules() {
		Backend.User u = user();
		debit(u, "01", ICBC, "102", "中国工商银行", true);
		debit(u, "02", CMB, "308", "招商银行", false);
		BankDetailActivity detail = open(BankDetailActivity.class, new Intent().putExtra("bindType", "01"));
		pickBranch(detail, "静安");
		// Each pair is a number and the toast ending it must produce: a wrong card number, then a
		// card the user already has.
		String[][] refused = { { "6222021001122334459", "银行卡号不正确" }, { ICBC, "该银行卡已绑定" } };
		for (String[] no : refused) {
			type(detail, R.id.et_real_name, no[0]);
			type(detail, R.id.btn_gain_num, no[0]);
			tap(detail, R.id.btn_bank);
			confirm(detail);
			assertTrue(toast(), toast().endsWith(no[1]));
		}
		// Neither refusal adds a card.
		assertEquals(2, u.cards.size());

		RecvBankListActivity list = receivingCards();
		((LinearLayout) list.findViewById(R.id.etIdentityCardNum)).getChildAt(0).findViewById(R.id.btncd_save).performLongClick();
		confirm(list);
		assertTrue(toast(), toast().endsWith("默认银行卡不能解除绑定，请先设置其他默认卡"));
		assertEquals(2, u.cards.size());
	}
}
