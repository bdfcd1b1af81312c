/*
 * Checks that InfoActivity shows the instruction for the code it is given, read from the saved
 * "intro" setting, and that it hides the notice when no instruction matches. A second test checks
 * that the instructions fetched when the home screen loads include the codes that other screens
 * ask for.
 */
package com.vallanor.impay.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.vallanor.impay.base.Constants;
import com.vallanor.impay.laterpay.GuideCommonFunctionsActivity;
import com.vallanor.impay.ui.rongfutong.HomeIPosKsbActivity;
import com.vallanor.impay.ui.rongfutong.ImToPayMobileActivity;
import com.vallanor.impay.ui.rongfutong.InfoActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** InfoActivity shows the stored instruction of its code (安全中心 → 注销须知); the screens' codes are published. */
public class InstructionTest extends AccountScreens {

	@Test
	public void storedInstructionShownByItsCode() {
		loggedIn("13800000007", "abc123");
		// the instructions as the home screen keeps them from GetUserInstruction
		settings().edit().putString("intro", "{\"result\":{\"resultCode\":\"0000\",\"message\":\"success\"},\"resultBean\":["
				+ "{\"instrCode\":\"swiper\",\"instrContent\":\"请先选择刷卡器类型。\"},"
				+ "{\"instrCode\":\"accountLogout\",\"instrContent\":\"注销后该手机号不能再登录。\\\\r\\\\n余额请先提现。\"}]}").commit();
		GuideCommonFunctionsActivity safe = Robolectric.buildActivity(GuideCommonFunctionsActivity.class).setup().get();
		safe.findViewById(R.id.btn_account_notice).performClick();
		Intent it = shadowOf(safe).getNextStartedActivity();
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, it).setup().get();
		// The stored content holds a literal backslash-r-backslash-n sequence, which the screen
		// shows as a line break under a 用户须知 heading line.
		assertEquals("用户须知\n注销后该手机号不能再登录。\n余额请先提现。",
				((TextView) info.findViewById(R.id.rlnotice)).getText().toString());
		info.findViewById(R.id.line_start).performClick();
		// A click on line_start closes the screen.
		assertTrue(info.isFinishing());

		InfoActivity none = Robolectric.buildActivity(InfoActivity.class, new Intent().putExtra("noticecode", "nothing")).setup().get();
		// An unknown code hides the notice view entirely instead of showing empty text.
		assertEquals(View.GONE, none.findViewById(R.id.rlnotice).getVisibility());
	}

	/** The instructions the home screen fetches hold the codes that screens ask for: 注销须知's, 手机号付款's. */
	@Test
	public void fetchedInstructionsServeTheScreensCodes() {
		loggedIn("13800000007", "abc123");
		// settle lets the home screen's instruction request finish and be saved in settings before
		// InfoActivity reads it.
		settle(Robolectric.buildActivity(HomeIPosKsbActivity.class).setup().get());
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class,
				new Intent().putExtra("noticecode", Constants.INTRO_CODE_ACCOUNT_LOGOUT)).setup().get();
		assertEquals("用户须知\n注销后该手机号不能再登录，账户余额请先提现。", ((TextView) info.findViewById(R.id.rlnotice)).getText().toString());
		ImToPayMobileActivity pay = Robolectric.buildActivity(ImToPayMobileActivity.class).setup().get();
		// The payment screen's title menu button being visible is taken as that screen having
		// found its own code among the fetched instructions.
		assertEquals(View.VISIBLE, pay.findViewById(R.id.btn_title_menu).getVisibility());
	}
}
