/*
 * Holds one page of a train order or train query result: the RESULT code, the TOTALPAGE count, and
 * a DATA list of TrainOrderListBean rows. Each row is read from a map by key through str.
 * TrainOrderListResponse builds this object, and a DATA value that is missing or not iterable
 * leaves the list empty.
 */
package com.vallanor.impay.train;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 火车票订单（或车次）查询的结果：RESULT（"0" 为成功）、总页数与本页数据
 */
public class TrainOrderList {
	private String RESULT;
	private String TOTALPAGE;
	private ArrayList<TrainOrderListBean> DATA = new ArrayList<TrainOrderListBean>();

	public TrainOrderList() {
	}

	TrainOrderList(Map<?, ?> bean) {
		RESULT = str(bean, "RESULT");
		TOTALPAGE = str(bean, "TOTALPAGE");
		Object data = bean.get("DATA");
		if (data instanceof Iterable) {
			for (Object o : (Iterable<?>) data) {
				// Each DATA element is cast to a map, so an element of another type throws
				// ClassCastException and aborts the whole parse.
				DATA.add(new TrainOrderListBean((Map<?, ?>) o));
			}
		}
	}

	/**
	 * Follows the same rule as CommonService.str and is also used by PassengerInfo: an absent key
	 * gives null, and any other value gives its toString text.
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

	public ArrayList<TrainOrderListBean> getDATA() {
		return DATA;
	}

	/** 一张火车票（订单）：车次、金额、乘车日期、状态、出发/到达站、开车/到达时间 */
	public static class TrainOrderListBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String TRAIN_NO, AMOUNT, GO_DATE, STATE, DEP, ARR, GO_TIME, TO_TIME;

		TrainOrderListBean(Map<?, ?> o) {
			TRAIN_NO = str(o, "TRAIN_NO");
			AMOUNT = str(o, "AMOUNT");
			GO_DATE = str(o, "GO_DATE");
			STATE = str(o, "STATE");
			DEP = str(o, "DEP");
			ARR = str(o, "ARR");
			GO_TIME = str(o, "GO_TIME");
			TO_TIME = str(o, "TO_TIME");
		}

		public String getTRAIN_NO() {
			return TRAIN_NO;
		}

		public String getAMOUNT() {
			return AMOUNT;
		}

		public String getGO_DATE() {
			return GO_DATE;
		}

		public String getSTATE() {
			return STATE;
		}

		public String getDEP() {
			return DEP;
		}

		public String getARR() {
			return ARR;
		}

		public String getGO_TIME() {
			return GO_TIME;
		}

		public String getTO_TIME() {
			return TO_TIME;
		}
	}
}
