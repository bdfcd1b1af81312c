/*
 * Collects a city, fee type and payee unit from PublicUtilityItemActivity (request code 1). Once a
 * unit is chosen, it sends a PublicFeeItemDetailbean to PublicUtilityPayInfoActivity (request code
 * 0). Result code 128 from either child is passed back to this page's caller and closes the page.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PublicFeeItemDetailbean;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 公共事业缴费：选择缴费项目（城市、类型、收费单位，由 PublicUtilityItemActivity 选出），
 * 然后到 PublicUtilityPayInfoActivity 填写缴费号码。
 */
public class PublicUtilityPayActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTvCity;
	private TextView mTvType;
	private TextView mTvUnit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_utility_choose);
		initTitle(R.string.cards_title_public_utility);
		mTvCity = (TextView) findViewById(R.id.tv_param01);
		mTvType = (TextView) findViewById(R.id.tv_param02);
		mTvUnit = (TextView) findViewById(R.id.tv_param03);
		((Button) findViewById(R.id.btn_type)).setOnClickListener(this);
		((Button) findViewById(R.id.shareBtn)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click other than btn_type, which here means shareBtn, is treated as the next step.
		if (v.getId() == R.id.btn_type) {
			startActivityForResult(new Intent(this, PublicUtilityItemActivity.class), 1);
		} else if (mTvUnit.getText().length() == 0) {
			showToastInfo(this, getResources().getString(R.string.cards_msg_choose_utility_item), Toast.LENGTH_SHORT);
		} else {
			String type = mTvType.getText().toString();
			PublicFeeItemDetailbean detailbean = new PublicFeeItemDetailbean();
			detailbean.setCity(mTvCity.getText().toString());
			detailbean.setItemName(type);
			detailbean.setCorporation(mTvUnit.getText().toString());
			// The unit text fills both the corporation and the company id.
			detailbean.setCompanyId(mTvUnit.getText().toString());
			// 水、燃气、电费凭账单条码查询应缴金额，宽带和手机后付费手工填写金额
			boolean byBill = type.equals("水费") || type.equals("燃气费") || type.equals("电费");
			// Input type is "1" for these three types and "0" for any other; the match is exact,
			// so a type string with extra spaces counts as manual.
			detailbean.setInputType(byBill ? "1" : "0");
			Intent it = new Intent(this, PublicUtilityPayInfoActivity.class);
			it.putExtra("detailbean", detailbean);
			startActivityForResult(it, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 128 is checked before the picker result, so it takes effect whatever the request code.
		if (resultCode == 128) {
			setResult(128);
			finish();
		} else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			mTvCity.setText(data.getStringExtra("city"));
			mTvType.setText(data.getStringExtra("type"));
			mTvUnit.setText(data.getStringExtra("unit"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
