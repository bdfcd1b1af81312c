package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 功能：找回密码第二步，输入两次新密码后提交 RetrievePassword（带上一步的手机号、姓名、身份证号和验证码）。
 * 成功后返回 128，找回密码界面随之关闭，回到登录界面。
 */
public class ResetPasswordActivity extends BaseActivity {

	private EditText et_password;
	private EditText et_password_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password);
		initTitle(R.string.title_reset_password);
		initNetwork();

		et_password = (EditText) findViewById(R.id.et_new_password);
		et_password_confirm = (EditText) findViewById(R.id.et_new_password_confirm);
		Button btn_submit = (Button) findViewById(R.id.btn_reset_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = et_password.getText().toString();
				if (pwd.length() < 6) {
					showToast("密码长度不能少于6位");
				} else if (!pwd.equals(et_password_confirm.getText().toString())) {
					showToast("两次输入的密码不一致");
				} else {
					payInfo.setDoAction("RetrievePassword");
					AddHashMap("mobileNo", getIntent().getStringExtra("phone"));
					AddHashMap("realName", getIntent().getStringExtra("realName"));
					AddHashMap("identity", getIntent().getStringExtra("identity"));
					AddHashMap("mobileMac", getIntent().getStringExtra("mobileMac"));
					AddHashMap("newPassword", pwd);
					startAction(getResources().getString(R.string.msg_please_waitfor_retry), false);
				}
			}
		});
	}

	@Override
	protected void handleResult(EpaymentXMLData mEXMLData) {
		new AlertDialog.Builder(this).setTitle(R.string.title_reset_password).setIcon(R.drawable.icon_success)
				.setMessage("密码已重置，请用新密码登录")
				.setCancelable(false)
				.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setResult(128);
						finish();
					}
				}).show();
	}
}
