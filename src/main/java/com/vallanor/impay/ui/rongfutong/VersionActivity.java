/*
 * Fills a version screen with the client version text, the configured full name and an image. The
 * image is the qr_code drawable if one is bundled, replaced by a square, screen-wide bitmap that
 * Utils.createImage builds from the configured download address whenever that call returns one.
 */
package com.vallanor.impay.ui.rongfutong;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.base.OemConfigure;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

/**
 * 版本信息
 */
public class VersionActivity extends BaseActivity {
	
	private ImageView qr_codeImageView;
	private TextView tv_version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version);
		initTitle(R.string.text_receive_pay_account);

		tv_version = (TextView) findViewById(R.id.iv_flag);
		// Fills the format string's placeholders with Constants.CLIENTVERSION.
		tv_version.setText(MessageFormat.format(getResources().getString(R.string.button_prev), Constants.CLIENTVERSION));
		qr_codeImageView = (ImageView) findViewById(R.id.tv_version);
		// Looked up by name at runtime; getIdentifier returns 0 when no such drawable exists,
		// leaving the view unchanged.
		int id = getResources().getIdentifier("qr_code", "drawable",
				getPackageName());
		if (id > 0) {
			qr_codeImageView.setImageResource(id);
		}
		
		String text = OemConfigure.getOemConfigure(VersionActivity.this).dwnAddr ;
	    int screen_w = Utils.getScreenMetrics(VersionActivity.this).widthPixels;
	    // Width and height are both the screen width; a non-null result overrides the drawable set
	    // above.
	    Bitmap bitmap = Utils.createImage(text, screen_w, screen_w);
	    if (null != bitmap) {
	    	qr_codeImageView.setImageBitmap(bitmap);
	    }
		
		TextView textView2 = (TextView) findViewById(R.id.view1);
		textView2.setText(OemConfigure.getOemConfigure(VersionActivity.this).fullName);
	}

	/**
	 * Left empty; onCreate starts no request.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

	}
}
