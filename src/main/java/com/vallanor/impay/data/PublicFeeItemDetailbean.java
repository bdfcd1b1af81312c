/*
 * Serializable bean for one payable utility item; all five fields are strings stored exactly as
 * given, with no checking.
 */
package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * 公共事业缴费项目：城市、缴费类型、收费单位及其编号，和录入方式
 * （inputType "1"：凭账单条码查询应缴金额；其他：手工填写缴费号码和金额）。
 */
public class PublicFeeItemDetailbean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String city;
	private String itemName;
	private String corporation;
	private String companyId;
	/**
	 * Stored as text with no checks, so any value other than exactly "1", including null or " 1",
	 * falls under the manual-entry case described above.
	 */
	private String inputType;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getCorporation() {
		return corporation;
	}

	public void setCorporation(String corporation) {
		this.corporation = corporation;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getInputType() {
		return inputType;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}
}
