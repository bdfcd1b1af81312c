/*
 * Collects a contact name, address, postal code and phone for a card-reader purchase and checks
 * them in that order. It then hands a filled SubmitOrder payInfo to CommonPayMethodActivity. This
 * screen sends no request itself, and a result of 128 from the payment screen closes it with that
 * same code.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

/**
 * 购买刷卡器
 */
public class PurchaseSwapperActivity extends BaseActivity {

	private Button btn_next;

	private EditText et_contactAddress;

	private EditText et_contactName;

	private EditText et_contactPostal;

	private EditText et_contactTel;

	private ButtonOnClickListener listener_btn = null;

	class ButtonOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			if (v.getId() == R.id.moneyTv) {
				// The fields are checked in the order name, address, postal code, phone. Only the
				// first empty one produces a toast, which puts that field's own hint into the
				// text_unit_choose message.
				if (et_contactName.getText().toString().length() == 0) {
					Toast.makeText(
							PurchaseSwapperActivity.this,
							MessageFormat
									.format(getResources().getString(
											R.string.text_unit_choose),
											getResources()
													.getString(
															R.string.hint_call_service_phone)),
							Toast.LENGTH_SHORT).show();

				} else if (et_contactAddress.getText().toString().length() == 0) {
					Toast.makeText(
							PurchaseSwapperActivity.this,
							MessageFormat
									.format(getResources().getString(
											R.string.text_unit_choose),
											getResources().getString(R.string.hint_delete)),
							Toast.LENGTH_SHORT).show();

				} else if (et_contactPostal.getText().toString().length() == 0) {
					Toast.makeText(
							PurchaseSwapperActivity.this,
							MessageFormat
									.format(getResources().getString(
											R.string.text_unit_choose),
											getResources().getString(R.string.hint_logout)),
							Toast.LENGTH_SHORT).show();

				} else if (et_contactTel.getText().toString().length() == 0) {
					Toast.makeText(
							PurchaseSwapperActivity.this,
							MessageFormat
									.format(getResources().getString(
											R.string.text_unit_choose),
											getResources()
													.getString(
															R.string.hint_recharge_phone_number)),
							Toast.LENGTH_SHORT).show();

				} else if (et_contactTel.getText().toString().length() < 11) {
					// Only the length of the phone text is tested here, so anything of 11 or more
					// characters passes.
					Toast.makeText(PurchaseSwapperActivity.this,
							R.string.text_pub_wr, Toast.LENGTH_SHORT).show();
				} else {
					// Amount, merchant id and product id are fixed for this purchase. The phone
					// becomes the order description, and the remark joins name, address and postal
					// code with commas, so "A", "B", "C" gives "A,B,C".
					payInfo.setDoAction("SubmitOrder");
					payInfo.setProductType("购物");
					payInfo.setTransactAmount("￥398.00");
					payInfo.setMerchantId("0001000003");
					payInfo.setProductId("0000030002");
					payInfo.setOrderDesc(et_contactTel.getText().toString());
					payInfo.setOrderRemark(et_contactName.getText().toString()
							+ ","
							+ et_contactAddress.getText().toString()
							+ ","
							+ et_contactPostal.getText().toString());
					Intent intent = new Intent();
					intent.setClass(PurchaseSwapperActivity.this,
							CommonPayMethodActivity.class);
					intent.putExtra("payInfo", payInfo);
					// Request code 0; the only result acted on is 128 in onActivityResult.
					startActivityForResult(intent, 0);
				}
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// 128 is passed back to the caller and the screen closes; other results go only to the
		// base class.
		if (resultCode == 128) {

			setResult(128);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_swapper);

		initTitle(R.string.title_introduce);
		initNetwork();
		// 添加公告、协议信息
		initNotice(Constants.INTRO_CODE_SWIPER);

		listener_btn = new ButtonOnClickListener();

		// 初始化输入框
		et_contactName = (EditText) this.findViewById(R.id.btn_unit);
		et_contactAddress = (EditText) this.findViewById(R.id.et_contactName);
		et_contactPostal = (EditText) this.findViewById(R.id.et_contactAddress);
		et_contactTel = (EditText) this.findViewById(R.id.et_contactPostal);

		// 确认按钮
		btn_next = (Button) this.findViewById(R.id.moneyTv);
		btn_next.setOnClickListener(listener_btn);

	}

	@Override
	protected void onDestroy() {
		this.clear();
		listener_btn = null;
		super.onDestroy();
	}

	/**
	 * This screen never calls startAction, so there is no answer to handle here.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}

}
