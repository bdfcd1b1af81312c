/*
 * Mutable, serializable bean for one bill line, filled field by field through setters and read
 * through getters. Every value is kept as a string, so amounts stay unparsed until they are shown.
 * localLogNo and tradeCode can be set but have no getters.
 */
package com.vallanor.impay.laterpay;

import java.io.Serializable;

/**
 * 账单记录（getJFPalDetailNew 应答 resultBean 中的一条）；金额、余额、手续费以分为单位，payTag 0 加 1 减 2 中性。
 */
public class TransRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private String transName;
	private String localLogNo;
	private String localDate;
	private String localTime;
	private String account;
	private String account2;
	/**
	 * A string in fen, so "1234" means 12.34.
	 */
	private String amount;
	private String bizAmount;
	private String fee;
	private String mobileno;
	private String mobileno2;
	private String tradeCode;
	private String status;
	private String payType;
	private String balance;
	/**
	 * Held as the text "0", "1" or "2", so compare it with string equality, not as a number.
	 */
	private String payTag;

	public String getTransName() {
		return transName;
	}

	public void setTransName(String transName) {
		this.transName = transName;
	}

	public void setLocalLogNo(String localLogNo) {
		this.localLogNo = localLogNo;
	}

	public String getLocalDate() {
		return localDate;
	}

	public void setLocalDate(String localDate) {
		this.localDate = localDate;
	}

	public String getLocalTime() {
		return localTime;
	}

	public void setLocalTime(String localTime) {
		this.localTime = localTime;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccount2() {
		return account2;
	}

	public void setAccount2(String account2) {
		this.account2 = account2;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBizAmount() {
		return bizAmount;
	}

	public void setBizAmount(String bizAmount) {
		this.bizAmount = bizAmount;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getMobileno() {
		return mobileno;
	}

	public void setMobileno(String mobileno) {
		this.mobileno = mobileno;
	}

	public String getMobileno2() {
		return mobileno2;
	}

	public void setMobileno2(String mobileno2) {
		this.mobileno2 = mobileno2;
	}

	public void setTradeCode(String tradeCode) {
		this.tradeCode = tradeCode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getPayTag() {
		return payTag;
	}

	public void setPayTag(String payTag) {
		this.payTag = payTag;
	}
}
