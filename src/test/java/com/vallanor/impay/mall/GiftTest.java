/*
 * Gives a gift bag from one user to another and settles its payment through MallActions.paid. It
 * then reads the giver's given list and one gift's detail, and the receiver's received list.
 * myGifts goes from the gift home through the shared date screen to the list for the entry tapped.
 * The BINDPHONENUM setting decides which user the screens act for, so both sides are read from the
 * same home screen.
 */
package com.vallanor.impay.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.giftbag.GiftBagGiveAcivity;
import com.vallanor.impay.giftbag.GiftBagHomeAcivity;
import com.vallanor.impay.giftbag.GiftBagMyGiveAcivity;
import com.vallanor.impay.giftbag.GiftBagMyGiveDetailAcivity;
import com.vallanor.impay.giftbag.GiftBagMyGiveListAcivity;
import com.vallanor.impay.giftbag.GiftBagMyReceivedListAcivity;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.MallActions;

/** Gift bags (免费礼包): give one, then my given list and its detail, and the receiver's list. */
public class GiftTest extends MallBase {

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** From the gift home, "my given" (type 1) or "my received" (type 2) over the last 30 days. */
	private static ListView myGifts(GiftBagHomeAcivity home, int entry) {
		// Both entries open the same date screen. Its 查看 button starts a different list depending
		// on the entry, and the test checks which list it is before building it.
		home.findViewById(entry).performClick();
		GiftBagMyGiveAcivity dates = Robolectric.buildActivity(GiftBagMyGiveAcivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		dates.findViewById(R.id.edit_end_date).performClick(); // 查看
		Intent it = shadowOf(dates).getNextStartedActivity();
		// Any entry other than rela_give_gift is taken to mean the received list.
		Class<? extends Activity> list = entry == R.id.rela_give_gift ? GiftBagMyGiveListAcivity.class : GiftBagMyReceivedListAcivity.class;
		assertEquals(list.getName(), it.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(list, it).setup().get();
		answered(screen);
		// The list is read only after the screen's request has been handled, so its adapter
		// already holds the backend's rows.
		return (ListView) screen.findViewById(R.id.line6);
	}

	@Test
	public void giveThenMyGivenDetailAndReceived() {
		// The receiver is logged in first so that the phone exists. Logging in 13800000009 after
		// it makes 13800000009 the giver for the screens that follow.
		loggedIn("13900000002", "abc123");
		loggedIn("13800000009", "abc123");
		GiftBagHomeAcivity home = Robolectric.buildActivity(GiftBagHomeAcivity.class, new Intent().putExtra("title", "免费礼包")).setup().get();
		home.findViewById(R.id.line).performClick(); // 送礼
		GiftBagGiveAcivity give = Robolectric.buildActivity(GiftBagGiveAcivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		((EditText) give.findViewById(R.id.give_phone)).setText("13900000002");
		((EditText) give.findViewById(R.id.give_money)).setText("20");
		((EditText) give.findViewById(R.id.give_bless)).setText("生日快乐");
		give.findViewById(R.id.give_gift_name).performClick();
		pick(2); // 生日蛋糕
		give.findViewById(R.id.give_next).performClick();
		Intent pay = shadowOf(give).getNextStartedActivity();
		assertEquals(CommonPayMethodActivity.class.getName(), pay.getComponent().getClassName());
		PayInfo payInfo = (PayInfo) pay.getSerializableExtra("payInfo");
		// The amount to pay is the entered 20, shown as ￥20.00.
		assertEquals("￥20.00", payInfo.getTransactAmount());
		MallActions.paid(backend, payInfo.getFields()); // the pay flow settles the gift

		ListView given = myGifts(home, R.id.rela_give_gift);
		assertEquals(1, given.getAdapter().getCount());
		// The detail Intent was started by the list's own activity, which is reached through the
		// list view's context.
		given.performItemClick(null, 0, 0);
		GiftBagMyGiveDetailAcivity detail = Robolectric.buildActivity(GiftBagMyGiveDetailAcivity.class,
				shadowOf((Activity) given.getContext()).getNextStartedActivity()).setup().get();
		assertEquals("13900000002", text(detail, R.id.line_name));
		assertEquals("￥20.00", text(detail, R.id.line_money));
		// The gift still shows as unopened, because nothing has been opened on the receiver's side
		// yet.
		assertEquals("未打开", text(detail, R.id.line_state));
		assertEquals("生日快乐", text(detail, R.id.image_blessing_icon));

		settings().edit().putString("BINDPHONENUM", "13900000002").commit(); // the receiver logs in
		ListView received = myGifts(home, R.id.rela_mygive_gift);
		// On the receiver's side, the row names the giver's phone, 13800000009.
		assertEquals("13800000009", ((TextView) received.getAdapter().getView(0, null, received).findViewById(R.id.line_name)).getText().toString());
	}
}
