/*
 * Covers registering, logging in, the login history and remembered password, and finding a
 * password, driving each screen and checking what the backend stand holds. askCode() fills the
 * register form and asks for a code, and login() fills the login form and submits it. Each settles
 * the screen, so its request and answer are done before the caller asserts. Codes the backend
 * issues are read from backend.codes, keyed by phone and action.
 */
package com.vallanor.impay.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.vallanor.impay.AppTest;
import com.vallanor.impay.ui.rongfutong.FindPasswordActivity;
import com.vallanor.impay.ui.rongfutong.LoginActivity;
import com.vallanor.impay.ui.rongfutong.MainMenuIPosActivity;
import com.vallanor.impay.ui.rongfutong.ReLoginActivity;
import com.vallanor.impay.ui.rongfutong.RegisterMainActivity;
import com.vallanor.impay.ui.rongfutong.ResetPasswordActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/** Register, log in, find password, and the rules they rest on. */
public class StartTest extends AppTest {
	/**
	 * The account registered or logged in by most tests.
	 */
	private static final String PHONE = "13800138000";

	/**
	 * Casts the view to EditText, so the id must belong to one.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** RegisterMainActivity: the form, then the code request; returns the screen. */
	private RegisterMainActivity askCode(String phone, String pwd) {
		RegisterMainActivity reg = Robolectric.buildActivity(RegisterMainActivity.class).setup().get();
		// The phone, then the password and its repeat.
		type(reg, R.id.imageView2, phone);
		type(reg, R.id.ImageView01, pwd);
		type(reg, R.id.ImageView02, pwd);
		reg.findViewById(R.id.rlCardId).performClick(); // 同意协议
		// Requests the registration code; settle lets the backend issue it.
		reg.findViewById(R.id.et_validate_code).performClick();
		settle(reg);
		return reg;
	}

	private LoginActivity login(String phone, String pwd) {
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The phone and password fields of the login form.
		type(screen, R.id.btn_history_account, phone);
		type(screen, R.id.clearIv, pwd);
		// The view with id tv_find_password is the one that submits the login.
		screen.findViewById(R.id.tv_find_password).performClick();
		settle(screen);
		return screen;
	}

	@Test
	public void registerThenLogInReachesMainMenu() {
		RegisterMainActivity reg = askCode(PHONE, "abc123");
		// The code issued for registering is stored under phone plus ":UserRegister".
		String code = backend.codes.get(PHONE + ":UserRegister");
		assertNotNull(code);
		// The code field, then btn_protocol submits the registration.
		type(reg, R.id.linearLayout2, code);
		reg.findViewById(R.id.btn_protocol).performClick();
		settle(reg);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("注册成功，请登录", shadowOf(done).getMessage().toString());
		// Confirming the success dialog closes the register screen.
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(reg);
		assertTrue(reg.isFinishing());
		// The backend now holds the user with the password typed.
		assertEquals("abc123", backend.user(PHONE).password);

		LoginActivity screen = login(PHONE, "abc123");
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainMenuIPosActivity.class.getName(), next.getComponent().getClassName());
		// A successful login sets isLogin in the app's settings.
		assertTrue(settings().getBoolean("isLogin", false));
		// the public notice and the welcome notice of the new user are kept for the home screen
		assertTrue(settings().getString("notice" + PHONE, "").contains("系统公告"));
		assertTrue(settings().getString("noticeSelf" + PHONE, "").contains("欢迎您"));
	}

	@Test
	public void registerRefusesWrongCodeAndTakenPhone() {
		RegisterMainActivity reg = askCode(PHONE, "abc123");
		// Picks a code sure to differ from the one issued: "111111" if the issued code is
		// "000000", else "000000".
		type(reg, R.id.linearLayout2, "000000".equals(backend.codes.get(PHONE + ":UserRegister")) ? "111111" : "000000");
		reg.findViewById(R.id.btn_protocol).performClick();
		settle(reg);
		assertEquals("交易失败：校验码错误或已失效", ShadowToast.getTextOfLatestToast());
		// A wrong code creates no user.
		assertNull(backend.user(PHONE));

		// This phone is registered already with another password, which must survive the attempt.
		backend.addUser("13900139000", "secret1");
		reg = askCode("13900139000", "abc123");
		type(reg, R.id.linearLayout2, backend.codes.get("13900139000:UserRegister"));
		reg.findViewById(R.id.btn_protocol).performClick();
		settle(reg);
		assertEquals("交易失败：该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertEquals("secret1", backend.user("13900139000").password);
	}

	@Test
	public void loginRefusals() {
		// an empty phone field is refused on the screen, before any request
		LoginActivity screen = login("", "abc123");
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		// No action is set on payInfo, so no request was built.
		assertNull(screen.payInfo.getDoAction());

		backend.addUser(PHONE, "abc123");
		// A wrong password is refused by the backend, and the screen neither starts another nor
		// closes.
		screen = login(PHONE, "wrong1");
		assertEquals("交易失败：登录密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());

		// An unregistered phone.
		screen = login("13900139000", "abc123");
		assertEquals("交易失败：该手机号未注册", ShadowToast.getTextOfLatestToast());

		// A closed account is refused even with the right password.
		backend.user(PHONE).closed = true;
		screen = login(PHONE, "abc123");
		assertEquals("交易失败：该账户已注销", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void historyOffersTheLastAccounts() {
		backend.addUser(PHONE, "abc123");
		// This login fails, the number being unregistered, yet it still enters the history.
		login("13900139000", "abc123");
		login(PHONE, "abc123");
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The last account used fills the phone field of a fresh login screen.
		assertEquals(PHONE, ((EditText) screen.findViewById(R.id.btn_history_account)).getText().toString());
		// RelativeLayout2 opens the history list as a dialog, most recent first.
		screen.findViewById(R.id.RelativeLayout2).performClick();
		CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		assertEquals(PHONE + ",13900139000", items[0] + "," + items[1]);
	}

	@Test
	public void rememberedPasswordIsTheLastOneLoggedInWith() {
		Backend.User u = backend.addUser(PHONE, "abc123");
		login(PHONE, "abc123"); // 记住密码 not ticked: no password is kept
		assertEquals("", settings().getString("PASSWORD", ""));

		// ReLoginActivity reuses the login form's ids for its fields and submit.
		ReLoginActivity again = Robolectric.buildActivity(ReLoginActivity.class).setup().get();
		again.findViewById(R.id.divider3).performClick(); // 记住密码, ticked before the password is typed
		type(again, R.id.clearIv, "abc123");
		again.findViewById(R.id.tv_find_password).performClick();
		settle(again);
		again = Robolectric.buildActivity(ReLoginActivity.class).setup().get();
		settle(again); // its own start request (GetDealControlInfo) is answered here, not in the next test
		// The fresh screen fills in the kept password.
		assertEquals("abc123", ((EditText) again.findViewById(R.id.clearIv)).getText().toString());

		// Changing the backend password directly makes the next login use the new one.
		u.password = "new456";
		login(PHONE, "new456"); // the box shows unticked here, but remembering stays on
		again = Robolectric.buildActivity(ReLoginActivity.class).setup().get();
		settle(again);
		// The kept password follows the latest successful login.
		assertEquals("new456", ((EditText) again.findViewById(R.id.clearIv)).getText().toString());
	}

	@Test
	public void findPasswordSetsANewOne() {
		Backend.User u = backend.addUser(PHONE, "abc123");
		// Name and identity must match those typed on the find password form.
		u.realName = "张三";
		u.identity = "110101199001011234";
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		type(find, R.id.imageView2, PHONE);
		type(find, R.id.llusr, "张三");
		type(find, R.id.btn_add_passenger, "110101199001011234");
		// Asks for a code for the RetrievePassword action.
		find.findViewById(R.id.et_validate_code).performClick();
		settle(find);
		type(find, R.id.linearLayout2, backend.codes.get(PHONE + ":RetrievePassword"));
		// Submitting with the code opens the reset screen for a result, carrying the checked
		// details.
		find.findViewById(R.id.moneyTv).performClick();
		Intent it = shadowOf(find).getNextStartedActivityForResult().intent;
		assertEquals(ResetPasswordActivity.class.getName(), it.getComponent().getClassName());

		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, it).setup().get();
		type(reset, R.id.et_new_password, "new456");
		type(reset, R.id.et_new_password_confirm, "new456");
		reset.findViewById(R.id.btn_reset_submit).performClick();
		settle(reset);
		// Confirms the success dialog, which sets the result and closes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(reset);
		assertEquals(128, shadowOf(reset).getResultCode()); // FindPasswordActivity closes on it too
		assertEquals("new456", u.password);
		assertNull(backend.codes.get(PHONE + ":RetrievePassword")); // a code serves once
	}

	@Test
	public void findPasswordRefusesAnotherName() {
		Backend.User u = backend.addUser(PHONE, "abc123");
		u.realName = "张三";
		u.identity = "110101199001011234";
		// The code is put straight into the backend, skipping the request step.
		backend.codes.put(PHONE + ":RetrievePassword", "123456");
		// The extras stand in for what the find password form passes on; the name differs from the
		// stored one.
		Intent it = new Intent().putExtra("phone", PHONE).putExtra("realName", "李四")
				.putExtra("identity", "110101199001011234").putExtra("mobileMac", "123456");
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, it).setup().get();
		type(reset, R.id.et_new_password, "new456");
		type(reset, R.id.et_new_password_confirm, "new456");
		reset.findViewById(R.id.btn_reset_submit).performClick();
		settle(reset);
		assertEquals("交易失败：姓名或身份证号与注册信息不符", ShadowToast.getTextOfLatestToast());
		// The refused reset leaves the password unchanged.
		assertEquals("abc123", u.password);
	}
}
