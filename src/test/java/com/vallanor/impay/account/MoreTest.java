/*
 * Tests the settings screen reached after login by logging a user in, building MoreActivity,
 * clicking one of its rows and checking the activity, dialog or toast that follows, or what the
 * backend stored. The version-check test first runs the launcher chain SplashActivity →
 * PreLoginActivity_t10 → LoginActivity, so the check's outcome is already recorded (as the prompt
 * dialog and shared state such as JfpalApplication.update) before MoreActivity's 检查更新 row reacts
 * to it. StartActions.current.release changes what the release check offers, and each later launch
 * in the same test sees that release.
 */
package com.vallanor.impay.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.vallanor.impay.base.Constants;
import com.vallanor.impay.base.OemConfigure;
import com.vallanor.impay.laterpay.FeedbackActivity;
import com.vallanor.impay.ui.rongfutong.AlertActivity;
import com.vallanor.impay.ui.rongfutong.JfpalApplication;
import com.vallanor.impay.ui.rongfutong.LoginActivity;
import com.vallanor.impay.ui.rongfutong.MoreActivity;
import com.vallanor.impay.ui.rongfutong.MyswiperListActivity;
import com.vallanor.impay.ui.rongfutong.PreLoginActivity_t10;
import com.vallanor.impay.ui.rongfutong.SelfCheckSwiperActivity;
import com.vallanor.impay.ui.rongfutong.SplashActivity;
import com.vallanor.impay.ui.rongfutong.VersionActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StartActions;

/** More / settings (t10): version, switch account, my records, version check, feedback. */
public class MoreTest extends AccountScreens {

	/**
	 * Logs the same user in before building the screen, so every test that calls this starts from
	 * that account; setup() runs the activity through create, start and resume.
	 */
	private MoreActivity more() {
		loggedIn("13800000001", "abc123");
		return Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

	/**
	 * Each call takes one intent off the shadow's started-activity queue; if nothing was started
	 * the result is null and getComponent throws a NullPointerException.
	 */
	private static String next(android.app.Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void versionShowsTheClientVersion() {
		MoreActivity more = more();
		more.findViewById(R.id.layoutHotline).performClick();
		Intent it = shadowOf(more).getNextStartedActivity();
		assertEquals(VersionActivity.class.getName(), it.getComponent().getClassName());
		VersionActivity version = Robolectric.buildActivity(VersionActivity.class, it).setup().get();
		// The label must be exactly the prefix followed by Constants.CLIENTVERSION, so changing
		// either the prefix or the constant's format breaks this assertion.
		assertEquals("当前版本：" + Constants.CLIENTVERSION, ((TextView) version.findViewById(R.id.iv_flag)).getText().toString());
	}

	@Test
	public void switchAccountGoesBackToLogin() {
		MoreActivity more = more();
		more.findViewById(R.id.tv_high_auth_status).performClick();
		// The click only opens a confirmation dialog; LoginActivity is started only once its
		// positive button is tapped.
		tap(AlertDialog.BUTTON_POSITIVE);
		assertEquals(LoginActivity.class.getName(), next(more));
		// Result code 128 is what the caller receives; PersonalCentreTest hands this same code
		// back to the personal centre and checks that the tab then finishes.
		assertEquals(128, shadowOf(more).getResultCode());
		assertTrue(more.isFinishing());
	}

	@Test
	public void rowsOpenTheirScreens() {
		MoreActivity more = more();
		more.findViewById(R.id.layoutVersionInfo).performClick();
		assertEquals(SelfCheckSwiperActivity.class.getName(), next(more));
		more.findViewById(R.id.dividerHotline).performClick();
		// The started intent carries the real share intent under EXTRA_INTENT, as a chooser intent
		// does, so the text is read from that inner intent.
		Intent share = shadowOf(more).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Only containment is checked: the share text may hold more words as long as the OEM
		// download address appears in it.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(OemConfigure.getOemConfigure(more).dwnAddr));
		more.findViewById(R.id.tv_btn_my_score_2).performClick();
		assertEquals(MyswiperListActivity.class.getName(), next(more));
	}

	/** The launcher asks for the newest client and opens the pre-login screen; returns the login screen it leads to. */
	private LoginActivity launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// settle lets the release request finish; the splash must be finishing before its next
		// started intent is read, or the pre-login screen would be built from a null intent.
		settle(splash);
		assertTrue(splash.isFinishing());
		PreLoginActivity_t10 pre = Robolectric.buildActivity(PreLoginActivity_t10.class,
				shadowOf(splash).getNextStartedActivity()).setup().get();
		pre.findViewById(R.id.iv_logo).performClick();
		return Robolectric.buildActivity(LoginActivity.class, shadowOf(pre).getNextStartedActivity()).setup().get();
	}

	@Test
	public void versionCheckFromTheLauncher() {
		launch(); // no newer client: no prompt, and 检查更新 says so
		// With no newer client the only dialog shown was the check's progress dialog, and it has
		// been dismissed.
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing()); // only the check's progress, dismissed
		more().findViewById(R.id.layoutAutoConfig).performClick();
		assertEquals("当前版本为最新版本", ShadowToast.getTextOfLatestToast());

		String url = "http://download.example/app.apk";
		// Arguments are the app user, the offered version, the download address, the forced flag
		// (false here) and the content lines; the prompt numbers each line, e.g. the two lines
		// become "1:修复已知问题2:新增扫码付款".
		StartActions.current.release(Constants.APPUSER, "9.0.1", url, false, "修复已知问题", "新增扫码付款");
		launch(); // an optional update: the prompt lists its content, 检查更新 offers the download
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("发现新版本，请更新(更新的内容1:修复已知问题2:新增扫码付款)", shadowOf(prompt).getMessage().toString());
		assertTrue(shadowOf(prompt).isCancelable());
		MoreActivity more = more();
		more.findViewById(R.id.layoutAutoConfig).performClick();
		// For an optional update the 检查更新 dialog's positive button opens the download address as
		// the intent's data.
		tap(AlertDialog.BUTTON_POSITIVE);
		assertEquals(url, shadowOf(more).getNextStartedActivity().getDataString());

		// Same version and address, but forced and with one content line, so the prompt's text
		// becomes "…1:修复已知问题)".
		StartActions.current.release(Constants.APPUSER, "9.0.1", url, true, "修复已知问题");
		launch(); // a forced update: a prompt that can't be dismissed, and 检查更新 opens AlertActivity
		prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("版本更新", shadowOf(prompt).getTitle().toString());
		assertFalse(shadowOf(prompt).isCancelable());
		more = more();
		more.findViewById(R.id.layoutAutoConfig).performClick();
		// The static is cleared before AlertActivity is built, so the message checked below must
		// come from the intent AlertActivity was started with.
		JfpalApplication.update = null;
		Intent it = shadowOf(more).getNextStartedActivity();
		assertEquals(AlertActivity.class.getName(), it.getComponent().getClassName());
		AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, it).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("发现新版本，请更新(更新的内容1:修复已知问题)", shadowOf(dialog).getMessage().toString());
		tap(AlertDialog.BUTTON_POSITIVE);
		assertEquals(url, shadowOf(alert).getNextStartedActivity().getDataString());
		// Confirming in AlertActivity both opens the download and finishes that screen.
		assertTrue(alert.isFinishing());
	}

	@Test
	public void failedCheckStillOpensThePreLoginScreen() {
		StartActions.current.release(Constants.APPUSER, "9.0.1", "http://download.example/app.apk", true);
		// Appending this path makes the release request answer 404, so the check fails even though
		// a forced release is offered.
		Constants.BASE_RELEASE_URL += "/none"; // the stand-in answers 404 there
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		settle(splash);
		Intent it = shadowOf(splash).getNextStartedActivity();
		assertEquals(PreLoginActivity_t10.class.getName(), it.getComponent().getClassName());
		// A failed check must neither attach update info to the intent nor record it in the
		// static.
		assertNull(it.getSerializableExtra("updateInfo"));
		assertNull(JfpalApplication.update);
	}

	@Test
	public void feedbackIsKeptByTheServer() {
		MoreActivity more = more();
		more.findViewById(R.id.layoutSuggestion).performClick();
		Intent it = shadowOf(more).getNextStartedActivity();
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, it).setup().get();
		feedback.findViewById(R.id.btn_feedback_submit).performClick();
		// An empty submission is refused with this toast before any request is made.
		assertEquals(feedback.getString(R.string.account_msg_feedback_empty), ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("转账到账太慢");
		feedback.findViewById(R.id.btn_feedback_submit).performClick();
		// settle waits for the submit request; the server keeps the text under "feedback" in the
		// logged-in user's details.
		settle(feedback);
		assertEquals("转账到账太慢", backend.user("13800000001").details.get("feedback"));
		assertTrue(feedback.isFinishing());
	}
}
