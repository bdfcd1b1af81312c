package com.vallanor.impay.protocol;

import org.json.simple.JSONObject;

/**
 * 只读返回码与信息的通用 JSON 应答（BaseActivity 用它检查 JSON 请求的业务结果）。
 */
public class CommonResponse extends QZResponseMessage2 {

	@Override
	protected void parseBody(JSONObject obj) {
	}
}
