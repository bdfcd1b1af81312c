package com.vallanor.impay.protocol;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import com.vallanor.impay.data.NoticeInfo;

/**
 * GetUserInstruction 的应答（也是本地保存的 "intro"）：
 * resultBean 为 [{"instrCode":..,"instrContent":..}]，version 为说明的版本号。
 */
public class IntroduceResponse extends QZResponseMessage2 {

	private String version;
	private ArrayList<NoticeInfo> list;

	@Override
	protected void parseBody(JSONObject obj) {
		version = (String) obj.get("version");
		list = null;
		JSONArray array = (JSONArray) obj.get("resultBean");
		if (array == null)
			return;
		list = new ArrayList<NoticeInfo>();
		for (Object o : array) {
			JSONObject item = (JSONObject) o;
			NoticeInfo info = new NoticeInfo();
			info.setCode((String) item.get("instrCode"));
			info.setContent((String) item.get("instrContent"));
			list.add(info);
		}
	}

	public String getVersion() {
		return version;
	}

	public ArrayList<NoticeInfo> getList() {
		return list;
	}
}
