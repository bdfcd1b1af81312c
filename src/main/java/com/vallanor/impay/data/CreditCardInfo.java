/*
 * Mutable, serializable holder for one credit card. lastDay is a string taken as given, with no
 * date parsing, and every field starts null.
 */
package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * 信用卡信息：卡号、持卡人、最后还款日。
 */
public class CreditCardInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cardId;
	private String realName;
	private String lastDay;

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getLastDay() {
		return lastDay;
	}

	public void setLastDay(String lastDay) {
		this.lastDay = lastDay;
	}
}
