/*
 * Serializable row of a points statement. All seven fields are kept as the strings the server
 * sent, so any arithmetic or date formatting is left to the code that reads them.
 */
package com.vallanor.impay.score;

import java.io.Serializable;

/**
 * 一条积分明细：类型（"获取积分" 为增加，其余为扣减）、日期 yyyyMMdd、时间 HHmmss、
 * 支付方式、积分余额 pointNum、本次积分 payScoreNum、状态 payState（0 至 4）。
 */
public class ScoreDetail implements Serializable {

	/**
	 * Serialization checks this value when reading back, so it stays fixed while the fields remain
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String type;
	private String date;
	private String time;
	private String payType;
	/**
	 * Text such as "120", not a number; parse it before adding or comparing.
	 */
	private String pointNum;
	private String payScoreNum;
	private String payState;

	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getPayType() { return payType; }
	public void setPayType(String payType) { this.payType = payType; }
	public String getPointNum() { return pointNum; }
	public void setPointNum(String pointNum) { this.pointNum = pointNum; }
	public String getPayScoreNum() { return payScoreNum; }
	public void setPayScoreNum(String payScoreNum) { this.payScoreNum = payScoreNum; }
	public String getPayState() { return payState; }
	public void setPayState(String payState) { this.payState = payState; }
}
