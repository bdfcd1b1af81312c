package com.vallanor.impay.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.vallanor.impay.AppTest;
import com.vallanor.impay.blue.BlueSearchCheckAcivity;
import com.vallanor.impay.myblue.MyBlueAcivity;
import com.vallanor.impay.service.HeadsetPlugReceiver;
import com.vallanor.impay.swiper.MyBaseEmvswipeLister;
import com.vallanor.impay.swiper.MyMposEmvswipeLister;
import com.vallanor.impay.ui.rongfutong.CardBindActivity;
import com.vallanor.impay.ui.rongfutong.HomeIPosKsbActivity;
import com.vallanor.impay.ui.rongfutong.SelfCheckSwiperActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.ReaderActions;

/** The card-reader screens on the stand-in reader, which reads the card data these tests give it. */
public class ReaderTest extends AppTest {
	private static final String PHONE = "13800000007";
	private static final String PAN = "6222021234567890123";
	private static final String KSN = "FFFF9876543210E00001";

	@Before
	public void freshReader() {
		loggedIn(PHONE, "pass1234");
		MyMposEmvswipeLister.wisePadController = null; // the app keeps its reader for ever; each test has a new one
		MyMposEmvswipeLister.isConntectedBlue = false;
		MyBaseEmvswipeLister.emvSwipeController = null;
		HeadsetPlugReceiver.isCheckDevice = false;
		SelfCheckSwiperActivity.device_ksn = "";
		SelfCheckSwiperActivity.isM361 = false;
	}

	@After
	public void noCard() {
		for (String p : new String[] { "reader.ksn", "reader.pan", "reader.expiry", "reader.track2", "reader.audio_profile" }) {
			System.clearProperty(p);
		}
	}

	/** A reader in range (named as the Bluetooth stack would know it), with a card to read. */
	private static void reader(boolean card) {
		System.setProperty("reader.ksn", KSN);
		if (card) {
			System.setProperty("reader.pan", PAN);
			System.setProperty("reader.expiry", "2912");
			System.setProperty("reader.track2", PAN + "=29122010000000000");
		}
		shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")).setName("M360-0001");
	}

	/** Lets time pass in small steps, so that what is posted meanwhile with a delay runs in it too. */
	private static void idle(long millis) {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Taps home menu items in turn as the user does and returns the screen the last one starts. */
	private Intent fromHome(String... titles) {
		HomeIPosKsbActivity home = Robolectric.buildActivity(HomeIPosKsbActivity.class).setup().get();
		settle(home);
		for (String title : titles) {
			ViewPager pager = (ViewPager) home.findViewById(R.id.radioButton4);
			GridView grid = (GridView) ((HomeIPosKsbActivity.MyPagerAdapter) pager.getAdapter()).mListViews.get(0)
					.findViewById(R.id.tv_yjzf);
			idle(100); // lays the menu out
			int pos = 0;
			while (!title.equals(((TextView) grid.getAdapter().getView(pos, null, grid).findViewById(R.id.tv_param2)).getText().toString())) {
				pos++;
			}
			grid.setSelection(pos); // scrolls the item into sight
			idle(100);
			View item = grid.getChildAt(pos - grid.getFirstVisiblePosition());
			grid.performItemClick(item, pos, pos);
			// the tap's scale animation, which no frame draws here, goes on when it ends
			((Animation.AnimationListener) ReflectionHelpers.getField(item.getAnimation(), "mListener")).onAnimationEnd(item.getAnimation());
		}
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void balanceThroughBluetoothReader() {
		ReaderActions.bankCard(backend, PAN, 123456, "123456");
		settings().edit().putInt("swiper_mode", 3006).commit();
		reader(true);
		Intent opened = fromHome("便民金融", "余额查询");
		assertEquals(BlueSearchCheckAcivity.class.getName(), opened.getComponent().getClassName());

		BlueSearchCheckAcivity screen = Robolectric.buildActivity(BlueSearchCheckAcivity.class, opened).setup().get();
		idle(100);
		ListView found = (ListView) screen.findViewById(R.id.buletooth_show_line);
		assertEquals(1, found.getAdapter().getCount());
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		for (int i = 0; i < 6; i++) {
			idle(500);
			}
		settle(screen);
		assertEquals("￥1,234.56", ((TextView) screen.findViewById(R.id.relativeLayout4)).getText().toString());
		assertEquals("622202*********0123", ((TextView) screen.findViewById(R.id.tvcb_param02)).getText().toString());
	}
}
