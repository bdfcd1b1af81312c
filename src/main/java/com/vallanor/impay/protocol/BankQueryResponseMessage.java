/*
 * Parses the bank lookup reply on its own, without QZResponseMessage2, so no result code is read
 * here. It requires a resultBean object, records the last-page flag, then builds one BankInfo per
 * list element. A paging caller checks getBankCount and isLast after each page.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.BankInfo;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * 银行查询应答（GetBankHeadQuarter 总行、GetBankBranch 支行、GetBankCardList2 已绑定银行卡）：
 * {"result":{...},"resultBean":{"isLast":"1","list":[{"bankId","bankName","bankProvinceId",
 * "bankProvince","bankCityId","bankCity","bankBranchId","accountNo","realName","cardIdx",
 * "isUse","isDefault"}]}}，分页查询时 isLast 为 "1" 表示已是最后一页。
 */
public class BankQueryResponseMessage {
	private ArrayList<BankInfo> bankInfoList;
	private boolean last;

	public void parseResponse(String json) throws ParseException {
		if (json == null) {
			// Null input fails with the same exception type as unparseable text.
			throw new ParseException(ParseException.ERROR_UNEXPECTED_EXCEPTION);
		}
		JSONObject obj = (JSONObject) new JSONParser().parse(json);
		JSONObject bean = (JSONObject) obj.get("resultBean");
		if (bean == null) {
			throw new ParseException(ParseException.ERROR_UNEXPECTED_EXCEPTION);
		}
		// valueOf accepts both the string "1" and the number 1, which is parsed as a Long that
		// prints "1". A missing flag becomes "null" and counts as not last.
		last = "1".equals(String.valueOf(bean.get("isLast")));
		// Built after the flag, so a reply without list still reports isLast but has zero banks.
		bankInfoList = new ArrayList<BankInfo>();
		JSONArray list = (JSONArray) bean.get("list");
		if (list == null) {
			return;
		}
		for (Object o : list) {
			JSONObject item = (JSONObject) o;
			BankInfo bank = new BankInfo();
			bank.setBankId((String) item.get("bankId"));
			bank.setBankName((String) item.get("bankName"));
			bank.setBankProvinceId((String) item.get("bankProvinceId"));
			bank.setBankProvince((String) item.get("bankProvince"));
			bank.setBankCityId((String) item.get("bankCityId"));
			bank.setBankCity((String) item.get("bankCity"));
			bank.setBankBranchId((String) item.get("bankBranchId"));
			bank.setAccountNo((String) item.get("accountNo"));
			bank.setRealName((String) item.get("realName"));
			bank.setCardIdx((String) item.get("cardIdx"));
			bank.setIsUse((String) item.get("isUse"));
			bank.setIsDefault((String) item.get("isDefault"));
			bankInfoList.add(bank);
		}
	}

	public ArrayList<BankInfo> getBankInfoList() {
		return bankInfoList;
	}

	public int getBankCount() {
		// Returns 0 rather than throwing before any parse, or after a first parse that failed.
		return bankInfoList == null ? 0 : bankInfoList.size();
	}

	public boolean isLast() {
		return last;
	}
}
