/*
 * Drives the mall screens under Robolectric for a logged-in user and checks what reaches the
 * shared basket and the pay screen. Each test starts from an emptied ProductShoppingCart singleton
 * and a tab host built in openMall, so products added on one screen are read later by a
 * ProductShoppingActivity built afterwards. Category rows, bar-code lookups and quantity dialogs
 * are driven through view clicks, with answered, pick and until from MallBase called between a tap
 * and the assertion that depends on it. Checkout ends at CommonPayMethodActivity, and the tests
 * read the PayInfo carried in the intent that starts it.
 */
package com.vallanor.impay.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.data.ProductInfo;
import com.vallanor.impay.shop.ProductBarCodeInputActivity;
import com.vallanor.impay.shop.ProductCategoryActivity;
import com.vallanor.impay.shop.ProductMainActivity;
import com.vallanor.impay.shop.ProductShoppingActivity;
import com.vallanor.impay.shop.ProductShoppingCart;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.yjqb.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The mall (商城): categories, bar code, basket kept by the tab host from the screens' broadcasts, shipping fee, pay. */
public class ShopTest extends MallBase {

	/**
	 * Held for the length of each test; per the class comment the host keeps the basket from the
	 * screens' broadcasts, so it is built before any screen adds a product.
	 */
	private ProductMainActivity host;

	@Before
	public void openMall() {
		loggedIn("13800000009", "abc123");
		// The cart is a singleton that outlives a single test, so without this clear
		// basket().get(0) could return a product added by an earlier test.
		ProductShoppingCart.getInstance().clear();
		// Built with the title 商城 in its intent and set up fully before the product screens of the
		// test are created.
		host = Robolectric.buildActivity(ProductMainActivity.class, new Intent().putExtra("title", "商城")).setup().get();
	}

	/**
	 * Clicks the row with its position passed as both position and id and no row view, then calls
	 * answered on the owning screen so the next assertion sees the list that the tap loads into
	 * the same ListView.
	 */
	private static void tapRow(Activity screen, ListView list, int position) {
		list.performItemClick(null, position, position);
		answered(screen);
	}

	/** The add-to-basket button of the product detail shown in the list. */
	private static void addToBasket(ListView detail) {
		// Row 0 is built fresh through the adapter rather than taken from the laid-out list, and
		// its rl3 view is clicked; the built row is never attached to the ListView.
		detail.getAdapter().getView(0, null, detail).findViewById(R.id.rl3).performClick();
		// The condition is already true, so the call is made only for what until does before it
		// tests it, ahead of reading basket().
		until(() -> true);
	}

	private static List<ProductInfo> basket() {
		// Reads the singleton's stored list, so assertions see what the cart holds rather than
		// what any screen displays.
		return ProductShoppingCart.getInstance().getProductList();
	}

	@Test
	public void categoriesToBasketShippingFeeAndPay() {
		ProductCategoryActivity categories = Robolectric.buildActivity(ProductCategoryActivity.class).setup().get();
		ListView list = (ListView) categories.findViewById(R.id.rlshopping);
		// Row 6 opens a category with a single sub-entry; tapping row 0 of that fills the same
		// list with the products of 纸品, and tapping row 0 again shows the detail of its first
		// product, 抽纸.
		tapRow(categories, list, 6); // 日用百货
		assertEquals(1, list.getAdapter().getCount());
		tapRow(categories, list, 0); // 纸品
		assertEquals("抽纸", ((ProductInfo) list.getAdapter().getItem(0)).getProductName());
		tapRow(categories, list, 0);
		addToBasket(list);
		assertEquals("抽纸", basket().get(0).getProductName());

		ProductShoppingActivity shopping = Robolectric.buildActivity(ProductShoppingActivity.class).setup().get();
		// The first child of lvSearchResult is the row of the first basket product; getChildAt
		// only finds it because setup has laid the list out.
		View row = ((android.view.ViewGroup) shopping.findViewById(R.id.lvSearchResult)).getChildAt(0);
		row.findViewById(R.id.product_items_number).performClick();
		// The second entry of the quantity dialog; the assertion below shows it sets a purchase
		// number of 2.
		pick(1); // 2 提
		until(() -> true);
		assertEquals(2, basket().get(0).getProductPurchaseNum());

		// The address form's fields are used by id as they stand: rlcd_sub01 takes the name,
		// btncd_city the street, spinnercd_city the postcode and etcd_post the phone.
		shopping.findViewById(R.id.llshopping_sub02).performClick(); // 去结算 → addresses
		shopping.findViewById(R.id.shareBtn).performClick(); // add an address
		((EditText) shopping.findViewById(R.id.rlcd_sub01)).setText("张三");
		shopping.findViewById(R.id.rlcity).performClick();
		pick(0); // 北京市
		((EditText) shopping.findViewById(R.id.btncd_city)).setText("朝阳区建国路1号");
		((EditText) shopping.findViewById(R.id.spinnercd_city)).setText("100022");
		((EditText) shopping.findViewById(R.id.etcd_post)).setText("13800000009");
		shopping.findViewById(R.id.btncd_cancel).performClick(); // save
		shopping.findViewById(R.id.btncl_delete_contact).performClick(); // next: fee, then the order
		// The fee step runs before the pay screen is started, so the test waits until a started
		// intent is queued instead of reading it at once.
		until(() -> shadowOf(shopping).peekNextStartedActivity() != null);

		Intent pay = shadowOf(shopping).getNextStartedActivity();
		assertEquals(CommonPayMethodActivity.class.getName(), pay.getComponent().getClassName());
		PayInfo payInfo = (PayInfo) pay.getSerializableExtra("payInfo");
		assertEquals("￥69.80", payInfo.getTransactAmount()); // 2 × 29.90 + 10.00 shipping
		assertEquals("0008000001", payInfo.getMerchantId());
		assertTrue(payInfo.getOrderDesc().startsWith("M"));
	}

	@Test
	public void productByBarCodeGoesToTheBasket() {
		// The bar code is typed into rlbi and looked up by clicking moneyTv; the detail appears in
		// the etbi_barcode list.
		ProductBarCodeInputActivity barCode = Robolectric.buildActivity(ProductBarCodeInputActivity.class).setup().get();
		((EditText) barCode.findViewById(R.id.rlbi)).setText("6920000000028");
		barCode.findViewById(R.id.moneyTv).performClick();
		answered(barCode);
		ListView detail = (ListView) barCode.findViewById(R.id.etbi_barcode);
		TextView price = (TextView) detail.getAdapter().getView(0, null, detail).findViewById(R.id.arr_time);
		// The text is passed as the failure message too, so a mismatch shows the whole row text;
		// the bar code then reaches the basket as the product's own bar code.
		assertTrue(price.getText().toString(), price.getText().toString().contains("蓝牙耳机"));
		addToBasket(detail);
		assertEquals("6920000000028", basket().get(0).getProductBarcode());
	}

	@Test
	public void unknownBarCodeAndOutOfStockAreRefused() {
		ProductBarCodeInputActivity barCode = Robolectric.buildActivity(ProductBarCodeInputActivity.class).setup().get();
		((EditText) barCode.findViewById(R.id.rlbi)).setText("6920000009999");
		barCode.findViewById(R.id.moneyTv).performClick();
		answered(barCode);
		// The toast text is both the message and the checked value, so a failure prints what was
		// shown; the check is on the ending only.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("没有该条码的商品"));

		((EditText) barCode.findViewById(R.id.rlbi)).setText("6920000000042"); // 坚果礼盒, none in stock
		barCode.findViewById(R.id.moneyTv).performClick();
		answered(barCode);
		addToBasket((ListView) barCode.findViewById(R.id.etbi_barcode));
		// One saved address is written straight to the settings as fields joined by semicolons, in
		// the order name, city, street, phone, postcode, so checkout can go on without the address
		// form.
		settings().edit().putInt("CONTACTNUM", 1).putString("Contact0", "张三;北京市;朝阳区建国路1号;13800000009;100022").commit();
		ProductShoppingActivity shopping = Robolectric.buildActivity(ProductShoppingActivity.class).setup().get();
		shopping.findViewById(R.id.llshopping_sub02).performClick();
		shopping.findViewById(R.id.btncl_delete_contact).performClick();
		// Stock is checked when the next step places the order, so the refusal shows as a toast on
		// the shopping screen and no pay screen is started.
		answered(shopping);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("坚果礼盒库存不足"));
		assertEquals(null, shadowOf(shopping).getNextStartedActivity());
	}

	@Test
	public void quantityStaysWhenItsDialogIsCancelled() {
		ProductBarCodeInputActivity barCode = Robolectric.buildActivity(ProductBarCodeInputActivity.class).setup().get();
		((EditText) barCode.findViewById(R.id.rlbi)).setText("6920000000028");
		barCode.findViewById(R.id.moneyTv).performClick();
		answered(barCode);
		ListView detail = (ListView) barCode.findViewById(R.id.etbi_barcode);
		// The same built row is used for both quantity dialogs and the add click, so the add sees
		// the quantity left by the dialogs.
		View row = detail.getAdapter().getView(0, null, detail);
		row.findViewById(R.id.tvLblAmount).performClick();
		pick(2); // 3
		row.findViewById(R.id.tvLblAmount).performClick();
		// The second dialog is cancelled rather than answered, and the quantity must stay the 3
		// picked in the first one.
		ShadowAlertDialog.getLatestDialog().cancel();
		row.findViewById(R.id.rl3).performClick();
		until(() -> true);
		assertEquals(3, basket().get(0).getProductPurchaseNum());
	}

	@Test
	public void addressWithSemicolonKeepsItsFields() {
		ProductShoppingActivity shopping = Robolectric.buildActivity(ProductShoppingActivity.class).setup().get();
		shopping.findViewById(R.id.llshopping_sub02).performClick(); // addresses
		shopping.findViewById(R.id.shareBtn).performClick(); // add an address
		((EditText) shopping.findViewById(R.id.rlcd_sub01)).setText("张三");
		shopping.findViewById(R.id.rlcity).performClick();
		pick(0); // 北京市
		((EditText) shopping.findViewById(R.id.btncd_city)).setText("建国路1号;3单元");
		((EditText) shopping.findViewById(R.id.spinnercd_city)).setText("100022");
		((EditText) shopping.findViewById(R.id.etcd_post)).setText("13800000009");
		shopping.findViewById(R.id.btncd_cancel).performClick(); // save
		ListView contacts = (ListView) shopping.findViewById(R.id.rlcl_sub01);
		View row = contacts.getAdapter().getView(0, null, contacts);
		assertEquals("13800000009", ((TextView) row.findViewById(R.id.contact_listitems_address)).getText().toString()); // the phone
	}
}
