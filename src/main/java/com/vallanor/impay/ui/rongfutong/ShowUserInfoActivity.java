/*
 * Displays the stored real name, an ID-type label and a masked ID number, all read from mSettings.
 */
package com.vallanor.impay.ui.rongfutong;

import android.os.Bundle;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

public class ShowUserInfoActivity extends BaseActivity {

	private TextView tv_param01_content;
	private TextView tv_param02_content;
	private TextView tv_param03_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.show_user_info);

		initTitle(R.string.text_prepay_card_id);
		initNetwork();
		tv_param01_content = (TextView) findViewById(R.id.tvcb_param01);
		tv_param02_content = (TextView) findViewById(R.id.tvcb_param01_content);
		tv_param03_content = (TextView) findViewById(R.id.tvcb_param02_content);
		tv_param01_content.setText(mSettings.getString("realName", ""));

		// A usrType of "01", also the default when unset, selects the ID-card label; any other
		// value selects the organization-code label.
		if (mSettings.getString("usrType", "01").equals("01")) {
			tv_param03_content.setText("身份证");
		} else
			tv_param03_content.setText("企业机构代码");
		// 证件号只显示前6位和后2位，中间用*遮盖
		String ss = mSettings.getString("usrIdentity", "");
		// Example: an 18-character value keeps its 6 leading characters, gets 10 asterisks, then
		// its last 2. Values of 8 characters or fewer are shown in full.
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

	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

	}

}
