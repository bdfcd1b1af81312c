/*
 * Drives account closing from start to finish against the test backend. open() logs in, taps the
 * close-account row of GuideCommonFunctionsActivity, and builds AccountLogoutActivity from the
 * intent that row started for a result. askCode fills both password fields, agrees, asks for the
 * SMS code and reads the code the backend recorded. submit enters a code and submits it. One test
 * closes the account and then finds that login fails; the other walks through failures that must
 * leave the account open.
 */
package com.vallanor.impay.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.vallanor.impay.laterpay.GuideCommonFunctionsActivity;
import com.vallanor.impay.ui.rongfutong.AccountLogoutActivity;
import com.vallanor.impay.ui.rongfutong.LoginActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Close the account (安全中心 → 注销账户): password twice, SMS code, a reason; then that phone can't log in. */
public class CloseAccountTest extends AccountScreens {
	private static final String PHONE = "13800000005";

	private GuideCommonFunctionsActivity safe;
	/**
	 * Kept so the result can be fed back to safe together with the same intent it started.
	 */
	private ShadowActivity.IntentForResult started;

	private AccountLogoutActivity open() {
		loggedIn(PHONE, "abc123");
		safe = Robolectric.buildActivity(GuideCommonFunctionsActivity.class).setup().get();
		safe.findViewById(R.id.btn_account_logout).performClick();
		started = shadowOf(safe).getNextStartedActivityForResult();
		return Robolectric.buildActivity(AccountLogoutActivity.class, started.intent).setup().get();
	}

	/** Passwords, agreement and the SMS code request; returns the code sent. */
	private String askCode(AccountLogoutActivity screen, String pwd) {
		((EditText) screen.findViewById(R.id.ImageView01)).setText(pwd);
		((EditText) screen.findViewById(R.id.ImageView02)).setText(pwd);
		screen.findViewById(R.id.rlCardId).performClick(); // 同意
		screen.findViewById(R.id.et_validate_code).performClick();
		settle(screen);
		// The backend files sent codes under the phone plus the request type, and this flow's code
		// request is filed as UserRegister.
		return backend.codes.get(PHONE + ":UserRegister");
	}

	private static void submit(AccountLogoutActivity screen, String code) {
		((EditText) screen.findViewById(R.id.linearLayout2)).setText(code);
		screen.findViewById(R.id.btn_protocol).performClick();
		// settle waits until the submit's answer has been handled, so the toast or dialog checked
		// next already exists.
		settle(screen);
	}

	@Test
	public void closedAccountCanNoLongerLogIn() {
		AccountLogoutActivity screen = open();
		String code = askCode(screen, "abc123");
		((CheckBox) screen.findViewById(R.id.checkBox1)).setChecked(true);
		submit(screen, code);
		assertTrue(backend.user(PHONE).closed);
		assertEquals(((CheckBox) screen.findViewById(R.id.checkBox1)).getText().toString(),
				backend.user(PHONE).details.get("closeReason").replace(";", ""));
		tap(AlertDialog.BUTTON_POSITIVE);
		// After the positive tap the screen returns 128; handing that result back to safe makes it
		// start LoginActivity.
		assertEquals(128, shadowOf(screen).getResultCode());
		shadowOf(safe).receiveResult(started.intent, 128, null);
		Intent login = shadowOf(safe).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((EditText) again.findViewById(R.id.btn_history_account)).setText(PHONE);
		((EditText) again.findViewById(R.id.clearIv)).setText("abc123");
		again.findViewById(R.id.tv_find_password).performClick();
		settle(again);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("该账户已注销"));
	}

	@Test
	public void wrongPasswordCodeNoReasonOrBalanceKeepsTheAccount() {
		AccountLogoutActivity screen = open();
		// The passwords here are deliberately a different one from the registered password while
		// the code is real, so each later submit fails for exactly one cause.
		String code = askCode(screen, "abc999");
		submit(screen, code);
		// With no reason checked, the screen refuses on its own with this message before any
		// password or code check.
		assertEquals(screen.getString(R.string.yb_query_card_info), ShadowToast.getTextOfLatestToast()); // 请选择注销原因
		((CheckBox) screen.findViewById(R.id.checkBox2)).setChecked(true);
		submit(screen, code);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("登录密码错误"));

		((EditText) screen.findViewById(R.id.ImageView01)).setText("abc123");
		((EditText) screen.findViewById(R.id.ImageView02)).setText("abc123");
		// Picks a code that is certain to differ from the one that was sent.
		submit(screen, code.equals("000000") ? "111111" : "000000");
		assertTrue(ShadowToast.getTextOfLatestToast().contains("校验码错误"));
		// With the password and code now right, a balance set directly on the backend user is the
		// only thing left to reject this submit.
		backend.user(PHONE).balance = 100;
		submit(screen, code);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("尚有余额"));
		assertFalse(backend.user(PHONE).closed);
	}
}
