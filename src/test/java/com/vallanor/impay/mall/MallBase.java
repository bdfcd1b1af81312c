package com.vallanor.impay.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;

import com.vallanor.impay.AppTest;
import com.vallanor.impay.base.BaseActivity;

import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The mall tests' waits. With the Choreographer paused, a view change leaves a sync barrier on the main looper
 * until the next frame, so the answer's message waits for the clock: these waits move it on a frame at a time.
 */
abstract class MallBase extends AppTest {

	/** Runs the main looper, the clock moving, until the condition holds (10 s at most). */
	static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
			Thread.interrupted(); // the result handler interrupts the thread it runs on, here the test's
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.interrupted();
			}
		}
		Thread.interrupted();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Until the screen's request is answered and handled. */
	static void answered(final Activity screen) {
		until(() -> !((BaseActivity) screen).isRunning);
	}

	/** What the page's script does: calls a method of the screen's yjpay bridge (an anonymous class) with one text. */
	static void bridge(WebView web, String method, String arg) throws Exception {
		Object yjpay = shadowOf(web).getJavascriptInterface("yjpay");
		Method m = yjpay.getClass().getMethod(method, String.class);
		m.setAccessible(true);
		m.invoke(yjpay, arg);
	}

	/** Picks an item of the dialog list last shown. */
	static void pick(int item) {
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}
}
