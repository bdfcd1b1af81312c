/*
 * Serializable bean for one order, every field a string stored as given with no conversion. A
 * reader must turn realAmt into money itself; a fen value such as "1250" shows as ￥12.50 through
 * MoneyEncoder.decodeFormat.
 */
package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * 订单信息（EnquiryOrder / EnquiryOrder2 应答的 resultBean）：商户号、订单号、描述、商品号、实付金额（分）、订单状态（01 已支付）。
 */
public class OrderInfo implements Serializable {
	/**
	 * With a fixed version, an older serialized copy still loads after a field is added (the new
	 * field comes back null), but changing a field's type makes loading fail.
	 */
	private static final long serialVersionUID = 1L;
	private String merchantId;
	private String orderId;
	private String orderDesc;
	private String productId;
	private String realAmt;
	/**
	 * Kept as text, so a status code such as "01" keeps its leading zero.
	 */
	private String orderStatus;

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderDesc() {
		return orderDesc;
	}

	public void setOrderDesc(String orderDesc) {
		this.orderDesc = orderDesc;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getRealAmt() {
		return realAmt;
	}

	public void setRealAmt(String realAmt) {
		this.realAmt = realAmt;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
}
