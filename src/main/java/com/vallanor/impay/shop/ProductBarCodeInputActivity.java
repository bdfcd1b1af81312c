/*
 * Lets the user enter or scan a product barcode, query the product, show it in a one-row list,
 * pick a quantity and send it to the shopping cart as a broadcast. The screen toggles between an
 * input page and a detail page through switchPage. The back, next and scan buttons, the quantity
 * label and the row's buttons share one ButtonOnClickListener. The barcode is stored on payInfo
 * and sent by startActionForQZ, and the reply arrives in handleResult, which fills
 * productDetailList for ProductDetailAdapter. The fields number and tv_number are shared between
 * the adapter, the quantity dialog and the add-to-cart click.
 */
package com.vallanor.impay.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.ProductInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.hotel.AsyncImageLoader;
import com.vallanor.impay.scan.ScanActivity;
import com.vallanor.impay.ui.rongfutong.RegisterMainActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ProductBarCodeInputActivity extends BaseActivity {

	private EditText mEtBarCode; // 条码
	private ListView mLvDetail; // 商品信息
	private Button mBtnBack; // 回退
	private Button mBtnNext; // 下一步
	private Button mBtnScan; // 扫描
	private RelativeLayout mRlRegister; // 注册本店

	/**
	 * Index i holds the text of i + 1, so the dialog index can be turned into a quantity by adding
	 * one.
	 */
	private String[] numberArr = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"10", "11", "12", "13", "14", "15", "16", "17", "18", "19" };// 数量

	/**
	 * Quantity sent with the Add broadcast; getView presets it from the cart count, and the dialog
	 * changes it.
	 */
	private int number = 1;
	/**
	 * Set only when getView inflates a new row and cleared by switchPage(1), so quantity taps work
	 * only while a detail row is shown.
	 */
	private TextView tv_number;

	private ButtonOnClickListener listener_btn = null; // 按钮监听器
	private ProductShoppingCart instance_shoppingCart = null; // 购物车单例

	private ProductDetailAdapter pdAdapter = null;
	private ArrayList<ProductInfo> productDetailList = new ArrayList<ProductInfo>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 is the scanner started from the scan button.
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				String barcode = data.getStringExtra("barcode");
				// A blank barcode or "-1" is treated as nothing scanned, and a toast is shown
				// instead of filling the field.
				if (!StringUtils.isBlank(barcode) && !barcode.equals("-1")) {
					mEtBarCode.setText(barcode); // 条形码
				} else {
					Toast.makeText(
							this,
							getResources().getString(
									R.string.title_order_guarantee),
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// For other request codes, a tab index from 0 to 3 is rebroadcast as SwitchTab; a
			// missing index (-1) or a larger value is ignored.
			if (resultCode == Activity.RESULT_OK && data != null) {
				int tabIndex = data.getIntExtra("tab", -1);
				LogUtil.printInfo(Integer.toString(tabIndex));
				if (tabIndex >= 0 && tabIndex <= 3) {
					Intent it = new Intent("SwitchTab");
					it.putExtra("tab", tabIndex);
					sendBroadcast(it);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void onDestroy() {
		LogUtil.printInfo("onDestroy ProductBarCodeInputActivity");
		clear();
		listener_btn = null;
		if (productDetailList != null) {
			productDetailList.clear();
		}
		productDetailList = null;

		// Empties the shared cart singleton, so any other holder of getInstance sees an empty cart
		// after this screen is destroyed.
		instance_shoppingCart.clear();
		instance_shoppingCart = null;

		AsyncImageLoader.clearImageMap();

		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_barcodeinput);

		// 初始化控件
		initTitle(R.string.msg_error_scan_nothing);
		initNetwork();
		initNotice(Constants.INTRO_CODE_SHOPPING);

		// 初始化监听器
		listener_btn = new ButtonOnClickListener();

		mEtBarCode = (EditText) findViewById(R.id.rlbi);
		mEtBarCode.setHint("输入条形码");

		mRlRegister = (RelativeLayout) findViewById(R.id.tv_param02_content);
		mLvDetail = (ListView) findViewById(R.id.etbi_barcode);
		mBtnBack = (Button) findViewById(R.id.btn_pre);
		mBtnBack.setText(R.string.msg_error_scan_nothing);
		mBtnNext = (Button) findViewById(R.id.moneyTv);
		mBtnScan = (Button) findViewById(R.id.ll_ble);

		// 添加监听器
		mBtnBack.setOnClickListener(listener_btn);
		mBtnNext.setOnClickListener(listener_btn);
		mBtnScan.setOnClickListener(listener_btn);

		// Must run after the findViewById calls, because switchPage changes the visibility of
		// those views.
		switchPage(1);

		pdAdapter = new ProductDetailAdapter(this);
		mLvDetail.setAdapter(pdAdapter);

		instance_shoppingCart = ProductShoppingCart.getInstance();

		// Sets the action name that startActionForQZ submits; the reply comes back through
		// handleResult.
		payInfo.setDoAction("MallqueryProductByBarCode");

	}

	@Override
	protected void onResume() {
		// Each resume returns to the input page and drops the last queried product.
		switchPage(1);
		if (productDetailList != null) {
			productDetailList.clear();
		}
		super.onResume();

	}

	/**
	 * 显示不同的页面
	 * 
	 * @param page
	 *            1 输入以及扫码界面 2 查询商品列表界面 3 商品详细页面
	 */
	private void switchPage(int page) {
		// Page 1 shows the input controls. Page 2 matches neither branch, so the visibility stays
		// as it was while the query runs. Page 3, or any other value, shows the detail list.
		if (page == 1) {
			initTitle(R.string.msg_error_scan_nothing);

			mBtnBack.setVisibility(View.GONE);

			mBtnNext.setVisibility(View.VISIBLE);

			mEtBarCode.setVisibility(View.VISIBLE);

			mBtnScan.setVisibility(View.VISIBLE);

			mRlRegister.setVisibility(View.VISIBLE);

			mLvDetail.setVisibility(View.GONE);

			tv_number = null;

		} else if (page != 2) {

			// 显示详细界面
			initTitle(R.string.msg_error_contact_post_is_empty);

			mBtnBack.setVisibility(View.VISIBLE);

			mBtnNext.setVisibility(View.GONE);

			mEtBarCode.setVisibility(View.GONE);

			mBtnScan.setVisibility(View.GONE);

			mRlRegister.setVisibility(View.GONE);

			mLvDetail.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 数据返回处理
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// The detail page is shown first; each failure branch below switches back to page 1.
		switchPage(3);
		// A non-empty strException means the request failed, and its text is shown as the toast.
		if (xmlData != null && strException.equals("")) {
			// A null result code gives a generic toast. "0000" shows the product. Any other code
			// shows a toast with the server's result message appended.
			if (xmlData.getResultValue() == null) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.msg_error_bank_pwd_not_match),
						Toast.LENGTH_SHORT).show();
				switchPage(1);
			} else if (xmlData.getResultValue().equals("0000")) {

				// 显示详细界面
				productDetailList.clear();
				// The list always holds exactly one product. Setting the adapter again rebuilds
				// the rows, so getView inflates a fresh row and presets tv_number and number
				// again.
				productDetailList.add(xmlData.getProductInfo());
				mLvDetail.setAdapter(pdAdapter);
				pdAdapter.setList(productDetailList);
				pdAdapter.notifyDataSetChanged();

			} else {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.msg_error_card_number_not_match)
								+ xmlData.getResultMessage(),
						Toast.LENGTH_SHORT).show();
				switchPage(1);
			}
			// Resets the reply object after it is read so that the next query starts empty.
			xmlData.cleanValue();

		} else {
			Toast.makeText(this, strException, Toast.LENGTH_SHORT).show();
			switchPage(1);
		}
	}

	/**
	 * 按钮监听器
	 */
	class ButtonOnClickListener implements View.OnClickListener {
		public void onClick(View view) {
			// 先收起软键盘
			View view2 = getWindow().peekDecorView();
			if (view2 != null && view2.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(ProductBarCodeInputActivity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
			}

			// While a request is running, every click other than the keyboard hiding is ignored.
			if (!isRunning == true) {

				// 搜索商品
				if (view.getId() == R.id.moneyTv) {

					// An empty field gives a toast and sends no request.
					if (mEtBarCode.getText().toString().equals("")) {
						Toast.makeText(
								ProductBarCodeInputActivity.this,
								getResources().getString(
										R.string.title_place_detail),
								Toast.LENGTH_SHORT).show();

					} else {
						switchPage(2); // 页面切换
						// The barcode is stored on payInfo before submission, and the request
						// reads it from there.
						payInfo.getNetShoppingEx().setBarCode(
								mEtBarCode.getText().toString());
						// 数据提交
						startActionForQZ(getResources().getString(
								R.string.msg_wait_to_check_guarantee));
					}
				} else if (view.getId() == R.id.btn_pre) {
					if (productDetailList != null)
						productDetailList.clear();
					switchPage(1);
				} else if (view.getId() == R.id.ll_ble) {// 扫描条码
					Intent intent = new Intent(ProductBarCodeInputActivity.this, ScanActivity.class);
					// Request code 100 is what onActivityResult checks for a scan result.
					startActivityForResult(intent, 100);
				} else if (view.getId() == R.id.tvLblAmount_content
						|| view.getId() == R.id.tvLblAmount) {
					// 选择数量
					number = Integer.parseInt(tv_number.getText().toString());
					// The quantity is read from the label before the choice is made. Cancelling
					// the dialog keeps the quantity that the label shows.
					AlertDialog.Builder build = new AlertDialog.Builder(
							ProductBarCodeInputActivity.this);
					// Both the quantity button and the label open this list of 1 to 19.
					build.setTitle(R.string.msg_error_phoneNumber_not_match)
							.setItems(numberArr,
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											tv_number.setText(numberArr[which]);
											// For example, picking the fifth entry gives which =
											// 4, so the label shows "5" and number becomes 5.
											number = which + 1;
										}
									}).show();

				} else if (view.getId() == R.id.rl3) {
					//加入选购购物车

					Intent it = new Intent("Add");
					// Uses the single product in the list, stamped with the chosen quantity, and
					// sends it to the cart receiver as a Serializable extra.
					productDetailList.get(0).setProductPurchaseNum(number);
					it.putExtra("productInfo",
							(Serializable) productDetailList.get(0));
					sendBroadcast(it);

				} else if (view.getId() == R.id.btn_login) {// 立即注册
					// 跳转注册界面
					Intent intent = new Intent();
					intent.setClass(ProductBarCodeInputActivity.this,
							RegisterMainActivity.class);
					startActivity(intent);

				}

			}
		}
	}

	/**
	 * 商品详细信息的ListView Adapter类
	 */
	public class ProductDetailAdapter extends BaseAdapter {
		private Context context;
		private List<ProductInfo> arrayList;

		public ProductDetailAdapter(Context context) {
			this.context = context;
		}

		public void setList(ArrayList<ProductInfo> arrayList) {
			this.arrayList = arrayList;
		}

		/**
		 * Returns 0 while no list has been set, so an empty adapter shows no rows.
		 */
		public int getCount() {
			if (arrayList != null && arrayList.size() > 0) {
				return arrayList.size();
			} else {
				return 0;
			}
		}

		class ViewHolder {
			ImageView icon;
			TextView description;
			TextView price;
			Button btn_number;
			Button btn_purchase;
		}

		public Object getItem(int item) {
			return arrayList.get(item);
		}

		/**
		 * Every row reports id 0.
		 */
		public long getItemId(int id) {
			return 0;
		}

		/**
		 * The holder pattern reuses an inflated row. The quantity setup happens only on first
		 * inflation, so a recycled row keeps its previous label and number.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.product_detail, null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.lvProduct);
				holder.description = (TextView) convertView
						.findViewById(R.id.ivProductIcon);
				holder.price = (TextView) convertView
						.findViewById(R.id.arr_time);

				holder.btn_number = (Button) convertView
						.findViewById(R.id.tvLblAmount_content);
				// Presets the quantity to the count already in the cart for the first product; a
				// count of 0 becomes 1.
				tv_number = (TextView) convertView
						.findViewById(R.id.tvLblAmount);
				tv_number.setOnClickListener(listener_btn);
				number = instance_shoppingCart
						.numbersInShoppingCart(productDetailList.get(0));
				if (number == 0) {
					number = 1;
				}
				tv_number.setText(Integer.toString(number));
				holder.btn_purchase = (Button) convertView
						.findViewById(R.id.rl3);
				// 添加监听器
				holder.btn_number.setOnClickListener(listener_btn);
				holder.btn_purchase.setOnClickListener(listener_btn);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			final ProductInfo info = arrayList.get(position);

			holder.description.setText(info.getProductInfo());
			// If the cost price is blank or "0", the sell price fills both price slots of the
			// format; otherwise the sell and cost prices are both shown.
			if (StringUtils.isBlank(info.getProductCostPrice())
					|| info.getProductCostPrice().equals("0")) {
				holder.price
						.setText(MessageFormat.format(
								ProductBarCodeInputActivity.this.getResources()
										.getString(R.string.msg_error_contact_phone_number_is_empty),
								info.getProductName(),
								MoneyEncoder.decodeFormat(info.getProductSellPrice()),
								MoneyEncoder.decodeFormat(info.getProductSellPrice())));
			} else {
				holder.price
						.setText(MessageFormat.format(
								ProductBarCodeInputActivity.this.getResources()
										.getString(R.string.msg_error_contact_phone_number_is_empty),
								info.getProductName(),
								MoneyEncoder.decodeFormat(info.getProductSellPrice()),
								MoneyEncoder.decodeFormat(info.getProductCostPrice())));
			}
			// Image loading runs only when the image string is present, so rows without an image
			// keep whatever background the view already has.
			if (!("".equals(info.getProductImage()))
					&& null != info.getProductImage()) {
				// Spaces are removed from the URL, and the URL is set as the view's tag so that
				// the async callback can find this view later.
				String imageUrl = info.getProductImage().replace(" ", "");
				// 对图片的显示处理
				holder.icon.setTag(imageUrl);
				Bitmap D = AsyncImageLoader.loadDrawable(imageUrl,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Bitmap drawable,
									String imageUrl) {
								// Looking the view up by tag means that if the row was rebound to
								// another URL, the late bitmap finds no match and is dropped.
								ImageView iv = (ImageView) mLvDetail
										.findViewWithTag(imageUrl);
								if (drawable != null && iv != null) {
									BitmapDrawable d = new BitmapDrawable(
											drawable);
									iv.setBackgroundDrawable(d);
								}
							}
						});
				// A non-null return means the bitmap was already available and is set at once;
				// otherwise the default picture is shown until the callback fires.
				if (D != null) {
					BitmapDrawable bd = new BitmapDrawable(D);
					holder.icon.setBackgroundDrawable(bd);
				} else {
					holder.icon
							.setBackgroundResource(R.drawable.defaultuser);
				}
			}

			return convertView;
		}
	}

}
