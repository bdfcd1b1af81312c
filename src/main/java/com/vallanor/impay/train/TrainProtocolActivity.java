/*
 * Shows the train notice text from a raw resource in a TextView. It reads the resource into a byte
 * buffer, decodes it as UTF-8, logs it, and turns CRLF line endings into LF before display.
 * handleResult ignores any network result.
 */
package com.vallanor.impay.train;

import android.os.Bundle;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public class TrainProtocolActivity extends BaseActivity {

	private TextView mTvProtocol;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.protocol);
		initTitle(R.string.title_pay_loan_account);
		mTvProtocol = (TextView)findViewById(R.id.product_items_btn_number);
		InputStream is = getResources().openRawResource(R.raw.train_notice);
	   	ByteArrayBuffer bb = new ByteArrayBuffer(8192);
		try {
			// Reads one byte per call until read returns -1; if an IOException occurs, the bytes
			// read so far are still shown.
			for(int current=0; (current=is.read()) !=-1; ){
				bb.append(current) ;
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
		LogUtil.printInfo(EncodingUtils.getString(bb.toByteArray(),"UTF8"));
		mTvProtocol.setText(EncodingUtils.getString(bb.toByteArray(),"UTF8").replaceAll("\r\n", "\n"));
	}
	
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

	}
}
