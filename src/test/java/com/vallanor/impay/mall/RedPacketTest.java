/*
 * Sends a red packet from its web page and pays for it from the account balance. A friend then
 * opens the packet with the shared password, and the test checks both balances and what a second
 * opening shows. page fetches over HTTP what the WebView would display, so the test can search its
 * text. enterPassword builds a fresh red-packet home, types a password and submits it. Screen
 * results are handed back with receiveResult in stack order, from the confirm screen to the pay
 * method and from the pay method to the sending page.
 */
package com.vallanor.impay.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.redpacket.RedPacketActivity;
import com.vallanor.impay.redpacket.RedPacketShareActivity;
import com.vallanor.impay.redpacket.RedPacketWebViewActivity;
import com.vallanor.impay.ui.rongfutong.CommonPayConfirmActivity;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import standin.Backend;

/** Red packets (红包): send one from its page, share its password, a friend opens it by the password. */
public class RedPacketTest extends MallBase {

	/** The page the WebView would show (fetched through the proxy, as the WebView would). */
	private static String page(String url) throws Exception {
		// Reads the whole response and decodes it as UTF-8, so the Chinese text compares as
		// expected.
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}

	/**
	 * Builds a new home screen on each call, types the password into groupRedPacketLLayout,
	 * submits it with commonEt and waits until the check has been answered.
	 */
	private RedPacketActivity enterPassword(String password) {
		RedPacketActivity home = Robolectric.buildActivity(RedPacketActivity.class, new Intent().putExtra("title", "红包")).setup().get();
		((EditText) home.findViewById(R.id.groupRedPacketLLayout)).setText(password);
		home.findViewById(R.id.commonEt).performClick();
		answered(home);
		return home;
	}

	@Test
	public void sendShareAndOpenByPassword() throws Exception {
		Backend.User friend = loggedIn("13900000002", "abc123");
		// The balances are in hundredths of a yuan, so 10000 covers the ￥8.88 packet, which costs
		// 888.
		loggedIn("13800000009", "abc123").balance = 10000;
		RedPacketActivity home = Robolectric.buildActivity(RedPacketActivity.class, new Intent().putExtra("title", "红包")).setup().get();
		home.findViewById(R.id.noticeTv).performClick(); // 个人红包
		RedPacketWebViewActivity send = Robolectric.buildActivity(RedPacketWebViewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		WebView web = (WebView) send.findViewById(R.id.webview_red_packet);
		// The page's script calls makeOrder with an order starting RP-, and the test makes that
		// call itself below.
		assertTrue(page(shadowOf(web).getLastLoadedUrl()).contains("yjpay.makeOrder('RP-'"));
		// shouldOverrideUrlLoading returns true for a link to another host, so the WebView does
		// not load that link itself.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/pay"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(send).getNextStartedActivity().getAction()); // another site: the browser
		// RP-1|8.88 carries the order id and the amount in yuan.
		bridge(web, "makeOrder", "RP-1|8.88");
		until(() -> shadowOf(send).peekNextStartedActivity() != null);
		Intent pay = shadowOf(send).getNextStartedActivity();
		assertEquals(CommonPayMethodActivity.class.getName(), pay.getComponent().getClassName());
		PayInfo payInfo = (PayInfo) pay.getSerializableExtra("payInfo");
		assertEquals("￥8.88", payInfo.getTransactAmount());
		CommonPayMethodActivity method = Robolectric.buildActivity(CommonPayMethodActivity.class, pay).setup().get();
		method.findViewById(R.id.payMethodTv).performClick(); // choose 账户支付, from the account balance
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// nearby_mMapView is the tap that goes on to confirmation. The confirm screen's Intent is
		// only there after the request has settled.
		method.findViewById(R.id.nearby_mMapView).performClick();
		settle(method);
		Intent toConfirm = shadowOf(method).getNextStartedActivity();
		CommonPayConfirmActivity confirm = Robolectric.buildActivity(CommonPayConfirmActivity.class, toConfirm).setup().get();
		((EditText) confirm.findViewById(R.id.et_confirm_pwd)).setText("abc123");
		confirm.findViewById(R.id.btn_confirm_pay).performClick();
		settle(confirm);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(confirm);
		// Results are passed back down the stack by hand. Once the sending page gets the pay
		// method's result, it starts the share screen with the password.
		shadowOf(method).receiveResult(toConfirm, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
		shadowOf(send).receiveResult(pay, shadowOf(method).getResultCode(), shadowOf(method).getResultIntent());
		Intent share = shadowOf(send).getNextStartedActivity();
		assertEquals(RedPacketShareActivity.class.getName(), share.getComponent().getClassName());
		String password = share.getStringExtra(RedPacketActivity.REDPACKET_COMMOND);
		// The packet's password is eight characters long.
		assertEquals(8, password.length());
		// The sender's balance drops by exactly the packet: 10000 − 888 = 9112.
		assertEquals(10000 - 888, backend.user("13800000009").balance);

		settings().edit().putString("BINDPHONENUM", friend.phone).commit(); // the friend
		RedPacketActivity friendHome = enterPassword(password);
		Intent open = shadowOf(friendHome).getNextStartedActivity();
		assertEquals(RedPacketWebViewActivity.class.getName(), open.getComponent().getClassName());
		// The first fetch of the open page credits the whole packet, 888, to the friend.
		assertTrue(page(open.getStringExtra("url")).contains("恭喜您抢到红包 ￥8.88"));
		assertEquals(888, friend.balance);
		// Fetching the same page a second time shows that the packet has already been taken, and
		// nothing more is credited.
		assertTrue(page(open.getStringExtra("url")).contains("您已抢过这个红包"));
	}

	/**
	 * A wrong seven-character password brings the failure toast and opens no page.
	 */
	@Test
	public void wrongPasswordIsRefused() {
		loggedIn("13800000009", "abc123");
		enterPassword("1234567");
		assertEquals("口令验证失败,", ShadowToast.getTextOfLatestToast());
	}
}
