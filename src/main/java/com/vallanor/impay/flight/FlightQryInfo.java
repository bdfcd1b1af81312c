/*
 * Maps the first two characters of a flight number, upper-cased, to an airline name from a fixed
 * table filled once in a static block.
 */
package com.vallanor.impay.flight;

import java.util.HashMap;

/**
 * 航班号前两位为航空公司二字代码，由此得出航空公司名称
 */
public class FlightQryInfo {

	private static final HashMap<String, String> AIRLINES = new HashMap<String, String>();
	static {
		String[] pairs = { "CA:中国国航", "MU:东方航空", "CZ:南方航空", "HU:海南航空", "ZH:深圳航空", "3U:四川航空",
				"MF:厦门航空", "FM:上海航空", "SC:山东航空", "KN:中国联航", "9C:春秋航空", "HO:吉祥航空", "G5:华夏航空",
				"JD:首都航空", "8L:祥鹏航空", "PN:西部航空", "GS:天津航空", "EU:成都航空" };
		for (String p : pairs) {
			// Each entry has the form "XX:name": characters 0-1 are the code, and everything after
			// the colon at index 2 is the name.
			AIRLINES.put(p.substring(0, 2), p.substring(3));
		}
	}

	/** 未知的代码返回代码本身 */
	public static String getFlihtName(String flightNo) {
		// Null or one-character input yields the empty string, not null. An unknown code such as
		// "XY1" comes back as "XY".
		if (flightNo == null || flightNo.length() < 2) {
			return "";
		}
		String code = flightNo.substring(0, 2).toUpperCase();
		String name = AIRLINES.get(code);
		return name != null ? name : code;
	}
}
