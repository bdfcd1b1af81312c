/*
 * Static guide page: it only inflates its layout and sets the title, and it sends no request, so
 * handleResult stays empty.
 */
package com.vallanor.impay.ui.rongfutong;

import android.os.Bundle;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 功能：主界面第二个标签页，指引用户用微信“附近”找到并关注我们（说明文字与二维码）
 */
public class GuideWeiChatNearbyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_weichat_nearby);
		initTitle(R.string.title_weichat_nearby);
	}

	@Override
	protected void handleResult(EpaymentXMLData mEXMLData) {
	}
}
