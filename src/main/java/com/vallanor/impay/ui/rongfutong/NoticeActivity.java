/*
 * Displays the "notice" string extra in a text view; a missing extra shows empty text, because
 * TextView treats null as empty.
 */
package com.vallanor.impay.ui.rongfutong;

import android.os.Bundle;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 功能：显示标题栏“说明”按钮对应的使用说明（BaseActivity.initNotice 传入的 "notice"）
 */
public class NoticeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice);
		initTitle(R.string.title_use_notice);
		TextView tv_notice = (TextView) findViewById(R.id.tv_notice_content);
		tv_notice.setText(getIntent().getStringExtra("notice"));
	}

	@Override
	protected void handleResult(EpaymentXMLData mEXMLData) {
	}
}
