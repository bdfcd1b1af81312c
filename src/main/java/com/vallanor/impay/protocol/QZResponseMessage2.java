/*
 * Base for JSON replies: parseResponse reads the shared result block, then calls the subclass's
 * parseBody with the whole object, so subclasses see both result and resultBean.
 */
package com.vallanor.impay.protocol;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * JSON 应答的公共部分：{"result":{"resultCode":"0000","message":"..."},"resultBean":...}。
 * parseResponse 取出 result 的返回码与信息，再交给子类的 parseBody 解析业务数据。
 */
public abstract class QZResponseMessage2 {

	protected String resultCode;
	protected String message;

	public void parseResponse(String json) throws ParseException {
		// 空串（本地尚未保存）按无内容处理
		JSONObject obj = json == null || json.trim().length() == 0 ? new JSONObject()
				: (JSONObject) new JSONParser().parse(json);
		// Cleared first so a reply without result does not keep codes from a previous parse on the
		// same object.
		resultCode = null;
		message = null;
		JSONObject result = (JSONObject) obj.get("result");
		if (result != null) {
			resultCode = (String) result.get("resultCode");
			message = (String) result.get("message");
		}
		parseBody(obj);
	}

	protected abstract void parseBody(JSONObject obj) throws ParseException;

	public String getResultCode() {
		return resultCode;
	}

	public String getMessage() {
		return message;
	}
}
