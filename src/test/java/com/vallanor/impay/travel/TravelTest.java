package com.vallanor.impay.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.AppTest;
import com.vallanor.impay.ui.rongfutong.CommonPayConfirmActivity;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Steps the travel tests share: open a screen, follow to the one it starts, type, tap, read. */
public abstract class TravelTest extends AppTest {
	protected static final String PHONE = "13800000001";

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The intent of the screen that from started last, which must be of that class. */
	protected static Intent started(Activity from, Class<?> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
		return open(screen, started(from, screen));
	}

	/** Hands the result that screen finished with back to from, which started it with that intent. */
	protected static void answer(Activity from, Intent startedWith, Activity screen) {
		shadowOf(from).receiveResult(startedWith, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Pays the order handed to the common pay flow from the account balance, with the pay password. */
	protected static void payFromBalance(Intent toPay, String password) {
		CommonPayMethodActivity method = open(CommonPayMethodActivity.class, toPay);
		click(method, R.id.payMethodTv);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		click(method, R.id.nearby_mMapView);
		settle(method);
		CommonPayConfirmActivity confirm = follow(method, CommonPayConfirmActivity.class);
		type(confirm, R.id.et_confirm_pwd, password);
		click(confirm, R.id.btn_confirm_pay);
		settle(confirm);
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	protected static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Rows of a list, footer left out. */
	protected static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getCount() - list.getFooterViewsCount();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Picks a date in the date dialog open last and confirms it. */
	protected static void pickDate(int year, int month, int day) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frames();
	}

	/** Lets the clock move a frame: with the Choreographer paused, a frame's barrier holds back the
	 * messages behind it (a dialog button's, a worker thread's) until the frame runs. */
	protected static void frames() {
		Thread.interrupted();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Runs the main looper until the condition holds (a screen's own worker thread answered). */
	protected static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			frames();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.interrupted();
			}
		}
	}
}
