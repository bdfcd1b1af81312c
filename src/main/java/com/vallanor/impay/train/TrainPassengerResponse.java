/*
 * Parses the frequent-passenger response text itself with JSONParser, turning each resultBean
 * element into a PassengerInfo. The list is cleared first, so a repeated parse replaces the
 * entries rather than appending to them. A missing resultBean leaves the list empty, and a parse
 * error propagates as ParseException after the clear.
 */
package com.vallanor.impay.train;

import java.util.ArrayList;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * 常用联系人查询（GetHistoryLinkManInfo）的应答，resultBean 为
 * [{"linkManNum","linkManName","linkManSex","cardType","cardNum","linkManPhone"}]
 */
public class TrainPassengerResponse {

	private ArrayList<PassengerInfo> trainPassengers = new ArrayList<PassengerInfo>();

	public void parseBody(String json) throws ParseException {
		trainPassengers.clear();
		JSONObject obj = (JSONObject) new JSONParser().parse(json);
		JSONArray arr = (JSONArray) obj.get("resultBean");
		if (arr != null) {
			for (Object o : arr) {
				trainPassengers.add(new PassengerInfo((Map<?, ?>) o));
			}
		}
	}

	public ArrayList<PassengerInfo> getTrainPassengers() {
		return trainPassengers;
	}
}
