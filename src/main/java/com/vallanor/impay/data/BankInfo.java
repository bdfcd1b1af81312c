/*
 * Mutable holder for a bank card or bank branch record. Every field is a nullable string with a
 * plain getter and setter, and getLastNo derives a short form of the account number.
 */
package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * 银行卡/银行（总行、支行）信息：开户行、省市、卡号、持卡人、卡序号。
 */
public class BankInfo implements Serializable {
	/**
	 * A fixed serialization version, so serialized instances stay readable while this value is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String bankId;
	private String bankName;
	private String bankBranchId;
	private String bankDistributionName;
	private String bankProvince;
	private String bankProvinceId;
	private String bankCity;
	private String bankCityId;
	private String accountNo;
	private String realName;
	private String cardIdx;
	/**
	 * isUse and isDefault are kept as strings; this class attaches no meaning to their values and
	 * does not check them.
	 */
	private String isUse;
	private String isDefault;

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankBranchId() {
		return bankBranchId;
	}

	public void setBankBranchId(String bankBranchId) {
		this.bankBranchId = bankBranchId;
	}

	public String getBankDistributionName() {
		return bankDistributionName;
	}

	public void setBankDistributionName(String bankDistributionName) {
		this.bankDistributionName = bankDistributionName;
	}

	public String getBankProvince() {
		return bankProvince;
	}

	public void setBankProvince(String bankProvince) {
		this.bankProvince = bankProvince;
	}

	public String getBankProvinceId() {
		return bankProvinceId;
	}

	public void setBankProvinceId(String bankProvinceId) {
		this.bankProvinceId = bankProvinceId;
	}

	public String getBankCity() {
		return bankCity;
	}

	public void setBankCity(String bankCity) {
		this.bankCity = bankCity;
	}

	public String getBankCityId() {
		return bankCityId;
	}

	public void setBankCityId(String bankCityId) {
		this.bankCityId = bankCityId;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getCardIdx() {
		return cardIdx;
	}

	public void setCardIdx(String cardIdx) {
		this.cardIdx = cardIdx;
	}

	public String getIsUse() {
		return isUse;
	}

	public void setIsUse(String isUse) {
		this.isUse = isUse;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	/** 卡号后四位 */
	public String getLastNo() {
		// Returns the account number itself when it is null or has four or fewer characters, e.g.
		// "123" gives "123" and "" gives "".
		if (accountNo == null || accountNo.length() <= 4)
			return accountNo;
		// Otherwise returns the last four characters: "1234567890" gives "7890".
		return accountNo.substring(accountNo.length() - 4);
	}
}
