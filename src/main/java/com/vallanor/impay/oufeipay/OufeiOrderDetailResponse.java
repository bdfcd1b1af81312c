/*
 * Parses the card-detail reply into one OufeiOrderDetailInfo per resultBean element, keeping the
 * order the server sent. QZResponseMessage2.parseResponse reads the result code first and then
 * calls parseBody.
 */
package com.vallanor.impay.oufeipay;

import com.vallanor.impay.protocol.QZResponseMessage2;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 卡密明细应答（OFKMOrderDetailInfo），resultBean 为 [{"cardno","cardpws","expiretime"}]。
 */
public class OufeiOrderDetailResponse extends QZResponseMessage2 {

	private ArrayList<OufeiOrderDetailInfo> orderDetailInfos;

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		// Replaced on each parse, so an earlier reply's cards never linger; no resultBean means an
		// empty list.
		orderDetailInfos = new ArrayList<OufeiOrderDetailInfo>();
		JSONArray array = (JSONArray) obj.get("resultBean");
		if (array == null) {
			return;
		}
		for (Object o : array) {
			JSONObject item = (JSONObject) o;
			OufeiOrderDetailInfo info = new OufeiOrderDetailInfo();
			info.setCardno((String) item.get("cardno"));
			info.setCardpws((String) item.get("cardpws"));
			info.setExpiretime((String) item.get("expiretime"));
			orderDetailInfos.add(info);
		}
	}

	/**
	 * Returns null until the first parse.
	 */
	public ArrayList<OufeiOrderDetailInfo> getOrderDetailInfos() {
		return orderDetailInfos;
	}
}
