/*
 * Parses the transSet text of a utility bill query, a bare JSON array, into one
 * PublicFeeUserDetailbean per bill. It does not go through QZResponseMessage2, so no result code
 * is read.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.PublicFeeUserDetailbean;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * 公共事业账单查询应答（QueryPublicUtilities 的 transSet）：
 * [{"billKey","companyId","userName","amount"（元）,"billDate"}, ...]。
 */
public class PublicFeeInfoRespone {
	private ArrayList<PublicFeeUserDetailbean> list;

	public void parseResponse(String json) throws ParseException {
		if (json == null) {
			// Null input fails with the same exception as malformed text.
			throw new ParseException(ParseException.ERROR_UNEXPECTED_EXCEPTION);
		}
		JSONArray array = (JSONArray) new JSONParser().parse(json);
		// Set only after parsing succeeds, so malformed input leaves the previous list; a JSON
		// object instead of an array throws ClassCastException first.
		list = new ArrayList<PublicFeeUserDetailbean>();
		for (Object o : array) {
			JSONObject item = (JSONObject) o;
			PublicFeeUserDetailbean bill = new PublicFeeUserDetailbean();
			bill.setBillKey((String) item.get("billKey"));
			bill.setCompanyId((String) item.get("companyId"));
			bill.setUserName((String) item.get("userName"));
			bill.setAmount((String) item.get("amount"));
			bill.setBillDate((String) item.get("billDate"));
			list.add(bill);
		}
	}

	public ArrayList<PublicFeeUserDetailbean> getList() {
		return list;
	}
}
