/*
 * Turns each resultBean element into a CommonService built from its map, serving both list and
 * detail replies through the same list. Each parse replaces the list, and a missing resultBean
 * leaves it empty.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.tourism.CommonService;

import java.util.ArrayList;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 其他服务的列表查询（GolfqueryAllByCityTypeArea）与详情查询（GolfqueryById）的应答，resultBean 为场所数组
 */
public class CommonServiceSearchResponseMessage extends QZResponseMessage2 {

	private ArrayList<CommonService> commonServicesList;

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		commonServicesList = new ArrayList<CommonService>();
		JSONArray arr = (JSONArray) obj.get("resultBean");
		if (arr != null) {
			for (Object o : arr) {
				// Elements must be JSON objects, since they are cast to Map.
				commonServicesList.add(new CommonService((Map<?, ?>) o));
			}
		}
	}

	public ArrayList<CommonService> getcommonServicesList() {
		return commonServicesList;
	}
}
