/*
 * Collects a code typed into a text field, or entered by a scanner, and returns it to the caller
 * as the barcode extra.
 */
package com.vallanor.impay.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 扫描条码/订单号：输入（或扫码枪录入）条码后以 RESULT_OK 返回 "barcode"；未录入时返回 "-1"（调用方提示扫描失败）。
 */
public class ScanActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan);
		initTitle(R.string.title_scan);
		final EditText et_code = (EditText) findViewById(R.id.et_scan_code);
		findViewById(R.id.btn_scan_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Surrounding spaces are trimmed and an empty code is returned as "-1". RESULT_OK
				// is set in both cases, so the result code alone does not tell success.
				String code = et_code.getText().toString().trim();
				Intent data = new Intent();
				data.putExtra("barcode", code.length() == 0 ? "-1" : code);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * Empty because this screen makes no network request.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
