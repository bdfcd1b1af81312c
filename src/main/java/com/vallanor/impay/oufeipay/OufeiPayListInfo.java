/*
 * Raw id and name of one card kind, filled by OufeiInfoResponse.parseBody and kept as sent.
 */
package com.vallanor.impay.oufeipay;

/**
 * 卡密商品的种类：编号与名称（OFKMListProduct 的一项）。
 */
public class OufeiPayListInfo {

	private String cardid;
	private String cardname;

	public String getCardid() { return cardid; }
	public void setCardid(String cardid) { this.cardid = cardid; }
	public String getCardname() { return cardname; }
	public void setCardname(String cardname) { this.cardname = cardname; }
}
