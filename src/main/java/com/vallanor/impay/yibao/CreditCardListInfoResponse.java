/*
 * Turns the JSON answer that lists bound credit cards into CreditCardInfo objects, one for each
 * element of the resultBean array, in array order.
 */
package com.vallanor.impay.yibao;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * YeePay005 应答（已绑定信用卡列表）：
 * {"result":{...},"resultBean":[{"bankname","bindid","card","name"}, ...]}。
 */
public class CreditCardListInfoResponse {
	private ArrayList<CreditCardInfo> creditCardInfos;

	public void parseResponse(String json) throws ParseException {
		if (json == null) {
			// A null answer fails as a ParseException, so callers deal with a single exception
			// type.
			throw new ParseException(ParseException.ERROR_UNEXPECTED_EXCEPTION);
		}
		JSONObject obj = (JSONObject) new JSONParser().parse(json);
		JSONArray cards = (JSONArray) obj.get("resultBean");
		// The list is replaced on every parse that gets this far. A missing resultBean therefore
		// leaves it empty, neither null nor holding an earlier result.
		creditCardInfos = new ArrayList<CreditCardInfo>();
		if (cards == null) {
			return;
		}
		for (Object o : cards) {
			JSONObject item = (JSONObject) o;
			creditCardInfos.add(new CreditCardInfo((String) item.get("bankname"), (String) item.get("bindid"),
					(String) item.get("card"), (String) item.get("name")));
		}
	}

	public ArrayList<CreditCardInfo> getCreditCardInfos() {
		return creditCardInfos;
	}
}
