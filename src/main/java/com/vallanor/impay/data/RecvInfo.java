/*
 * Serializable pair of payer phone number and amount for one received payment, both kept as
 * strings with no conversion.
 */
package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * 收款记录（GetJFPalPrePayDetail 应答 transSet 中的一条）：付款手机号、金额。
 */
public class RecvInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String phoneNumber;
	private String amount;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
