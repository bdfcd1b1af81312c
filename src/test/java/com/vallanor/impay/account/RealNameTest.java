/*
 * Walks the real-name flow from the safety centre: fill() submits name, ID number and an email on
 * FillUserInfoActivity, UploadprofileActivity then takes three camera photos and submits them, and
 * the stored data is read back on the info screens. realNameRow() is called again after uploading
 * because the safety centre's row starts a different screen once data is stored. MediaStoreStandIn
 * is registered under the media store authority so the camera file can be scanned, and photo()
 * writes a JPEG to the path the camera intent names, then waits for the screen to show it.
 */
package com.vallanor.impay.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanor.impay.laterpay.GuideCommonFunctionsActivity;
import com.vallanor.impay.ui.rongfutong.FillUserInfoActivity;
import com.vallanor.impay.ui.rongfutong.HighUserInfoActivity;
import com.vallanor.impay.ui.rongfutong.ShowUserInfoActivity;
import com.vallanor.impay.ui.rongfutong.ShowUserInfoActivity2;
import com.vallanor.impay.ui.rongfutong.UploadSimpleActivity;
import com.vallanor.impay.ui.rongfutong.UploadprofileActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Real-name data: fill in, upload the pictures, see what is stored (安全中心 → 实名信息). */
public class RealNameTest extends AccountScreens {
	private static final String PHONE = "13800000004";
	/**
	 * An 18-digit ID number; masked it shows the first 6 and last 2 digits with 10 stars between,
	 * "110101**********34".
	 */
	private static final String ID = "110101199003071234";

	/** 安全中心's real-name row: the form while nothing is filled in, else the stored data. */
	private Intent realNameRow() {
		GuideCommonFunctionsActivity safe = Robolectric.buildActivity(GuideCommonFunctionsActivity.class).setup().get();
		safe.findViewById(R.id.btn_account_info).performClick();
		return shadowOf(safe).getNextStartedActivity();
	}

	private FillUserInfoActivity fill(String name, String id) {
		Intent it = realNameRow();
		assertEquals(FillUserInfoActivity.class.getName(), it.getComponent().getClassName());
		FillUserInfoActivity form = Robolectric.buildActivity(FillUserInfoActivity.class, it).setup().get();
		((EditText) form.findViewById(R.id.llusr)).setText(name);
		((EditText) form.findViewById(R.id.btn_add_passenger)).setText(id);
		((EditText) form.findViewById(R.id.btn_identity_type)).setText("zhang@mail.example");
		// Submits the form; settle waits for the request so the backend checks below see its
		// result.
		form.findViewById(R.id.line_start).performClick();
		settle(form);
		return form;
	}

	/** The media store, which scans the camera's output file (the app targets SDK 19, so its file URI is scanned). */
	public static class MediaStoreStandIn extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Any method name gets the same answer: a file Uri for the path passed as arg, under
			// EXTRA_STREAM.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Returning true lets the provider be created; the other methods return null or 0, so
		 * queries and inserts see no data.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Takes a photo for a slot of UploadprofileActivity: the camera writes its file and comes back. */
	private static void photo(UploadprofileActivity screen, int slot) throws Exception {
		ImageView view = (ImageView) screen.findViewById(slot);
		// Kept to detect when the decoded picture replaces it.
		Drawable before = view.getDrawable();
		view.performClick();
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		// The camera intent names its output file in EXTRA_OUTPUT; a 640×480 JPEG at quality 90 is
		// written there before the result is returned, as a camera would do.
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		// No data intent: the screen must read the picture from the file it asked for.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// Polls at most 100 times with 10 ms sleeps, about one second, and stops early once the
		// drawable changes; it does not fail if the picture never appears.
		for (int i = 0; i < 100 && view.getDrawable() == before; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle(); // the picture is decoded on a thread, then shown
		}
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void filledInThenThreeUploadsMakeItPending() throws Exception {
		loggedIn(PHONE, "abc123");
		FillUserInfoActivity form = fill("张三", ID);
		assertEquals("张三", backend.user(PHONE).realName);
		assertEquals(ID, backend.user(PHONE).identity);
		// Filling in the form sets authFlag to "1"; the three uploads below raise it to "2".
		assertEquals("1", backend.user(PHONE).authFlag);
		tap(AlertDialog.BUTTON_POSITIVE);
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(UploadprofileActivity.class.getName(), next.getComponent().getClassName());

		// Mounted external storage is where the camera's output file is placed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the camera's file goes there
		Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY);
		UploadprofileActivity upload = Robolectric.buildActivity(UploadprofileActivity.class, next).setup().get();
		upload.findViewById(R.id.Img_identity_reverse_profile).performClick();
		// Submitting before any photo is refused with the msg_success_get_amount message.
		assertEquals(upload.getString(R.string.msg_success_get_amount), ShadowToast.getTextOfLatestToast());
		photo(upload, R.id.btn_order);
		photo(upload, R.id.linear1);
		photo(upload, R.id.Img_identity_profile);
		upload.findViewById(R.id.Img_identity_reverse_profile).performClick();
		settle(upload);
		assertEquals("2", backend.user(PHONE).authFlag);
		assertEquals("2", settings().getString("authFlag", ""));
		tap(AlertDialog.BUTTON_POSITIVE);
		// Confirming the success dialog sets result code 128 for the caller.
		assertEquals(128, shadowOf(upload).getResultCode());

		// 实名信息 now shows what was stored, the ID number masked
		Intent show = realNameRow();
		assertEquals(ShowUserInfoActivity2.class.getName(), show.getComponent().getClassName());
		ShowUserInfoActivity2 info = Robolectric.buildActivity(ShowUserInfoActivity2.class, show).setup().get();
		assertEquals("张三", text(info, R.id.tvcb_param01));
		assertEquals("身份证", text(info, R.id.llBankcard));
		assertEquals("110101**********34", text(info, R.id.tvcb_param01_content));
		assertEquals("实名审核中", text(info, R.id.tvSwiperSelfCheck));
		// Built without an intent, this screen also masks the ID number from the stored data.
		ShowUserInfoActivity plain = Robolectric.buildActivity(ShowUserInfoActivity.class).setup().get();
		assertEquals("110101**********34", text(plain, R.id.tvcb_param01_content));
	}

	@Test
	public void handHeldPhotoAloneMakesItPending() {
		loggedIn(PHONE, "abc123");
		// Seeding settings as if only the form were filled makes the row open
		// ShowUserInfoActivity2 directly, showing 未实名认证.
		settings().edit().putString("authFlag", "1").putString("realName", "张三").putString("usrIdentity", ID).commit();
		ShowUserInfoActivity2 info = Robolectric.buildActivity(ShowUserInfoActivity2.class, realNameRow()).setup().get();
		assertEquals("未实名认证", text(info, R.id.tvSwiperSelfCheck));
		info.findViewById(R.id.tvSwiperSelfCheck).performClick();
		ShadowActivity.IntentForResult go = shadowOf(info).getNextStartedActivityForResult();
		UploadSimpleActivity simple = Robolectric.buildActivity(UploadSimpleActivity.class, go.intent).setup().get();
		simple.findViewById(R.id.iv_upload_photo).performClick();
		Intent camera = shadowOf(simple).getNextStartedActivityForResult().intent;
		// Here the camera result carries a 320×240 bitmap in "data" instead of a file.
		shadowOf(simple).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)));
		simple.findViewById(R.id.btn_upload_submit).performClick();
		settle(simple);
		assertEquals("2", backend.user(PHONE).authFlag);
		tap(AlertDialog.BUTTON_POSITIVE);
		// Handing UploadSimpleActivity's result code back to the info screen makes it refresh its
		// status to 实名审核中.
		shadowOf(info).receiveResult(go.intent, shadowOf(simple).getResultCode(), null);
		assertEquals("实名审核中", text(info, R.id.tvSwiperSelfCheck));
	}

	@Test
	public void highAuthPhotoMakesItPending() {
		loggedIn(PHONE, "abc123");
		HighUserInfoActivity high = Robolectric.buildActivity(HighUserInfoActivity.class).setup().get();
		assertEquals(high.getString(R.string.account_high_auth_hint), text(high, R.id.tv_upload_status));
		high.findViewById(R.id.btn_upload_submit).performClick();
		// Submitting before a photo is taken is refused with this toast and sends nothing.
		assertEquals(high.getString(R.string.account_msg_take_photo_first), ShadowToast.getTextOfLatestToast());
		high.findViewById(R.id.iv_upload_photo).performClick();
		Intent camera = shadowOf(high).getNextStartedActivityForResult().intent;
		shadowOf(high).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)));
		high.findViewById(R.id.btn_upload_submit).performClick();
		settle(high);
		assertEquals("1", backend.user(PHONE).details.get("vipCert"));
		assertEquals("1", settings().getString("high_authFlag", ""));
		// High authentication sets vipCert and high_authFlag to "1" while the real-name authFlag
		// stays "0".
		assertEquals("0", backend.user(PHONE).authFlag);
	}

	@Test
	public void badNameOrIdNumberIsRefused() {
		loggedIn(PHONE, "abc123");
		// A 10-digit ID number is refused with 请合法身份证号码.
		fill("张三", "1101011990");
		assertEquals("请合法身份证号码", ShadowToast.getTextOfLatestToast());
		fill("zhang", ID);
		// A non-Chinese name is refused with a second toast; the latest toast's text is the
		// failure message.
		assertEquals(ShadowToast.getTextOfLatestToast(), 2, ShadowToast.shownToastCount());
		fill("张三", "11010119900307123A");
		// An 18-character number ending in a letter is refused, and authFlag stays "0" after all
		// three refusals.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("身份证号码有误"));
		assertEquals("0", backend.user(PHONE).authFlag);
	}
}
