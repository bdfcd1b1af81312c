/*
 * Shows the bound phone number from mSettings and wires four buttons to the account screens:
 * identity info, password change, the notice page and account cancellation. The identity button
 * chooses between the fill-in and show screens by the stored authFlag. Cancellation is started for
 * a result with request code 0, and only result code 128 on that request clears the task and opens
 * LoginActivity.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 账户管理：显示绑定手机号，进入实名信息、修改登录密码、注销须知（InfoActivity）、注销账户。
 * 调用方可用"title"传入标题；账户注销成功后回到登录页。
 */
public class AccountManageActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manage);
		// A title passed by the caller replaces the default title; null and an empty string both
		// count as missing.
		String title = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(title)) {
			initTitle(R.string.account_title_manage);
		} else {
			initTitle(title);
		}
		((TextView) findViewById(R.id.tv_account_phone)).setText(mSettings.getString("BINDPHONENUM", ""));
		findViewById(R.id.btn_account_info).setOnClickListener(this);
		findViewById(R.id.btn_account_pwd).setOnClickListener(this);
		findViewById(R.id.btn_account_notice).setOnClickListener(this);
		findViewById(R.id.btn_account_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_account_info) {
			// 未填写或认证失败时填写身份信息，否则查看已存的信息
			String authFlag = mSettings.getString("authFlag", "0");
			// authFlag defaults to "0" when it was never stored, so a fresh account goes to
			// FillUserInfoActivity.
			if ("0".equals(authFlag) || "4".equals(authFlag)) {
				startActivity(new Intent(this, FillUserInfoActivity.class));
			} else {
				startActivity(new Intent(this, ShowUserInfoActivity2.class));
			}
		} else if (v.getId() == R.id.btn_account_pwd) {
			startActivity(new Intent(this, ModifyPwdActivity.class));
		} else if (v.getId() == R.id.btn_account_notice) {
			// 注销账户前阅读服务器下发的注销须知
			startActivity(new Intent(this, InfoActivity.class).putExtra("noticecode", Constants.INTRO_CODE_ACCOUNT_LOGOUT));
		} else if (v.getId() == R.id.btn_account_logout) {
			startActivityForResult(new Intent(this, AccountLogoutActivity.class), 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == 128) {
			// 账户已注销：清掉所有页面，回到登录页
			Intent it = new Intent(this, LoginActivity.class);
			// NEW_TASK together with CLEAR_TASK discards the activities already in the task, so
			// Back from the login screen cannot reach the cancelled account's pages; finish() also
			// ends this one.
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(it);
			finish();
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
