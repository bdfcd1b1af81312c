package com.vallanor.impay.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.redpacket.RedPacketActivity;
import com.vallanor.impay.redpacket.RedPacketShareActivity;
import com.vallanor.impay.redpacket.RedPacketWebViewActivity;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import standin.Backend;
import standin.MallActions;

/** Red packets (红包): send one from its page, share its password, a friend opens it by the password. */
public class RedPacketTest extends MallBase {

	/** The page the WebView would show (fetched through the proxy, as the WebView would). */
	private static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}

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
		loggedIn("13800000009", "abc123");
		RedPacketActivity home = Robolectric.buildActivity(RedPacketActivity.class, new Intent().putExtra("title", "红包")).setup().get();
		home.findViewById(R.id.noticeTv).performClick(); // 个人红包
		RedPacketWebViewActivity send = Robolectric.buildActivity(RedPacketWebViewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		WebView web = (WebView) send.findViewById(R.id.webview_red_packet);
		assertTrue(page(shadowOf(web).getLastLoadedUrl()).contains("yjpay.makeOrder('RP-'"));
		bridge(web, "makeOrder", "RP-1|8.88");
		until(() -> shadowOf(send).peekNextStartedActivity() != null);
		Intent pay = shadowOf(send).getNextStartedActivity();
		assertEquals(CommonPayMethodActivity.class.getName(), pay.getComponent().getClassName());
		PayInfo payInfo = (PayInfo) pay.getSerializableExtra("payInfo");
		assertEquals("￥8.88", payInfo.getTransactAmount());
		String password = MallActions.paid(backend, payInfo.getFields()); // the pay flow sends it
		shadowOf(send).receiveResult(pay, RedPacketWebViewActivity.RESULTCODE_SEND_REDPACKET,
				new Intent().putExtra(RedPacketActivity.REDPACKET_COMMOND, password));
		Intent share = shadowOf(send).getNextStartedActivity();
		assertEquals(RedPacketShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(password, share.getStringExtra(RedPacketActivity.REDPACKET_COMMOND));

		settings().edit().putString("BINDPHONENUM", friend.phone).commit(); // the friend
		RedPacketActivity friendHome = enterPassword(password);
		Intent open = shadowOf(friendHome).getNextStartedActivity();
		assertEquals(RedPacketWebViewActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(page(open.getStringExtra("url")).contains("恭喜您抢到红包 ￥8.88"));
		assertEquals(888, friend.balance);
		assertTrue(page(open.getStringExtra("url")).contains("您已抢过这个红包"));
	}

	@Test
	public void wrongPasswordIsRefused() {
		loggedIn("13800000009", "abc123");
		enterPassword("1234567");
		assertEquals("口令验证失败,", ShadowToast.getTextOfLatestToast());
	}
}
