/*
 * Parses the bundled province and city list into CityInfo entries, one per array element. A
 * province appears once per city, so a province with five cities yields five entries sharing its
 * code.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.CityInfo;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * 省市列表（res/raw/bank_city）：[{"provinceCode","provinceName","cityCode","cityName"}, ...]，
 * 每个城市一项。
 */
public class CityResponse {
	private ArrayList<CityInfo> list;

	public void parseResponse(String json) throws ParseException {
		JSONArray array = (JSONArray) new JSONParser().parse(json);
		// Set only after parsing succeeds, so malformed text leaves the earlier list, or null, in
		// place.
		list = new ArrayList<CityInfo>();
		for (Object o : array) {
			JSONObject item = (JSONObject) o;
			list.add(new CityInfo((String) item.get("provinceCode"), (String) item.get("provinceName"),
					(String) item.get("cityCode"), (String) item.get("cityName")));
		}
	}

	public ArrayList<CityInfo> getList() {
		return list;
	}
}
