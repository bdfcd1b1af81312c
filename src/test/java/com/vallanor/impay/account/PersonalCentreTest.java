/*
 * Tests the personal centre tab: open() builds PersonalActivity_t10, keeps its controller so a
 * test can pause and resume it to trigger a refresh, and settles the balance query. Tests seed a
 * backend user through loggedIn, then check the amounts shown, drive the avatar pick → crop →
 * upload chain by feeding results to the shadow activity, and tap grid items found by tag to check
 * the screens they start.
 */
package com.vallanor.impay.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import com.vallanor.impay.base.Constants;
import com.vallanor.impay.laterpay.GuideCommonFunctionsActivity;
import com.vallanor.impay.ui.rongfutong.AttentionActivity;
import com.vallanor.impay.ui.rongfutong.MoreActivity;
import com.vallanor.impay.ui.rongfutong.PersonalActivity_t10;
import com.vallanor.impay.ui.rongfutong.RecvBankListActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/** The personal centre tab (我的账户). */
public class PersonalCentreTest extends AccountScreens {
	private static final String PHONE = "13800000003";

	/**
	 * Kept across a test so controller.pause().resume() can reload the balance on the same screen
	 * instance.
	 */
	private ActivityController<PersonalActivity_t10> controller;

	private PersonalActivity_t10 open() {
		controller = Robolectric.buildActivity(PersonalActivity_t10.class).setup();
		settle(controller.get());
		return controller.get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps the grid item with that title. */
	private static void tapItem(Activity screen, int gridId, String title) {
		GridView grid = (GridView) screen.findViewById(gridId);
		// Each item view is built by the adapter with getView(i, null, grid) and matched by its
		// tag rather than its text, then clicked with position and id both i.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			android.view.View item = grid.getAdapter().getView(i, null, grid);
			if (title.equals(item.getTag())) {
				grid.performItemClick(item, i, i);
				return;
			}
		}
		// Fails the test when no item carries that tag instead of silently clicking nothing.
		throw new AssertionError("no item " + title);
	}

	private static String next(Activity screen) {
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void showsUserBalanceWithdrawableAndPoints() {
		Backend.User u = loggedIn(PHONE, "abc123");
		// Amounts are in cents: 123456 shows as ￥1,234.56, and the withdrawable amount subtracts
		// frozenAmt 20000 (￥200.00) to give ￥1,034.56.
		u.balance = 123456;
		u.details.put("frozenAmt", "20000");
		u.points = 300;
		u.authFlag = "2";
		PersonalActivity_t10 screen = open();
		assertEquals(PHONE, text(screen, R.id.headIv));
		assertEquals("￥1,234.56", text(screen, R.id.btnmr_add));
		assertEquals("￥1,034.56", text(screen, R.id.arrowsIv));
		// Points are shown with two decimals, so 300 becomes "300.00".
		assertEquals("300.00", text(screen, R.id.canTakeMoneyTv));
		// The screen copies the user's authFlag into settings, where other screens read it.
		assertEquals("2", settings().getString("authFlag", ""));
	}

	@Test
	public void avatarPickedCroppedAndUploaded() {
		loggedIn(PHONE, "abc123");
		PersonalActivity_t10 screen = open();
		// LoginActivity keeps the customer id that UserInfoQuery gave
		settings().edit().putString("customerId", backend.user(PHONE).details.get("customerId")).commit();
		screen.findViewById(R.id.xcIv).performClick();
		// The dialog's negative button chooses the gallery, which starts an ACTION_PICK for a
		// result.
		tap(AlertDialog.BUTTON_NEGATIVE); // 相册
		ShadowActivity shadow = shadowOf(screen);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returning a picked image makes the screen start a crop for a result.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A 150×150 bitmap in the crop result's "data" extra is what gets uploaded; settle then
		// waits for the upload.
		shadow.receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		settle(screen);
		String url = backend.user(PHONE).details.get("memo");
		// The server stores the picture's address in "memo", ending with the customer id plus
		// ".jpg", and the screen caches it under "head_url_" plus the phone.
		assertTrue(url, url.endsWith(backend.user(PHONE).details.get("customerId") + ".jpg"));
		assertEquals(url, settings().getString("head_url_" + PHONE, ""));
	}

	@Test
	public void failedUploadsStillLetTheBalanceRefresh() {
		Backend.User u = loggedIn(PHONE, "abc123");
		PersonalActivity_t10 screen = open();
		screen.findViewById(R.id.xcIv).performClick();
		tap(AlertDialog.BUTTON_NEGATIVE); // 相册
		ShadowActivity shadow = shadowOf(screen);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		// A crop result without a bitmap fails locally with 头像上传失败 and sends nothing.
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("crop", "true")); // no bitmap in "data"
		assertEquals("头像上传失败", ShadowToast.getTextOfLatestToast());
		u.balance = 5000;
		// Pausing and resuming reloads the balance: 5000 cents becomes ￥50.00.
		controller.pause().resume();
		settle(screen);
		assertEquals("￥50.00", text(screen, R.id.btnmr_add));

		// an upload that the server refuses (no customer id kept) doesn't stop the refresh either
		screen.findViewById(R.id.xcIv).performClick();
		tap(AlertDialog.BUTTON_NEGATIVE);
		pick = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		crop = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		settle(screen);
		// Changed after the refused upload, so 7000 cents showing as ￥70.00 proves the refresh
		// still runs.
		u.balance = 7000;
		controller.pause().resume();
		settle(screen);
		assertEquals("￥70.00", text(screen, R.id.btnmr_add));
	}

	@Test
	public void withdrawLeadsToTheBankCardList() {
		Backend.User u = loggedIn(PHONE, "abc123");
		u.realName = "张三";
		u.balance = 50000;
		PersonalActivity_t10 screen = open();
		tapItem(screen, R.id.integralTv, "提款");
		// settle is needed because the tap starts RecvBankListActivity only after a request
		// completes.
		settle(screen);
		Intent it = shadowOf(screen).getNextStartedActivity();
		assertEquals(RecvBankListActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("张三", it.getStringExtra("realName"));
		// cashAmt is passed as the raw cent amount, not formatted; bindType "01" selects receiving
		// cards.
		assertEquals("50000", it.getStringExtra("cashAmt"));
		assertEquals("01", it.getStringExtra("bindType"));
	}

	@Test
	public void rowsOpenTheirScreensAndMoreClosingEndsTheTab() {
		loggedIn(PHONE, "abc123");
		PersonalActivity_t10 screen = open();
		tapItem(screen, R.id.integralTv, "安全中心");
		Intent safe = shadowOf(screen).getNextStartedActivity();
		assertEquals(GuideCommonFunctionsActivity.class.getName(), safe.getComponent().getClassName());
		assertEquals("安全中心", safe.getStringExtra("title"));
		tapItem(screen, R.id.gridView_one, "关注微信");
		Intent wx = shadowOf(screen).getNextStartedActivity();
		assertEquals(AttentionActivity.class.getName(), wx.getComponent().getClassName());
		AttentionActivity attention = Robolectric.buildActivity(AttentionActivity.class, wx).setup().get();
		attention.findViewById(R.id.qrImageView).performClick(); // 复制公众号
		ClipboardManager clip = (ClipboardManager) attention.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("examplewx01", clip.getText().toString());

		// Resetting the constant to a bare "tel:" makes the dialer number come from the
		// oem_hot_line resource, as asserted below.
		Constants.CONTACT_TEL = "tel:"; // as at start, before 更多 has been opened
		tapItem(screen, R.id.gridView_one, "联系我们");
		tap(AlertDialog.BUTTON_POSITIVE); // 拨打: the hotline the dialog shows
		assertEquals("tel:" + screen.getString(R.string.oem_hot_line), shadowOf(screen).getNextStartedActivity().getDataString());

		screen.findViewById(R.id.gridView_two).performClick();
		ShadowActivity.IntentForResult more = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MoreActivity.class.getName(), more.intent.getComponent().getClassName());
		// Handing result code 128 back, the code MoreActivity sets on switching account, makes the
		// tab finish.
		shadowOf(screen).receiveResult(more.intent, 128, null);
		assertTrue(screen.isFinishing());
	}

	/** 关注微信 → 保存图片, where the media store takes no picture (no media provider here). */
	@Test
	public void unsavedQrCodeIsNotReportedSaved() {
		loggedIn(PHONE, "abc123");
		AttentionActivity attention = Robolectric.buildActivity(AttentionActivity.class).setup().get();
		// Saving fails here because the media store stores no picture, and the screen must report
		// 保存失败 rather than success.
		attention.findViewById(R.id.copyBtn).performClick();
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
	}
}
