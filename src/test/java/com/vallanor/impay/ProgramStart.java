package com.vallanor.impay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallanor.impay.ui.rongfutong.PreLoginActivity_t10;
import com.vallanor.impay.ui.rongfutong.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import standin.Backend;

/**
 * The README's start command (mvn test -Dtest=ProgramStart): starts the backend stand-in, points the app at it,
 * starts the launcher (the version check) under Robolectric and prints what the pre-login screen it opens shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

	@Test
	public void start() throws Exception {
		Backend backend = new Backend().start(0);
		backend.pointAppHere();
		System.out.println("backend stand-in: " + System.getProperty("base_release_url"));
		ShadowChoreographer.setPaused(true); // the screen's background animation loops for ever
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		for (int i = 0; i < 500 && !splash.isFinishing(); i++) { // the version check's answer
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
		PreLoginActivity_t10 screen = Robolectric.buildActivity(PreLoginActivity_t10.class,
				shadowOf(splash).getNextStartedActivity()).setup().get();
		System.out.println("screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView(), "  ");
		backend.stop();
	}

	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}
}
