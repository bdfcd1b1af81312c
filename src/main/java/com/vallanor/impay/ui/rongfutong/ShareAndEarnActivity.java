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
 * 边分享边赚钱：以本人手机号为推荐码，把下载地址和推荐码分享出去。
 */
public class ShareAndEarnActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_and_earn);
		initTitle(R.string.account_title_share_earn);
		final String phone = mSettings.getString("BINDPHONENUM", "");
		((TextView) findViewById(R.id.tv_share_code)).setText(MessageFormat.format(
				getString(R.string.account_text_recommend_code), phone));
		findViewById(R.id.btn_share_earn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, MessageFormat.format(
						getString(R.string.account_text_share_earn), getString(R.string.app_name),
						OemConfigure.getOemConfigure(ShareAndEarnActivity.this).dwnAddr, phone));
				startActivity(Intent.createChooser(shareIntent, getTitle()));
			}
		});
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
