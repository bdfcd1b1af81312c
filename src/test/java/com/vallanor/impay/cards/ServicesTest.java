package com.vallanor.impay.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.malepay.MalePayActivity;
import com.vallanor.impay.rapidcollection.RapidChannelActivity;
import com.vallanor.impay.rapidcollection.RapidCollectionActivity;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.rongfutong.KsbRechargeInfoActivity;
import com.vallanor.impay.ui.rongfutong.KsbUserInfoActivity;
import com.vallanor.impay.ui.rongfutong.PublicUtilityCityActivity;
import com.vallanor.impay.ui.rongfutong.PublicUtilityItemActivity;
import com.vallanor.impay.ui.rongfutong.PublicUtilityPayActivity;
import com.vallanor.impay.ui.rongfutong.PublicUtilityPayDetailActivity;
import com.vallanor.impay.ui.rongfutong.PublicUtilityPayInfoActivity;
import com.vallanor.impay.ui.rongfutong.QuqiHistoryPayActivity;
import com.vallanor.impay.ui.rongfutong.QuqiTaobaoPayActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.Backend;

/** Rapid collection, Ksb points, the Quqi gift-card shop and public utility bills. */
public class ServicesTest extends CardsTest {

	/** The order a screen hands on to the common pay flow. */
	private static PayInfo handedToPay(Activity screen) {
		Intent it = shadowOf(screen).getNextStartedActivity();
		assertEquals(CommonPayMethodActivity.class.getName(), it.getComponent().getClassName());
		return (PayInfo) it.getSerializableExtra("payInfo");
	}

	private static boolean unlocked(Activity screen, int id) {
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.icon_unlock;
	}

	/** 一键开通 shows which steps are open; 极速付款 then collects to the default debit card. */
	@Test
	public void rapidCollectionStatusAndDefaultCard() {
		Backend.User u = user();
		debit(u, "01", ICBC, "102", "中国工商银行", true);
		RapidChannelActivity channel = next(fromHome("一键开通"), RapidChannelActivity.class);
		assertTrue(unlocked(channel, R.id.rapidcollectionBtn));
		assertTrue(unlocked(channel, R.id.userInfoLLayout));
		assertTrue(unlocked(channel, R.id.realnameLLayout));
		assertTrue(!unlocked(channel, R.id.collectionLLayout));
		assertTrue(unlocked(channel, R.id.advancedRealnameLLayout));

		tap(channel, R.id.rapidIv);
		RapidCollectionActivity rapid = next(channel, RapidCollectionActivity.class);
		assertEquals(ICBC, text(rapid, R.id.debitCardBindTv));
		type(rapid, R.id.bankCardNumEt, "200");
		tap(rapid, R.id.moneyEt);
		PayInfo order = handedToPay(rapid);
		assertEquals("01", order.getCardIdx());
		assertEquals("￥200.00", order.getTransactAmount());
	}

	/** 快乐宝查询 registers an unregistered user on request; 快乐宝充值 registers by itself and orders a top-up. */
	@Test
	public void ksbRegisterQueryAndRecharge() {
		Backend.User u = user();
		KsbUserInfoActivity info = next(fromHome("积分管理", "快乐宝查询"), KsbUserInfoActivity.class);
		confirm(info);
		assertEquals(PHONE, text(info, R.id.btn_symbol10));
		assertEquals("0", text(info, R.id.tv_ksb_user));
		assertEquals(PHONE.substring(5, 11), u.details.get("ksbPassword"));
		u.details.put("ksbMoney", "35");
		assertEquals("35", text(open(KsbUserInfoActivity.class, new Intent().putExtra("title", "快乐宝查询")), R.id.tv_ksb_user));

		u.details.clear();
		KsbRechargeInfoActivity recharge = next(fromHome("积分管理", "快乐宝充值"), KsbRechargeInfoActivity.class);
		assertEquals("注册成功", toast());
		type(recharge, R.id.tv_recv_name, "50");
		tap(recharge, R.id.moneyTv);
		assertEquals("￥50.00", handedToPay(recharge).getTransactAmount());
	}

	/** 京东: the product list, an order handed to the pay flow, and the cards bought shown in the history. */
	@Test
	public void quqiShopAndHistory() {
		Backend.User u = user();
		Map<String, String> bought = new LinkedHashMap<String, String>();
		bought.put("bindType", "giftcard");
		bought.put("productType", "JD");
		bought.put("cardNo", "JDE0001234");
		bought.put("cardPass", "A1B2C3D4");
		bought.put("bizTrackNo", "Q201612160001");
		bought.put("amount", "100.00");
		bought.put("ysdate", new SimpleDateFormat("yyyyMMdd").format(new Date()));
		u.cards.add(bought);

		QuqiTaobaoPayActivity shop = next(fromHome("便民生活", "京东"), QuqiTaobaoPayActivity.class);
		assertEquals("京东E卡100元", text(shop, R.id.btn_reason));
		tap(shop, R.id.moneyTv);
		PayInfo order = handedToPay(shop);
		assertEquals("￥100.00", order.getTransactAmount());
		assertEquals("JD0100", order.getOrderDesc());

		tap(shop, R.id.tv_orderid);
		QuqiHistoryPayActivity history = next(shop, QuqiHistoryPayActivity.class);
		tap(history, R.id.shareBtn);
		String row = String.valueOf(((ListView) history.findViewById(R.id.flight_money)).getAdapter().getItem(0));
		assertTrue(row, row.contains("JDE0001234") && row.contains("A1B2C3D4") && row.contains("京东礼品卡"));
	}

	/** 公共缴费: city, then item (city, type, company), then the bill code; the bill found is paid through the pay flow. */
	@Test
	public void utilityBillPaidThroughPayFlow() {
		user();
		PublicUtilityCityActivity city = next(next(fromHome("便民生活", "公共缴费"), MalePayActivity.class), PublicUtilityCityActivity.class);
		ListView cities = city.getListView();
		cities.performItemClick(cities.getAdapter().getView(0, null, cities), 0, 0);
		PublicUtilityPayActivity choose = next(city, PublicUtilityPayActivity.class);
		tap(choose, R.id.btn_type);
		PublicUtilityItemActivity item = next(choose, PublicUtilityItemActivity.class);
		tap(item, R.id.tv_protocol);
		pick(item, "上海");
		tap(item, R.id.btn_city);
		pick(item, "水费");
		tap(item, R.id.btn_type);
		pick(item, "上海市南水");
		tap(item, R.id.shareBtn);
		giveBack(choose, item);
		tap(choose, R.id.shareBtn);
		PublicUtilityPayInfoActivity bill = next(choose, PublicUtilityPayInfoActivity.class);

		type(bill, R.id.btn_drop, "310099999999");
		tap(bill, R.id.moneyTv);
		assertTrue(toast(), toast().endsWith("缴费号码不存在或无欠费"));
		type(bill, R.id.btn_drop, "310012345678");
		tap(bill, R.id.moneyTv);
		PublicUtilityPayDetailActivity detail = next(bill, PublicUtilityPayDetailActivity.class);
		assertEquals("张建国", text(detail, R.id.tv_bill_user));
		assertEquals("￥86.40", text(detail, R.id.tv_bill_amount));
		tap(detail, R.id.btn_bill_pay);
		PayInfo order = handedToPay(detail);
		assertEquals("￥86.40", order.getTransactAmount());
		assertEquals("310012345678", order.getOrderDesc());
		assertNotNull(order.getMerchantId());
	}
}
