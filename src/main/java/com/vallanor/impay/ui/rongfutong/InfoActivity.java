/*
 * Shows one notice from the intro JSON saved in the SETTINGINFOS preferences, choosing the entry
 * whose code equals the noticecode extra. The OK button closes the screen. A blank intro, a parse
 * failure or the absence of a matching code hides the notice view.
 */
package com.vallanor.impay.ui.rongfutong;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.protocol.IntroduceResponse;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.json.simple.parser.ParseException;

public class InfoActivity extends BaseActivity {
	private Button btn_ok;
	private String noticeCode;
	private TextView tv_notice;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.info);
		tv_notice = (TextView) this.findViewById(R.id.rlnotice);
		btn_ok = (Button) findViewById(R.id.line_start);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		noticeCode = getIntent().getStringExtra("noticecode");
		if (tv_notice != null) {
			mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
			if (StringUtils.isBlank(mSettings.getString("intro", "")))
				tv_notice.setVisibility(View.GONE);
			else {
				IntroduceResponse introResponse = new IntroduceResponse();
				try {
					introResponse.parseResponse(mSettings.getString("intro", ""));
					ArrayList<NoticeInfo> introList = introResponse.getList();
					// i is declared outside the loop so that after the loop ends, i equal to the
					// list size means no entry matched.
					int i = 0;
					for (; i < introList.size(); i++) {
						if (introList.get(i).getCode().equals(noticeCode)) {
							LogUtil.printInfo(introList.get(i).getContent());
							// Literal backslash-r-backslash-n pairs in the stored text become real
							// line breaks.
							tv_notice.setText("用户须知" + "\n" + introList.get(i).getContent().replace("\\r\\n","\n"));
							break;
						}
					}
					if (i == introList.size())
						tv_notice.setVisibility(View.GONE);
				} catch (ParseException e) {
					e.printStackTrace();
					tv_notice.setVisibility(View.GONE);
				}
			}
		}  
		
		// Lets a long notice scroll inside the TextView.
		tv_notice.setMovementMethod(ScrollingMovementMethod.getInstance());     
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		
	}
}
