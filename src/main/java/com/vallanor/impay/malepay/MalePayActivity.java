/*
 * Serves only as a redirect: opening it starts the city selection screen and finishes at once.
 */
package com.vallanor.impay.malepay;

import android.content.Intent;
import android.os.Bundle;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.rongfutong.PublicUtilityCityActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 公共缴费入口：转到缴费城市选择（PublicUtilityCityActivity），之后选缴费项目、查询账单并支付。
 */
public class MalePayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, PublicUtilityCityActivity.class));
		// Finishing right after startActivity takes this screen off the back stack, so Back from
		// the city screen skips it.
		finish();
	}

	/**
	 * No request is sent, so nothing arrives here.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
