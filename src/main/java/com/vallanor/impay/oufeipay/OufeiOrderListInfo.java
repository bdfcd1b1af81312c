/*
 * Holds one order from the card-order reply as raw strings, filled by
 * OufeiOrderListResponse.parseBody and shown by OufeiOrderListAdapter.
 */
package com.vallanor.impay.oufeipay;

import java.io.Serializable;

/**
 * 一笔卡密订单（OFKMOrderInfo 的一项）：卡名、金额、业务流水号与交易日期、时间；
 * 流水号、日期、时间一起用来查询该单的卡密。
 */
public class OufeiOrderListInfo implements Serializable {

	/**
	 * Fixed serial version: an instance serialized before a field is added still deserializes,
	 * with the added field left null.
	 */
	private static final long serialVersionUID = 1L;

	private String cardname;
	private String amount;
	private String bizTrackNo;
	private String ysdate;
	private String ystime;

	public String getCardname() { return cardname; }
	public void setCardname(String cardname) { this.cardname = cardname; }
	public String getAmount() { return amount; }
	public void setAmount(String amount) { this.amount = amount; }
	public String getBizTrackNo() { return bizTrackNo; }
	public void setBizTrackNo(String bizTrackNo) { this.bizTrackNo = bizTrackNo; }
	public String getYsdate() { return ysdate; }
	public void setYsdate(String ysdate) { this.ysdate = ysdate; }
	public String getYstime() { return ystime; }
	public void setYstime(String ystime) { this.ystime = ystime; }
}
