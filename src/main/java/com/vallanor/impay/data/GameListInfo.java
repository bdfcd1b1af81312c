/*
 * Mutable holder for one game's id and name, both strings that start null.
 */
package com.vallanor.impay.data;

/**
 * 游戏充值的游戏（大类）：编号与名称。
 */
public class GameListInfo {

	private String cardid;
	private String cardname;

	public String getCardid() { return cardid; }
	public void setCardid(String cardid) { this.cardid = cardid; }
	public String getCardname() { return cardname; }
	public void setCardname(String cardname) { this.cardname = cardname; }
}
