/*
 * Builds an order-list result from a parsed JSON map. The map constructor copies RESULT and
 * TOTALPAGE as strings and turns each element of an iterable DATA value into a
 * FlightOrderListBean. It reads every field through the shared str helper, so absent keys become
 * null rather than the text "null". The no-argument constructor leaves both strings null and DATA
 * empty.
 */
package com.vallanor.impay.flight;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 机票订单查询（YJAriOrderQuery）的结果：RESULT（"0" 为成功）、总页数与本页订单
 */
public class FlightOrderList {
	private String RESULT;
	private String TOTALPAGE;
	/**
	 * Starts empty and is only appended to in the map constructor, so getDATA never returns null;
	 * a missing or non-iterable DATA leaves it empty.
	 */
	private ArrayList<FlightOrderListBean> DATA = new ArrayList<FlightOrderListBean>();

	public FlightOrderList() {
	}

	public FlightOrderList(Map<?, ?> bean) {
		RESULT = str(bean, "RESULT");
		TOTALPAGE = str(bean, "TOTALPAGE");
		Object data = bean.get("DATA");
		if (data instanceof Iterable) {
			for (Object o : (Iterable<?>) data) {
				// Each element is cast to Map, so a non-map element throws ClassCastException out
				// of the constructor.
				DATA.add(new FlightOrderListBean((Map<?, ?>) o));
			}
		}
	}

	/**
	 * Returns null for a missing key or a null value, otherwise the value's toString, so a number
	 * 2 becomes "2".
	 */
	static String str(Map<?, ?> o, String key) {
		Object v = o.get(key);
		return v == null ? null : v.toString();
	}

	public String getRESULT() {
		return RESULT;
	}

	public String getTOTALPAGE() {
		return TOTALPAGE;
	}

	public ArrayList<FlightOrderListBean> getDATA() {
		return DATA;
	}

	/** 一张机票订单：订单号、金额、状态、航班、出发/到达城市、出发日期 */
	public static class FlightOrderListBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String ORDERID, AMOUNT, STATE, FLIGHT, DEP, ARR, GO_DATE;

		FlightOrderListBean(Map<?, ?> o) {
			ORDERID = str(o, "ORDERID");
			AMOUNT = str(o, "AMOUNT");
			STATE = str(o, "STATE");
			FLIGHT = str(o, "FLIGHT");
			DEP = str(o, "DEP");
			ARR = str(o, "ARR");
			GO_DATE = str(o, "GO_DATE");
		}

		public String getORDERID() {
			return ORDERID;
		}

		public String getAMOUNT() {
			return AMOUNT;
		}

		public String getSTATE() {
			return STATE;
		}

		public String getFLIGHT() {
			return FLIGHT;
		}

		public String getDEP() {
			return DEP;
		}

		public String getARR() {
			return ARR;
		}

		public String getGO_DATE() {
			return GO_DATE;
		}
	}
}
