package com.vallanor.impay.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.vallanor.impay.AppTest;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.blue.BlueSearchCheckAcivity;
import com.vallanor.impay.myblue.MyBlueAcivity;
import com.vallanor.impay.service.HeadsetPlugReceiver;
import com.vallanor.impay.swiper.MyBaseEmvswipeLister;
import com.vallanor.impay.swiper.MyMposEmvswipeLister;
import com.vallanor.impay.ui.rongfutong.CardBindActivity;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.rongfutong.HomeIPosKsbActivity;
import com.vallanor.impay.ui.rongfutong.MoreActivity;
import com.vallanor.impay.ui.rongfutong.SelfCheckSwiperActivity;
import com.vallanor.impay.ui.rongfutong.ShoppingActivity;
import com.vallanor.impay.ui.rongfutong.SwiperSettingActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;

import standin.ReaderActions;

/** The card-reader screens on the stand-in reader, which reads the card data these tests give it. */
public class ReaderTest extends AppTest {
	private static final String PHONE = "13800000007";
	private static final String PAN = "6222021234567890128";
	private static final String KSN = "FFFF9876543210E00001";

	private HomeIPosKsbActivity home;

	@Before
	public void signedIn() {
		loggedIn(PHONE, "pass1234");
		noReader();
	}

	/** No reader, no card; the app's reader state (kept in statics for ever) forgotten, before and after each test. */
	@After
	public void noReader() {
		for (String p : new String[] { "reader.ksn", "reader.pan", "reader.expiry", "reader.track2", "reader.audio_profile" }) {
			System.clearProperty(p);
		}
		MyMposEmvswipeLister.wisePadController = null;
		MyMposEmvswipeLister.isConntectedBlue = false;
		MyBaseEmvswipeLister.emvSwipeController = null;
		HeadsetPlugReceiver.isCheckDevice = false;
		SelfCheckSwiperActivity.device_ksn = "";
		SelfCheckSwiperActivity.isM361 = false;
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
		for (long t = 0; t < millis; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The home screen, which stays open below the others while the app runs (it listens to the headset jack). */
	private HomeIPosKsbActivity home() {
		if (home == null) {
			home = Robolectric.buildActivity(HomeIPosKsbActivity.class).setup().get();
			settle(home);
		}
		return home;
	}

	/** Taps home menu items in turn as the user does and returns the screen the last one starts. */
	private Intent fromHome(String... titles) {
		HomeIPosKsbActivity home = home();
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
			idle(500); // the tap's scale animation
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
		idle(2500); // the screen waits 2 s after connecting before it asks for a card
		settle(screen);
		assertEquals("￥1,234.56", ((TextView) screen.findViewById(R.id.relativeLayout4)).getText().toString());
		assertEquals("622202*********0128", ((TextView) screen.findViewById(R.id.tvcb_param02)).getText().toString());
	}

	/** The settings' choice of reader (self-check's list, swiper_mode) picks the screen 余额查询 opens. */
	@Test
	public void chosenReaderShowsBalance() {
		ReaderActions.bankCard(backend, PAN, 5000, "123456");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.layoutVersionInfo).performClick();
		Intent check = shadowOf(more).getNextStartedActivity();
		SelfCheckSwiperActivity self = Robolectric.buildActivity(SelfCheckSwiperActivity.class, check).setup().get();
		ListView types = (ListView) self.findViewById(R.id.lv_reader);
		types.performItemClick(types.getAdapter().getView(3, null, types), 3, 3); // 蓝牙刷卡器
		assertEquals(3007, settings().getInt("swiper_mode", 0));

		reader(true);
		Intent opened = fromHome("便民金融", "余额查询");
		assertEquals(MyBlueAcivity.class.getName(), opened.getComponent().getClassName());
		MyBlueAcivity screen = Robolectric.buildActivity(MyBlueAcivity.class, opened).setup().get();
		idle(100);
		ListView found = (ListView) screen.findViewById(R.id.lv_reader);
		assertEquals("M360-0001", ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.first_letter)).getText().toString());
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		idle(100);
		settle(screen);
		assertEquals("卡号：622202*********0128\n余额：￥50.00", state(screen));
	}

	/** Card pay: the reader chosen in settings reads the card, the payment is made and the pay flow goes on. */
	@Test
	public void cardPayThroughReader() {
		settings().edit().putInt("swiper_mode", 3007).commit();
		reader(true);
		ReaderActions.bankCard(backend, PAN, 5000, "123456");
		PayInfo order = new PayInfo();
		order.setMerchantId("0001000001");
		order.setProductId("0000000001");
		order.setProductType("手机充值");
		order.setTransactAmount("￥50.00");
		order.setOrderDesc(PHONE);
		CommonPayMethodActivity method = Robolectric.buildActivity(CommonPayMethodActivity.class,
				new Intent().putExtra("payInfo", order)).setup().get();
		method.findViewById(R.id.nearby_mMapView).performClick(); // 刷卡 is the method chosen
		settle(method);
		Intent opened = shadowOf(method).getNextStartedActivity();
		assertEquals(MyBlueAcivity.class.getName(), opened.getComponent().getClassName());
		MyBlueAcivity screen = Robolectric.buildActivity(MyBlueAcivity.class, opened).setup().get();
		idle(100);
		ListView found = (ListView) screen.findViewById(R.id.lv_reader);
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		idle(100);
		settle(screen);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(129, shadowOf(screen).getResultCode());
		shadowOf(method).receiveResult(opened, 129, null);
		assertEquals(128, shadowOf(method).getResultCode());
	}

	/** 红包商城: the page's order is paid with the bluetooth reader and the page is told it is paid. */
	@Test
	public void eshopOrderPaidThroughBluetoothReader() throws Exception {
		settings().edit().putInt("swiper_mode", 3006).commit();
		reader(true);
		ReaderActions.bankCard(backend, PAN, 5000, "123456");
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		ReflectionHelpers.setField(net.getActiveNetworkInfo(), "mTypeName", "WIFI"); // as a device names its network
		ShoppingActivity page = Robolectric.buildActivity(ShoppingActivity.class).setup().get();
		WebView web = (WebView) page.findViewById(R.id.btn_open_wx);
		// the shop's own links stay in the page; a link to another site goes to the browser, away from the bridge
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/goods?id=7");
		assertEquals("http://shop.example/goods?id=7", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/pay");
		assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
		assertEquals("http://shop.example/goods?id=7", shadowOf(web).getLastLoadedUrl());
		Object yjpay = shadowOf(web).getJavascriptInterface("yjpay");
		Method makeOrder = yjpay.getClass().getMethod("makeOrder", String.class);
		makeOrder.setAccessible(true);
		makeOrder.invoke(yjpay, "{\"amt\":\"35\",\"orderid\":\"E0001\"}");
		idle(100);
		Intent pay = shadowOf(page).getNextStartedActivity();
		CommonPayMethodActivity method = Robolectric.buildActivity(CommonPayMethodActivity.class, pay).setup().get();
		method.findViewById(R.id.nearby_mMapView).performClick();
		settle(method);
		Intent opened = shadowOf(method).getNextStartedActivity();
		assertEquals(BlueSearchCheckAcivity.class.getName(), opened.getComponent().getClassName());
		BlueSearchCheckAcivity screen = Robolectric.buildActivity(BlueSearchCheckAcivity.class, opened).setup().get();
		idle(100);
		ListView found = (ListView) screen.findViewById(R.id.buletooth_show_line);
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		idle(2500);
		settle(screen);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals("javascript:makeOrderBack('{\"status\":\"0000\",\"orderId\":\"E0001\"}')", shadowOf(web).getLastLoadedUrl());
	}

	/** Reading a card for the card-binding screen hands the card number back to it. */
	@Test
	public void cardNumberHandedBack() {
		settings().edit().putInt("swiper_mode", 3006).commit();
		reader(true);
		CardBindActivity bind = Robolectric.buildActivity(CardBindActivity.class).setup().get();
		bind.findViewById(R.id.et_passenger_name).performClick();
		Intent opened = shadowOf(bind).getNextStartedActivity();
		BlueSearchCheckAcivity screen = Robolectric.buildActivity(BlueSearchCheckAcivity.class, opened).setup().get();
		idle(100);
		ListView found = (ListView) screen.findViewById(R.id.buletooth_show_line);
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		idle(2500);
		assertTrue(screen.isFinishing());
		assertEquals(129, shadowOf(screen).getResultCode());
		shadowOf(bind).receiveResult(opened, 129, shadowOf(screen).getResultIntent());
		assertEquals(PAN, ((TextView) bind.findViewById(R.id.tvcb_param03_content)).getText().toString());
	}

	/** 终端收款 asks for the self-check first; the plugged-in audio reader's KSN is kept. */
	@Test
	public void selfCheckKeepsKsn() {
		reader(false);
		Intent opened = fromHome("终端收款");
		assertEquals(1, opened.getIntExtra("type", 0));
		headset(1);
		assertTrue(HeadsetPlugReceiver.isCheckDevice);
		SelfCheckSwiperActivity self = Robolectric.buildActivity(SelfCheckSwiperActivity.class, opened).setup().get();
		self.findViewById(R.id.btn_reader_start).performClick();
		idle(100);
		assertEquals(KSN, SelfCheckSwiperActivity.device_ksn);
		assertEquals(0, settings().getInt("swiper_mode", -1));
		assertTrue(self.isFinishing());
	}

	/** The reader settings: with automatic detection off, the reader type picked is kept. */
	@Test
	public void readerTypeSetting() {
		ActivityController<SwiperSettingActivity> c = Robolectric.buildActivity(SwiperSettingActivity.class).setup();
		CheckBox auto = (CheckBox) c.get().findViewById(R.id.btn_get_validate_code_voice);
		TextView type = (TextView) c.get().findViewById(R.id.tv_message_name);
		assertTrue(auto.isChecked());
		auto.performClick();
		assertEquals(View.VISIBLE, type.getVisibility());
		type.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("键盘刷卡器", type.getText().toString());
		assertEquals(0x2002, settings().getInt("device_type", 0));
		c.pause().stop().destroy();
		assertFalse(settings().getBoolean("auto_detect", true));
	}

	/** With a reader checked (device_ksn, as the self-check leaves it) 终端收款 checks its terminal, which serves only the user it was first checked for. */
	@Test
	public void terminalOfAnotherUserRefused() {
		SelfCheckSwiperActivity.device_ksn = KSN;
		home();
		ShadowToast.reset();
		fromHome("终端收款");
		settle(home);
		assertEquals(0, ShadowToast.shownToastCount());
		backend.addUser("13900000008", "pass5678");
		settings().edit().putString("BINDPHONENUM", "13900000008").commit();
		fromHome("终端收款");
		settle(home);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("该终端已绑定其他用户"));
	}

	/** Auto-config of the audio reader keeps the settings it found for this phone. */
	@Test
	public void autoConfigKeepsSettings() {
		reader(false);
		System.setProperty("reader.audio_profile", "volume=12");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		headset(1);
		more.findViewById(R.id.layoutSelfCheck).performClick();
		idle(100);
		assertEquals("自动配置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, settings().getInt("EMV_CONFIG", 0));
	}

	/** Unplugged, no reader, a bad swipe, a card the bank doesn't know: each is told, nothing is asked. */
	@Test
	public void readerUnplugged() {
		reader(true);
		headset(1);
		headset(0);
		assertFalse(HeadsetPlugReceiver.isCheckDevice);
		SelfCheckSwiperActivity self = Robolectric.buildActivity(SelfCheckSwiperActivity.class).setup().get();
		self.findViewById(R.id.btn_reader_start).performClick();
		idle(100);
		assertEquals("请将刷卡器插入耳机孔", state(self));
		assertEquals("", SelfCheckSwiperActivity.device_ksn);
	}

	@Test
	public void noReaderFound() {
		headset(1);
		SelfCheckSwiperActivity self = Robolectric.buildActivity(SelfCheckSwiperActivity.class).setup().get();
		self.findViewById(R.id.btn_reader_start).performClick();
		idle(100);
		assertEquals("未找到刷卡器", state(self));
		MyBlueAcivity blue = Robolectric.buildActivity(MyBlueAcivity.class, balance(MyBlueAcivity.class)).setup().get();
		idle(100);
		assertEquals("未找到刷卡器", state(blue));
	}

	@Test
	public void readError() {
		reader(false);
		MyBlueAcivity blue = Robolectric.buildActivity(MyBlueAcivity.class, balance(MyBlueAcivity.class)).setup().get();
		idle(100);
		ListView found = (ListView) blue.findViewById(R.id.lv_reader);
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		idle(100);
		assertEquals("刷卡失败，请重新刷卡", state(blue));
		assertFalse(blue.isRunning);
	}

	@Test
	public void unknownCardRefused() {
		reader(true);
		BlueSearchCheckAcivity screen = Robolectric.buildActivity(BlueSearchCheckAcivity.class, balance(BlueSearchCheckAcivity.class)).setup().get();
		idle(100);
		ListView found = (ListView) screen.findViewById(R.id.buletooth_show_line);
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		idle(2500);
		settle(screen);
		assertEquals("无此卡号", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("", ((TextView) screen.findViewById(R.id.relativeLayout4)).getText().toString());
	}

	/** The headset jack reports a plug state, as the system broadcasts it. */
	private void headset(int state) {
		home();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
		idle(100);
	}

	/** What the home screen's 余额查询 hands a reader screen. */
	private static Intent balance(Class<? extends Activity> screen) {
		PayInfo payInfo = new PayInfo();
		payInfo.setDoAction("BankCardBalance");
		payInfo.setOrderId("0000000000000000");
		payInfo.setPhoneNum(PHONE);
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("payInfo", payInfo);
	}

	private static String state(Activity screen) {
		return ((TextView) screen.findViewById(R.id.tv_reader_state)).getText().toString();
	}
}
