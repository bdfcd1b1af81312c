/*
 * Mutable holder for one prepaid card. All values are strings, so the balance is kept exactly as
 * received, with no number parsing.
 */
package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * 预付卡信息：卡号、别名、余额、卡序号。
 */
public class CardInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cardId;
	private String cardAliasName;
	private String cardBalance;
	private String cardIdx;

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getCardAliasName() {
		return cardAliasName;
	}

	public void setCardAliasName(String cardAliasName) {
		this.cardAliasName = cardAliasName;
	}

	public String getCardBalance() {
		return cardBalance;
	}

	public void setCardBalance(String cardBalance) {
		this.cardBalance = cardBalance;
	}

	public String getCardIdx() {
		return cardIdx;
	}

	public void setCardIdx(String cardIdx) {
		this.cardIdx = cardIdx;
	}

	/** 清空卡信息 */
	public void clear() {
		// Resets every field to null, so afterwards the getters return null, the same as for a new
		// object.
		cardId = null;
		cardAliasName = null;
		cardBalance = null;
		cardIdx = null;
	}
}
