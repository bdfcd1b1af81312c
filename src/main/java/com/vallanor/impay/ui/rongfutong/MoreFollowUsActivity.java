/*
 * Shows the official web address, taken from the OEM configuration and formatted into a resource
 * string, and opens AttentionActivity from the follow button; it sends no request.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.OemConfigure;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

/**
 * 关注我们：显示官方网站，可进入关注微信公众号。
 */
public class MoreFollowUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_follow_us);
		initTitle(R.string.account_more_follow_us);
		((TextView) findViewById(R.id.tv_follow_web)).setText(MessageFormat.format(
				getString(R.string.account_text_web), OemConfigure.getOemConfigure(this).webAddr));
		findViewById(R.id.btn_follow_weixin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started plainly rather than for a result, so this page stays open underneath.
				startActivity(new Intent(MoreFollowUsActivity.this, AttentionActivity.class));
			}
		});
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
