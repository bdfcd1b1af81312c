package com.vallanor.impay.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.vallanor.impay.base.Constants;
import com.vallanor.impay.base.OemConfigure;
import com.vallanor.impay.data.UpdateInfo;
import com.vallanor.impay.laterpay.FeedbackActivity;
import com.vallanor.impay.ui.rongfutong.AlertActivity;
import com.vallanor.impay.ui.rongfutong.JfpalApplication;
import com.vallanor.impay.ui.rongfutong.LoginActivity;
import com.vallanor.impay.ui.rongfutong.MoreActivity;
import com.vallanor.impay.ui.rongfutong.MyswiperListActivity;
import com.vallanor.impay.ui.rongfutong.SelfCheckSwiperActivity;
import com.vallanor.impay.ui.rongfutong.VersionActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** More / settings (t10): version, switch account, my records, version check, feedback. */
public class MoreTest extends AccountScreens {

	private MoreActivity more() {
		loggedIn("13800000001", "abc123");
		return Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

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
		assertEquals("当前版本：" + Constants.CLIENTVERSION, ((TextView) version.findViewById(R.id.iv_flag)).getText().toString());
	}

	@Test
	public void switchAccountGoesBackToLogin() {
		MoreActivity more = more();
		more.findViewById(R.id.tv_high_auth_status).performClick();
		tap(AlertDialog.BUTTON_POSITIVE);
		assertEquals(LoginActivity.class.getName(), next(more));
		assertEquals(128, shadowOf(more).getResultCode());
		assertTrue(more.isFinishing());
	}

	@Test
	public void rowsOpenTheirScreensAndVersionCheck() {
		MoreActivity more = more();
		more.findViewById(R.id.layoutVersionInfo).performClick();
		assertEquals(SelfCheckSwiperActivity.class.getName(), next(more));
		more.findViewById(R.id.dividerHotline).performClick();
		Intent share = shadowOf(more).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(OemConfigure.getOemConfigure(more).dwnAddr));
		more.findViewById(R.id.tv_btn_my_score_2).performClick();
		assertEquals(MyswiperListActivity.class.getName(), next(more));

		JfpalApplication.update = null;
		more.findViewById(R.id.layoutAutoConfig).performClick();
		assertEquals("当前版本为最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forcedUpdateShowsAlertWithItsMessage() {
		MoreActivity more = more();
		UpdateInfo update = new UpdateInfo();
		update.setUpdateUrl("http://download.example/app.apk");
		update.setMustUpdate(true);
		JfpalApplication.update = update;
		try {
			more.findViewById(R.id.layoutAutoConfig).performClick();
		} finally {
			JfpalApplication.update = null;
		}
		Intent it = shadowOf(more).getNextStartedActivity();
		assertEquals(AlertActivity.class.getName(), it.getComponent().getClassName());
		AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, it).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(it.getStringExtra("Message"), shadowOf(dialog).getMessage().toString());
		tap(AlertDialog.BUTTON_POSITIVE);
		assertEquals("http://download.example/app.apk", shadowOf(alert).getNextStartedActivity().getDataString());
		assertTrue(alert.isFinishing());
	}

	@Test
	public void feedbackIsKeptByTheServer() {
		MoreActivity more = more();
		more.findViewById(R.id.layoutSuggestion).performClick();
		Intent it = shadowOf(more).getNextStartedActivity();
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, it).setup().get();
		feedback.findViewById(R.id.btn_feedback_submit).performClick();
		assertEquals(feedback.getString(R.string.account_msg_feedback_empty), ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("转账到账太慢");
		feedback.findViewById(R.id.btn_feedback_submit).performClick();
		settle(feedback);
		assertEquals("转账到账太慢", backend.user("13800000001").details.get("feedback"));
		assertTrue(feedback.isFinishing());
	}
}
