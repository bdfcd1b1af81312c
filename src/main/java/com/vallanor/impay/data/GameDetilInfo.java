/*
 * Mutable holder for one recharge option of a game. All values are strings, so the caller must
 * parse innum, amounts and pervalue.
 */
package com.vallanor.impay.data;

/**
 * 游戏的充值类型：编号、名称、库存 innum、可选张数 amounts（逗号分隔，每项是张数或 "最小-最大"）、
 * 每张面值 pervalue（元）。
 */
public class GameDetilInfo {

	private String cardid;
	private String cardname;
	private String innum;
	/**
	 * For example "1,5,10-20" offers 1 or 5 cards, or any count from 10 to 20.
	 */
	private String amounts;
	private String pervalue;

	public String getCardid() { return cardid; }
	public void setCardid(String cardid) { this.cardid = cardid; }
	public String getCardname() { return cardname; }
	public void setCardname(String cardname) { this.cardname = cardname; }
	public String getInnum() { return innum; }
	public void setInnum(String innum) { this.innum = innum; }
	public String getAmounts() { return amounts; }
	public void setAmounts(String amounts) { this.amounts = amounts; }
	public String getPervalue() { return pervalue; }
	public void setPervalue(String pervalue) { this.pervalue = pervalue; }
}
