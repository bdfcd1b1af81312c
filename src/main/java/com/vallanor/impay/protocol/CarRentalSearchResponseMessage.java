/*
 * Wraps each element of resultBean in a CarRental built from the element's map. A reply without
 * resultBean leaves an empty list, and each parse replaces the previous one.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.tourism.CarRental;

import java.util.ArrayList;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 租车车型查询的应答，resultBean 为车型数组
 */
public class CarRentalSearchResponseMessage extends QZResponseMessage2 {

	private ArrayList<CarRental> carRentalList;

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		carRentalList = new ArrayList<CarRental>();
		JSONArray arr = (JSONArray) obj.get("resultBean");
		if (arr != null) {
			for (Object o : arr) {
				// Each element must be a JSON object, since it is cast to Map.
				carRentalList.add(new CarRental((Map<?, ?>) o));
			}
		}
	}

	public ArrayList<CarRental> getcommonServicesList() {
		return carRentalList;
	}
}
