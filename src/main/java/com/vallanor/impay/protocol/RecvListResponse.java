/*
 * Parses a standalone JSON array string of receipts into RecvInfo entries holding phone number and
 * amount. Unlike the other replies, it runs the parser on the raw string itself instead of going
 * through the shared response base class.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.RecvInfo;
import com.vallanor.impay.utils.LogUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * 收款记录（GetJFPalPrePayDetail 应答的 transSet）：JSON 数组 [{"phoneNumber","amount"}]。
 * 内容无法解析时记录为空。
 */
public class RecvListResponse {

	private ArrayList<RecvInfo> recvInfoList = new ArrayList<RecvInfo>();

	public void parserRecvInfoList(String transSet) {
		// Cleared first, so each call replaces the previous records.
		recvInfoList.clear();
		try {
			// Malformed text, or an item that is not a JSON object, is caught below. The raw input
			// is logged and no exception reaches the caller. A ClassCastException on a later item
			// leaves the items before it in the list.
			JSONArray list = (JSONArray) new JSONParser().parse(transSet);
			for (Object o : list) {
				JSONObject item = (JSONObject) o;
				RecvInfo info = new RecvInfo();
				info.setPhoneNumber((String) item.get("phoneNumber"));
				info.setAmount((String) item.get("amount"));
				recvInfoList.add(info);
			}
		} catch (ParseException e) {
			LogUtil.printError("transSet: " + transSet);
		} catch (ClassCastException e) {
			LogUtil.printError("transSet: " + transSet);
		}
	}

	public ArrayList<RecvInfo> getRecvInfoList() {
		return recvInfoList;
	}

	public int getRecvCount() {
		return recvInfoList.size();
	}
}
