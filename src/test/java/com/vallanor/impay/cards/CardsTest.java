package com.vallanor.impay.cards;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.vallanor.impay.AppTest;
import com.vallanor.impay.ui.rongfutong.HomeIPosKsbActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.Backend;

/** What the card screens' tests share: a logged-in user with a real name, and the steps a user takes. */
public abstract class CardsTest extends AppTest {
	static final String PHONE = "13912345678";
	static final String PWD = "pass1234";
	/** Card numbers that pass the Luhn check: ICBC debit, CMB debit, CMB credit. */
	static final String ICBC = "6222021001122334458";
	static final String CMB = "6225880137654324";
	static final String CMB_CREDIT = "4391880012345678";

	Backend.User user() {
		Backend.User u = loggedIn(PHONE, PWD);
		u.realName = "张三";
		u.authFlag = "1";
		settings().edit().putString("name", u.realName).putString("realName", u.realName).putString("authFlag", "1").commit();
		return u;
	}

	/** A bound debit card, as BankCardBind leaves it. */
	static Map<String, String> debit(Backend.User u, String idx, String no, String bankId, String bankName, boolean isDefault) {
		Map<String, String> c = new LinkedHashMap<String, String>();
		c.put("bindType", "01");
		c.put("cardIdx", idx);
		c.put("bankId", bankId);
		c.put("bankName", bankName);
		c.put("accountNo", no);
		c.put("realName", u.realName);
		c.put("isUse", "1");
		c.put("isDefault", isDefault ? "1" : "0");
		u.cards.add(c);
		return c;
	}

	/** Taps home menu items in turn (a group first, e.g. 便民金融, then the item) and returns the home screen. */
	public static HomeIPosKsbActivity fromHome(String... titles) {
		HomeIPosKsbActivity home = open(HomeIPosKsbActivity.class, new Intent());
		for (String title : titles) {
			View decor = home.getWindow().getDecorView();
			decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)); // the pager adds its page in a layout pass
			decor.layout(0, 0, 480, 4000);
			GridView grid = menuWith(decor, title);
			if (grid == null) {
				throw new AssertionError("no menu item " + title);
			}
			for (int i = 0; i < grid.getChildCount(); i++) { // a shown item: its tap animation runs
				View item = grid.getChildAt(i);
				if (title.equals(((TextView) item.findViewById(R.id.tv_param2)).getText().toString())) {
					grid.performItemClick(item, i, i);
				}
			}
			for (int f = 0; f < 60; f++) { // the tap's scale animation, frame by frame
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			}
			settle(home);
		}
		return home;
	}

	private static GridView menuWith(View v, String title) {
		if (v instanceof GridView) {
			GridView g = (GridView) v;
			for (int i = 0; i < g.getAdapter().getCount(); i++) {
				TextView name = (TextView) g.getAdapter().getView(i, null, g).findViewById(R.id.tv_param2);
				if (name != null && title.equals(name.getText().toString())) {
					return g;
				}
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				GridView g = menuWith(((ViewGroup) v).getChildAt(i), title);
				if (g != null) {
					return g;
				}
			}
		}
		return null;
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		settle(a);
		return a;
	}

	/** Opens the screen that the last one started, with the extras it was given. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent it = shadowOf(from).getNextStartedActivity();
		if (it == null) {
			throw new AssertionError("nothing started; toast: " + toast());
		}
		org.junit.Assert.assertEquals(screen.getName(), it.getComponent().getClassName());
		return open(screen, it);
	}

	/** Hands a screen's result back to the one that started it for that result. */
	static void giveBack(Activity caller, Activity callee) {
		Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	static void confirm(Activity screen) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(screen);
	}

	static void pick(Activity screen, String item) {
		ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		CharSequence[] items = d.getItems();
		for (int i = 0; i < items.length; i++) {
			if (item.contentEquals(items[i])) {
				d.clickOnItem(i);
				settle(screen);
				return;
			}
		}
		throw new AssertionError("no " + item);
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		settle(screen);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
