/*
 * Serializable bean for one transaction history row, with ten string fields and no logic. Amounts
 * and fee are kept as given, and date and time stay in separate fields that are never combined
 * here.
 */
package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * 交易记录（GetJFPalDetail2 应答中的一条）：名称、类型、手续费、金额、日期时间、状态、双方账户。
 */
public class TransactionInfo implements Serializable {
	/**
	 * A fixed version lets older serialized copies load after a field is added, but a field whose
	 * type changes makes loading fail.
	 */
	private static final long serialVersionUID = 1L;
	private String transName;
	private String transType;
	/**
	 * Server amounts are in fen per MoneyEncoder's note, so a fee of "1250" shows as ￥12.50
	 * through decodeFormat. transAmount and transBizAmount are read the same way.
	 */
	private String fee;
	private String transAmount;
	private String transBizAmount;
	/**
	 * Date and time arrive as two separate strings; a reader that needs both must join them
	 * itself.
	 */
	private String transDate;
	private String transTime;
	private String payTag;
	private String account2;
	private String transAccount;

	public String getTransName() {
		return transName;
	}

	public void setTransName(String transName) {
		this.transName = transName;
	}

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getTransAmount() {
		return transAmount;
	}

	public void setTransAmount(String transAmount) {
		this.transAmount = transAmount;
	}

	public String getTransBizAmount() {
		return transBizAmount;
	}

	public void setTransBizAmount(String transBizAmount) {
		this.transBizAmount = transBizAmount;
	}

	public String getTransDate() {
		return transDate;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	public String getTransTime() {
		return transTime;
	}

	public void setTransTime(String transTime) {
		this.transTime = transTime;
	}

	public String getPayTag() {
		return payTag;
	}

	public void setPayTag(String payTag) {
		this.payTag = payTag;
	}

	public String getAccount2() {
		return account2;
	}

	public void setAccount2(String account2) {
		this.account2 = account2;
	}

	public String getTransAccount() {
		return transAccount;
	}

	public void setTransAccount(String transAccount) {
		this.transAccount = transAccount;
	}
}
