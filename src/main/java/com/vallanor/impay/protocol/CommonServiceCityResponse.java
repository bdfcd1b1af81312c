/*
 * Collects city names from resultBean into a fresh list on each parse, keeping reply order; a
 * missing resultBean gives an empty list.
 */
package com.vallanor.impay.protocol;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 按业务类型查城市（GolfqueryCityByType）的应答，resultBean 为城市名数组
 */
public class CommonServiceCityResponse extends QZResponseMessage2 {

	private ArrayList<String> cityList;

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		cityList = new ArrayList<String>();
		JSONArray arr = (JSONArray) obj.get("resultBean");
		if (arr != null) {
			for (Object o : arr) {
				// Using toString rather than a cast lets numbers pass too, so 12 is stored as
				// "12".
				cityList.add(o.toString());
			}
		}
	}

	public ArrayList<String> getCityList() {
		return cityList;
	}
}
