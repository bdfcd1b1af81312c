/*
 * Shows the stored name, ID-type label, masked ID number and real-name verification state from
 * mSettings. The status field, parsed from authFlag, drives both the state text and whether
 * tapping it opens UploadSimpleActivity. A result code of 128 from that screen marks the state as
 * under review and re-reads authFlag.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

public class ShowUserInfoActivity2 extends BaseActivity {

	private TextView tv_param01_content;
	private TextView tv_param02;
	private TextView tv_param02_content;
	private TextView tv_auth_status;
	/**
	 * Last authFlag value read; 2 and 3 block the tap from opening the upload screen.
	 */
	private int status = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 128) {
			tv_auth_status.setText("实名审核中");
			// Re-read so later taps are gated by the stored flag, not the value from onCreate.
			status = Integer.parseInt(mSettings.getString("authFlag", "0"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_user_info2);
		initTitle(R.string.text_prepay_card_id);
		initNetwork();
		tv_param01_content = (TextView) findViewById(R.id.tvcb_param01);
		tv_param02 = (TextView) findViewById(R.id.llBankcard);
		tv_param02_content = (TextView) findViewById(R.id.tvcb_param01_content);
		tv_param01_content.setText(mSettings.getString("realName", ""));
		if (mSettings.getString("usrType", "01").equals("01")) {
			tv_param02.setText("身份证");
		} else
			tv_param02.setText("企业机构代码");
		// 证件号只显示前6位和后2位，中间用*遮盖
		String ss = mSettings.getString("usrIdentity", "");
		// Values longer than 8 characters keep the first 6 and last 2 characters with one asterisk
		// per hidden character; shorter ones are shown unmasked.
		if (ss.length() > 8) {
			int num = ss.length() - 8;
			ss = ss.substring(0, 6);
			for (int i = 0; i < num; i++) {
				ss = ss + "*";
			}
			ss += mSettings.getString("usrIdentity", "")
					.substring(
							mSettings.getString("usrIdentity", "").length() - 2,
							mSettings.getString("usrIdentity", "").length());
		}
		tv_param02_content.setText(ss);
		tv_auth_status = (TextView) findViewById(R.id.tvSwiperSelfCheck);
		status = Integer.parseInt(mSettings.getString("authFlag", "0"));
		if (status == 1) {
			tv_auth_status.setText("未实名认证");
		} else if (status == 2) {
			tv_auth_status.setText("实名审核中");
		} else if (status == 3) {
			tv_auth_status.setText("实名审核通过");
		} else if (status == 4) {
			// When reMark is missing, its default text is shown as the reason; only an empty
			// stored reMark gives the plain failure text.
			if (!mSettings.getString("reMark", "认证失败").equals("")) {
				tv_auth_status.setText("失败原因:"+mSettings.getString("reMark", "认证失败"));
			} else
				tv_auth_status.setText("认证失败");
		} else {
			// Any flag outside 1 to 4 blanks the state text.
			tv_auth_status.setText("");
		}

		tv_auth_status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Under review or already approved, so nothing is uploaded.
				if (status == 2 || status == 3) {
					return;
				}
				Intent intent = new Intent(ShowUserInfoActivity2.this,
						UploadSimpleActivity.class);
				startActivityForResult(intent, 0);
			}
		});

	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

	}

}
