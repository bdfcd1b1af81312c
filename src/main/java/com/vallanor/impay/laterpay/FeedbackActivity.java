/*
 * Lets a user send feedback text. The click handler rejects empty input, fills payInfo and the
 * extra parameters, and starts the request through BaseActivity. handleResult, called with the
 * server reply, shows a confirmation and closes the screen.
 */
package com.vallanor.impay.laterpay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 意见反馈：填写意见后提交（UserFeedback），成功后提示并关闭。
 */
public class FeedbackActivity extends BaseActivity {

	private EditText et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initTitle(R.string.account_more_feedback);
		initNetwork();
		et_content = (EditText) findViewById(R.id.et_feedback_content);
		findViewById(R.id.btn_feedback_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_content.getText().toString().trim();
				// Input made only of whitespace trims to empty and is rejected before any request
				// is made.
				if (TextUtils.isEmpty(content)) {
					showToast(getString(R.string.account_msg_feedback_empty));
					return;
				}
				payInfo.setDoAction("UserFeedback");
				AddHashMap("mobileNo", payInfo.getPhoneNum());
				try {
					// The text is percent-encoded here and encoded again when the request body is
					// built: "a b" becomes "a+b" here and "a%2Bb" in the sent body.
					AddHashMap("content", URLEncoder.encode(content, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					// The Java platform always supports UTF-8, so this branch, which sends empty
					// content, only runs if encoding throws.
					AddHashMap("content", "");
				}
				startAction(getString(R.string.account_msg_wait_feedback), false);
			}
		});
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		showToastInfo(this, getString(R.string.account_msg_feedback_done), Toast.LENGTH_SHORT);
		finish();
	}
}
