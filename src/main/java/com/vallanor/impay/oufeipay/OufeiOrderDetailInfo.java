/*
 * Holds the number, secret and expiry of one bought card as raw strings, filled by
 * OufeiOrderDetailResponse.parseBody; no check or formatting is applied to any field.
 */
package com.vallanor.impay.oufeipay;

/**
 * 一张已购礼品卡的卡号、卡密与有效期（OFKMOrderDetailInfo 的一项）。
 */
public class OufeiOrderDetailInfo {

	private String cardno;
	private String cardpws;
	private String expiretime;

	public String getCardno() { return cardno; }
	public void setCardno(String cardno) { this.cardno = cardno; }
	public String getCardpws() { return cardpws; }
	public void setCardpws(String cardpws) { this.cardpws = cardpws; }
	public String getExpiretime() { return expiretime; }
	public void setExpiretime(String expiretime) { this.expiretime = expiretime; }
}
