/*
 * Runs a shop checkout screen that swaps one container (shoppingListLayout) between four views:
 * the basket, a product detail, an address list and an address editor. The basket comes from the
 * shared ProductShoppingCart. Quantity edits, additions and removals are announced through
 * "Change" and "Delete" broadcasts. Addresses are kept in the "SETTINGINFOS" preferences as
 * ';'-separated "ContactN" strings counted by "CONTACTNUM", and the basket is saved there as
 * "ProductN" strings. Checkout sends a "MallproductTransExpenses" request and then a
 * "MalljfpaySubmitPayInfo" request through startActionForQZ; handleResult drives each step and
 * finally opens CommonPayMethodActivity.
 */
package com.vallanor.impay.shop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.AlwaysMarqueeTextView;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.ContactInfo;
import com.vallanor.impay.data.ProductInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.hotel.AsyncImageLoader;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ProductShoppingActivity extends BaseActivity {
	private TextView tv_number;
	
	/**
	 * Choices offered by every quantity dialog; the entry at index which is always the number
	 * which + 1, so "1" to "19".
	 */
	private String[] numberArr = { "1", "2", "3", "4", "5", "6", "7", "8","9","10","11","12","13","14","15","16","17","18","19"};
	
	// 按钮对象
	private ButtonOnClickListener listener_btn = null;

	/**
	 * Cart singleton fetched in onCreate; onDestroy clears it and drops this reference.
	 */
	private ProductShoppingCart instance_shoppingCart = null;

	/**
	 * Basket rows are drawn from this list; each removal is followed by SaveProductShoppingList
	 * and a rebuild of the basket view.
	 */
	private ArrayList<ProductInfo> productInfoList = null;
	/**
	 * Holds at most one entry: the detail product being added, rebuilt on each add-to-cart click.
	 */
	private ArrayList<ProductInfo> productDetailList = new ArrayList<ProductInfo>();

	private LinearLayout bottomLayout;

	private LinearLayout shoppingListLayout;
	private Button mBtnPSGoToShopping;
	private Button mBtnPSGoToPay;
	private Button mBtnBack;
	private Button mBtnAdd;

	// 收货地址显示按钮对象
	private int nLinesCount = 0;
	/**
	 * Quantity picked in the detail view's dialog; reset to 1 each time that dialog opens and
	 * added to the product's existing count on add-to-cart.
	 */
	private int number = 1;//购买数量	
	/**
	 * Position of the selected row in contactInfoMapList, reset to 0 whenever the address list is
	 * rebuilt. It also serves as the N of "ContactN" when a modified address is saved or a
	 * deletion shifts records, and as the 1-based address id (value + 1) sent at checkout.
	 */
	private int mLastChoosed = 0;
	private Button mBtnCMModify;
	private Button mBtnCMDelete;
	private Button mBtnCMNext;
	private ListView mLvContact;
	/**
	 * Rebuilt by getData on every address-list refresh and used directly as the SimpleAdapter's
	 * data, so ChangeRadioImg edits these same maps.
	 */
	private List<Map<String, Object>> contactInfoMapList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> productInfoMapList = new ArrayList<Map<String, Object>>();
	private SimpleAdapter listItemAdapter;
	private LayoutInflater inflater;

	// 收货地址添加/修改界面按钮对象
	private Button mBtnCDCancel;
	private Button mBtnCDSave;
	private Button mBtnCDCity;
	private EditText mEtCDName;
	private EditText mEtCDAddress;
	private EditText mEtCDPost;
	private EditText mEtCDPhoneNum;
	private TextView mTvCDCity;
	/**
	 * Province list for the city dialog; in modify mode the stored city is shown only if it
	 * matches one of these entries.
	 */
	private String[] cityArr = { "北京市", "天津市", "上海市", "深圳市", "重庆市", "安徽省",
			"福建省", "广东省", "广西省", "贵州省", "河北省", "河南省", "海南省", "黑龙江省", "湖北省",
			"湖南省", "吉林省", "江苏省", "江西省", "辽宁省", "内蒙古省", "宁夏省", "青海省", "山东省",
			"山西省", "陕西省", "四川省", "西藏省", "新疆省", "云南省", "浙江省", };

	private ContactInfo contactInfo = null;
	/**
	 * Either "add" or "modify". It must be set before initContactView02 or the save listener run,
	 * because both call equals on it.
	 */
	private String mszContactAction = null;

	/**
	 * Becomes true only through the pay button; the address list shows its Next button only when
	 * this is set.
	 */
	private boolean mIsGoToPay = false;

	/**
	 * Product shown in the detail view. A basket row click assigns the row's own ProductInfo here,
	 * so later edits change the basket item itself.
	 */
	private ProductInfo productInfo = null;
	private ImageView iv = null;
	/**
	 * Goods total from the first checkout step; handleResult adds the server-returned amount to it
	 * for the second step.
	 */
	private int totalAmount = 0;
	/**
	 * Bitmap returned for the detail image, recycled in onDestroy.
	 */
	Bitmap bitmap = null;
	/**
	 * Builds the basket screen: binds the fixed buttons to the shared listener and draws the
	 * basket. onResume draws the basket again, so the first launch builds it twice.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_shopping);
		LogUtil.printInfo("onCreate ShoppingActivity");
		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		initNetwork();
		productInfo = new ProductInfo();
		contactInfo = new ContactInfo();
		listener_btn = new ButtonOnClickListener();
		
		instance_shoppingCart = ProductShoppingCart.getInstance();
		productInfoList = instance_shoppingCart.getProductList();

		bottomLayout = (LinearLayout) findViewById(R.id.llshopping_sub03);

		shoppingListLayout = (LinearLayout) findViewById(R.id.lvSearchResult);
		mBtnPSGoToShopping = (Button) findViewById(R.id.btnshopping_pay);
		mBtnPSGoToShopping.setOnClickListener(listener_btn);
		mBtnPSGoToPay = (Button) findViewById(R.id.llshopping_sub02);
		mBtnPSGoToPay.setOnClickListener(listener_btn);
		mBtnBack = (Button) findViewById(R.id.btn_pre);
		// The back button is hidden on the basket view and shown again by the detail and address
		// views.
		mBtnBack.setVisibility(View.GONE);
		mBtnAdd = (Button) findViewById(R.id.shareBtn);
		mBtnAdd.setText(R.string.button_transfer);
		mBtnAdd.setOnClickListener(listener_btn);
		mBtnBack.setOnClickListener(listener_btn);
		inflater = getLayoutInflater();

		initShoppingBasketView();
	}

	@Override
	protected void onDestroy() {
		LogUtil.printInfo("onDestroy ProductShoppingActivity");
		
		// isRunning is inherited; clearing it marks that no network action is in progress.
		isRunning = false;
		
		shoppingListLayout.removeAllViews();
		listItemAdapter = null;
		if (contactInfoMapList != null)
			contactInfoMapList.clear();
		if (productInfoMapList != null)
			productInfoMapList.clear();
		productInfo.clear();
		// Empties the shared cart, so its contents are lost once this activity is destroyed.
		instance_shoppingCart.clear();
		instance_shoppingCart = null;
		AsyncImageLoader.clearImageMap();
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
		bitmap = null;
		System.gc();
		super.onDestroy();
	}

	/**
	 * Always returns to the basket view, discarding any detail or address screen that was open.
	 */
	@Override
	protected void onResume() {
		initShoppingBasketView();

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Replaces the container with the detail view of productInfo and hides the bottom bar. Back is
	 * labelled with a string other than button_login, so the btn_pre handler takes its basket
	 * branch unless the two strings happen to match.
	 */
	private void initProductDetail() {
		// 删除原有数据
		shoppingListLayout.removeAllViews();
		initTitle(R.string.msg_error_contact_post_is_empty);
		mBtnAdd.setVisibility(View.GONE);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setText(R.string.msg_error_contact_address_is_empty);
		bottomLayout.setVisibility(View.GONE);
		View detailView = inflater.inflate(R.layout.product_detail, null);
		iv = (ImageView) detailView.findViewById(R.id.lvProduct);
		TextView description = (TextView) detailView.findViewById(R.id.ivProductIcon);
		TextView price = (TextView) detailView.findViewById(R.id.arr_time);
		Button btn_number = (Button) detailView.findViewById(R.id.tvLblAmount_content);
		Button btn_purchase = (Button) detailView.findViewById(R.id.rl3);
		tv_number = (TextView) detailView.findViewById(R.id.tvLblAmount);
		tv_number.setOnClickListener(listener_btn);
		btn_number.setOnClickListener(listener_btn);
		btn_purchase.setOnClickListener(listener_btn);
		if (productInfo != null) {
			description.setText(productInfo.getProductInfo());
			// The format string receives three arguments: the product name and the decoded sell
			// and cost prices.
			price.setText(MessageFormat.format(getResources().getString(R.string.msg_error_contact_phone_number_is_empty),
					productInfo.getProductName(),
					MoneyEncoder.decodeFormat(productInfo.getProductSellPrice()),
					MoneyEncoder.decodeFormat(productInfo.getProductCostPrice())));

			// Shows the product's current basket quantity; the dialog later replaces this with the
			// newly picked number.
			tv_number.setText(Integer.toString(productInfo.getProductPurchaseNum()));
			
			// Both tests must pass: "".equals(null) is false, so a null image path is caught by
			// the second test.
			if (!"".equals(productInfo.getProductImage()) && productInfo.getProductImage() != null) {

				// Spaces are removed from the URL, and the cleaned URL is stored as the view's
				// tag.
				String url = productInfo.getProductImage().replace(" ", "");
				iv.setTag(url);
				// A non-null return is shown at once; otherwise the default image stays until the
				// callback delivers a non-null bitmap. The callback also checks iv because that
				// field is replaced whenever a new detail view is built.
				bitmap = AsyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
						if (imageDrawable != null && null != iv) {
							iv.setBackgroundDrawable(new BitmapDrawable(imageDrawable));
						}
					}
				});
				if (bitmap == null) {
					iv.setBackgroundResource(R.drawable.defaultuser);
				} else
					iv.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}

		}
		shoppingListLayout.addView(detailView);
	}

	/**
	 * Redraws one row per basket product. Each row opens the detail view on click, has two
	 * quantity controls and a delete button, and the pay button is enabled only while the basket
	 * is non-empty.
	 */
	private void initShoppingBasketView() {
		// 删除原有数据，重新添加购物篮中的商品
		shoppingListLayout.removeAllViews();
		initTitle(R.string.msg_error_contact_address_is_empty);
		mBtnAdd.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.VISIBLE);
		for (final ProductInfo pdtInfo : productInfoList) {
			View shoppingBasketView = inflater.inflate(R.layout.productshoppingbasket, null);
			shoppingBasketView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Captures this row's product for the detail view.
					productInfo = pdtInfo;
					initProductDetail();
				}
			});
			
			final ImageView imageView = (ImageView) shoppingBasketView.findViewById(R.id.lv_product);
			
			// 异步加载商品图片
			if (!"".equals(pdtInfo.getProductImage()) && pdtInfo.getProductImage() != null) {

				String url = pdtInfo.getProductImage().replace(" ", "");
				imageView.setTag(url); 
				Bitmap bitmap = AsyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
						if (imageDrawable != null) {
							imageView.setBackgroundDrawable(new BitmapDrawable(imageDrawable));
						}
					}
				});
				if (bitmap == null) {
					imageView.setBackgroundResource(R.drawable.defaultuser);
				} else
					imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}

			AlwaysMarqueeTextView tvProductName = (AlwaysMarqueeTextView) shoppingBasketView.findViewById(R.id.product_items_imgbtn);
			tvProductName.setText(pdtInfo.getProductName());
			TextView tvProductPrice = (TextView) shoppingBasketView.findViewById(R.id.product_items_spec);
			tvProductPrice.setText(MoneyEncoder.decodeFormat(pdtInfo.getProductSellPrice()));
			final TextView tvProductNumber = (TextView)  shoppingBasketView.findViewById(R.id.product_items_number);
			tvProductNumber.setText(Integer.toString(pdtInfo.getProductPurchaseNum()));
			// Tapping the quantity text opens the 1–19 picker.
			tvProductNumber.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {   
					new AlertDialog.Builder(ProductShoppingActivity.this).setTitle("请选择")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setItems(numberArr, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Stores the pick on the product, refreshes this row and
									// broadcasts "Change" with the product attached. Example:
									// picking index 4 sets the quantity to 5.
									pdtInfo.setProductPurchaseNum(Integer.parseInt(numberArr[which]));
									tvProductNumber.setText(Integer.toString(pdtInfo.getProductPurchaseNum()));
									// 发送消息
									Intent it = new Intent("Change");
									it.putExtra("productInfo", pdtInfo);
									sendBroadcast(it);
									dialog.dismiss();

								}

							}).show(); 
				}
			});
			Button btnProductNumDrop = (Button) shoppingBasketView.findViewById(R.id.product_items_tv_number);
			// The drop-down button opens the same picker with the same effect as tapping the
			// quantity text.
			btnProductNumDrop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {								
					new AlertDialog.Builder(ProductShoppingActivity.this).setTitle("请选择")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setItems(numberArr, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									pdtInfo.setProductPurchaseNum(Integer.parseInt(numberArr[which]));
									tvProductNumber.setText(Integer.toString(pdtInfo.getProductPurchaseNum()));
									// 发送消息
									Intent it = new Intent("Change");
									it.putExtra("productInfo", pdtInfo);
									sendBroadcast(it);
									dialog.dismiss();

								}

							}).show();		
				}
			});
			ImageButton btnProductItemDelete = (ImageButton) shoppingBasketView.findViewById(R.id.product_items_image);
			// The tag carries the product, so the click handler removes that exact object from the
			// list.
			btnProductItemDelete.setTag(pdtInfo);
			btnProductItemDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The order matters: the list is changed first, then saved, then redrawn from
					// the shortened list, and only then is "Delete" broadcast.
					productInfoList.remove(v.getTag());
					// 将购物车中的数据保存
					SaveProductShoppingList();

					// 重新加载购物篮内的商品
					initShoppingBasketView();
					// 发送消息
					Intent it = new Intent("Delete");
					sendBroadcast(it);

				}
			});
			// 添加自定义的View对象
			shoppingListLayout.addView(shoppingBasketView,
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));

		}

		// 设置立即支付按钮
		if (productInfoList.size() > 0) {
			// With an empty basket the pay button is made unclickable and drawn grey.
			mBtnPSGoToPay.setClickable(true);
			mBtnPSGoToPay.setBackgroundResource(R.drawable.btnregisterbg);
		} else {
			mBtnPSGoToPay.setClickable(false);
			mBtnPSGoToPay.setBackgroundResource(R.drawable.graybutton);
		}
	}

	/**
	 * Cancel in the editor drops the editor and rebuilds the address list, which also resets the
	 * selection to row 0.
	 */
	private OnClickListener listener_cdcancel = new OnClickListener() {

		@Override
		public void onClick(View v) {
			shoppingListLayout.removeView(contactView02);
			initContactView01();
		}

	};

	/**
	 * Saves the editor's address. The checks run in the order name, address, post code, phone; the
	 * first empty field shows its toast and stops the save.
	 */
	private OnClickListener listener_cdsave = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 隐藏键盘
			View view = ProductShoppingActivity.this.getWindow().peekDecorView();
			// Hides the keyboard before the checks run, so a toast is not covered by it.
			if (view != null && view.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			// 验证相关数据

			if (mEtCDName.getText().toString().equals("")) {
				Toast.makeText(ProductShoppingActivity.this,
						ProductShoppingActivity.this.getResources().getString(R.string.title_place_now_price),
						Toast.LENGTH_SHORT).show();
				return;
			}
			else if (mEtCDAddress.getText().toString().equals("")) {
				Toast.makeText(ProductShoppingActivity.this,
						ProductShoppingActivity.this.getResources().getString(R.string.title_place_normal_price),
						Toast.LENGTH_SHORT).show();
				return;
			}
			else if (mEtCDPost.getText().toString().equals("")) {
				Toast.makeText(ProductShoppingActivity.this,
						ProductShoppingActivity.this.getResources().getString(R.string.title_place_weekend_price),
						Toast.LENGTH_SHORT).show();
				return;
			}
			else if (mEtCDPhoneNum.getText().toString().equals("")) {
				Toast.makeText(ProductShoppingActivity.this,
						ProductShoppingActivity.this.getResources().getString(R.string.title_place_address),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Record format is name;city;address;phone;post. A ';' typed in the name or address
			// becomes the full-width '；', so the split in getData keeps five fields. Example: name
			// "A;B" is stored as "A；B;".
			String contactInfoStr = mEtCDName.getText().toString().replace(";", "；") + ";";
			contactInfoStr += mTvCDCity.getText().toString();
			contactInfoStr += ";";
			contactInfoStr += mEtCDAddress.getText().toString().replace(";", "；");
			contactInfoStr += ";";
			contactInfoStr += mEtCDPhoneNum.getText().toString();
			contactInfoStr += ";";
			contactInfoStr += mEtCDPost.getText().toString();

			mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
			// Add writes to the next free index and then raises the count. Example: with
			// CONTACTNUM 2 the record goes to "Contact2" and the count becomes 3.
			if (mszContactAction.equals("add")) {
				int contactNum = mSettings.getInt("CONTACTNUM", 0);
				mSettings.edit().putString("Contact" + Integer.toString(contactNum), contactInfoStr).commit();
				contactNum++;
				mSettings.edit().putInt("CONTACTNUM", contactNum).commit();
			} else {
				// Modify overwrites the record at the selected row's index.
				int index = mLastChoosed;
				mSettings.edit().putString("Contact" + Integer.toString(index), contactInfoStr).commit();
			}

			// 跳到地址列表界面
			initContactView01();
		}

	};
	/**
	 * Checkout step one. The listener sums sell price × quantity, builds a JSON-style product
	 * array, copies the selected address into payInfo's shopping data and starts the request.
	 */
	private OnClickListener listener_nextcl = new OnClickListener() {

		@Override
		public void onClick(View arg0) {

			int amount = 0;
			String products = "[";
			for (ProductInfo pdtInfo : productInfoList) {
				// Sell prices must be integer strings or parseInt throws. Example: "1500"×2 plus
				// "300"×1 gives 3300.
				amount += Integer.parseInt(pdtInfo.getProductSellPrice()) * pdtInfo.getProductPurchaseNum();
				products += "{\"barCode\":\"";
				products += pdtInfo.getProductBarcode();
				products += "\",";
				products += "\"amount\":\"";
				products += Integer.toString(pdtInfo.getProductPurchaseNum());
				products += "\",";
				products += "\"spec\":\"";
				// A blank spec or provider is sent as an empty string.
				if (!StringUtils.isBlank(pdtInfo.getProductSpec()))
					products += pdtInfo.getProductSpec();
				products += "\",";
				products += "\"provider\":\"";
				if (!StringUtils.isBlank(pdtInfo.getProductProvider()))
					products += pdtInfo.getProductProvider();
				products += "\"},";
			}
			// Drops the trailing comma after the last object. This step only runs from the Next
			// button, which initContactView01 shows only when the basket is non-empty, so at least
			// one object exists.
			products = products.substring(0, products.length() - 1);
			products += "]";

			payInfo.setDoAction("MallproductTransExpenses");
			payInfo.getNetShoppingEx().setProducts(products);

			// mLastChoosed must index an existing row; it is 0 after each list rebuild and
			// otherwise set by a row click.
			Map<String, Object> map = contactInfoMapList.get(mLastChoosed);

			ContactInfo contactInfo = new ContactInfo();
			// The address id is the row position plus one, so the first row is sent as "1".
			contactInfo.setContactId(mLastChoosed + 1);
			contactInfo.setContactName(map.get("contact_items_name").toString());
			contactInfo.setContactCity(map.get("contact_items_city").toString());
			contactInfo.setContactAddress(map.get("contact_items_address").toString());
			contactInfo.setContactPost(map.get("contact_items_post").toString());
			contactInfo.setContactPhoneNum(map.get("contact_items_phonenum").toString());

			// Kept so handleResult can add the server's amount in step two.
			totalAmount = amount;
			LogUtil.printInfo("products:" + products);
			payInfo.getNetShoppingEx().setProducts(products);
			payInfo.getNetShoppingEx().setTransAmount(Integer.toString(amount));
			payInfo.getNetShoppingEx().setAddressId(Integer.toString(contactInfo.getContactId()));
			payInfo.getNetShoppingEx().setContact(contactInfo.getContactName());
			payInfo.getNetShoppingEx().setProvince(contactInfo.getContactCity());
			payInfo.getNetShoppingEx().setDetailAddress(contactInfo.getContactAddress());
			payInfo.getNetShoppingEx().setPhone(contactInfo.getContactPhoneNum());
			payInfo.getNetShoppingEx().setPostalCode(contactInfo.getContactPost());
			payInfo.getNetShoppingEx().setRemark("");

			// 启动网络连接线程，进行数据的获取
			startActionForQZ(getResources().getString(R.string.msg_error_net_failed));


		}

	};

	/**
	 * Builds the address editor in add or modify mode. Back is relabelled with button_login, which
	 * the btn_pre handler uses to return to the address list instead of the basket.
	 */
	private void initContactView02() {
		shoppingListLayout.removeAllViews();

		mBtnAdd.setVisibility(View.GONE);
		mBtnBack.setText(R.string.button_login);

		contactView02 = inflater.inflate(R.layout.list_contactdetail, null);
		mBtnCDCancel = (Button) contactView02.findViewById(R.id.llcd);
		mBtnCDCancel.setOnClickListener(listener_cdcancel);
		mBtnCDSave = (Button) contactView02.findViewById(R.id.btncd_cancel);
		mBtnCDSave.setOnClickListener(listener_cdsave);
		mEtCDName = (EditText) contactView02.findViewById(R.id.rlcd_sub01);
		mEtCDName.setHint("输入收货人姓名");
		mEtCDAddress = (EditText) contactView02.findViewById(R.id.btncd_city);
		mEtCDAddress.setHint("输入详细地址");
		mEtCDPost = (EditText) contactView02.findViewById(R.id.spinnercd_city);
		mEtCDPost.setHint("输入邮编");
		mEtCDPhoneNum = (EditText) contactView02.findViewById(R.id.etcd_post);
		mEtCDPhoneNum.setHint("输入手机号码");
		mTvCDCity = (TextView) contactView02.findViewById(R.id.rlcity);
		mBtnCDCity = (Button) contactView02.findViewById(R.id.tvcd_city);
		mBtnCDCity.setOnClickListener(listener_btn);
		mTvCDCity.setOnClickListener(listener_btn);

		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, cityArr);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Add mode starts with empty fields. Modify mode fills them from contactInfo, which the
		// modify button copied from the selected row.
		if (mszContactAction.equals("add")) {
			initTitle("新增收货人地址");

		} else {
			initTitle("修改收货人地址");
			if (contactInfo != null) {

				mEtCDName.setText(contactInfo.getContactName());
				mEtCDAddress.setText(contactInfo.getContactAddress());
				mEtCDPost.setText(contactInfo.getContactPost());
				mEtCDPhoneNum.setText(contactInfo.getContactPhoneNum());

				int length = cityArr.length;
				// The city is only shown when it matches an entry in cityArr exactly.
				for (int i = 0; i < length; i++) {
					if (contactInfo.getContactCity().equals(cityArr[i])) {
						mTvCDCity.setText(cityArr[i]);
						break;
					}
				}
			}
		}
		shoppingListLayout.addView(contactView02);
		
		// 限制姓名和地址的输入字数
		mEtCDName.setFilters(new InputFilter[]{new InputFilter() {
			
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				int num  = 8 ;//姓名字数限制
				if(source.toString().equals("\n"))//过滤回车
				{
					return "";
				}
				// Once the field holds 8 characters, every insertion is refused, even one that
				// replaces a selection.
				if(dest.length() >= num)
				{
					return "";
				}
				else
				{
					int destNum  = dest.length() - (dend - dstart);
					int sourceNum = end - start;
					sourceNum = sourceNum + destNum;
					if (sourceNum > num) {
						return source.subSequence(start, start + num - destNum) ;
					}
				}
				return source ;
			}
		}});
		
		// The address filter works like the name filter, with a limit of 28 characters.
		mEtCDAddress.setFilters(new InputFilter[]{new InputFilter() {
			
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				int num  = 28 ;//地址字数限制
				if(source.toString().equals("\n"))//过滤回车
				{
					return "";
				}
				if(dest.length() >= num)
				{
					return "";
				}
				else
				{
					int destNum  = dest.length() - (dend - dstart);
					int sourceNum = end - start;
					sourceNum = sourceNum + destNum;
					if (sourceNum > num) {
						return source.subSequence(start, start + num - destNum) ;
					}
				}
				return source ;
				
			}
		}});
		
		
	}

	View contactView01;
	View contactView02;

	/**
	 * Builds the address list with its modify, delete and Next buttons. The selection resets to 0
	 * to match getData, which marks row 0 as selected.
	 */
	private void initContactView01() {
		mLastChoosed = 0;
		initTitle("收货人地址");
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setText(R.string.msg_error_contact_address_is_empty);
		// 删除原有数据
		shoppingListLayout.removeAllViews();
		mBtnAdd.setVisibility(View.VISIBLE);

		contactView01 = inflater.inflate(R.layout.list_contact, null);
		mBtnCMModify = (Button) contactView01.findViewById(R.id.llcl);
		mBtnCMDelete = (Button) contactView01.findViewById(R.id.btncl_modify_contact);
		mBtnCMNext = (Button) contactView01.findViewById(R.id.btncl_delete_contact);
		mBtnCMModify.setOnClickListener(listener_btn);
		mBtnCMDelete.setOnClickListener(listener_btn);
		mBtnCMNext.setOnClickListener(listener_nextcl);
		mLvContact = (ListView) contactView01.findViewById(R.id.rlcl_sub01);
		initContactListView();
		shoppingListLayout.addView(contactView01);

		// mSettings is inherited; it is refreshed here before the count is read.
		mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
		int contactNum = mSettings.getInt("CONTACTNUM", 0);
		// The final visibility of Next is decided here, after getData has shown it for any
		// non-empty list.
		if (productInfoList.size() > 0 && contactNum > 0 && mIsGoToPay) {
			mBtnCMNext.setVisibility(View.VISIBLE);
		} else {
			mBtnCMNext.setVisibility(View.GONE);
		}
	}

	/**
	 * Persists the basket: PRODUCTSHOPPINGNUM holds the size and "Product0".."ProductN-1" each
	 * hold 13 ';'-joined fields. The field order is id, barcode, name, info, spec, unit, par
	 * price, sell price, type, stock flag, provider, quantity, image.
	 */
	void SaveProductShoppingList() {
		int i = 0;
		mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
		mSettings.edit().putInt("PRODUCTSHOPPINGNUM", productInfoList.size()).commit();
		for (ProductInfo pdtInfo : productInfoList) {

			String productInfoStr = pdtInfo.getProductid();
			productInfoStr += ";";
			productInfoStr += pdtInfo.getProductBarcode();
			productInfoStr += ";";
			productInfoStr += pdtInfo.getProductName();
			productInfoStr += ";";
			productInfoStr += pdtInfo.getProductInfo();
			productInfoStr += ";";
			productInfoStr += pdtInfo.getProductSpec();
			productInfoStr += ";";
			productInfoStr += pdtInfo.getProductUnit();
			productInfoStr += ";";
			productInfoStr += pdtInfo.getProductParPrice();
			productInfoStr += ";";
			productInfoStr += pdtInfo.getProductSellPrice();
			productInfoStr += ";";
			productInfoStr += pdtInfo.getProductType();
			productInfoStr += ";";
			productInfoStr += pdtInfo.getIsInStock();
			productInfoStr += ";";
			productInfoStr += pdtInfo.getProductProvider();
			productInfoStr += ";";
			productInfoStr += Integer.toString(pdtInfo.getProductPurchaseNum());
			productInfoStr += ";";
			productInfoStr += pdtInfo.getProductImage();

			mSettings.edit().putString("Product" + Integer.toString(i), productInfoStr).commit();
			LogUtil.printInfo("products:" + productInfoStr);
			i++;

		}
	}

	/**
	 * Binds the parsed contacts to the list. The five keys map, in order, to the five view ids.
	 * With no contacts the list is hidden and no adapter is set.
	 */
	private void initContactListView() {
		List<Map<String, Object>> resultList = getData();
		if (resultList != null && resultList.size() != 0) {
			mLvContact.setVisibility(View.VISIBLE);
			listItemAdapter = new SimpleAdapter(this, resultList, R.layout.list_items_contact, new String[] {
					"contact_items_image", "contact_items_name", "contact_items_city", "contact_items_address",
					"contact_items_phonenum" }, new int[] { R.id.tv_city, R.id.contact_listitems_image,
					R.id.contact_listitems_name, R.id.contact_listitems_city, R.id.contact_listitems_address });
			int length = resultList.size();
			mLvContact.setAdapter(listItemAdapter);

			View list_layout = contactView01.findViewById(R.id.btncl_add_contact);
			RelativeLayout.LayoutParams lp6 = (RelativeLayout.LayoutParams) list_layout.getLayoutParams();
			// Sizes the list container from the row count and the address line count. Example: 2
			// contacts, one address longer than 15 characters, gives nLinesCount 3 and a height of
			// 2×120 + 3×16 = 288 pixels.
			lp6.height = length * 120 + nLinesCount * 16;
			list_layout.setLayoutParams(lp6);

			// A row click unmarks the previously chosen row, marks the clicked one and records its
			// position.
			mLvContact.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

					// 取消上次选中项的图片，标记当前选中项
					ChangeRadioImg(mLastChoosed, false);
					ChangeRadioImg(arg2, true);
					mLastChoosed = arg2;
				}
			});

		} else mLvContact.setVisibility(View.GONE);

	}

	/**
	 * Reads CONTACTNUM records and turns each non-empty "ContactN" string into a map keyed by the
	 * adapter's field names. When the count is 0 it hides the modify, delete and Next buttons and
	 * returns null.
	 */
	private List<Map<String, Object>> getData() {
		if (contactInfoMapList != null)
			contactInfoMapList.clear();
		mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
		int contactNum = mSettings.getInt("CONTACTNUM", 0);
		if (contactNum == 0) {
			mBtnCMModify.setVisibility(View.GONE);
			mBtnCMDelete.setVisibility(View.GONE);
			mBtnCMNext.setVisibility(View.GONE);
			return null;
		} else {
			mBtnCMModify.setVisibility(View.VISIBLE);
			mBtnCMDelete.setVisibility(View.VISIBLE);
			mBtnCMNext.setVisibility(View.VISIBLE);
		}
		String contactInfo = "";
		// Reset before parsing so the height computed in initContactListView counts only the
		// current addresses.
		nLinesCount = 0;
		for (int i = 0; i < contactNum; i++) {
			contactInfo = mSettings.getString("Contact" + Integer.toString(i), "");
			if (!contactInfo.equals("")) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Only the first stored record starts with the selected image, matching
				// mLastChoosed = 0.
				if (i == 0)
					map.put("contact_items_image", R.drawable.select_btn_touch);
				else
					map.put("contact_items_image", R.drawable.select_btn_normal);
				// A ';' is appended so the last field is also terminated. Fields are read in the
				// order they are saved: name, city, address, phone, post. Every field after the
				// fourth is written to post; the name and address are saved with '；' for ';'.
				String s1 = contactInfo + ";";
				int nStart = 0, nEnd;
				int nTag = 0;

				nEnd = s1.indexOf(";");
				while (nEnd != -1) {

					if (nTag == 0) {
						map.put("contact_items_name", s1.substring(nStart, nEnd));
					} else if (nTag == 1) {
						map.put("contact_items_city", s1.substring(nStart, nEnd));
					} else if (nTag == 2) {
						map.put("contact_items_address", s1.substring(nStart, nEnd));
						// An address longer than 15 characters is counted as two display lines,
						// otherwise as one.
						if (s1.substring(nStart, nEnd).length() > 15) nLinesCount += 2;
						else nLinesCount++;
					} else if (nTag == 3) {
						map.put("contact_items_phonenum", s1.substring(nStart, nEnd));
					} else {
						map.put("contact_items_post", s1.substring(nStart, nEnd));
					}
					nStart = nEnd + 1;
					// Each pass cuts the consumed field off s1, so the next search starts again at
					// position 0.
					s1 = s1.substring(nStart);

					nTag++;
					nStart = 0;
					nEnd = s1.indexOf(";");
				}
				contactInfoMapList.add(map);

			}
		}
		return contactInfoMapList;
	}

	/**
	 * Swaps the row's radio image by editing the adapter's own map and refreshing the list. A
	 * negative position is ignored. The cast holds because getData builds each row as a HashMap.
	 */
	private void ChangeRadioImg(int selectedItem, boolean b) {
		if (selectedItem >= 0) {
			HashMap<String, Object> map = (HashMap<String, Object>) listItemAdapter.getItem(selectedItem);
			if (b) {
				map.put("contact_items_image", R.drawable.select_btn_touch);
			} else {
				map.put("contact_items_image", R.drawable.select_btn_normal);
			}
			listItemAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Back from any screen finishes the activity with result code 128 instead of stepping back
	 * between its views.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retval = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(128);
			finish();
			retval = true;
		} else {
			retval = super.onKeyDown(keyCode, event);
		}
		return retval;
	}

	// 处理网络返回结果
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

		// Failure when no data arrived or the inherited strException is non-empty. It shows the
		// error and returns before cleanValue, which would otherwise be called on a null xmlData.
		if (xmlData == null || !strException.equals("")) {
			isRunning = false;
			// 处理失败方法
			Toast.makeText(this, strException, Toast.LENGTH_SHORT).show();
			shoppingListLayout.setVisibility(View.VISIBLE);
			isRunning = false;
			return;

		} else if (xmlData.getResultValue() == null) {

			// A response without a result value shows a fixed error message.
			isRunning = false;
			// 处理失败方法
			Toast.makeText(this, getResources().getString(R.string.msg_error_bank_pwd_not_match),
					Toast.LENGTH_SHORT).show();

			shoppingListLayout.setVisibility(View.VISIBLE);
			isRunning = false;
		}

		else if (xmlData.getResultValue().equals("0000")) {
			// "0000" after step one starts step two: the action is switched and the server's money
			// is added to the goods total. Example: 3300 + "500" sends a total of 3800.
			if ("MallproductTransExpenses".equals(payInfo.getDoAction())) {

				payInfo.setDoAction("MalljfpaySubmitPayInfo");
				// getMoney must be an integer string for parseInt.
				int amount = totalAmount + Integer.parseInt(xmlData.getMoney());

				payInfo.getNetShoppingEx().setTransAmount(Integer.toString(amount));
				isRunning = false;
				startActionForQZ(getResources().getString(R.string.msg_error_net_failed));
			} else {
				// 对响应结果的处理
				payInfo.setProductType("商品购买");
				// "0000" after step two fills the payment details from the response, opens the
				// payment screen and closes this one with result 128.
				payInfo.setTransactAmount(MoneyEncoder.decodeFormat(xmlData.getCashAmt()));
				payInfo.setMerchantId("0008000001");
				payInfo.setProductId("0000000000");
				payInfo.setOrderDesc(xmlData.getOrderId());

				// 跳转到支付页面
				Intent intent = new Intent();
				intent.setClass(ProductShoppingActivity.this, CommonPayMethodActivity.class);
				intent.putExtra("payInfo", payInfo);
				startActivityForResult(intent, 0);
				setResult(128);
				finish();
				isRunning = false;
			}

		} else {
			// Any other result code shows a fixed prefix followed by the server's message.
			isRunning = false;
			Toast.makeText(this,
					getResources().getString(R.string.msg_error_card_number_not_match) + xmlData.getResultMessage(),
					Toast.LENGTH_SHORT).show();
			shoppingListLayout.setVisibility(View.VISIBLE);

		}
		// Reached by every branch except the first.
		xmlData.cleanValue();
	}

	// 按钮监听
	class ButtonOnClickListener implements OnClickListener {

		/**
		 * One listener serves every button wired to listener_btn and chooses its action by view
		 * id. It first hides the keyboard so every action starts with the keyboard closed.
		 */
		@Override
		public void onClick(View v) {
			// 隐藏键盘
			View view = ProductShoppingActivity.this.getWindow().peekDecorView();
			if (view != null && view.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

			Intent it;
			if (v.getId() == R.id.btnshopping_pay) {
				// 用于跳转到另外一个tab页面
				it = new Intent("SwitchTab");
				it.putExtra("tab", 0);
				sendBroadcast(it);
			} else if (v.getId() == R.id.llshopping_sub02) {
				// Starts checkout: sets the flag that allows Next, hides the bottom bar and shows
				// the address list.
				mIsGoToPay = true;
				bottomLayout.setVisibility(View.GONE);
				initContactView01();
			} else if (v.getId() == R.id.shareBtn) {
				// 添加收货人地址
				LogUtil.printInfo("add contact info");

				// Allows at most 3 addresses. mSettings was assigned when the address list, which
				// shows this button, was built.
				int contactNum = mSettings.getInt("CONTACTNUM", 0);
				if (contactNum < 3) {
					mszContactAction = "add";
					initContactView02();
				} else {
					Toast.makeText(ProductShoppingActivity.this,
							ProductShoppingActivity.this.getResources().getString(R.string.title_golf_pay),
							Toast.LENGTH_SHORT).show();
				}
			} else if (v.getId() == R.id.btn_pre) {
				// 返回地址列表或购物篮
				if (((Button) v).getText().toString().equals(
						ProductShoppingActivity.this.getResources().getString(R.string.button_login))) {
					shoppingListLayout.removeView(contactView02);
					initContactView01();
				} else {
					mBtnBack.setVisibility(View.GONE);
					initShoppingBasketView();
				}

			} else if (v.getId() == R.id.llcl) {
				// Copies the selected row into contactInfo so the editor can prefill it in modify
				// mode.
				Map<String, Object> map = contactInfoMapList.get(mLastChoosed);

				contactInfo.setContactName(map.get("contact_items_name").toString());
				contactInfo.setContactCity(map.get("contact_items_city").toString());
				contactInfo.setContactAddress(map.get("contact_items_address").toString());
				contactInfo.setContactPost(map.get("contact_items_post").toString());
				contactInfo.setContactPhoneNum(map.get("contact_items_phonenum").toString());
				mszContactAction = "modify";
				initContactView02();
			} else if (v.getId() == R.id.btncl_modify_contact) {
				// Delete after confirmation. It lowers CONTACTNUM and shifts later records down
				// over the chosen one. Example: count 3, delete row 0: Contact0←Contact1,
				// Contact1←Contact2, Contact2←Contact3 (read as ""), and the count becomes 2.
				new AlertDialog.Builder(ProductShoppingActivity.this).setTitle("提示信息").setMessage("是否要删除联系人信息?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
								int contactNum = mSettings.getInt("CONTACTNUM", 0);
								contactNum = contactNum - 1;
								mSettings.edit().putInt("CONTACTNUM", contactNum).commit();
								// When the last address is removed, "Contact0" is blanked.
								if (contactNum == 0) {
									mSettings.edit().putString("Contact" + Integer.toString(contactNum), "").commit();
								} else {
									int i = mLastChoosed;
									for (; i <= contactNum; i++) {
										String contactInfoStr = mSettings.getString("Contact"
												+ Integer.toString(i + 1), "");
										mSettings.edit().putString("Contact" + Integer.toString(i), contactInfoStr)
												.commit();
									}
								}
								mLastChoosed = 0;
								// Rebuilding the list also updates the buttons, which getData
								// hides when no address is left.
								initContactListView();
							}
						}).setNegativeButton("取消", null).show();
			} else if (v.getId() == R.id.tvLblAmount_content || v.getId() == R.id.tvLblAmount) {
				//重置数量
				number =1;
				new AlertDialog.Builder(ProductShoppingActivity.this).setTitle(R.string.msg_error_phoneNumber_not_match)
						.setItems(numberArr, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								tv_number.setText(numberArr[which]);
								// which + 1 equals the value shown in numberArr[which].
								number = which + 1;
							}
						}).show();

			} else if (v.getId() == R.id.rl3) {//添加购物车	
				// Add to cart: productInfo is the basket's own object, so its quantity becomes the
				// existing count plus the pick before "Change" is broadcast with it. Example: 2 in
				// the basket and 3 picked gives 5.
				it = new Intent("Change");
				if (productDetailList != null)
					productDetailList.clear();
				productDetailList.add(productInfo);
				productDetailList.get(0).setProductPurchaseNum(number + productInfo.getProductPurchaseNum());
				 it.putExtra("productInfo",(Serializable)productDetailList.get(0));
				sendBroadcast(it);

			}
			else if (v.getId() == R.id.rlcity || v.getId() == R.id.tvcd_city) {
				
				// The city dialog writes the chosen province into the editor's city field.
				new AlertDialog.Builder(ProductShoppingActivity.this).setTitle("请选择")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(cityArr, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
								mTvCDCity.setText(cityArr[which]);
								dialog.dismiss();
							}
						}).show();
			}
		}
	}

}
