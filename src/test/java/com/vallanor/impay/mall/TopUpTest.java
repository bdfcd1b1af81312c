/*
 * Checks the game and Q-coin top-up forms: a valid choice with the account typed the same in both
 * fields hands a PayInfo to CommonPayMethodActivity, and an empty, mismatched or unset account
 * leaves no started screen. handedToPay asserts that the next started screen is the pay screen and
 * returns its payInfo extra, so it is called right after the pay tap. Each test logs in first and
 * builds its screen with a title extra.
 */
package com.vallanor.impay.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.game.GamePayActivity;
import com.vallanor.impay.qb.QbPayActivity;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Game top-up (游戏充值) and Q-coin top-up (Q币充值): choose, check the account, hand on to pay. */
public class TopUpTest extends MallBase {

	private static PayInfo handedToPay(Activity screen) {
		// getNextStartedActivity removes the intent from the queue, so a later call sees only
		// screens started after this one.
		Intent pay = shadowOf(screen).getNextStartedActivity();
		assertEquals(CommonPayMethodActivity.class.getName(), pay.getComponent().getClassName());
		return (PayInfo) pay.getSerializableExtra("payInfo");
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void gameTopUp() {
		loggedIn("13800000009", "abc123");
		// answered is called once after setup because the screen loads the games and then the
		// first game's top-up types before any choice is made.
		GamePayActivity game = Robolectric.buildActivity(GamePayActivity.class, new Intent().putExtra("title", "游戏充值")).setup().get();
		answered(game); // the games, then the first game's top-up types
		assertEquals("天下点卡", ((TextView) game.findViewById(R.id.tv_help)).getText().toString());
		game.findViewById(R.id.et_pay_amount).performClick();
		pick(1); // 天下点卡30元
		assertEquals("50", ((TextView) game.findViewById(R.id.btn_pay_name)).getText().toString()); // its stock
		game.findViewById(R.id.et_pay_num).performClick();
		pick(1); // 2 张
		// The account is typed into btn_pay_num and again into et_pay_account; both must hold the
		// same text, as the refusal test shows.
		type(game, R.id.btn_pay_num, "yx10086");
		type(game, R.id.et_pay_account, "yx10086");
		game.findViewById(R.id.moneyTv).performClick();
		PayInfo payInfo = handedToPay(game);
		// The 30-yuan card times the 2 cards picked gives 60.00; the account becomes the order
		// description.
		assertEquals("￥60.00", payInfo.getTransactAmount());
		assertEquals("0003000002", payInfo.getMerchantId());
		assertEquals("yx10086", payInfo.getOrderDesc());
	}

	@Test
	public void gameAccountEmptyOrNotRepeatedIsRefused() {
		loggedIn("13800000009", "abc123");
		GamePayActivity game = Robolectric.buildActivity(GamePayActivity.class, new Intent().putExtra("title", "游戏充值")).setup().get();
		answered(game);
		game.findViewById(R.id.et_pay_num).performClick();
		// One card is picked so that only the account checks are left to refuse the tap.
		pick(0);
		game.findViewById(R.id.moneyTv).performClick();
		assertEquals("请输入有效游戏账号", ShadowToast.getTextOfLatestToast());
		type(game, R.id.btn_pay_num, "yx10086");
		// The last two digits are swapped, so the two fields differ and the mismatch toast
		// replaces the empty-account one.
		type(game, R.id.et_pay_account, "yx10068");
		game.findViewById(R.id.moneyTv).performClick();
		assertEquals("输入游戏账号不一致请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void gameWithoutTypesIsNotPaidWithTheLastGamesCard() {
		loggedIn("13800000009", "abc123");
		GamePayActivity game = Robolectric.buildActivity(GamePayActivity.class, new Intent().putExtra("title", "游戏充值")).setup().get();
		answered(game);
		game.findViewById(R.id.et_pay_num).performClick();
		pick(0); // 1 张 of 天下点卡10元
		// The game is switched after a card count was picked for the first game's 10-yuan card.
		game.findViewById(R.id.tv_help).performClick();
		pick(2); // 问道点卡, no top-up types yet
		answered(game);
		type(game, R.id.btn_pay_num, "yx10086");
		type(game, R.id.et_pay_account, "yx10086");
		// Even with matching accounts, no pay screen may start, because the new game has no top-up
		// type to charge.
		game.findViewById(R.id.moneyTv).performClick();
		assertEquals(null, shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void qCoinTopUp() {
		loggedIn("13800000009", "abc123");
		QbPayActivity qb = Robolectric.buildActivity(QbPayActivity.class, new Intent().putExtra("title", "Q币充值")).setup().get();
		// Only the amount is typed; the first tap must start nothing.
		type(qb, R.id.tv_recv_name, "30");
		qb.findViewById(R.id.moneyTv).performClick();
		assertEquals(null, shadowOf(qb).getNextStartedActivity()); // no QQ account yet
		// The same number is typed into btn_reason and et_contactTel before the second tap, and
		// becomes the order description with the 30 typed as ￥30.00.
		type(qb, R.id.btn_reason, "10001234");
		type(qb, R.id.et_contactTel, "10001234");
		qb.findViewById(R.id.moneyTv).performClick();
		PayInfo payInfo = handedToPay(qb);
		assertEquals("￥30.00", payInfo.getTransactAmount());
		assertEquals("0003000001", payInfo.getMerchantId());
		assertEquals("10001234", payInfo.getOrderDesc());
	}
}
