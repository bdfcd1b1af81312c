package com.vallanor.impay.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.vallanor.impay.AppTest;
import com.vallanor.impay.base.BaseActivity;

import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The account tests' base: a wait for answers that also lets frames run. */
abstract class AccountScreens extends AppTest {

	/**
	 * Like settle, but moves the clock on a little each round: a layout pass that a view change asked for
	 * holds a barrier in the main queue, which keeps the answer's message back until its frame runs.
	 */
	static void answered(Activity screen) {
		long end = System.currentTimeMillis() + 10000;
		for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end;) {
			Thread.interrupted(); // the result handler interrupts the thread it runs on, here the test's
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			quiet = screen instanceof BaseActivity && ((BaseActivity) screen).isRunning ? 0 : quiet + 1;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.interrupted();
			}
		}
		Thread.interrupted();
	}

	/** Taps a button of the latest dialog (its listener runs from the main queue) and returns the dialog. */
	static AlertDialog tap(int which) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		return dialog;
	}
}
