/*
 * Checks that the launcher intent resolves first to SplashActivity. It then checks that the two
 * buttons on the pre-login screen start LoginActivity and RegisterMainActivity.
 */
package com.vallanor.impay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import com.vallanor.impay.ui.rongfutong.LoginActivity;
import com.vallanor.impay.ui.rongfutong.PreLoginActivity_t10;
import com.vallanor.impay.ui.rongfutong.RegisterMainActivity;
import com.vallanor.impay.ui.rongfutong.SplashActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The program starts: the manifest's launcher is the version check, then the pre-login screen, whose two buttons lead on. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherShowsLoginAndRegister() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// Only the first match is checked, so this holds only while the splash screen is the first
		// launcher activity the package manager returns.
		assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);

		// This is paused before the activity is built, so frames run only when the clock is
		// advanced and setup() does not spin forever.
		ShadowChoreographer.setPaused(true); // the screen's background animation loops for ever
		PreLoginActivity_t10 screen = Robolectric.buildActivity(PreLoginActivity_t10.class).setup().get();
		// The view with id iv_logo is the one expected to start LoginActivity, and loginBtn the
		// one for RegisterMainActivity; either cast fails if the view is not a Button.
		Button login = (Button) screen.findViewById(R.id.iv_logo);
		Button register = (Button) screen.findViewById(R.id.loginBtn);
		assertNotNull(login.getText());

		login.performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		register.performClick();
		assertEquals(RegisterMainActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
