package com.vallanor.impay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import standin.Backend;

/**
 * Base of the screen tests: one backend stand-in for the run (the app reads its URL once), state cleared
 * before each test, and a wait that lets a screen's request thread finish and its answer be handled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private static Backend shared;
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		if (shared == null) {
			shared = new Backend().start(0);
			shared.pointAppHere();
		}
		backend = shared;
		ShadowChoreographer.setPaused(true); // frames (and looping animations) run only as the clock moves
		backend.reset();
		Constants.BASE_RELEASE_URL = System.getProperty("base_release_url");
	}

	/** The app's settings, as BaseActivity keeps them. */
	protected static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE);
	}

	/** A registered user, and the app logged in as that user (the settings LoginActivity leaves). */
	protected Backend.User loggedIn(String phone, String password) {
		Backend.User u = backend.addUser(phone, password);
		settings().edit().putString("BINDPHONENUM", phone).putBoolean("isLogin", true).commit();
		return u;
	}

	/** Runs the main looper until the screen's requests are answered and handled (10 s at most). */
	protected static void settle(Activity screen) {
		long end = System.currentTimeMillis() + 10000;
		int quiet = 0;
		while (System.currentTimeMillis() < end && quiet < 5) {
			Thread.interrupted(); // the result handler interrupts the thread it runs on, here the test's
			// the clock moves a frame, so layout runs and lifts its barrier to the answer's message
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			boolean busy = screen instanceof BaseActivity && ((BaseActivity) screen).isRunning;
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.interrupted();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
