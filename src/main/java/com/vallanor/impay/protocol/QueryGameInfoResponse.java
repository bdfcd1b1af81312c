/*
 * Turns the resultBean array of a game-list reply into GameListInfo entries that hold only the
 * card id and card name. parseBody fills the list and getGameListInfo reads it.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.GameListInfo;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 游戏列表应答（gamerecharge），resultBean 为 [{"cardid","cardname"}]。
 */
public class QueryGameInfoResponse extends QZResponseMessage2 {

	private ArrayList<GameListInfo> gameListInfo;

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		// Replaced on every parse, before the null check. A missing resultBean therefore leaves an
		// empty list, while the getter returns null before any parse.
		gameListInfo = new ArrayList<GameListInfo>();
		JSONArray array = (JSONArray) obj.get("resultBean");
		if (array == null) {
			return;
		}
		for (Object o : array) {
			JSONObject item = (JSONObject) o;
			GameListInfo info = new GameListInfo();
			info.setCardid((String) item.get("cardid"));
			info.setCardname((String) item.get("cardname"));
			gameListInfo.add(info);
		}
	}

	public ArrayList<GameListInfo> getGameListInfo() {
		return gameListInfo;
	}
}
