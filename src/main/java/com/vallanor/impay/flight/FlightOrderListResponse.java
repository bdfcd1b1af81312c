/*
 * Turns the body of an order-query reply into a FlightOrderList read from its resultBean object.
 * When resultBean is absent the result is an empty list, so getFlightOrderList never returns null.
 */
package com.vallanor.impay.flight;

import com.vallanor.impay.protocol.QZResponseMessage2;

import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 机票订单查询（YJAriOrderQuery）的应答，resultBean 为
 * {"RESULT":"0","TOTALPAGE":"2","DATA":[{"ORDERID","AMOUNT","STATE","FLIGHT","DEP","ARR","GO_DATE"}]}
 */
public class FlightOrderListResponse extends QZResponseMessage2 {

	private FlightOrderList flightOrderList = new FlightOrderList();

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		JSONObject bean = (JSONObject) obj.get("resultBean");
		flightOrderList = bean == null ? new FlightOrderList() : new FlightOrderList(bean);
	}

	public FlightOrderList getFlightOrderList() {
		return flightOrderList;
	}
}
