/*
 * Turns the resultBean array of the card-kind list reply into OufeiPayListInfo entries holding
 * only id and name. QZResponseMessage2.parseResponse reads the shared result code first.
 */
package com.vallanor.impay.oufeipay;

import com.vallanor.impay.protocol.QZResponseMessage2;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 卡密商品种类应答（OFKMListProduct），resultBean 为 [{"cardid","cardname"}]。
 */
public class OufeiInfoResponse extends QZResponseMessage2 {

	private ArrayList<OufeiPayListInfo> gameListInfo;

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		// Rebuilt on every parse; a missing resultBean, including an empty reply string, yields an
		// empty list.
		gameListInfo = new ArrayList<OufeiPayListInfo>();
		JSONArray array = (JSONArray) obj.get("resultBean");
		if (array == null) {
			return;
		}
		for (Object o : array) {
			JSONObject item = (JSONObject) o;
			OufeiPayListInfo info = new OufeiPayListInfo();
			info.setCardid((String) item.get("cardid"));
			info.setCardname((String) item.get("cardname"));
			gameListInfo.add(info);
		}
	}

	public ArrayList<OufeiPayListInfo> getGameListInfo() {
		return gameListInfo;
	}
}
