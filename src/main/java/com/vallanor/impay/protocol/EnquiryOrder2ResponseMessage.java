/*
 * Reads order status and fee code from the resultBean object of the SDK order query. Unlike the
 * list replies, a missing resultBean, including an empty reply string, throws ParseException and
 * the earlier values are kept.
 */
package com.vallanor.impay.protocol;

import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * SDK 订单查询应答（EnquiryOrder2）：resultBean 中的订单状态（00 待支付）与费率代码 feeCode。
 */
public class EnquiryOrder2ResponseMessage extends QZResponseMessage2 {

	private String orderStatus;
	private String feeCode;

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getFeeCode() {
		return feeCode;
	}

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		JSONObject bean = (JSONObject) obj.get("resultBean");
		if (bean == null) {
			throw new ParseException(ParseException.ERROR_UNEXPECTED_EXCEPTION);
		}
		orderStatus = (String) bean.get("orderStatus");
		feeCode = (String) bean.get("feeCode");
	}
}
