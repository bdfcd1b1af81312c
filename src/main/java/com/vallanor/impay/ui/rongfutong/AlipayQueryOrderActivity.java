/*
 * Looks up an existing order by a code, typed or scanned, plus an amount, and sends a found order
 * to the common payment screen. The scan button starts ScanActivity with request 100, and its
 * barcode fills the code field. The query button formats the amount, adds the request fields with
 * AddHashMap and calls startActionForJson. handleResult parses the reply into an
 * OrderDetailResponse: status "01" only shows a message, and any other status fills payInfo and
 * starts CommonPayMethodActivity with request 0. A 0x80 result from any request other than 100 is
 * passed to the caller.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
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
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

import org.json.simple.parser.ParseException;

public class AlipayQueryOrderActivity extends BaseActivity {
	private ButtonOnClickListener btn_listener;
	private OrderDetailResponse orderResponse;
	private EditText et_money;
	private EditText et_code;
	private Button btn_scan;
	private Button btn_query;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100) {
			if (resultCode == RESULT_OK && data != null) {
				String barCode = data.getStringExtra("barcode");
				// A blank barcode or "-1" counts as a failed scan: a toast is shown and the code
				// field keeps its old text.
				if (StringUtils.isBlank(barCode) || barCode.equals("-1")) {
					showToastInfo(this,getResources().getString(R.string.title_order_guarantee), 0);
				} else {
					et_code.setText(barCode);
				}
			}
		} else {
			// Every request other than the scan (here, the payment screen with code 0) forwards
			// result 0x80 upward and closes this screen.
			switch (resultCode) {
			case 0x80:
				setResult(0x80);
				finish();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alipay_query_order);
		// 使标题生效
		initTitle(R.string.hint_validate_code);
		initNetwork();
		initNotice(Constants.INTRO_CODE_ALIPAYORDER);
		btn_listener = new ButtonOnClickListener();
		et_money = (EditText) findViewById(R.id.et_code);
		et_code = (EditText) findViewById(R.id.btn_drop);
		btn_scan = (Button) findViewById(R.id.ll_ble);
		btn_scan.setOnClickListener(btn_listener);
		btn_query = (Button) findViewById(R.id.et_money);
		btn_query.setOnClickListener(btn_listener);
	}
	
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		orderResponse = new OrderDetailResponse();
		try {
			// A reply that cannot be parsed ends in the catch below with a toast, and no payment
			// starts.
			orderResponse.parseResponse(xmlData.getJSONData());
			OrderInfo orderInfo=orderResponse.getOrder();
			// Status "01" stops here with a message; any other status value continues to payment.
			if(orderInfo.getOrderStatus().equals("01")){
				showToastInfo(this,getResources().getString(R.string.text_identity), 0);
			}	
			else{
				payInfo.setMerchantId(orderInfo.getMerchantId());
				payInfo.setOrderId(orderInfo.getOrderId());
				payInfo.setOrderRemark("");
				payInfo.setProductType("支付宝订单支付");
				payInfo.setOrderDesc(orderInfo.getOrderId());
				payInfo.setProductId("0000000000");
				// The order's real amount is converted with MoneyEncoder.decodeFormat into the
				// form the payment screen receives as the transaction amount.
				payInfo.setTransactAmount(MoneyEncoder.decodeFormat(orderInfo.getRealAmt()));
				Intent intent = new Intent();
				intent.setClass(AlipayQueryOrderActivity.this, CommonPayMethodActivity.class);
				intent.putExtra("payInfo", payInfo);
				startActivityForResult(intent,0);
				payInfo.setMerchantId(orderInfo.getMerchantId());
			
			}
		} catch (ParseException e) {
			e.printStackTrace();
			showToastInfo(this, "订单信息解析失败", 0);
		}	
	}

	class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.et_money) {
				// An empty code only shows a toast; no request is sent.
				if (et_code.getText().toString().length() == 0) {
					showToastInfo(
							AlipayQueryOrderActivity.this,
							MessageFormat.format(
									getResources().getString(R.string.text_unit_choose),
									getResources().getString(R.string.text_more_contact_info_tongxingtianxia)), 0);
				} else {
					
					// The amount field is rewritten in formatted form first, and orderAmt below is
					// then built from that formatted text.
					et_money.setText(MoneyEncoder.EncodeFormat(et_money.getText().toString()));
					// The action name and the request fields are set before startActionForJson
					// sends them.
					payInfo.setDoAction("EnquiryOrder2");
					AddHashMap("mobileNo", payInfo.getPhoneNum());
					AddHashMap("orderId", et_code.getText().toString());
					AddHashMap("orderAmt", MoneyEncoder.encodeToPost(et_money.getText().toString()));
					AddHashMap("merchantId", "0004000003");
					startActionForJson(getResources().getString(R.string.msg_wait_to_check_guarantee),false);
				}
			} else if (v.getId() == R.id.ll_ble) {
				Intent intent = new Intent(AlipayQueryOrderActivity.this, ScanActivity.class);
				// Request code 100 routes the scanner's reply to the barcode branch of
				// onActivityResult.
				startActivityForResult(intent, 100);
			}
		}
	}
}
