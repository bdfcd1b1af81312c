/*
 * Mutable holder for one receipt's fields. ReceiptUtility reads the getters in the order title,
 * terminal, card, type, serial, date, amount to build the printed text lines.
 */
package com.vallanor.impay.data;

/**
 * 刷卡器打印小票的内容(服务器返回的 printInfo)。
 */
public class DevPrintInfo {

	/**
	 * Unset fields are null, and ReceiptUtility's string concatenation prints them as the word
	 * null.
	 */
	private String title;
	private String psamNo;
	private String cardNo;
	private String type;
	private String transLogo;// 交易流水号
	private String date;
	private String amount;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getPsamNo() { return psamNo; }
	public void setPsamNo(String psamNo) { this.psamNo = psamNo; }
	public String getCardNo() { return cardNo; }
	public void setCardNo(String cardNo) { this.cardNo = cardNo; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getTransLogo() { return transLogo; }
	public void setTransLogo(String transLogo) { this.transLogo = transLogo; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public String getAmount() { return amount; }
	public void setAmount(String amount) { this.amount = amount; }
}
