package com.vallanor.impay.cards;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.vallanor.impay.ui.rongfutong.PersonalActivity_t10;
import org.junit.Test;
import org.robolectric.Robolectric;

public class DebugTmpTest extends CardsTest {
	@Test
	public void t() throws Exception {
		user();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.err.println("DBG uncaught in " + t.getName()); e.printStackTrace(); });
		long t0 = System.currentTimeMillis();
		PersonalActivity_t10 p = Robolectric.buildActivity(PersonalActivity_t10.class, new Intent()).setup().get();
		for (int i = 0; i < 6; i++) {
			Thread.sleep(500);
			System.err.println("DBG " + (System.currentTimeMillis() - t0) + " running=" + p.isRunning + " idle=" + shadowOf(Looper.getMainLooper()).isIdle()
					+ " next=" + shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime() + " interrupted=" + Thread.currentThread().isInterrupted());
			Thread.interrupted();
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			StackTraceElement[] st = e.getValue();
			System.err.println("DBG thread " + e.getKey().getName() + " " + (st.length > 0 ? st[0] + " | " + st[Math.min(st.length - 1, 6)] : ""));
		}
		System.err.println("DBG end running=" + p.isRunning + " action=" + p.payInfo.getDoAction() + " toast=" + toast());
	}
}
