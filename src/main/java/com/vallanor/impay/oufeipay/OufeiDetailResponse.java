/*
 * Turns the resultBean array of the gift-card detail reply into a list of OufeiDetailInfo, one per
 * element in reply order. QZResponseMessage2.parseResponse reads the result code first and then
 * calls parseBody.
 */
package com.vallanor.impay.oufeipay;

import com.vallanor.impay.protocol.QZResponseMessage2;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 礼品卡面值应答（OFKMDetailProduct），resultBean 为
 * [{"cardid","subclassid","cardname","innum","amounts","pervalue"}]。
 */
public class OufeiDetailResponse extends QZResponseMessage2 {

	private ArrayList<OufeiDetailInfo> gameDetilInfo;

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		// A fresh list on every parse, so reusing the object replaces rows rather than appending
		// them. A reply without resultBean leaves an empty list instead of null.
		gameDetilInfo = new ArrayList<OufeiDetailInfo>();
		JSONArray array = (JSONArray) obj.get("resultBean");
		if (array == null) {
			return;
		}
		for (Object o : array) {
			JSONObject item = (JSONObject) o;
			OufeiDetailInfo info = new OufeiDetailInfo();
			info.setCardid((String) item.get("cardid"));
			info.setSubclassid((String) item.get("subclassid"));
			info.setCardname((String) item.get("cardname"));
			info.setInnum((String) item.get("innum"));
			info.setAmounts((String) item.get("amounts"));
			info.setPervalue((String) item.get("pervalue"));
			gameDetilInfo.add(info);
		}
	}

	/**
	 * Returns null until parseResponse has run once.
	 */
	public ArrayList<OufeiDetailInfo> getGameDetilInfo() {
		return gameDetilInfo;
	}
}
