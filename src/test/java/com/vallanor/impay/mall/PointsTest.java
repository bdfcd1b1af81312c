/*
 * Checks the points centre. The cases are exchanging points for a class through the classes page's
 * yjpay bridge, the points history afterwards, a failed exchange following a good one, too few
 * points, the list and detail of my classes, and the network state the bridge reports. openCentre
 * logs in, sets the user's points on the backend's user object and opens the centre, then waits
 * for the balance request to be answered. exchange opens the classes page, calls makeOrder as the
 * page's script would, and builds the result screen from the Intent the page starts. Tests then
 * read the same user object to see what was charged.
 */
package com.vallanor.impay.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.score.MyClassActivity;
import com.vallanor.impay.score.MyClassDetailActivity;
import com.vallanor.impay.score.OnlineClassCheckActivity;
import com.vallanor.impay.score.OnlineClassMainActivity;
import com.vallanor.impay.score.ScoreConfimDialogActivity;
import com.vallanor.impay.score.ScoreInfoActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Backend;

/** The points centre (积分中心): exchange points for an online class, the points history, my classes. */
public class PointsTest extends MallBase {

	/**
	 * The backend's record of the logged-in user. Tests set and read its points directly.
	 */
	private Backend.User user;
	/**
	 * The centre screen opened by openCentre. Each test starts its other screens from it.
	 */
	private OnlineClassMainActivity centre;

	/**
	 * Points are set before the centre is built, because the centre asks for the balance when it
	 * starts and shows that.
	 */
	private void openCentre(long points) {
		user = loggedIn("13800000009", "abc123");
		user.points = points;
		centre = Robolectric.buildActivity(OnlineClassMainActivity.class, new Intent().putExtra("title", "积分中心")).setup().get();
		answered(centre);
	}

	/** The classes page's exchange button: the page calls the app's yjpay bridge; returns the result dialog. */
	private ScoreConfimDialogActivity exchange(String order) throws Exception {
		// ll_my_class opens the classes page, the web page that carries the yjpay bridge.
		centre.findViewById(R.id.ll_my_class).performClick();
		Intent it = shadowOf(centre).getNextStartedActivity();
		final OnlineClassCheckActivity page = Robolectric.buildActivity(OnlineClassCheckActivity.class, it).setup().get();
		// The WebView is taken as the first child of the content view, not looked up by id.
		WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://news.example:7005/newsManagePlatform/jifenLesson", shadowOf(web).getLastLoadedUrl());
		// The order text is a class and its points, separated by |. L01-1|500 asks 500 points for
		// L01-1.
		bridge(web, "makeOrder", order);
		// The bridge's request is answered on a worker thread, so the test waits for the result
		// screen's Intent. peek leaves it in place for getNextStartedActivity.
		until(() -> shadowOf(page).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(ScoreConfimDialogActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void exchangePointsThenHistory() throws Exception {
		openCentre(800);
		assertEquals("800", text(centre, R.id.btnPay)); // the points balance (JFPalAcctEnquiry)
		ScoreConfimDialogActivity done = exchange("L01-1|500");
		assertEquals("恭喜您的课程已兑换成功", text(done, R.id.img_signature));
		assertEquals("课程: 家庭理财入门", text(done, R.id.status));
		// 800 − 500 = 300 points remain on the backend's user.
		assertEquals(300, user.points);

		centre.findViewById(R.id.score_total).performClick();
		ScoreInfoActivity history = Robolectric.buildActivity(ScoreInfoActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
		answered(history);
		// The history list sits under the id btn_return. Row 0 is the exchange just made: −500
		// points, leaving a balance of 300.
		ListView list = (ListView) history.findViewById(R.id.btn_return);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("积分兑换", ((TextView) row.findViewById(R.id.tv_class_time)).getText().toString());
		assertEquals("-500", ((TextView) row.findViewById(R.id.pointNum)).getText().toString());
		assertEquals("300", ((TextView) row.findViewById(R.id.score_payType)).getText().toString());
	}

	/**
	 * When the backend fails a second exchange, the page must show the error instead of repeating
	 * the first exchange's success screen.
	 */
	@Test
	public void exchangeLostOnTheWayIsNotTakenForTheLastOne() throws Exception {
		openCentre(800);
		centre.findViewById(R.id.ll_my_class).performClick();
		final OnlineClassCheckActivity page = Robolectric.buildActivity(OnlineClassCheckActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
		WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		bridge(web, "makeOrder", "L01-1|500");
		// getNextStartedActivity both waits for the first result and removes it, so any Intent
		// seen afterwards can only come from the second call.
		until(() -> shadowOf(page).getNextStartedActivity() != null);
		// From here on, the backend's PointsExchange action throws, and the screen shows this as a
		// 500 answer.
		backend.action("PointsExchange", req -> { throw new IllegalStateException("busy"); });
		bridge(web, "makeOrder", "L02-1|300");
		// Either outcome ends the wait, so the assertions below decide which of the two happened.
		until(() -> ShadowToast.shownToastCount() > 0 || shadowOf(page).peekNextStartedActivity() != null);
		assertNull(shadowOf(page).getNextStartedActivity()); // not L01-1's 兑换成功 again
		assertEquals("服务器繁忙，请稍后再试（500）", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pointsShortIsRefused() throws Exception {
		openCentre(200);
		ScoreConfimDialogActivity done = exchange("L01-2|500");
		assertEquals("抱歉您的积分不足,不能兑换课程", text(done, R.id.img_signature));
		// 200 points cannot pay for a 500-point class, and the refusal leaves the 200 untouched.
		assertEquals(200, user.points);
	}

	@Test
	public void myClassesListAndDetail() throws Exception {
		openCentre(800);
		// A single exchange, L02-1, so my classes should hold exactly one class.
		exchange("L02-1|300");
		centre.findViewById(R.id.score_info).performClick();
		final MyClassActivity mine = Robolectric.buildActivity(MyClassActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) mine.findViewById(R.id.btn_add);
		// The list exists as soon as the screen does but fills only when the answer arrives, so
		// the test waits on its count.
		until(() -> list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		MyClassDetailActivity detail = Robolectric.buildActivity(MyClassDetailActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		assertEquals("信用卡用卡常识", text(detail, R.id.iv_icon_img));
		assertEquals("李老师", text(detail, R.id.tv_class_name));
		assertEquals("北京市海淀区学习中心105室", text(detail, R.id.tv_class_date));
	}

	@Test
	public void classesPageIsToldTheNetwork() throws Exception {
		// The active network is set before the centre is built, so that the page's bridge reads
		// WIFI when it is asked.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // as a device names it
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		openCentre(800);
		centre.findViewById(R.id.ll_my_class).performClick();
		OnlineClassCheckActivity page = Robolectric.buildActivity(OnlineClassCheckActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
		final WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		Object yjpay = shadowOf(web).getJavascriptInterface("yjpay");
		java.lang.reflect.Method getUserInfo = yjpay.getClass().getMethod("getUserInfo");
		getUserInfo.setAccessible(true);
		// getUserInfo takes no argument, unlike makeOrder, so it is called directly rather than
		// through bridge.
		getUserInfo.invoke(yjpay);
		// The answer goes back to the page as a javascript: URL, and its JSON must carry
		// netWorkState as WIFI.
		until(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("\"netWorkState\":\"WIFI\""));
	}
}
