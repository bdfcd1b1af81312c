/*
 * Collects the area names from resultBean as plain strings, in reply order, replacing the list on
 * every parse; without resultBean the list is empty.
 */
package com.vallanor.impay.protocol;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 按城市与业务类型查区域（GolfqueryAreaByCityType）的应答，resultBean 为区域名数组
 */
public class CommonServiceAreaResponse extends QZResponseMessage2 {

	private ArrayList<String> areaList;

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		areaList = new ArrayList<String>();
		JSONArray arr = (JSONArray) obj.get("resultBean");
		if (arr != null) {
			for (Object o : arr) {
				// toString also accepts numeric elements, so 12 becomes "12".
				areaList.add(o.toString());
			}
		}
	}

	public ArrayList<String> getAreaList() {
		return areaList;
	}
}
