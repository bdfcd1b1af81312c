/*
 * Walks the card-key shop from tapping a gift card, through choosing a face value and count, to
 * the pay Intent. It then goes back through my orders to one order's card keys, and separately
 * checks that a count outside the range is refused. Each screen is built from the Intent the one
 * before it started. MallBase's answered and pick wait for requests and dialog choices. The
 * payment is settled through MallActions.paid with the order's fields, so the order shows up in
 * the query without the pay screens being driven.
 */
package com.vallanor.impay.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.oufeipay.OufeiCateActivity;
import com.vallanor.impay.oufeipay.OufeiOrderDetailActivity;
import com.vallanor.impay.oufeipay.OufeiPayActivity;
import com.vallanor.impay.oufeipay.OufeiQueryListActivity;
import com.vallanor.impay.oufeipay.OufeiShoppingActivity;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.MallActions;

/** The card-key shop (卡密): a gift card's face values, buy, then my orders and an order's card keys. */
public class CardKeyTest extends MallBase {

	@Test
	public void buyThenMyOrdersAndCardKeys() {
		loggedIn("13800000009", "abc123");
		OufeiCateActivity cate = Robolectric.buildActivity(OufeiCateActivity.class).setup().get();
		cate.findViewById(R.id.zlIv).performClick(); // 京东
		Intent it = shadowOf(cate).getNextStartedActivity();
		// The card id, 6523, is what the pay screen asks the backend about. The card keys read at
		// the end start with it.
		assertEquals("6523", it.getStringExtra("cardid"));

		OufeiPayActivity buy = Robolectric.buildActivity(OufeiPayActivity.class, it).setup().get();
		answered(buy);
		// Before any choice, the pay screen shows the first face value from the backend's answer,
		// 50元.
		assertEquals("京东E卡50元", ((TextView) buy.findViewById(R.id.btn_pay_type)).getText().toString());
		buy.findViewById(R.id.et_pay_money).performClick();
		pick(1); // 100元
		buy.findViewById(R.id.et_pay_num).performClick();
		pick(1); // 2 张
		// The amount is the face value times the count: 100元 × 2 = ￥200.00, with two decimals.
		buy.findViewById(R.id.moneyTv).performClick();
		Intent pay = shadowOf(buy).getNextStartedActivity();
		assertEquals(CommonPayMethodActivity.class.getName(), pay.getComponent().getClassName());
		PayInfo payInfo = (PayInfo) pay.getSerializableExtra("payInfo");
		assertEquals("￥200.00", payInfo.getTransactAmount());
		assertEquals("0012000001", payInfo.getMerchantId());

		Map<String, String> paid = payInfo.getFields(); // the pay flow settles the order
		// paid returns the order's print info, which here splits into three parts on #.
		String printInfo = MallActions.paid(backend, paid);
		assertEquals(3, printInfo.split("#").length);

		buy.findViewById(R.id.et_money).performClick(); // 查询: my orders
		OufeiShoppingActivity query = Robolectric.buildActivity(OufeiShoppingActivity.class,
				shadowOf(buy).getNextStartedActivity()).setup().get();
		query.findViewById(R.id.end_time).performClick(); // today to today
		OufeiQueryListActivity orders = Robolectric.buildActivity(OufeiQueryListActivity.class,
				shadowOf(query).getNextStartedActivity()).setup().get();
		answered(orders);
		ListView list = (ListView) orders.findViewById(R.id.btnSearch);
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.cardpws);
		assertEquals("京东E卡100元", name.getText().toString());

		// The click passes no view, only position 0, and the detail screen is built from the
		// Intent that the order list started.
		list.performItemClick(null, 0, 0);
		OufeiOrderDetailActivity detail = Robolectric.buildActivity(OufeiOrderDetailActivity.class,
				shadowOf(orders).getNextStartedActivity()).setup().get();
		answered(detail);
		ListView cards = (ListView) detail.findViewById(R.id.expiretime);
		// The order for two cards holds two card keys.
		assertEquals(2, cards.getAdapter().getCount());
		TextView cardNo = (TextView) cards.getAdapter().getView(0, null, cards).findViewById(R.id.time);
		// Only the first six characters of the card number are compared: the card id 6523 followed
		// by 02.
		assertEquals("652302", cardNo.getText().toString().substring(0, 6));
	}

	/**
	 * Typing a count of eleven digits into the range prompt must be refused with the range's toast
	 * rather than taken as a count.
	 */
	@Test
	public void countTooLongForTheRangeIsRefused() {
		loggedIn("13800000009", "abc123");
		OufeiPayActivity buy = Robolectric.buildActivity(OufeiPayActivity.class,
				new Intent().putExtra("title", "京东").putExtra("cardid", "6523")).setup().get();
		answered(buy);
		buy.findViewById(R.id.et_pay_num).performClick();
		pick(3); // 1-10 张
		// Picking the range item opens a prompt with a text field, and its neutral button submits
		// the typed count.
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(prompt).getView()).setText("99999999999");
		prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// until(() -> true) skips the loop but still idles the looper once at the end, so the
		// toast from the button's handler gets shown.
		until(() -> true);
		assertEquals("请选择1至10之间的数", ShadowToast.getTextOfLatestToast());
	}
}
