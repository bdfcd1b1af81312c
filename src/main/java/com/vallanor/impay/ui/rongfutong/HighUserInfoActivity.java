/*
 * Sets up the shared upload page for the high-level check by giving the superclass imgApplyType,
 * flagKey and flagValue. The status text follows the stored high_authFlag, and submitting is
 * disabled while the check is under review or once it has passed.
 */
package com.vallanor.impay.ui.rongfutong;

import android.os.Bundle;
import android.view.View;

import com.vallanor.impay.ui.yjqb.R;

/**
 * 高级实名认证：显示高级认证状态（high_authFlag：0或空 未申请，1 审核中，2 未通过，3 已通过），
 * 未申请或未通过时拍一张本人手持身份证与银行卡的照片提交，成功后状态为审核中。
 */
public class HighUserInfoActivity extends UploadSimpleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle(R.string.account_title_high_auth);
		imgApplyType = "05";
		flagKey = "high_authFlag";
		flagValue = "1";
		btn_full.setVisibility(View.GONE);
		String flag = mSettings.getString("high_authFlag", "0");
		if ("1".equals(flag)) {
			tv_status.setText(R.string.account_high_auth_checking);
			btn_submit.setEnabled(false);
		} else if ("2".equals(flag)) {
			tv_status.setText(R.string.account_high_auth_failed);
		} else if ("3".equals(flag)) {
			tv_status.setText(R.string.account_high_auth_passed);
			btn_submit.setEnabled(false);
		} else {
			tv_status.setText(R.string.account_high_auth_hint);
		}
	}
}
