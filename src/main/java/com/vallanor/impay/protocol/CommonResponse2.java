package com.vallanor.impay.protocol;

import org.json.simple.JSONObject;

/**
 * EnquiryOrder 的 JSON 应答：BaseActivity 只读其返回码与信息，订单内容由 OrderDetailResponse 解析。
 */
public class CommonResponse2 extends QZResponseMessage2 {

	@Override
	protected void parseBody(JSONObject obj) {
	}
}
