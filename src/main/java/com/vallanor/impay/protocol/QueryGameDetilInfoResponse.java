/*
 * Parses a game recharge-type reply into GameDetilInfo objects. parseBody overrides the base class
 * hook and builds a fresh list on each call. As a result, getGameDetilInfo returns null until
 * parseBody has run, and an empty list when the reply has no resultBean.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.GameDetilInfo;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 游戏充值类型应答（gamerechargesmallquery），resultBean 为
 * [{"cardid","cardname","innum","amounts","pervalue"}]。
 */
public class QueryGameDetilInfoResponse extends QZResponseMessage2 {

	private ArrayList<GameDetilInfo> gameDetilInfo;

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		// The list is created before the null check, so a reply without resultBean still yields an
		// empty list rather than null. Entries from any earlier parse are dropped.
		gameDetilInfo = new ArrayList<GameDetilInfo>();
		JSONArray array = (JSONArray) obj.get("resultBean");
		if (array == null) {
			return;
		}
		for (Object o : array) {
			JSONObject item = (JSONObject) o;
			GameDetilInfo info = new GameDetilInfo();
			// Every field is cast to String, so a JSON number or object in any of these keys
			// throws ClassCastException out of parseBody.
			info.setCardid((String) item.get("cardid"));
			info.setCardname((String) item.get("cardname"));
			info.setInnum((String) item.get("innum"));
			info.setAmounts((String) item.get("amounts"));
			info.setPervalue((String) item.get("pervalue"));
			gameDetilInfo.add(info);
		}
	}

	public ArrayList<GameDetilInfo> getGameDetilInfo() {
		return gameDetilInfo;
	}
}
