/*
 * Tests MainActivityGroup, the slide-menu frame, built with a menuIndex extra after login and
 * settled until its requests finish. The first test checks the embedded home page, the saved
 * instruction version and list, and which screen each menu row starts. The second checks that
 * index 1 falls back to home while index 3 embeds a bank-card balance confirmation. The third
 * checks that an empty stored list does not stop new instructions from being saved. NoSdkSandbox
 * is registered through @Config so that embedded pages can start.
 */
package com.vallanor.impay.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.rongfutong.AccountManageActivity;
import com.vallanor.impay.ui.rongfutong.CommonPayConfirmActivity;
import com.vallanor.impay.ui.rongfutong.MainActivityGroup;
import com.vallanor.impay.ui.rongfutong.MoreActivity;
import com.vallanor.impay.ui.rongfutong.MyswiperListActivity;
import com.vallanor.impay.ui.rongfutong.TransactionRecordActivity;
import com.vallanor.impay.ui.rongfutong.VersionActivity;
import com.vallanor.impay.ui.rongfutong.ZHomeActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The slide-menu main frame (MainActivityGroup): its embedded page, menu rows and instructions. */
@Config(shadows = MainFrameTest.NoSdkSandbox.class)
public class MainFrameTest extends AccountScreens {

	/**
	 * Robolectric's package manager can't answer the SDK-sandbox check that ActivityThread makes when
	 * LocalActivityManager starts an embedded page; no embedded page is a sandbox activity.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always answers false, so every embedded page is treated as an ordinary activity.
			return false;
		}
	}

	private MainActivityGroup frame(int menuIndex) {
		loggedIn("13800000001", "abc123");
		Intent it = new Intent().putExtra("menuIndex", menuIndex);
		MainActivityGroup frame = Robolectric.buildActivity(MainActivityGroup.class, it).setup().get();
		// Waits for the frame's requests, the instruction fetch included, so the settings checks
		// see their results.
		settle(frame);
		return frame;
	}

	private static String tapped(MainActivityGroup frame, int id) {
		frame.findViewById(id).performClick();
		// Returns only the latest start not yet consumed, so each call pairs with the click just
		// made.
		return shadowOf(frame).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void homeIsEmbeddedAndTheMenuRowsOpenTheirScreens() {
		MainActivityGroup frame = frame(0);
		assertTrue(frame.getLocalActivityManager().getCurrentActivity() instanceof ZHomeActivity);
		assertEquals("1.0.2", settings().getString("introduce_code", ""));
		assertTrue(settings().getString("intro", "").contains("swiper"));
		assertEquals(MyswiperListActivity.class.getName(), tapped(frame, R.id.lindiv1));
		assertEquals(TransactionRecordActivity.class.getName(), tapped(frame, R.id.lindiv2));
		assertEquals(VersionActivity.class.getName(), tapped(frame, R.id.lindiv4));
		assertEquals(AccountManageActivity.class.getName(), tapped(frame, R.id.menu_img_home));
		assertEquals(MoreActivity.class.getName(), tapped(frame, R.id.menu_img_account));
		// Result code 128 coming back from MoreActivity makes the frame finish itself.
		shadowOf(frame).receiveResult(new Intent(frame, MoreActivity.class), 128, null);
		assertTrue(frame.isFinishing());
	}

	@Test
	public void menuIndexWithoutAPageShowsHomeAndIndexThreeChecksACardBalance() {
		// Written before either frame is built, so both read it.
		settings().edit().putString("authFlag", "3").commit();
		assertTrue(frame(1).getLocalActivityManager().getCurrentActivity() instanceof ZHomeActivity);
		CommonPayConfirmActivity balance = (CommonPayConfirmActivity) frame(3).getLocalActivityManager().getCurrentActivity();
		// The embedded page is the payment confirmation, whose PayInfo carries the BankCardBalance
		// action.
		assertEquals("BankCardBalance", ((PayInfo) balance.getIntent().getSerializableExtra("payInfo")).getDoAction());
	}

	/** An earlier answer that carried no instructions left an empty list kept: the new ones are kept, not lost. */
	@Test
	public void instructionsKeptAfterAnEmptyList() {
		// An older version 1.0.0 with an empty resultBean list is stored first, so the frame has
		// to replace both with the fetched 1.0.2 list.
		settings().edit().putString("introduce_code", "1.0.0")
				.putString("intro", "{\"result\":{\"resultCode\":\"0000\",\"message\":\"success\"},\"resultBean\":[]}").commit();
		frame(3); // a page that asks for no instructions of its own
		assertEquals("1.0.2", settings().getString("introduce_code", ""));
		assertTrue(settings().getString("intro", "").contains("swiper"));
	}
}
