/*
 * Reads one page of transaction history. parseBody takes the isLast flag and the list array from
 * resultBean, then appends one TransactionInfo per entry, carrying ten string fields. Callers use
 * getIsLast to decide whether to request another page, and getTransactionCount for the number of
 * rows read.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.TransactionInfo;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 交易记录应答（GetJFPalDetail2，每页 10 条）：
 * {"result":{...},"resultBean":{"isLast":"1","list":[{"transName","transType","fee","transAmount",
 * "transBizAmount","transDate","transTime","payTag","account2","transAccount"}]}}，isLast 为 "1" 表示最后一页。
 */
public class TransactionListResponse extends QZResponseMessage2 {

	// 解析失败时按最后一页处理，不再翻页
	private String isLast = "1";
	/**
	 * Created once and never cleared, so parsing two replies into the same object appends both
	 * pages.
	 */
	private ArrayList<TransactionInfo> transactionInfoList = new ArrayList<TransactionInfo>();

	public String getIsLast() {
		return isLast;
	}

	public int getTransactionCount() {
		return transactionInfoList.size();
	}

	public ArrayList<TransactionInfo> getTransactionInfoList() {
		return transactionInfoList;
	}

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		JSONObject bean = (JSONObject) obj.get("resultBean");
		if (bean == null) {
			// A reply without resultBean is treated as a parse error here, unlike the list
			// replies, which come back empty. isLast then keeps its default of "1".
			throw new ParseException(ParseException.ERROR_UNEXPECTED_EXCEPTION);
		}
		// String.valueOf turns a missing isLast into the text "null", not "1". A numeric 1 also
		// becomes "1".
		isLast = String.valueOf(bean.get("isLast"));
		JSONArray list = (JSONArray) bean.get("list");
		// A missing list leaves the page empty but keeps the isLast value just read.
		if (list == null) {
			return;
		}
		for (Object o : list) {
			JSONObject item = (JSONObject) o;
			TransactionInfo info = new TransactionInfo();
			info.setTransName((String) item.get("transName"));
			info.setTransType((String) item.get("transType"));
			info.setFee((String) item.get("fee"));
			info.setTransAmount((String) item.get("transAmount"));
			info.setTransBizAmount((String) item.get("transBizAmount"));
			info.setTransDate((String) item.get("transDate"));
			info.setTransTime((String) item.get("transTime"));
			info.setPayTag((String) item.get("payTag"));
			info.setAccount2((String) item.get("account2"));
			info.setTransAccount((String) item.get("transAccount"));
			transactionInfoList.add(info);
		}
	}
}
