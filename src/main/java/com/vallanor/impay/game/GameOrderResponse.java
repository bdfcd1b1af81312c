/*
 * Parses a JSON reply and keeps the orderId and amount strings from its resultBean object. A
 * missing resultBean throws ParseException and leaves both fields unchanged.
 */
package com.vallanor.impay.game;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * 游戏充值下单应答：resultBean 中的订单号 orderId 与金额 amount。
 */
public class GameOrderResponse {

	private String orderId;
	private String amount;

	public void parseBody(String json) throws ParseException {
		JSONObject bean = (JSONObject) ((JSONObject) new JSONParser().parse(json)).get("resultBean");
		if (bean == null) {
			throw new ParseException(ParseException.ERROR_UNEXPECTED_EXCEPTION);
		}
		// Both values are cast to String, so a numeric value in the reply throws
		// ClassCastException.
		orderId = (String) bean.get("orderId");
		amount = (String) bean.get("amount");
	}

	public String getOrderId() {
		return orderId;
	}

	public String getAmount() {
		return amount;
	}
}
