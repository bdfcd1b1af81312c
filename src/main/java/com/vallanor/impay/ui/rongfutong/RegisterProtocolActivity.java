/*
 * Shows a text page loaded from a raw resource, either the protocol or the introduction, chosen by
 * the "title" int extra. The bytes are read fully, decoded as UTF-8, and have their placeholders
 * filled with the template string and OEM configuration values.
 */
package com.vallanor.impay.ui.rongfutong;

import android.os.Bundle;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.OemConfigure;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public class RegisterProtocolActivity extends BaseActivity{
	private int curType = 0;
	private TextView mTvProtocol;
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.protocol);
		// A missing extra gives 0, which falls into the introduction branch.
		int title = getIntent().getIntExtra("title", 0);
		initTitle(title);
		mTvProtocol = (TextView)findViewById(R.id.product_items_btn_number);
		InputStream is ;
		if(title == R.string.title_transfer_account){
			curType = R.raw.protocol;
			is = getResources().openRawResource(R.raw.protocol); //得到资源
		}else{
			curType = R.raw.introduce;
			is = getResources().openRawResource(R.raw.introduce); //得到资源
		}
		// Reads one byte at a time into a buffer that starts at 8192 and grows as needed. On an
		// IOException, whatever was read so far is still shown.
		ByteArrayBuffer buffer = new ByteArrayBuffer(8192);
		try {
			for (int current = 0; (current = is.read()) != -1;){
				buffer.append(current);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		LogUtil.printInfo(EncodingUtils.getString(buffer.toByteArray(), "UTF8"));
		// CRLF line endings are normalised to LF before display.
		String s = EncodingUtils.getString(buffer.toByteArray(), "UTF8").replaceAll("\r\n", "\n");
		// MessageFormat fills {0}, {1} and {2}, and it treats single quotes as quoting, so a
		// literal apostrophe in the raw text must be written doubled.
		if(curType == R.raw.protocol){
			mTvProtocol.setText(MessageFormat.format(s, getResources().getString(R.string.template),OemConfigure.getOemConfigure(this).fullName,OemConfigure.getOemConfigure(this).fullName)); 
		}else{
			mTvProtocol.setText(MessageFormat.format(s, getResources().getString(R.string.template),OemConfigure.getOemConfigure(this).mail,OemConfigure.getOemConfigure(this).webAddr)); 
		}
	}
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}

}
