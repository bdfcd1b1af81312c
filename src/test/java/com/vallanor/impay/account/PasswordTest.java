/*
 * Tests the login password change by opening ModifyPwdActivity from the safety centre's password
 * row, filling the old and new passwords through the app's own digit keyboard popup, requesting an
 * SMS code and submitting it. fillAndGetCode reads the code the backend recorded for this phone
 * and the UserUpdatePwd action, and submit types it and waits for the request; each test then
 * compares the password the backend keeps.
 */
package com.vallanor.impay.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.vallanor.impay.laterpay.GuideCommonFunctionsActivity;
import com.vallanor.impay.ui.rongfutong.ModifyPwdActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Change the login password (安全中心 → 修改登录密码): old password, new one twice, SMS code. */
public class PasswordTest extends AccountScreens {
	private static final String PHONE = "13800000002";

	private ModifyPwdActivity open() {
		loggedIn(PHONE, "112233");
		GuideCommonFunctionsActivity safe = Robolectric.buildActivity(GuideCommonFunctionsActivity.class).setup().get();
		safe.findViewById(R.id.btn_account_pwd).performClick();
		Intent it = shadowOf(safe).getNextStartedActivity();
		return Robolectric.buildActivity(ModifyPwdActivity.class, it).setup().get();
	}

	/** Taps the field, which opens the in-app keyboard, and taps the digit keys (their order is shuffled). */
	private static void type(EditText field, String digits) {
		// A single ACTION_UP at (1,1), with equal down and event times, is the tap that makes the
		// field open the keyboard popup.
		long t = SystemClock.uptimeMillis();
		field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		// The latest popup window on the application shadow is the keyboard the tap just opened.
		PopupWindow keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View keys = keyboard.getContentView();
		for (char c : digits.toCharArray()) {
			// The keys btn_digital1 to btn_digital10 are looked up by resource name and matched by
			// their label, since labels are shuffled; a character that no key shows is skipped
			// silently.
			for (int i = 1; i <= 10; i++) {
				Button key = (Button) keys.findViewById(keys.getResources().getIdentifier("btn_digital" + i, "id",
						RuntimeEnvironment.getApplication().getPackageName()));
				if (key.getText().toString().equals(String.valueOf(c))) {
					key.performClick();
					break;
				}
			}
		}
		// Pressing this key finishes input on the keyboard before the next field is typed.
		keys.findViewById(R.id.listView2).performClick(); // 完成
	}

	/** Fills the three password fields and asks for the SMS code; returns the code the server sent. */
	private String fillAndGetCode(ModifyPwdActivity screen, String old, String pwd) {
		type((EditText) screen.findViewById(R.id.et_phoneNumber_confirm), old);
		type((EditText) screen.findViewById(R.id.et_original_pwd), pwd);
		type((EditText) screen.findViewById(R.id.View01), pwd);
		screen.findViewById(R.id.et_validate_code).performClick();
		settle(screen);
		// Codes are kept under "phone:action"; null means no code was sent, which the mismatch
		// test relies on.
		return backend.codes.get(PHONE + ":UserUpdatePwd");
	}

	private static void submit(ModifyPwdActivity screen, String code) {
		((EditText) screen.findViewById(R.id.linearLayout2)).setText(code);
		screen.findViewById(R.id.line_start).performClick();
		settle(screen);
	}

	@Test
	public void passwordChangedWithTheSmsCode() {
		ModifyPwdActivity screen = open();
		String code = fillAndGetCode(screen, "112233", "654321");
		// Confirms that the keyboard typing actually reached the second new-password field.
		assertEquals("654321", ((EditText) screen.findViewById(R.id.View01)).getText().toString());
		submit(screen, code);
		assertEquals("654321", backend.user(PHONE).password);
		AlertDialog done = tap(AlertDialog.BUTTON_POSITIVE);
		// The success dialog's message is the string resource train_city_depart.
		assertEquals(screen.getString(R.string.train_city_depart), shadowOf(done).getMessage().toString());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void wrongOldPasswordOrCodeIsRefused() {
		ModifyPwdActivity screen = open();
		// The code is still sent with a wrong old password, so the old password is only checked on
		// submit.
		String code = fillAndGetCode(screen, "999999", "654321");
		submit(screen, code);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("原登录密码错误"));
		assertEquals("112233", backend.user(PHONE).password);

		((EditText) screen.findViewById(R.id.et_phoneNumber_confirm)).setText("112233");
		// Sends a code that surely differs from the real one: "111111" when the real code is
		// "000000", otherwise "000000".
		submit(screen, "000000".equals(code) ? "111111" : "000000");
		assertTrue(ShadowToast.getTextOfLatestToast().contains("校验码错误"));
		assertEquals("112233", backend.user(PHONE).password);
	}

	@Test
	public void emptyOrMismatchedFieldsAreNotSent() {
		ModifyPwdActivity screen = open();
		screen.findViewById(R.id.line_start).performClick();
		// Exactly one toast and no request when every field is empty.
		assertEquals(1, ShadowToast.shownToastCount());
		((EditText) screen.findViewById(R.id.et_phoneNumber_confirm)).setText("112233");
		((EditText) screen.findViewById(R.id.et_original_pwd)).setText("654321");
		((EditText) screen.findViewById(R.id.View01)).setText("654320");
		// "654321" and "654320" differ, so the code request is refused with the text_bank_city
		// message and no code is stored.
		screen.findViewById(R.id.et_validate_code).performClick();
		assertEquals(screen.getString(R.string.text_bank_city), ShadowToast.getTextOfLatestToast());
		assertEquals(null, backend.codes.get(PHONE + ":UserUpdatePwd"));
	}
}
