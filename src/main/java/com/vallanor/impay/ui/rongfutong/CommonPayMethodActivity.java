/*
 * Lets the user choose how to pay for the order passed in the "payInfo" extra, submits the order
 * request, and opens the next payment screen. onCreate picks one of three layouts from the
 * "template" resource and the merchant and product IDs. The chosen method is held in index: 1 is
 * swipe card, 2 is account, 3 is no-card or the card list, and 4 is payTool 04. Pressing pay fills
 * the shared request map through sumbitOrder or sumbitGameOrder, sets doAction to RequestOrder and
 * calls startAction. handleResult then copies the order reply into payInfo and either moves on or,
 * when hasFee is set, only shows the fee. Child screens report back through onActivityResult,
 * which either submits a card-list order or passes result codes up to the caller.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.bbpos.blue.BbposM188Activity;
import com.vallanor.impay.blue.BlueSearchCheckAcivity;
import com.vallanor.impay.data.CardInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.itron.blue.ItronBlueAcivity;
import com.vallanor.impay.myblue.MyBlueAcivity;
import com.vallanor.impay.redpacket.RedPacketWebViewActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.v50.V50BlueActivity;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.vallanor.impay.yibao.NoCardYBCheckActivity;

import java.math.BigDecimal;
import java.text.MessageFormat;

/**
 * Fields are bound by initViews or initViews_t10, depending on the layout chosen in onCreate.
 * payInfo, mSettings, isRunning and AddHashMap come from BaseActivity.
 */
public class CommonPayMethodActivity extends BaseActivity {

	private Button btn_method, btn_pay;
	private RelativeLayout tv_method1, tv_method2, tv_method3, rlLayout1, rlLayout2;
	private TextView text_method2, tv_account, tv_amount, tv_balance, tv_product, tv_account_title, payMethodTv;
	/**
	 * Selected payment method: 1 swipe card, 2 account, 3 no-card (t10) or card list (classic
	 * layout), 4 payTool 04. goToNextActivity and the pay button branch on it.
	 */
	private int index = 0;
	private TextViewOnClickListener listener_tv = null;
	private CardInfo cardInfo = null;
	private ImageView imgView1, imgView2, imgView3, ivAlipay;
	/**
	 * Labels offered by the t10 method dialog. initViews_t10 may replace the array with a single
	 * entry. The dialog maps the picked label back to index by exact string match, so a label
	 * changed here needs the same change in onClick.
	 */
	private String[] payMethods = new String[] {
	        "刷卡支付", "账户支付"
	};
	private boolean hasFee = false;// 是否有获取手续费的接口
	/**
	 * Phone number handed to NoCardYBCheckActivity. It is read from this activity's own intent
	 * only when the no-card label is picked, so otherwise it stays empty.
	 */
	private String nocard_phone = "";

	/**
	 * The back key reports result code 130 to the caller and finishes. The key event still goes on
	 * to the superclass afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogUtil.printInfo("Constants.RESULT_BACK_LOTTERY");
			setResult(130);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles returns from CommonPayCardListActivity and from the screens opened by
	 * goToNextActivity. All of them use request code 0, so only resultCode is checked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (data != null) {
				// A card picked from the card list. A card whose alias equals the text_city string
				// is ordered as the merged account with payTool 03 and card type 01; any other
				// card uses payTool 04 with its own index and ID. sumbitOrder writes the same
				// payTool to payInfo again.
				cardInfo = (CardInfo) data.getSerializableExtra("cardInfo");
				if (cardInfo != null) {
					if (cardInfo.getCardAliasName().equals(getResources().getString(R.string.text_city))) {
						payInfo.setDoAction("RequestOrder");
						payInfo.setCardType("01");
						payInfo.setPayTool("03");
						payInfo.setCardId("合并账户");
						sumbitOrder("03");
					} else {
						payInfo.setDoAction("RequestOrder");
						payInfo.setCardIdx(cardInfo.getCardIdx());
						payInfo.setCardId(cardInfo.getCardId());
						payInfo.setPayTool("04");
						sumbitOrder("04");
					}
					// The map is filled before startAction is called. doAction stays RequestOrder,
					// so handleResult takes its first branch for the reply.
					startAction(getResources().getString(R.string.msg_error_net_failed), false);
				}
			}
		} else if (resultCode == 128) {
			setResult(128);
			finish();
		} else if (resultCode == 129) {
			LogUtil.printInfo("RESULT_SUCCESS");
			Intent it = getIntent();
			it.putExtra("result", "success");
			setResult(128, it);
			finish();
		} else if (resultCode == RedPacketWebViewActivity.RESULTCODE_SEND_REDPACKET) {
		    setResult(RedPacketWebViewActivity.RESULTCODE_SEND_REDPACKET, data);
		    finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * With template t10, merchant 0002000002 in face-to-face payment or merchant 0002000006 gets
	 * the fee layout. That layout submits a swipe order at once so the fee is shown before the
	 * user pays. Other t10 merchants get the dropdown layout, and any other template gets the
	 * classic radio layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// payInfo is expected under the "payInfo" extra; the layout choice below already calls its
		// getters.
		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
		initNetwork();
		if ("t10".equals(Utils.getResourcesString(this, "template"))) {
			if (("0002000002".equals(payInfo.getMerchantId()) && "当面付款".equals(payInfo.getProductType()))
			        || "0002000006".equals(payInfo.getMerchantId())) {
				// t10页面：先下单并展示手续费
				hasFee = true;
				setContentView(R.layout.common_pay_method_t10_2);
				findViewById(R.id.btn_method).setVisibility(View.VISIBLE);
				initViews_t10();
				initViews_t10_2();
				// Order matters here. initViews_t10 binds btn_method and tv_account before
				// initViews_t10_2 uses them. hasFee must be true before the order reply arrives,
				// so that handleResult shows the fee instead of leaving the screen.
				startSwipeAction();
			} else {
				setContentView(R.layout.common_pay_method_t10);
				initViews_t10();
			}
		} else {
			setContentView(R.layout.common_pay_method);
			initViews();
		}
	}

	/**
	 * cardInfo is cleared before the reference is dropped.
	 */
	@Override
	protected void onDestroy() {
		clear();
		listener_tv = null;
		if (cardInfo != null)
			cardInfo.clear();
		cardInfo = null;
		super.onDestroy();

	}

	/**
	 * Binds the classic layout: three selectable rows tagged 1 to 3 and a pay button tagged 5, all
	 * sharing one listener that reads the tag. Swipe card (row 1) is preselected; the merchant and
	 * product IDs then hide rows or move the selection.
	 */
	public void initViews() {
		initTitle(R.string.title_real_high_name_auth);
		listener_tv = new TextViewOnClickListener();
		tv_method1 = (RelativeLayout) findViewById(R.id.linearLayout3);
		tv_method1.setTag(1);
		tv_method1.setOnClickListener(listener_tv);
		tv_method2 = (RelativeLayout) findViewById(R.id.et_phoneNumber);
		tv_method2.setTag(2);
		tv_method2.setOnClickListener(listener_tv);
		tv_method3 = (RelativeLayout) findViewById(R.id.et_password);
		tv_method3.setTag(3);
		tv_method3.setOnClickListener(listener_tv);
		text_method2 = (TextView) findViewById(R.id.tv_message_name);
		tv_account_title = (TextView) findViewById(R.id.RelativeLayout05);
		tv_account_title.setText(MessageFormat.format(getResources().getString(R.string.text_agree_fill_user_info),
		        getResources().getString(R.string.template)));
		btn_pay = (Button) findViewById(R.id.nearby_mMapView);
		btn_pay.setTag(5);
		btn_pay.setOnClickListener(listener_tv);

		tv_product = (TextView) findViewById(R.id.btn_confirm);
		tv_account = (TextView) findViewById(R.id.tv_name);
		tv_account.setText(mSettings.getString("BINDPHONENUM", ""));
		tv_amount = (TextView) findViewById(R.id.TextView04);
		tv_balance = (TextView) findViewById(R.id.layoutPersonShop);
		imgView1 = (ImageView) findViewById(R.id.RelativeLayout06);
		imgView1.setImageResource(R.drawable.card_radio_a);
		imgView2 = (ImageView) findViewById(R.id.img_bankcard);
		imgView2.setImageResource(R.drawable.card_radio);
		imgView3 = (ImageView) findViewById(R.id.img_jfpal);
		imgView3.setImageResource(R.drawable.card_radio);
		// Default selection, matching imgView1 being the highlighted radio above.
		index = 1;
		if (payInfo != null) {
			if (payInfo.getMerchantId().equals("0001000001")) {
				tv_product.setText(payInfo.getOrderDesc() + payInfo.getProductType());
			} else {
				tv_product.setText(payInfo.getProductType());
			}
			// A yuan sign is prefixed only when the text lacks one, e.g. "12.00" shows as
			// "￥12.00".
			if (payInfo.getTransactAmount().contains("￥")) {
				tv_amount.setText(payInfo.getTransactAmount());
			} else {
				tv_amount.setText("￥" + payInfo.getTransactAmount());
			}
			// Merchant branches reuse rlLayout1 and rlLayout2 for whichever rows they hide. Those
			// fields therefore point at different views depending on the merchant.
			if (payInfo.getMerchantId().equals("0002000001")) {
				if (payInfo.getCardType().equals("online")) {// 在线充值
					rlLayout1 = (RelativeLayout) findViewById(R.id.et_phoneNumber);
					rlLayout2 = (RelativeLayout) findViewById(R.id.et_password);
					if (payInfo.getCardType().equals("online")) {
						rlLayout1.setVisibility(View.GONE);
						rlLayout2.setVisibility(View.GONE);
						imgView1.setVisibility(View.VISIBLE);
						index = 1;
					}
				}
			} else if (payInfo.getMerchantId().equals("0003000002")) {
				// 保持默认支付方式
			} else if (payInfo.getMerchantId().equals("0006000001")) {
				rlLayout1 = (RelativeLayout) findViewById(R.id.et_phoneNumber);
				rlLayout2 = (RelativeLayout) findViewById(R.id.et_password);
				rlLayout1.setVisibility(View.GONE);
				rlLayout2.setVisibility(View.GONE);
			} else if (payInfo.getMerchantId().equals("0007000002")
			        || payInfo.getMerchantId().equals("0003000008")) {
				rlLayout1 = (RelativeLayout) findViewById(R.id.et_phoneNumber);
				rlLayout2 = (RelativeLayout) findViewById(R.id.et_password);
				rlLayout1.setVisibility(View.GONE);
				rlLayout2.setVisibility(View.GONE);
			} else if (payInfo.getMerchantId().equals("0002000003")) {// 转账
				LogUtil.printInfo("======MERCHANT_TYPE_TRANSFER====");
				rlLayout1 = (RelativeLayout) findViewById(R.id.et_phoneNumber);
				rlLayout2 = (RelativeLayout) findViewById(R.id.et_password);
				rlLayout1.setVisibility(View.GONE);
				rlLayout2.setVisibility(View.GONE);
			} else if (payInfo.getMerchantId().equals("0002000005")) {
				LogUtil.printInfo("======MERCHANT_TYPE_TRANSFER====");
				rlLayout1 = (RelativeLayout) findViewById(R.id.et_phoneNumber);
				rlLayout2 = (RelativeLayout) findViewById(R.id.et_password);
				rlLayout1.setVisibility(View.GONE);
				rlLayout2.setVisibility(View.GONE);
			} else if (payInfo.getMerchantId().equals("0002000004")
			        || payInfo.getProductId().equals("0000040007")
			        || payInfo.getProductId().equals("0000040008")
			        || payInfo.getProductId().equals("0000040009")
			        || payInfo.getProductId().equals("0000040010")
			        || payInfo.getProductId().equals("0000040011")
			        || payInfo.getProductId().equals("0000040012")
			        || payInfo.getProductId().equals("0000040013")
			        || payInfo.getProductId().equals("0000040014")
			        || payInfo.getProductId().equals("0000040015")) {
				// 保持默认支付方式
			} else if (payInfo.getMerchantId().equals("0002000002")) {
				// For this merchant, face-to-face payment and account receipt hide the second row
				// and keep swipe card. Any other product type hides the swipe row and preselects
				// the second row (index 2).
				rlLayout1 = (RelativeLayout) findViewById(R.id.linearLayout3);
				rlLayout2 = (RelativeLayout) findViewById(R.id.et_phoneNumber);

				if (payInfo.getProductType().equals("当面付款")) {// 当面付款
					rlLayout2.setVisibility(View.GONE);
					index = 1;
				} else if (payInfo.getProductType().equals("账户收款")) {// 账户收款
					rlLayout2.setVisibility(View.GONE);
					index = 1;
					// Account receipt sends the phone number as orderDesc, which sumbitOrder later
					// posts.
					payInfo.setOrderDesc(payInfo.getPhoneNum());
				} else {

					rlLayout1.setVisibility(View.GONE);
					imgView2.setImageResource(R.drawable.card_radio_a);
					index = 2;
				}

			} else if (payInfo.getMerchantId().equals("0004000001")
					|| (payInfo.getMerchantId().equals("0002000002") && payInfo.getProductId().equals("0000000001"))) {
				rlLayout1 = (RelativeLayout) findViewById(R.id.et_phoneNumber);
				rlLayout2 = (RelativeLayout) findViewById(R.id.et_password);
				rlLayout1.setVisibility(View.GONE);
				rlLayout2.setVisibility(View.GONE);
				imgView1.setVisibility(View.VISIBLE);
				index = 1;
				if (payInfo.getMerchantId().equals("0004000001")) {
					tv_account_title.setText(R.string.hint_alipay_no_pay);
					tv_account.setText(payInfo.getOrderDesc());
				} else if (payInfo.getMerchantId().equals("0002000002")) {
					tv_account_title.setText(MessageFormat.format(getResources()
					        .getString(R.string.text_credit_card_holder_name), getResources()
					        .getString(R.string.template)));
					tv_account.setText(payInfo.getOrderDesc());
				}
			} else if (payInfo.getMerchantId().equals("0015000001")) {
				rlLayout1 = (RelativeLayout) findViewById(R.id.linearLayout3);
				rlLayout2 = (RelativeLayout) findViewById(R.id.et_phoneNumber);
				rlLayout2.setVisibility(View.GONE);
				index = 1;
				// orderDesc is fixed to "00" for this merchant, replacing whatever the caller
				// passed.
				payInfo.setOrderDesc("00");
			} else if (payInfo.getMerchantId().equals("0012000001")) {
				// 保持默认支付方式
			} else if (payInfo.getMerchantId().equals("0002000006")) {
				rlLayout1 = (RelativeLayout) findViewById(R.id.linearLayout3);
				rlLayout2 = (RelativeLayout) findViewById(R.id.et_phoneNumber);
				rlLayout2.setVisibility(View.GONE);
				index = 1;

			} else if (payInfo.getMerchantId().equals("0017000001")) {

				rlLayout1 = (RelativeLayout) findViewById(R.id.linearLayout3);
				rlLayout2 = (RelativeLayout) findViewById(R.id.et_phoneNumber);
				rlLayout1.setVisibility(View.GONE);
				imgView2.setImageResource(R.drawable.card_radio_a);
				index = 2;

			}
		}

	}

	/**
	 * Binds the t10 layouts. Instead of radio rows, the selected method is shown as text in
	 * payMethodTv and changed through a dialog opened by btn_method. Swipe card is the default.
	 * The merchant branches below narrow payMethods to one label, and only branches that choose
	 * account payment rewrite the label and set index to 2.
	 */
	public void initViews_t10() {
		initTitle(R.string.title_real_high_name_auth);
		listener_tv = new TextViewOnClickListener();
		btn_pay = (Button) findViewById(R.id.nearby_mMapView);
		btn_pay.setOnClickListener(listener_tv);
		tv_product = (TextView) findViewById(R.id.btn_confirm);
		tv_account = (TextView) findViewById(R.id.tv_name);
		tv_account.setText(mSettings.getString("BINDPHONENUM", ""));
		tv_amount = (TextView) findViewById(R.id.TextView04);
		tv_balance = (TextView) findViewById(R.id.layoutPersonShop);
		if (payInfo != null) {
			if (payInfo.getMerchantId().equals("0001000001")) {
				tv_product.setText(payInfo.getOrderDesc() + payInfo.getProductType());
			} else {
				tv_product.setText(payInfo.getProductType());
			}
			if (payInfo.getTransactAmount().contains("￥")) {
				tv_amount.setText(payInfo.getTransactAmount());
			} else {
				tv_amount.setText("￥" + payInfo.getTransactAmount());
			}
		}
		btn_method = (Button) findViewById(R.id.payMethodTv);
		btn_method.setOnClickListener(listener_tv);
		payMethodTv = (TextView) findViewById(R.id.tv_prepay_card);
		// The label is set from the two-entry default before the merchant branches replace
		// payMethods. It therefore stays "刷卡支付" unless a branch sets it again.
		payMethodTv.setText(payMethods[0]);
		index = 1;
		if (payInfo.getMerchantId().equals("0002000001")) {
			if (payInfo.getCardType().equals("online")) {// 在线充值
				if (payInfo.getCardType().equals("online")) {
					payMethods = new String[] {
						"刷卡支付"
					};
				}
			}
		} else if (payInfo.getMerchantId().equals("0006000001")) {
			payMethods = new String[] {
				"刷卡支付"
			};
		} else if (payInfo.getMerchantId().equals("0007000002")
		        || payInfo.getMerchantId().equals("0003000008")) {
			payMethods = new String[] {
				"刷卡支付"
			};
		} else if (payInfo.getMerchantId().equals("0002000003")) {// 转账
			payMethods = new String[] {
				"刷卡支付"
			};
		} else if (payInfo.getMerchantId().equals("0002000005")) {
			payMethods = new String[] {
				"刷卡支付"
			};
		} else if (payInfo.getMerchantId().equals("0002000002")) {
			if (payInfo.getProductType().equals("当面付款")) {// 当面付款
				payMethods = new String[] {
					"刷卡支付"
				};
			} else if (payInfo.getProductType().equals("账户收款")) {// 账户收款
				payMethods = new String[] {
					"刷卡支付"
				};
				// As in initViews, account receipt posts the phone number as orderDesc.
				payInfo.setOrderDesc(payInfo.getPhoneNum());
			} else if (payInfo.getProductId().equals("0000000001")) {// 账户充值：刷卡（下面同条件的分支到不了）
				payMethods = new String[] {
					"刷卡支付"
				};
			} else {
				payMethods = new String[] {
					"账户支付"
				};
				payMethodTv.setText(payMethods[0]);
				index = 2;
			}

		} else if (payInfo.getMerchantId().equals("0004000001")
				|| (payInfo.getMerchantId().equals("0002000002") && payInfo.getProductId().equals("0000000001"))) {
			payMethods = new String[] {
				"刷卡支付"
			};
		} else if (payInfo.getMerchantId().equals("0015000001")) {
			payMethods = new String[] {
				"刷卡支付"
			};
		} else if (payInfo.getMerchantId().equals("0002000006")) {
			payMethods = new String[] {
				"刷卡支付"
			};
		} else if (payInfo.getMerchantId().equals("0017000001")) {
			payMethods = new String[] {
				"账户支付"
			};
			payMethodTv.setText(payMethods[0]);
			index = 2;
		}
	}

	/**
	 * Used only by the fee layout. The account line shows orderDesc instead of the bound phone
	 * number set by initViews_t10, so this must run after it.
	 */
	public void initViews_t10_2() {
		tv_account.setText(payInfo.getOrderDesc());
		btn_method.setVisibility(View.VISIBLE);
	}

	// 提交订单
	private void sumbitOrder(String payTool) {
		// Fills the request map for a normal order. payTool goes into payInfo as well as the map,
		// so goToNextActivity hands it on to the next screen. A blank orderDesc becomes the fixed
		// text "oufei" and a blank orderRemark becomes an empty string. orderAmt is payInfo's
		// amount converted by MoneyEncoder.encodeToPost.
		payInfo.setPayTool(payTool);
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		AddHashMap("merchantId", payInfo.getMerchantId());
		AddHashMap("productId", payInfo.getProductId());
		AddHashMap("orderAmt", MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
		if (StringUtil.isBlank(payInfo.getOrderDesc())) {
			AddHashMap("orderDesc", "oufei");
		} else {
			AddHashMap("orderDesc", payInfo.getOrderDesc());
		}
		AddHashMap("payTool", payTool);
		if (StringUtil.isBlank(payInfo.getOrderRemark())) {
			AddHashMap("orderRemark", "");
		} else {
			AddHashMap("orderRemark", payInfo.getOrderRemark());
		}
	}

	// 提交订单(游戏)
	private void sumbitGameOrder(String payTool) {
		// Variant used for merchant 0003000002. orderDesc and orderRemark are posted as they are,
		// with no blank defaults, and the card ID and card number from payInfo are added.
		payInfo.setPayTool(payTool);
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		AddHashMap("merchantId", payInfo.getMerchantId());
		AddHashMap("productId", payInfo.getProductId());
		AddHashMap("orderAmt", MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
		AddHashMap("orderDesc", payInfo.getOrderDesc());
		AddHashMap("payTool", payTool);
		AddHashMap("orderRemark", payInfo.getOrderRemark());
		AddHashMap("cardid", payInfo.getCardId());
		AddHashMap("cardNum", payInfo.getCardNum());
	}

	/**
	 * Submits a payTool 01 order. It is called from onCreate for the fee layout, and from the t10
	 * pay button when no fee was fetched beforehand.
	 */
	private void startSwipeAction() {
		payInfo.setDoAction("RequestOrder");
		if (payInfo.getMerchantId().equals("0003000002")) { // 游戏点卡
			sumbitGameOrder("01");
		} else {
			sumbitOrder("01");
		}
		startAction(getResources().getString(R.string.msg_error_net_failed), false);
	}

	/**
	 * Picks the next screen from index and, for swipe card, from the saved swiper_mode setting.
	 * The setting defaults to 0 when never saved, which opens SelfCheckSwiperActivity; unlisted
	 * device codes fall back to CommonPayConfirmActivity. Request code 0 routes the outcome back
	 * through onActivityResult.
	 */
	private void goToNextActivity() {
		Intent it = new Intent();
		if (index == 1) {// 刷卡
			int deviceType = BaseActivity.mSettings.getInt("swiper_mode", 0);
			if (deviceType == 0) {// 手机刷卡器
				it.setClass(this, SelfCheckSwiperActivity.class);
			} else if (deviceType == 3008) {// Itron
				it.setClass(this, ItronBlueAcivity.class);
			} else if (deviceType == 3007) {// 蓝牙刷卡器
				it.setClass(this, MyBlueAcivity.class);
			} else if (deviceType == 3006 || deviceType == 3011) {
				it.setClass(this, BlueSearchCheckAcivity.class);
			} else if (deviceType == 3009) {
				it.setClass(this, BbposM188Activity.class);
			} else if (deviceType == 3010) {
				it.setClass(this, V50BlueActivity.class);
			} else {
				it.setClass(this, CommonPayConfirmActivity.class);
			}
		} else if (index == 3) {
			it.setClass(this, NoCardYBCheckActivity.class);
			it.putExtra("nocard_phone", nocard_phone);
		} else {// 账户
			it.setClass(this, CommonPayConfirmActivity.class);
		}
		// By this point payInfo carries the order ID and real amount copied in handleResult.
		it.putExtra("payInfo", payInfo);
		startActivityForResult(it, 0);
	}

	/**
	 * Tells replies apart only by payInfo's doAction, so every caller sets doAction before
	 * startAction.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if ("RequestOrder".equals(payInfo.getDoAction())) {
			payInfo.setOrderId(xmlData.getOrderId());
			payInfo.setRealAmt(xmlData.getRealAmt());
			payInfo.setMerchantName(xmlData.getRealName());
			// For this product type, the order ID from the reply also replaces orderDesc.
			if ("即付宝刷卡器".equals(payInfo.getProductType())) {
				payInfo.setOrderDesc(xmlData.getOrderId());
			}
			isRunning = false;
			LogUtil.printError(payInfo.getOrderDesc());
			// Without the fee layout, the order reply leads straight to the next screen. With it,
			// the reply only fills the fee views; the user then presses pay, and the listener
			// calls goToNextActivity.
			if (!hasFee) {
				goToNextActivity();
			} else {
				// 展示手续费
				String fee = xmlData.getFee();
				// A missing fee, or the literal text "null", counts as zero.
				if (TextUtils.isEmpty(fee) || fee.equals("null")) {
					fee = "0";
				}
				String realAmt = xmlData.getRealAmt();
				try {
					// Both values are parsed as integers after stripping leading zeros. The
					// tvRealAmt view shows the fee in yuan, and the layoutFee view gets realAmt
					// minus fee: e.g. realAmt "10000" and fee "150" pass 9850 to getPrice. A
					// non-numeric value makes parseInt throw before either view is set, so both
					// keep their earlier text.
					int fi = Integer.parseInt(MoneyEncoder.delStartWithZero(fee));
					int ai = Integer.parseInt(MoneyEncoder.delStartWithZero(realAmt));
					((TextView) findViewById(R.id.tvRealAmt)).setText(MoneyEncoder.transferToYuan(fee));
					((TextView) findViewById(R.id.layoutFee)).setText(MoneyEncoder.getPrice(String
					        .valueOf(ai - fi)));
				} catch (Exception e) {
				}
			}
		} else if ("JFPalAcctEnquiry".equals(payInfo.getDoAction())) {
			// Balance reply: if the balance is below the order amount while account payment is
			// selected, the account row is greyed out and the selection falls back to swipe card.
			// For example, a balance of 500 against an amount of 1200 sets index to 1. The amount
			// is re-read from the tv_amount text, and tv_method2 and text_method2 are bound only
			// by initViews.
			tv_balance.setText(MoneyEncoder.decodeFormat(xmlData.getBalanceValue()));
			String balance = xmlData.getBalanceValue();
			String amount = MoneyEncoder.encodeToPost(tv_amount.getText().toString());
			if (new BigDecimal(balance.trim()).compareTo(new BigDecimal(amount.trim())) < 0 && index == 2) {
				rlLayout1 = (RelativeLayout) findViewById(R.id.et_phoneNumber);
				tv_method2.setEnabled(false);
				text_method2.setEnabled(false);
				text_method2.setTextColor(Color.GRAY);
				imgView1.setImageResource(R.drawable.card_radio_a);
				imgView2.setImageResource(R.drawable.card_radio);
				index = 1;
				showToastInfo(this, getResources().getString(R.string.msg_error_order_cancel), 0);
			}
		}
	}

	/**
	 * One listener for every clickable view. In t10 it dispatches on view ID; otherwise it uses
	 * the Integer tag set in initViews, so a clicked view without such a tag fails the cast.
	 */
	class TextViewOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if ("t10".equals(Utils.getResourcesString(CommonPayMethodActivity.this, "template"))) {
				switch (v.getId()) {
					case R.id.nearby_mMapView:
						// In the fee layout the order already exists from onCreate, so swipe goes
						// straight to the next screen; otherwise the swipe order is submitted
						// first. Index 3 takes the same path and reaches NoCardYBCheckActivity
						// once the order reply arrives.
						if (index == 1) {
							if (!hasFee) {
								startSwipeAction();
							} else {
								goToNextActivity();
							}
						} else if (index == 2) {
							// Account payment posts payTool 02 with card type 00. Unless hasFee is
							// set, the reply opens CommonPayConfirmActivity through
							// goToNextActivity.
							payInfo.setDoAction("RequestOrder");
							payInfo.setCardType("00");
							if (payInfo.getMerchantId().equals("0003000002")) { // 游戏点卡
								sumbitGameOrder("02");
							} else {
								sumbitOrder("02");
							}
							startAction(getResources().getString(R.string.msg_error_net_failed), false);
						} else if (index == 3) {
							if (!hasFee) {
								startSwipeAction();
							} else {
								goToNextActivity();
							}
						}
						break;
					case R.id.payMethodTv:
						new AlertDialog.Builder(CommonPayMethodActivity.this)
						        .setTitle(R.string.msg_error_phoneNumber_not_match)
						        .setIcon(android.R.drawable.ic_dialog_info)
						        .setItems(payMethods, new DialogInterface.OnClickListener() {
							        public void onClick(DialogInterface dialog, int which) {
								        payMethodTv.setText(payMethods[which]);
								        // The mapping from label to index relies on the exact
								        // label text.
								        if ("刷卡支付".equals(payMethods[which])) {
									        index = 1;
								        } else if ("账户支付".equals(payMethods[which])) {
									        index = 2;
								        } else if ("无卡支付".equals(payMethods[which])) {
								        	index = 3;
								        	nocard_phone = getIntent().getStringExtra("nocard_phone");
								        }
								        dialog.dismiss();
							        }
						        }).show();
						break;
				}
			} else {
				// Tags 1 to 4 only move the selection. Tag 5 is the pay button and acts on the
				// current index; any other tag opens PurchaseSwapperActivity.
				int tag = (Integer) v.getTag();
				LogUtil.printInfo(Integer.toString(tag));
				if (tag == 1) {

					index = tag;
					imgView1.setImageResource(R.drawable.card_radio_a);
					imgView2.setImageResource(R.drawable.card_radio);
					imgView3.setImageResource(R.drawable.card_radio);
				} else if (tag == 2) {

					index = tag;
					imgView1.setImageResource(R.drawable.card_radio);
					imgView2.setImageResource(R.drawable.card_radio_a);
					imgView3.setImageResource(R.drawable.card_radio);
				} else if (tag == 3) {

					index = tag;
					imgView1.setImageResource(R.drawable.card_radio);
					imgView2.setImageResource(R.drawable.card_radio);
					imgView3.setImageResource(R.drawable.card_radio_a);
				} else if (tag == 4) {
					index = tag;
					imgView1.setImageResource(R.drawable.card_radio);
					imgView2.setImageResource(R.drawable.card_radio);
					imgView3.setImageResource(R.drawable.card_radio);
				} else if (tag == 5) {
					// Swipe (payTool 01) and account (payTool 02) mirror the t10 path; index 4
					// posts payTool 04.
					if (index == 1) {
						payInfo.setDoAction("RequestOrder");
						if (payInfo.getMerchantId().equals("0003000002")) { // 游戏点卡
							sumbitGameOrder("01");
						} else {
							sumbitOrder("01");
						}
						startAction(getResources().getString(R.string.msg_error_net_failed), false);
					} else if (index == 2) {
						payInfo.setDoAction("RequestOrder");
						payInfo.setCardType("00");
						if (payInfo.getMerchantId().equals("0003000002")) { // 游戏点卡
							sumbitGameOrder("02");
						} else {
							sumbitOrder("02");
						}
						startAction(getResources().getString(R.string.msg_error_net_failed), false);
					} else if (index == 4) {
						payInfo.setDoAction("RequestOrder");
						if (payInfo.getMerchantId().equals("0003000002")) { // 游戏点卡
							sumbitGameOrder("04");
						} else {
							sumbitOrder("04");
						}
						startAction(getResources().getString(R.string.msg_error_net_failed), false);
					} else {// 合并账户
						// The remaining index (3 in this layout) opens the card list. Its choice
						// returns to onActivityResult, which submits the order with payTool 03 or
						// 04.
						Intent it = new Intent(CommonPayMethodActivity.this, CommonPayCardListActivity.class);
						startActivityForResult(it, 0);
					}
				} else {
					Intent it = new Intent(CommonPayMethodActivity.this, PurchaseSwapperActivity.class);
					startActivity(it);
				}
			}
		}
	}
}
