/*
 * Reads the prepaid-card list from either a bare JSON array or an object whose resultBean is that
 * array, giving one CardInfo per element. Parse errors are logged and leave an empty list rather
 * than throwing.
 */
package com.vallanor.impay.protocol;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import com.vallanor.impay.data.CardInfo;
import com.vallanor.impay.utils.LogUtil;

/**
 * GetUserCardList 应答里的预付卡列表（EpaymentXMLData.getCardInfoList()）：
 * JSON 数组 [{"cardIdx":..,"cardId":..,"cardAliasName":..}]，或带 resultBean 数组的 JSON 对象。
 */
public class CardInfoListResponse {

	private ArrayList<CardInfo> cardList = new ArrayList<CardInfo>();

	public void parserCardInfoList(String str) {
		// Reset first so a second call never keeps the previous cards, even when the new input is
		// blank or malformed.
		cardList = new ArrayList<CardInfo>();
		if (str == null || str.trim().length() == 0)
			return;
		try {
			Object obj = new JSONParser().parse(str);
			if (obj instanceof JSONObject)
				obj = ((JSONObject) obj).get("resultBean");
			// Any other shape, such as an object without resultBean, ends with the empty list.
			if (!(obj instanceof JSONArray))
				return;
			for (Object o : (JSONArray) obj) {
				JSONObject item = (JSONObject) o;
				CardInfo info = new CardInfo();
				info.setCardIdx((String) item.get("cardIdx"));
				info.setCardId((String) item.get("cardId"));
				info.setCardAliasName((String) item.get("cardAliasName"));
				cardList.add(info);
			}
		} catch (ParseException e) {
			LogUtil.printError(e.toString());
		}
	}

	public ArrayList<CardInfo> getCardList() {
		return cardList;
	}

	public int getCardCount() {
		return cardList.size();
	}
}
