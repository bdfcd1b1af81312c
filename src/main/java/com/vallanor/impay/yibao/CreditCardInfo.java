/*
 * Holds one bound credit card as a fixed record: the issuing bank name, binding id, card number
 * and holder name. It is Serializable, so it can travel inside an Intent or Bundle.
 */
package com.vallanor.impay.yibao;

import java.io.Serializable;

/**
 * 易宝无卡支付已绑定的信用卡：发卡行、绑卡编号、卡号、持卡人姓名。
 */
public class CreditCardInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String bankname;
	private final String bindid;
	private final String card;
	private final String name;

	public CreditCardInfo(String bankname, String bindid, String card, String name) {
		this.bankname = bankname;
		this.bindid = bindid;
		this.card = card;
		this.name = name;
	}

	public String getBankname() {
		return bankname;
	}

	public String getBindid() {
		return bindid;
	}

	public String getCard() {
		return card;
	}

	public String getName() {
		return name;
	}
}
