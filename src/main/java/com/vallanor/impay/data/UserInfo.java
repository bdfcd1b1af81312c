/*
 * Unlike most beans in this package, this class does not implement Serializable. All ten fields
 * are strings stored exactly as given, so flags such as authFlag and vipCert must be compared as
 * text by whoever reads them.
 */
package com.vallanor.impay.data;

/**
 * UserInfoQuery 返回的用户信息（实名认证标志、客户号、证件、姓名、邮箱、备注、高级认证、性别、头像地址 memo）。
 */
public class UserInfo {
	/**
	 * Text flag with no fixed values in this class; an unset field reads as null, not as a false
	 * value.
	 */
	private String authFlag;
	private String customerId;
	private String certPid;
	/**
	 * Describes which kind of document certPid holds; the two fields are set separately and never
	 * checked against each other.
	 */
	private String certType;
	private String realName;
	private String email;
	private String remark;
	private String vipCert;
	private String gender;
	private String memo;

	public String getAuthFlag() {
		return authFlag;
	}

	public void setAuthFlag(String authFlag) {
		this.authFlag = authFlag;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCertPid() {
		return certPid;
	}

	public void setCertPid(String certPid) {
		this.certPid = certPid;
	}

	public String getCertType() {
		return certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getVipCert() {
		return vipCert;
	}

	public void setVipCert(String vipCert) {
		this.vipCert = vipCert;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
