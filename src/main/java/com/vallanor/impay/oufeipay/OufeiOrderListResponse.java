/*
 * Builds OufeiOrderListInfo entries from the card-order reply's resultBean array, one per element
 * and in reply order. QZResponseMessage2.parseResponse reads the result code and message first.
 */
package com.vallanor.impay.oufeipay;

import com.vallanor.impay.protocol.QZResponseMessage2;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 卡密订单查询应答（OFKMOrderInfo），resultBean 为
 * [{"cardname","amount","bizTrackNo","ysdate","ystime"}]。
 */
public class OufeiOrderListResponse extends QZResponseMessage2 {

	private ArrayList<OufeiOrderListInfo> orderListInfos;

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		// A new list each time; an absent resultBean gives an empty list, so once a parse has run
		// callers can check the size instead of testing for null.
		orderListInfos = new ArrayList<OufeiOrderListInfo>();
		JSONArray array = (JSONArray) obj.get("resultBean");
		if (array == null) {
			return;
		}
		for (Object o : array) {
			JSONObject item = (JSONObject) o;
			OufeiOrderListInfo info = new OufeiOrderListInfo();
			info.setCardname((String) item.get("cardname"));
			info.setAmount((String) item.get("amount"));
			info.setBizTrackNo((String) item.get("bizTrackNo"));
			info.setYsdate((String) item.get("ysdate"));
			info.setYstime((String) item.get("ystime"));
			orderListInfos.add(info);
		}
	}

	public ArrayList<OufeiOrderListInfo> getOrderListInfos() {
		return orderListInfos;
	}
}
