/*
 * Parses a train list response by overriding parseBody of QZResponseMessage2: it takes the
 * resultBean object and wraps it in a TrainOrderList. A missing resultBean gives an empty
 * TrainOrderList whose RESULT is null, so a check for "0" fails.
 */
package com.vallanor.impay.train;

import com.vallanor.impay.protocol.QZResponseMessage2;

import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 火车票订单查询（GetHistoryOrderList）与车次查询的应答，resultBean 为
 * {"RESULT":"0","TOTALPAGE":"1","DATA":[{"TRAIN_NO","AMOUNT","GO_DATE","STATE","DEP","ARR","GO_TIME","TO_TIME"}]}
 */
public class TrainOrderListResponse extends QZResponseMessage2 {

	private TrainOrderList trainOrderList = new TrainOrderList();

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		JSONObject bean = (JSONObject) obj.get("resultBean");
		trainOrderList = bean == null ? new TrainOrderList() : new TrainOrderList(bean);
	}

	public TrainOrderList getTrainOrderList() {
		return trainOrderList;
	}
}
