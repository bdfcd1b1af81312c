package com.vallanor.impay.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.vallanor.impay.AppTest;

import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The account tests' base. */
abstract class AccountScreens extends AppTest {

	/** Taps a button of the latest dialog (its listener runs from the main queue) and returns the dialog. */
	static AlertDialog tap(int which) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		return dialog;
	}
}
