/*
 * Drives the home screen HomeIPosKsbActivity under Robolectric with a user already logged in, and
 * follows where its taps lead. home() builds and settles the screen. tap() finds a menu item by
 * the title text that titles() reads back from the grid's adapter. next() takes the class of the
 * next started activity off the shadow's queue. The tests cover the menu pages and their targets,
 * the banner pictures and the stopping of its timer thread, the instructions behind the notice
 * button, a closed account sent to ReLoginActivity, and notices that show once.
 */
package com.vallanor.impay.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrefen.activity.DingdingActivity;
import com.vallanor.impay.AppTest;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.tourism.CommonSrvQueryActivity;
import com.vallanor.impay.ui.rongfutong.HomeIPosKsbActivity;
import com.vallanor.impay.ui.rongfutong.ImToPayActivity;
import com.vallanor.impay.ui.rongfutong.LoginActivity;
import com.vallanor.impay.ui.rongfutong.MainMenuIPosActivity;
import com.vallanor.impay.ui.rongfutong.NoticeActivity;
import com.vallanor.impay.ui.rongfutong.NoticeDeskTopActivity;
import com.vallanor.impay.ui.rongfutong.ReLoginActivity;
import com.vallanor.impay.ui.rongfutong.SelfKsbCheckSwiperActivity;
import com.vallanor.impay.giftbag.GiftAdvertiseActivity;
import com.vallanor.impay.oufeipay.OufeiCateActivity;
import com.vallanor.impay.redpacket.RedPacketActivity;
import com.vallanor.impay.shop.ProductMainActivity;
import com.vallanor.impay.ui.rongfutong.AccountRechargeActivity;
import com.vallanor.impay.ui.rongfutong.AlipayQueryOrderActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import standin.StartActions;

/** A screen tall enough for a whole menu page. The home tab (built directly: TabActivity tabs don't start here), its menu pages, instructions, banner. */
@Config(qualifiers = "w360dp-h1200dp")
public class HomeTest extends AppTest {
	/**
	 * The account every test logs in with, also the suffix of the per-user notice key read in the
	 * notice test.
	 */
	private static final String PHONE = "13800138000";

	/**
	 * Logs in, then builds the screen through create, start and resume with setup(), and settles
	 * it so its start requests are answered before any assertion.
	 */
	private HomeIPosKsbActivity home() {
		loggedIn(PHONE, "abc123");
		HomeIPosKsbActivity home = Robolectric.buildActivity(HomeIPosKsbActivity.class).setup().get();
		settle(home);
		return home;
	}

	/**
	 * Moves the paused main looper's clock forward by ms and runs every task due by then,
	 * including delayed posts.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Taps the menu item titled so; the tap waits for its scale animation, which runs as frames do. */
	private static void tap(HomeIPosKsbActivity home, String title) {
		// The grid with id tv_yjzf holds the items of whichever menu page is shown.
		GridView grid = (GridView) home.findViewById(R.id.tv_yjzf);
		int pos = Arrays.asList(titles(home)).indexOf(title);
		// Unpausing lets Choreographer frames run, so the item's animation and the click that
		// waits on it can finish.
		ShadowChoreographer.setPaused(false);
		// GridView children cover only the visible rows, so the child index is the adapter
		// position minus the first visible position; the tall screen qualifier keeps a whole page
		// visible.
		grid.performItemClick(grid.getChildAt(pos - grid.getFirstVisiblePosition()), pos, 0);
		// 500 ms of looper time covers the animation and the start of whatever the item opens.
		idle(500);
	}

	private static String[] titles(HomeIPosKsbActivity home) {
		GridView grid = (GridView) home.findViewById(R.id.tv_yjzf);
		// Reads the titles from the adapter rather than from laid out children, so items off
		// screen are included too.
		String[] t = new String[grid.getAdapter().getCount()];
		for (int i = 0; i < t.length; i++) {
			// Asking for each view with a null convertView builds it afresh, and its tv_param2
			// text is the item's title.
			t[i] = ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_param2)).getText().toString();
		}
		return t;
	}

	private static String next(HomeIPosKsbActivity home) {
		// getNextStartedActivity removes the intent it returns, so successive calls walk through
		// the started screens in order.
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void homeMenuShowsItsPages() {
		HomeIPosKsbActivity home = home();
		// The first page shown is the one built from the page_6 array, starting with 当面付款.
		String[] page6 = home.getResources().getStringArray(R.array.page_6);
		assertEquals(page6.length, titles(home).length);
		assertEquals("当面付款", titles(home)[0]);

		// Tapping a page title swaps the grid to that page and puts the title in the image_yjzf
		// view; 便民商旅 has as many items as page_3.
		tap(home, "便民商旅");
		assertEquals("便民商旅", ((TextView) home.findViewById(R.id.image_yjzf)).getText().toString());
		assertEquals(home.getResources().getStringArray(R.array.page_3).length, titles(home).length);
		tap(home, "高尔夫");
		Intent golf = shadowOf(home).getNextStartedActivity();
		assertEquals(CommonSrvQueryActivity.class.getName(), golf.getComponent().getClassName());
		// The golf item opens the common query screen with TYPE_GLOF as its business type.
		assertEquals(Constants.TYPE_GLOF, golf.getStringExtra(Constants.KEY_BUSINESS_TYPE));

		home.findViewById(R.id.layoutMain).performClick(); // 快唰宝便民通道: back to the home page
		// Lets the page swap settle before the next tap.
		idle(100);
		// From here each tap after the page title opens one screen, checked in order off the
		// started queue.
		tap(home, "便民生活");
		tap(home, "优惠券");
		assertEquals(DingdingActivity.class.getName(), next(home));
		tap(home, "商城");
		assertEquals(ProductMainActivity.class.getName(), next(home));
		tap(home, "红包");
		assertEquals(RedPacketActivity.class.getName(), next(home));
		tap(home, "购物卡充值");
		assertEquals(OufeiCateActivity.class.getName(), next(home));
		tap(home, "通兑支付");
		assertEquals(AccountRechargeActivity.class.getName(), next(home));
		tap(home, "支付宝订单");
		assertEquals(AlipayQueryOrderActivity.class.getName(), next(home));

		// 余额查询 with the audio reader (swiper_mode 0): its swipe page gets the balance query to do
		home.findViewById(R.id.layoutMain).performClick();
		// Same return to the first page before switching to the finance page.
		idle(100);
		tap(home, "便民金融");
		tap(home, "余额查询");
		// Balance query is started for a result, so it is read from the for-result queue, not the
		// plain one.
		Intent balance = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(SelfKsbCheckSwiperActivity.class.getName(), balance.getComponent().getClassName());
		// The swipe page is told through its PayInfo which action to perform.
		assertEquals("BankCardBalance", ((PayInfo) balance.getSerializableExtra("payInfo")).getDoAction());
	}

	@Test
	public void bannerShowsTheNewsPlatformPictures() {
		HomeIPosKsbActivity home = home();
		ImageView pic = null;
		// Polls up to 100 times at 50 ms of looper time, about 5 s, until the gallery's first
		// child exists and its image has a drawable.
		for (int i = 0; i < 100 && (pic == null || pic.getDrawable() == null); i++) {
			idle(50);
			View item = ((android.widget.AdapterView<?>) home.findViewById(R.id.img_ad)).getChildAt(0);
			pic = item == null ? null : (ImageView) item.findViewById(R.id.phoneNumReceEt);
		}
		assertNotNull(pic.getDrawable());

		// a picture with a link opens its advert page
		android.widget.AdapterView<?> gallery = (android.widget.AdapterView<?>) home.findViewById(R.id.img_ad);
		// Clicks position 1 with id 1 and no view; only the gallery's item listener reacts.
		gallery.performItemClick(null, 1, 1); // the second picture has a link
		Intent ad = shadowOf(home).getNextStartedActivity();
		assertEquals(GiftAdvertiseActivity.class.getName(), ad.getComponent().getClassName());
		// Opens the advert page from the same intent to check that its web view loads the ad_url
		// extra.
		GiftAdvertiseActivity page = Robolectric.buildActivity(GiftAdvertiseActivity.class, ad).setup().get();
		assertEquals(ad.getStringExtra("ad_url"),
				shadowOf((android.webkit.WebView) page.findViewById(R.id.webview_advertise)).getLastLoadedUrl());
	}

	/** The banner's timer ends with the home screen, and a picture that comes after it is dropped. */
	@Test
	public void bannerStopsWithTheHomeScreen() throws Exception {
		// Threads already alive before the test are remembered, so only threads started by this
		// screen are checked at the end.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		// asked counts requests for a picture and served counts answers fully written, letting the
		// test tell a slow answer from a missing one.
		AtomicInteger asked = new AtomicInteger();
		AtomicInteger served = new AtomicInteger();
		backend.page("/newsManagePlatform/showHomePic", r -> {
			// Only the second request sleeps, so one picture lands before the screen is destroyed
			// and the other after.
			if (asked.incrementAndGet() == 2) {
				Thread.sleep(2500); // the second picture is slow
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// An 8 by 4 blank PNG is enough for a decodable picture.
			ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", png);
			served.incrementAndGet();
			return png.toByteArray();
		});
		loggedIn(PHONE, "abc123");
		ActivityController<HomeIPosKsbActivity> screen =
				Robolectric.buildActivity(HomeIPosKsbActivity.class).setup();
		// bmpMap is private, so it is read by reflection to see how many pictures the screen has
		// taken in.
		Field shown = HomeIPosKsbActivity.class.getDeclaredField("bmpMap");
		shown.setAccessible(true);
		// Up to 100 rounds advance both clocks: Thread.sleep gives the backend real time to
		// answer, and idle runs what has been posted to the main looper.
		for (int i = 0; i < 100 && ((Map<?, ?>) shown.get(screen.get())).isEmpty(); i++) {
			idle(20);
			Thread.sleep(20);
		}
		// Exactly one picture: the second is still sleeping on the backend.
		assertEquals(1, ((Map<?, ?>) shown.get(screen.get())).size());
		screen.destroy();
		// Waits up to 250 × 20 ms, 5 s real time, until the slow answer has been written.
		for (int i = 0; i < 250 && served.get() < 2; i++) {
			Thread.sleep(20);
		}
		// Extra real time for that answer to reach the app before the looper is run.
		Thread.sleep(200);
		idle(100); // the slow picture's callback runs here
		// Every new thread of class pageCurrentThead must end within a one second join, otherwise
		// the banner timer outlived the screen.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t) && t.getClass().getSimpleName().equals("pageCurrentThead")) {
				t.join(1000);
				assertFalse(t.isAlive());
			}
		}
	}

	/** The instructions fetched by the home screen show behind a screen's notice button. */
	@Test
	public void instructionsShowBehindTheNoticeButton() {
		HomeIPosKsbActivity home = home();
		// Loading the home screen stores the fetched instructions' version under introduce_code.
		assertEquals("1.0.2", settings().getString("introduce_code", ""));
		tap(home, "当面付款");
		Intent it = shadowOf(home).getNextStartedActivity();
		assertEquals(ImToPayActivity.class.getName(), it.getComponent().getClassName());
		ImToPayActivity pay = Robolectric.buildActivity(ImToPayActivity.class, it).setup().get();
		pay.findViewById(R.id.btn_title_menu).performClick();
		Intent notice = shadowOf(pay).getNextStartedActivity();
		assertEquals(NoticeActivity.class.getName(), notice.getComponent().getClassName());
		NoticeActivity shown = Robolectric.buildActivity(NoticeActivity.class, notice).setup().get();
		// The notice shows the third field of the first instructions entry.
		assertEquals(StartActions.INSTRUCTIONS[0][2],
				((TextView) shown.findViewById(R.id.tv_notice_content)).getText().toString());
	}

	/** A 0002 answer (the account was closed meanwhile) asks the user to log in again, on ReLoginActivity. */
	@Test
	public void voidSessionOpensReLogin() {
		// Marks the logged-in account closed, so the next request is answered with the void
		// session code.
		loggedIn(PHONE, "abc123").closed = true;
		// A second registered user gives the payment form a valid target phone.
		backend.addUser("13900139000", "abc123");
		ImToPayActivity pay = Robolectric.buildActivity(ImToPayActivity.class).setup().get();
		((EditText) pay.findViewById(R.id.tv)).setText("13900139000");
		((EditText) pay.findViewById(R.id.linearLayout6)).setText("13900139000");
		// Settling sends the payment screen's request and shows the dialog the closed account
		// causes.
		settle(pay);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("登录已失效，请重新登录", shadowOf(ask).getMessage().toString());
		// The dialog's positive button leads to ReLoginActivity.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		Intent it = shadowOf(pay).getNextStartedActivity();
		assertEquals(ReLoginActivity.class.getName(), it.getComponent().getClassName());
		ReLoginActivity again = Robolectric.buildActivity(ReLoginActivity.class, it).setup().get();
		settle(again); // it fetches the deal limits first
		// The deal limits are stored as JSON text under transactions_control.
		assertTrue(settings().getString("transactions_control", "").contains("\"singleLimit\""));
	}

	/**
	 * Fills the login form and clicks the view with id tv_find_password, which submits the login,
	 * then settles so the answer and its stored notices are in place.
	 */
	private void logIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.btn_history_account)).setText(PHONE);
		((EditText) login.findViewById(R.id.clearIv)).setText("abc123");
		login.findViewById(R.id.tv_find_password).performClick();
		settle(login);
	}

	/** Notices fetched at login show once on the home screen; a later login fetches only newer ones. */
	@Test
	public void newNoticesShowOnceOnTheHomeScreen() {
		backend.addUser(PHONE, "abc123");
		logIn();
		HomeIPosKsbActivity home = Robolectric.buildActivity(HomeIPosKsbActivity.class).setup().get();
		// The notice desk is started for a result when new notices wait.
		Intent it = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(NoticeDeskTopActivity.class.getName(), it.getComponent().getClassName());
		NoticeDeskTopActivity desk = Robolectric.buildActivity(NoticeDeskTopActivity.class, it).setup().get();
		assertTrue(((TextView) desk.findViewById(R.id.tv_notice_content)).getText().toString().startsWith("系统公告"));
		// Confirming marks the notices as shown.
		desk.findViewById(R.id.btn_notice_ok).performClick();

		logIn();
		// Counts the kept notices as occurrences of noticeCode: split on it, one piece more than
		// occurrences, so "a noticeCode b" gives 2 pieces and 1 notice.
		String kept = settings().getString("notice" + PHONE, "");
		assertEquals(1, kept.split("noticeCode").length - 1);
		home = Robolectric.buildActivity(HomeIPosKsbActivity.class).setup().get();
		// the last screen started is still the login's main menu: no notice desk this time
		assertEquals(MainMenuIPosActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
