/*
 * Mutable holder for one delivery address. It is not Serializable, so it cannot be passed as a
 * Serializable extra.
 */
package com.vallanor.impay.data;

/**
 * 收货人地址：编号（地址列表中的序号，从 1 起）、姓名、省市、详细地址、邮编、手机号。
 */
public class ContactInfo {

	/**
	 * An int that defaults to 0 when never set, below the first valid number 1.
	 */
	private int contactId;
	/**
	 * The string fields default to null, not to empty strings.
	 */
	private String contactName;
	private String contactCity;
	private String contactAddress;
	private String contactPost;
	private String contactPhoneNum;

	public int getContactId() { return contactId; }
	public void setContactId(int contactId) { this.contactId = contactId; }
	public String getContactName() { return contactName; }
	public void setContactName(String contactName) { this.contactName = contactName; }
	public String getContactCity() { return contactCity; }
	public void setContactCity(String contactCity) { this.contactCity = contactCity; }
	public String getContactAddress() { return contactAddress; }
	public void setContactAddress(String contactAddress) { this.contactAddress = contactAddress; }
	public String getContactPost() { return contactPost; }
	public void setContactPost(String contactPost) { this.contactPost = contactPost; }
	public String getContactPhoneNum() { return contactPhoneNum; }
	public void setContactPhoneNum(String contactPhoneNum) { this.contactPhoneNum = contactPhoneNum; }
}
