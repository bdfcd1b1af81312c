/*
 * Drives the coupon screens under Robolectric. The path runs from choosing a city, through search
 * results, a coupon group's list and one coupon's details, to its merchants, a merchant's place
 * page and the map. Each test reads the Intent a screen started through shadowOf and builds the
 * next activity from it, so one screen's output is the next screen's input. Screens answer on
 * worker threads, so until runs the main looper on a real-time deadline until a condition holds.
 * The user's position comes from the baidu_location system property, which clearLocation removes
 * after each test.
 */
package com.vallanor.impay.coupons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.melrefen.activity.CityListActivity;
import com.melrefen.activity.CouponDetailsActivity;
import com.melrefen.activity.CouponsListActivity;
import com.melrefen.activity.DingdingActivity;
import com.melrefen.activity.MerchantListActivity;
import com.melrefen.activity.PoiInfoActivity;
import com.melrefen.activity.ResultListActivity;
import com.melrefen.activity.SearchMapActivity;
import com.vallanor.impay.AppTest;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Coupons (com.melrefen) against the coupon service's pages of the stand-in (coupons.json). */
public class CouponsTest extends AppTest {
	/** 天安门, as the Baidu location stand-in reports it. */
	private static final String HERE = "39.9087,116.3975,北京市";

	/**
	 * A property set by one test would otherwise reach later tests in the same JVM, and
	 * chooseCityFromServiceList relies on starting with no located city.
	 */
	@After
	public void clearLocation() {
		System.clearProperty("baidu_location");
	}

	/**
	 * With no location, no city is chosen at start, so the city field's list comes from the
	 * service and searching must be refused.
	 */
	@Test
	public void chooseCityFromServiceList() {
		DingdingActivity screen = Robolectric.buildActivity(DingdingActivity.class).setup().get();
		screen.findViewById(R.id.tvcs_city_content).performClick();
		// Tapping the city field fetches the list on a worker thread before CityListActivity is
		// started. peekNextStartedActivity waits without taking the Intent, so
		// getNextStartedActivity can take it next.
		until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertArrayEquals(new String[] { "北京", "上海", "拉萨" }, pick.getStringArrayExtra("cityList"));
		screen.findViewById(R.id.shareBtn).performClick(); // no city chosen yet: no search
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
		// getNextStartedActivity already removed the city-list Intent, so null here means the
		// refused search started nothing.
		assertNull(shadowOf(screen).getNextStartedActivity());

		CityListActivity list = Robolectric.buildActivity(CityListActivity.class, pick).setup().get();
		// Position 1 gives 上海 here. In leavingTheCityListKeepsTheChosenCity, where the user is
		// located, 上海 is at position 2, after a row for the located city.
		click(list.getListView(), 1);
		// The list answers with result code 1, not RESULT_OK. receiveResult hands that code and
		// the list's Intent to DingdingActivity as the reply to the pick Intent.
		assertEquals(1, shadowOf(list).getResultCode());
		shadowOf(screen).receiveResult(pick, 1, shadowOf(list).getResultIntent());
		assertEquals("上海", text(screen, R.id.tvh_city));

		screen.findViewById(R.id.tvcs_area_content).performClick();
		// The area dialog puts 全部 first, then the chosen city's districts: for 上海 that is only
		// 黄浦区.
		assertArrayEquals(new CharSequence[] { "全部", "黄浦区" }, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
	}

	@Test
	public void browseByDistrictAndCircleFromLocatedCity() {
		// The property must be set before the screen is built, so that the screen locates the user
		// in 北京 and fetches that city's data by itself.
		System.setProperty("baidu_location", HERE);
		DingdingActivity screen = Robolectric.buildActivity(DingdingActivity.class).setup().get();
		// The screen's progress dialog closes only after location and the city's data have
		// arrived, so its closing marks the screen as ready.
		until(() -> !ShadowDialog.getLatestDialog().isShowing()); // located, city list fetched
		screen.findViewById(R.id.tvcs_area_content).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 朝阳区
		// Choosing a district fills the circle field with that district's first circle, 国贸, before
		// any circle is picked.
		assertEquals("国贸", text(screen, R.id.tvh_circle));
		screen.findViewById(R.id.tvh_circle_content).performClick();
		AlertDialog circles = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "国贸", "三里屯" }, shadowOf(circles).getItems());
		shadowOf(circles).clickOnItem(1);
		// The search Intent carries the city's number and the chosen district and circle names,
		// with spinnerSelected3 holding the circle.
		screen.findViewById(R.id.shareBtn).performClick();

		Intent search = shadowOf(screen).getNextStartedActivity();
		assertEquals("010", search.getStringExtra("cityNo"));
		assertEquals("朝阳区", search.getStringExtra("spinnerSelected2"));
		assertEquals("三里屯", search.getStringExtra("spinnerSelected3"));
		// The results are narrowed to 朝阳区 and 三里屯, which leaves only 星光影城 out of 朝阳区's two.
		ResultListActivity results = loaded(search);
		assertEquals(1, results.getListAdapter().getCount());
		View row = row(results.getListView(), 0);
		assertEquals("星光影城", text(row, R.id.image_item_1));
		assertEquals("342人已使用", text(row, R.id.text_item_3));
	}

	/**
	 * Leaving the city list without a choice must keep the city picked earlier: a cancelled result
	 * with no data must not reset the field or the number the search uses.
	 */
	@Test
	public void leavingTheCityListKeepsTheChosenCity() {
		System.setProperty("baidu_location", HERE);
		DingdingActivity screen = Robolectric.buildActivity(DingdingActivity.class).setup().get();
		until(() -> !ShadowDialog.getLatestDialog().isShowing()); // located
		screen.findViewById(R.id.tvcs_city_content).performClick();
		until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent pick = shadowOf(screen).getNextStartedActivity();
		CityListActivity list = Robolectric.buildActivity(CityListActivity.class, pick).setup().get();
		click(list.getListView(), 2); // 当前定位城市, 北京, 上海
		shadowOf(screen).receiveResult(pick, 1, shadowOf(list).getResultIntent());

		screen.findViewById(R.id.tvcs_city_content).performClick(); // opened again, left with back
		until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		// Back yields RESULT_CANCELED and a null Intent. The screen has to ignore this result
		// rather than read a city out of it.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals("上海", text(screen, R.id.tvh_city));
		screen.findViewById(R.id.shareBtn).performClick();
		// The search still carries 上海's number, 021, not 010, the number it sends for the located
		// 北京.
		assertEquals("021", shadowOf(screen).getNextStartedActivity().getStringExtra("cityNo"));
	}

	/**
	 * Only the city and area are set, so 京味小馆's coupons are reached from the results screen with
	 * no location involved.
	 */
	@Test
	public void couponDetailsAndMerchants() {
		ResultListActivity results = results("010", "朝阳区");
		assertEquals(2, results.getListAdapter().getCount()); // 京味小馆, 星光影城; not 海淀区's
		// Row 0 is 京味小馆. Its line counts the merchants its coupons apply to, and the details
		// screen shows the same line again.
		assertEquals("共2家商户适用", text(row(results.getListView(), 0), R.id.text_item_2));

		click(results.getListView(), 0); // two coupons: their list
		// The coupon list is built from the Intent the results screen started. Position 1 is that
		// list's second coupon, 午市套餐8折.
		CouponsListActivity coupons = Robolectric
				.buildActivity(CouponsListActivity.class, shadowOf(results).getNextStartedActivity()).setup().get();
		assertEquals(2, coupons.getListAdapter().getCount());
		click(coupons.getListView(), 1);
		CouponDetailsActivity details = Robolectric
				.buildActivity(CouponDetailsActivity.class, shadowOf(coupons).getNextStartedActivity()).setup().get();
		assertEquals("午市套餐8折", text(details, R.id.coupon_sub03));
		// The validity shows both dates joined by a dash after 有效期：, and the usage rules keep
		// their line break as two lines of one text.
		assertEquals("有效期：2026.03.01-2027.03.01", text(details, R.id.coupon_sub04));
		assertEquals("工作日11:00-14:00\n不与其他优惠同享", text(details, R.id.coupon_sub05));
		assertEquals("共2家商户适用", text(details, R.id.coupon_sub09));

		// The merchant count is also a button. It starts MerchantListActivity and passes the
		// merchants along as a serializable list, two of them here.
		details.findViewById(R.id.coupon_sub09).performClick();
		Intent merchants = shadowOf(details).getNextStartedActivity();
		assertEquals(MerchantListActivity.class.getName(), merchants.getComponent().getClassName());
		assertEquals(2, ((java.util.List<?>) merchants.getSerializableExtra("merchants")).size());
	}

	@Test
	public void merchantPlaceAndDistance() {
		MerchantListActivity merchants = merchantsOf(HERE);
		View row = row(merchants.getListView(), 0);
		assertEquals("京味小馆(国贸店)", text(row, R.id.linearlayout_out_1));
		String km = text(row, R.id.arrowright); // 天安门 to 国贸: about 5.9 km
		// The distance shows as a number followed by 公里. Removing the unit lets the test check a
		// range, 5.7 to 6.2, instead of the exact rounding.
		double distance = Double.parseDouble(km.replace("公里", ""));
		assertTrue(km, distance > 5.7 && distance < 6.2);

		click(merchants.getListView(), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 拨打电话, 查看地图, 商户详情
		Intent place = shadowOf(merchants).getNextStartedActivity();
		// Choosing 商户详情 passes the merchant's poiId. PoiInfoActivity fetches the place by that id
		// behind a progress dialog, so the test waits for the dialog to close.
		assertEquals("P010001", place.getStringExtra("poiId"));
		PoiInfoActivity poi = Robolectric.buildActivity(PoiInfoActivity.class, place).setup().get();
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("京味小馆(国贸店)", text(poi, R.id.tvcs_title));
		assertEquals("10:00-22:00", text(poi, R.id.poi_Division01));
		assertEquals("国贸商城地下一层，近地铁国贸站", text(poi, R.id.poi_Division03));
		assertEquals("可刷卡 烤鸭 炸酱面", text(poi, R.id.poi_Division07));
	}

	@Test
	public void merchantOnMap() {
		MerchantListActivity merchants = merchantsOf(HERE);
		click(merchants.getListView(), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 查看地图
		MapView map = mapOf(merchants);
		// The map shows the user's marker first, then the merchant's marker, titled with the
		// merchant's address.
		assertEquals(2, map.getMarkers().size());
		assertEquals("我的位置", map.getMarkers().get(0).title);
		// Latitudes are held in millionths of a degree: 39.9087 from HERE becomes 39908700.
		assertEquals(39908700, map.getMarkers().get(0).point.getLatitudeE6());
		assertEquals("朝阳区建国门外大街1号国贸商城B1层", map.getMarkers().get(1).title);
		// The map is centred on the merchant, at 39.9139, 116.4668, not on the user.
		assertEquals(39913900, map.getCenter().getLatitudeE6());
		assertEquals(116466800, map.getCenter().getLongitudeE6());
	}

	/**
	 * For a city with no coupons at the backend, the results screen sets no adapter at all and
	 * shows a toast instead.
	 */
	@Test
	public void cityWithNoCouponsSaysSo() {
		ResultListActivity results = results("0891", "");
		assertNull(results.getListAdapter());
		assertEquals("暂无优惠信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scrollingAnEmptyResultKeepsTheScreen() {
		ResultListActivity results = results("0891", "");
		// An idle scroll on a list that has no adapter must leave the screen as it is: still no
		// adapter and no failure.
		results.onScrollStateChanged(results.getListView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertNull(results.getListAdapter());
	}

	@Test
	public void merchantWithoutCoordinatesHasNoDistanceNorMapPoint() {
		MerchantListActivity merchants = merchantsOf(HERE);
		View row = row(merchants.getListView(), 1);
		assertEquals("京味小馆(双井店)", text(row, R.id.linearlayout_out_1));
		// Row 1, 双井店, has no coordinates, so no distance can be worked out and the field stays
		// empty.
		assertEquals("", text(row, R.id.arrowright));

		click(merchants.getListView(), 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 查看地图
		MapView map = mapOf(merchants);
		// With no merchant coordinates, only the user's own marker is placed.
		assertEquals(1, map.getMarkers().size());
		assertEquals("我的位置", map.getMarkers().get(0).title);
	}

	/** The search results as DingdingActivity opens them for a city (number) and area. */
	private ResultListActivity results(String cityNo, String area) {
		// The extras mirror those DingdingActivity sends. spinnerSelected and spinnerSelected3
		// stay empty, so only the city number and the area are given.
		return loaded(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ResultListActivity.class)
				.putExtra("spinnerSelected", "").putExtra("spinnerSelected2", area).putExtra("spinnerSelected3", "")
				.putExtra("cityNo", cityNo));
	}

	/**
	 * Builds the results screen and returns once its loading dialog has closed. The screen closes
	 * that dialog after its answer has been handled, so the adapter is then set, or left null.
	 */
	private ResultListActivity loaded(Intent search) {
		ResultListActivity results = Robolectric.buildActivity(ResultListActivity.class, search).setup().get();
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		return results;
	}

	/** The merchants of 京味小馆 (北京, 朝阳区), one coupon's details on, with the user located at where. */
	private MerchantListActivity merchantsOf(String where) {
		// The location is set before any screen is built, because the merchant list measures each
		// distance from it.
		System.setProperty("baidu_location", where);
		ResultListActivity results = results("010", "朝阳区");
		// Result 0 is 京味小馆. Its coupon list, first coupon and merchant-count button lead to the
		// merchant list.
		click(results.getListView(), 0);
		CouponsListActivity coupons = Robolectric
				.buildActivity(CouponsListActivity.class, shadowOf(results).getNextStartedActivity()).setup().get();
		click(coupons.getListView(), 0);
		CouponDetailsActivity details = Robolectric
				.buildActivity(CouponDetailsActivity.class, shadowOf(coupons).getNextStartedActivity()).setup().get();
		details.findViewById(R.id.coupon_sub09).performClick();
		MerchantListActivity merchants = Robolectric
				.buildActivity(MerchantListActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
		// The merchant list fills its adapter only once its work is done, so the returned screen
		// always has rows to read.
		until(() -> merchants.getListAdapter() != null);
		return merchants;
	}

	/**
	 * getNextStartedActivity removes the map Intent. mapOf therefore works once per tap on 查看地图.
	 */
	private static MapView mapOf(Activity from) {
		Intent map = shadowOf(from).getNextStartedActivity();
		SearchMapActivity screen = Robolectric.buildActivity(SearchMapActivity.class, map).setup().get();
		return (MapView) screen.findViewById(R.id.coupon_map_view);
	}

	/**
	 * Gets the row view through the adapter, as the list would. The position is passed as both
	 * position and id, so a listener that reads either gets the same index.
	 */
	private static void click(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
	}

	/**
	 * No convertView is passed, so every call binds a fresh view with what the adapter currently
	 * holds.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the screens' worker threads have answered (10 s at most). */
	private static void until(BooleanSupplier done) {
		// A wall-clock deadline bounds the wait, since the worker threads run in real time and not
		// on the looper's clock.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			Thread.interrupted(); // the screens' handlers interrupt the thread they run on, here the test's
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // frames too: a new screen holds messages until its frame
			// The condition is checked after each idle, so messages already queued can satisfy it
			// without a further sleep.
			if (done.getAsBoolean()) {
				break;
			}
			try {
				// The sleep gives the worker threads real time to answer before the looper is
				// idled again.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt here comes from a screen's handler, not from a request to stop, so
				// it is cleared and the wait goes on.
				Thread.interrupted();
			}
		}
		// Clearing the flag once more keeps a late interrupt from breaking the next sleep or wait
		// in the test.
		Thread.interrupted();
		// If the deadline passes, this assertion fails with a message about loading. Without it, a
		// later assertion would fail on a half-loaded screen.
		assertTrue("screen did not finish loading", done.getAsBoolean());
	}
}
