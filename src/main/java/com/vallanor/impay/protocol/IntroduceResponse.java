/*
 * Reads instruction entries into NoticeInfo objects and works out the instructions' version. It
 * takes the top-level version when present, and otherwise the newest instrVersion found, compared
 * segment by segment by newer.
 */
package com.vallanor.impay.protocol;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import com.vallanor.impay.data.NoticeInfo;

/**
 * GetUserInstruction 的应答（也是本地保存的 "intro"）：
 * resultBean 为 [{"instrCode":..,"instrContent":..,"instrVersion":..}]；version 为说明的版本号
 * （应答体没有 version 时取各条 instrVersion 中最新的）。
 */
public class IntroduceResponse extends QZResponseMessage2 {

	private String version;
	private ArrayList<NoticeInfo> list;

	@Override
	protected void parseBody(JSONObject obj) {
		version = (String) obj.get("version");
		// Reset so a reply without resultBean leaves null, not the earlier list.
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
			String v = (String) item.get("instrVersion");
			// For example, instrVersion "1.2" followed by "1.10" ends as "1.10", because newer
			// compares 10 with 2.
			if (obj.get("version") == null && v != null && (version == null || newer(v, version)))
				version = v;
		}
	}

	public String getVersion() {
		return version;
	}

	public ArrayList<NoticeInfo> getList() {
		return list;
	}

	/** 按段比较版本号："1.0.10" 比 "1.0.9" 新 */
	private static boolean newer(String v, String than) {
		String[] a = v.split("\\."), b = than.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// Missing segments count as 0, so "1.0" and "1.0.0" are equal and newer returns false;
			// a non-numeric segment throws NumberFormatException.
			int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y)
				return x > y;
		}
		return false;
	}
}
