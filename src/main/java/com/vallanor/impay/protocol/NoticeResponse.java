/*
 * Converts each resultBean element into a NoticeInfo with code, text, title, effect time and an
 * int tag. The list is null when resultBean is absent.
 */
package com.vallanor.impay.protocol;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import com.vallanor.impay.data.NoticeInfo;

/**
 * GetPublicNotice 的应答（也是本地保存的 "notice"/"noticeSelf"）：resultBean 为
 * [{"noticeCode","noticeContent","noticeTitle","effectTime","noticeTag"}]，noticeTag "1" 为新公告。
 * 每次解析都得到一个新列表。
 */
public class NoticeResponse extends QZResponseMessage2 {

	private ArrayList<NoticeInfo> list;

	@Override
	protected void parseBody(JSONObject obj) {
		list = null;
		JSONArray array = (JSONArray) obj.get("resultBean");
		if (array == null)
			return;
		list = new ArrayList<NoticeInfo>();
		for (Object o : array) {
			JSONObject item = (JSONObject) o;
			NoticeInfo info = new NoticeInfo();
			info.setCode((String) item.get("noticeCode"));
			info.setContent((String) item.get("noticeContent"));
			info.setNoticeTitle((String) item.get("noticeTitle"));
			info.setEffectTime((String) item.get("effectTime"));
			Object tag = item.get("noticeTag");
			// toString lets the tag arrive as the string "1" or the number 1, both giving 1. A
			// missing tag gives 0, and non-numeric text throws NumberFormatException.
			info.setTag(tag == null ? 0 : Integer.parseInt(tag.toString()));
			list.add(info);
		}
	}

	public ArrayList<NoticeInfo> getList() {
		return list;
	}
}
