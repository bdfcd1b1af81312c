/*
 * Maps each resultBean entry of an exchange-rate reply to a RateInfo holding name, code, buy rate
 * and sell price, all kept as the strings the server sent.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.RateInfo;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 汇率查询应答（MallgetExchangeRate），resultBean 为 [{"name","code","buyRate","sellPrice"}]；
 * 没有 resultBean 时 getRatesList 为 null。
 */
public class RateQueryResponseMessage extends QZResponseMessage2 {

	private ArrayList<RateInfo> ratesList;

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		// Reset first, so a reply without resultBean yields null instead of the list from an
		// earlier parse. Callers must check for null here, unlike the game list replies, which
		// give an empty list.
		ratesList = null;
		JSONArray array = (JSONArray) obj.get("resultBean");
		if (array == null) {
			return;
		}
		ratesList = new ArrayList<RateInfo>();
		for (Object o : array) {
			JSONObject item = (JSONObject) o;
			RateInfo rate = new RateInfo();
			rate.setName((String) item.get("name"));
			rate.setCode((String) item.get("code"));
			rate.setBuyRate((String) item.get("buyRate"));
			rate.setSellPrice((String) item.get("sellPrice"));
			ratesList.add(rate);
		}
	}

	public ArrayList<RateInfo> getRatesList() {
		return ratesList;
	}
}
