/*
 * Looks up an order from the text in the order field and starts its payment. A digits-only entry
 * sends an EnquiryOrder JSON request. Its answer, in handleResult, fills payInfo and opens
 * CommonPayMethodActivity. Text recognised as a QR-code request opens CommonPayMethodSDKActivity
 * instead, and that outcome comes back through the Pay_result broadcast as a toast. A scan screen
 * started with request code 100 can fill the order field, and the receiver registered in onCreate
 * is unregistered in onDestroy.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.OrderInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.protocol.OrderDetailResponse;
import com.vallanor.impay.scan.ScanActivity;
import com.vallanor.impay.sdk.CommonPayMethodSDKActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.FormatUtils;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.simple.parser.ParseException;

/**
 * 
 * 订单查询
 */
public class QueryOrderActivity extends BaseActivity {
	/***************** 基本消息变量 ******************/
	// 控件引用
	private Button btn_query;// 查询按钮

	private Button btn_scan;// 扫描按钮

	private EditText et_code;// 订单号输入

	// 监听器
	private ButtonOnClickListener btn_listener = null;

	/**
	 * Holds the last parsed enquiry answer; replaced on each handleResult.
	 */
	private OrderDetailResponse orderResponse = null;

	// 扫码（SDK）支付的结果：CommonPayMethodSDKActivity 以 Pay_result 广播 jfsdk+…/result?result_status=&result_msg=
	private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// String.valueOf turns a missing extra into the text "null", so Uri.parse never gets
			// null; a missing result_msg is likewise shown as "null".
			Uri uri = Uri.parse(String.valueOf(intent.getStringExtra("result")));
			showToastInfo(QueryOrderActivity.this, String.valueOf(uri.getQueryParameter("result_msg")), 0);
		}
	};

	/**
	 * 回调处理
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Request 100 is the scan screen: a blank barcode or "-1" shows a toast, and anything else
		// becomes the order number. A cancelled scan or null data changes nothing.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK && data != null) {
				String barcode = data.getStringExtra("barcode");
				if (StringUtils.isBlank(barcode) || barcode.equals("-1")) {
					showToastInfo(this, getResources().getString(R.string.title_order_guarantee), 0);
				} else {
					et_code.setText(barcode);
				}
			}
		} else {
			// For other requests only 128 matters: it is passed back to the caller and this screen
			// closes.
			switch (resultCode) {
			case 128:
				setResult(128);
				this.finish();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化函数
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_order);

		// 设置标题栏
		initTitle(R.string.hint_validate_code);
		initNetwork();
		// 添加公告、协议信息
		initNotice(Constants.INTRO_CODE_ORDERPAY);

		btn_listener = new ButtonOnClickListener();
		// 找出相关控件
		et_code = (EditText) this.findViewById(R.id.btn_drop);
		btn_scan = (Button) this.findViewById(R.id.ll_ble);
		btn_query = (Button) this.findViewById(R.id.et_money);

		// 设置监听器
		btn_scan.setOnClickListener(btn_listener);
		btn_query.setOnClickListener(btn_listener);
		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so it is not exported
		// to other apps; older versions use the plain overload.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(payResultReceiver, new IntentFilter("Pay_result"), RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(payResultReceiver, new IntentFilter("Pay_result"));
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; without it the receiver would stay registered
		// after the activity is gone.
		unregisterReceiver(payResultReceiver);
		super.onDestroy();
	}

	/**
	 * 交易结果处理
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

		orderResponse = new OrderDetailResponse();
		try {
			// If parsing fails, a message is shown and no payment screen opens.
			orderResponse.parseResponse(xmlData.getJSONData());
			OrderInfo order = orderResponse.getOrder();

			payInfo.setMerchantId(order.getMerchantId());
			payInfo.setOrderId(order.getOrderId());
			payInfo.setOrderDesc(order.getOrderDesc());
			payInfo.setProductId(order.getProductId());
			payInfo.setOrderRemark("");
			// The merchant id selects the product-type label shown on the payment screen; an
			// unknown id gives an empty label.
			if (order.getMerchantId().equals("0001000001")) {
				payInfo.setProductType("手机充值");
			} else if (order.getMerchantId().equals("0001000002")) {
				payInfo.setProductType("支付宝充值");
			} else if (order.getMerchantId().equals("0008000001")) {
				payInfo.setProductType("购物");
			} else if (order.getMerchantId().equals("0003000003")) {
				payInfo.setProductType("租车");
			} else if (order.getMerchantId().equals("0002000001")) {
				payInfo.setProductType("信用卡还款");
			} else if (order.getMerchantId().equals("0001000005")) {
				payInfo.setProductType("机票预订");
			} else if (order.getMerchantId().equals("0003000002")) {
				payInfo.setProductType("高尔夫");
			} else if (order.getMerchantId().equals("0003000001")) {
				payInfo.setProductType("酒店预订");
			} else if (order.getMerchantId().equals("0002000002")) {
				payInfo.setProductType("自助付款");
			} else if (order.getMerchantId().equals("0002000004")) {
				payInfo.setProductType("个人还贷");
			} else if (order.getMerchantId().equals("0001000004")) {
				payInfo.setProductType("公用事业缴费");
			} else if (order.getMerchantId().equals("0001000003")) {
				payInfo.setProductType("购买刷卡器");
			} else if (order.getMerchantId().equals("0002000003")) {
				payInfo.setProductType("转账");
			} else {
				payInfo.setProductType("");
			}
			// The real amount from the answer is converted with MoneyEncoder.decodeFormat before
			// it is passed on.
			payInfo.setTransactAmount(MoneyEncoder.decodeFormat(order
					.getRealAmt()));

			Intent intent = new Intent();
			intent.setClass(this, CommonPayMethodActivity.class);
			intent.putExtra("payInfo", payInfo);
			startActivityForResult(intent, 0);
			payInfo.setMerchantId(order.getMerchantId());

		} catch (ParseException e) {
			e.printStackTrace();
			showToastInfo(this, "订单信息解析失败", 0);
		}

	}

	/**
	 * 监听器处理
	 */
	class ButtonOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			if (v.getId() == R.id.et_money) {
				// The checks run in the order empty, QR-code request, then digits, so an entry
				// that matches both later tests takes the SDK path.
				if (et_code.getText().toString().length() == 0) {
					showToastInfo(QueryOrderActivity.this, "请输入订单号", 0);
				} else if (FormatUtils.isQrCodeRequest(et_code.getText().toString())) {
					// Started without a request code, so the SDK screen's outcome arrives only
					// through the Pay_result broadcast.
					Intent it = new Intent(QueryOrderActivity.this,CommonPayMethodSDKActivity.class);
					it.putExtra("requestUrl", et_code.getText().toString());
					startActivity(it);
				}else if (FormatUtils.isDigits(et_code.getText().toString())) {
					// The enquiry carries the user's phone number and the typed order id;
					// startActionForJson delivers the answer to handleResult.
					payInfo.setDoAction("EnquiryOrder");
					AddHashMap("mobileNo", payInfo.getPhoneNum());
					AddHashMap("orderId", et_code.getText().toString());
					startActionForJson(
							getResources().getString(R.string.msg_wait_to_check_guarantee), false);

				}  else {
					// Text that is neither a QR-code request nor all digits gets a toast and no
					// request.
					showToastInfo(QueryOrderActivity.this, getResources().getString(R.string.msg_success_pay), 0);
				}
			}
			// 扫描订单号
			else if (v.getId() == R.id.ll_ble) {

				Intent intent = new Intent(QueryOrderActivity.this,ScanActivity.class);
				startActivityForResult(intent, 100);
			}
		}
	}

}
