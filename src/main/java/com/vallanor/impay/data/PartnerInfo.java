/*
 * Mutable holder for one partner order request, all fields strings; clear() returns it to the
 * state of a new object so it can be filled again.
 */
package com.vallanor.impay.data;

/**
 * 第三方商户（SDK 调用方）的订单请求：商户号、商户订单号、金额、商品号、付款手机号，
 * 由 CommonPayMethodSDKActivity 从 jfsdk:// 地址或扫码内容中解析得到。
 */
public class PartnerInfo {
	private String partnerId;
	private String outTradeNo;
	private String totalFee;
	private String productId;
	private String phoneNumber;

	/**
	 * Sets all five fields to null rather than to empty strings, so after a reset every getter
	 * returns null until its setter runs again.
	 */
	public void clear() {
		partnerId = null;
		outTradeNo = null;
		totalFee = null;
		productId = null;
		phoneNumber = null;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
