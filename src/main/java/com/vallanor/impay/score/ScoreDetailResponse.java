/*
 * Parses one page of the points statement. parseBody normalises the isLast flag and turns each
 * resultBean entry into a ScoreDetail. getIsLast tells the caller whether to stop paging.
 */
package com.vallanor.impay.score;

import com.vallanor.impay.protocol.QZResponseMessage2;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 积分明细分页应答（GetJFPalDetailPoints）：{"result":{...},"isLast":"0","resultBean":
 * [{"type","date","time","payType","pointNum","payScoreNum","payState"}]}，isLast 为 "1" 表示最后一页。
 * 没有 resultBean 时 getScoreDetails 为 null。
 */
public class ScoreDetailResponse extends QZResponseMessage2 {

	private ArrayList<ScoreDetail> scoreDetails;
	/**
	 * Null until parseBody runs; afterwards it is only ever "0" or "1".
	 */
	private String isLast;

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		// Anything other than the string "1" becomes "0". That includes a missing key, and also a
		// numeric 1, because json-simple parses it as a Long. Paging therefore continues unless
		// the server sends exactly "1".
		isLast = "1".equals(obj.get("isLast")) ? "1" : "0";
		// Reset before the null check, so a reply without resultBean returns null instead of an
		// earlier page's list.
		scoreDetails = null;
		JSONArray array = (JSONArray) obj.get("resultBean");
		if (array == null) {
			return;
		}
		scoreDetails = new ArrayList<ScoreDetail>();
		for (Object o : array) {
			JSONObject item = (JSONObject) o;
			ScoreDetail detail = new ScoreDetail();
			detail.setType((String) item.get("type"));
			detail.setDate((String) item.get("date"));
			detail.setTime((String) item.get("time"));
			detail.setPayType((String) item.get("payType"));
			detail.setPointNum((String) item.get("pointNum"));
			detail.setPayScoreNum((String) item.get("payScoreNum"));
			detail.setPayState((String) item.get("payState"));
			scoreDetails.add(detail);
		}
	}

	public ArrayList<ScoreDetail> getScoreDetails() {
		return scoreDetails;
	}

	public String getIsLast() {
		return isLast;
	}
}
