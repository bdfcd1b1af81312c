/*
 * Serializable bean for one utility bill, all fields strings stored as given, tied to a payable
 * item by companyId.
 */
package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * 公共事业账单（QueryPublicUtilities 的应答）：缴费号码、收费单位编号、户名、应缴金额（元）、账期。
 */
public class PublicFeeUserDetailbean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String billKey;
	private String companyId;
	private String userName;
	/**
	 * Held in yuan, unlike the fen amounts described in MoneyEncoder. "56.30" posts as
	 * 000000005630 because its dot sends encodeToPost down the yuan path, but a whole amount such
	 * as "56" has no dot and would be read as 56 fen.
	 */
	private String amount;
	private String billDate;

	public String getBillKey() {
		return billKey;
	}

	public void setBillKey(String billKey) {
		this.billKey = billKey;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBillDate() {
		return billDate;
	}

	public void setBillDate(String billDate) {
		this.billDate = billDate;
	}
}
