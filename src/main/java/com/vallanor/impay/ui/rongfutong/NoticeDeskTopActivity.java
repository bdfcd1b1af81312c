/*
 * Reads two stored notice lists keyed by the bound phone number, shows the unread ones together,
 * and on OK rewrites both lists with every tag set to 0 before returning RESULT_OK. load() parses
 * a stored JSON string through NoticeResponse. appendNew and markRead both go through load(), so
 * they see the same list for a key.
 */
package com.vallanor.impay.ui.rongfutong;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.protocol.NoticeResponse;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 功能：首页启动时弹出登录后新收到的公告（本地 "notice"+手机号 与 "noticeSelf"+手机号 中 tag 不为 0 的），
 * 点“知道了”后把它们记为已读（tag=0）并返回首页。
 */
public class NoticeDeskTopActivity extends BaseActivity {

	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_desktop);
		initTitle(R.string.title_notice_desktop);
		// The phone number is part of both keys, so notices are kept per account; with the empty
		// default the keys carry no number.
		phone = mSettings.getString("BINDPHONENUM", "");

		StringBuilder sb = new StringBuilder();
		appendNew(sb, "notice" + phone);
		appendNew(sb, "noticeSelf" + phone);
		((TextView) findViewById(R.id.tv_notice_content)).setText(sb.toString().trim());

		Button btn_ok = (Button) findViewById(R.id.btn_notice_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				markRead("notice" + phone);
				markRead("noticeSelf" + phone);
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	private ArrayList<NoticeInfo> load(String key) {
		NoticeResponse response = new NoticeResponse();
		// A parse failure is only logged; whatever list the response holds is returned, and both
		// callers handle null.
		try {
			response.parseResponse(mSettings.getString(key, ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response.getList();
	}

	private void appendNew(StringBuilder sb, String key) {
		ArrayList<NoticeInfo> list = load(key);
		if (list == null)
			return;
		for (NoticeInfo info : list) {
			// Tag 0 marks a notice as already read; any other value shows it.
			if (info.getTag() != 0) {
				if (!StringUtils.isBlank(info.getNoticeTitle()))
					sb.append(info.getNoticeTitle()).append('\n');
				sb.append(info.getContent()).append("\n\n");
			}
		}
	}

	/** 按 LoginActivity 保存公告的格式重新保存，所有公告的 noticeTag 记为 0 */
	private void markRead(String key) {
		ArrayList<NoticeInfo> list = load(key);
		if (list == null)
			return;
		try {
			JSONArray array = new JSONArray();
			for (NoticeInfo info : list) {
				JSONObject noticeObject = new JSONObject();
				noticeObject.put("noticeContent", info.getContent());
				noticeObject.put("noticeCode", info.getCode());
				noticeObject.put("noticeTitle", info.getNoticeTitle());
				// effectTime is written only when the notice has one.
				if (info.getEffectTime() != null)
					noticeObject.put("effectTime", info.getEffectTime());
				noticeObject.put("noticeTag", "0");
				array.put(noticeObject);
			}
			JSONObject resultObject = new JSONObject();
			// The saved text keeps the resultBean and result shape so load() can read it back the
			// same way.
			resultObject.put("resultCode", "0000");
			resultObject.put("message", "success");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("resultBean", array);
			jsonObject.put("result", resultObject);
			// commit() writes synchronously, so the cleared tags are stored before the activity
			// finishes.
			mSettings.edit().putString(key, jsonObject.toString()).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData mEXMLData) {
	}
}
