/*
 * Serializable bean for one gift-card product, all strings stored as given. The unit price is in
 * yuan, so "50" shows as ￥50.00 through MoneyEncoder.EncodeFormat.
 */
package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * 趣奇礼品卡商品：类型、商品编号、名称、单价（元）、说明。
 */
public class Record implements Serializable {
	private static final long serialVersionUID = 1L;
	private String productType;
	private String productNo;
	private String productName;
	private String unitprice;
	private String memo;

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getProductNo() {
		return productNo;
	}

	public void setProductNo(String productNo) {
		this.productNo = productNo;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getUnitprice() {
		return unitprice;
	}

	public void setUnitprice(String unitprice) {
		this.unitprice = unitprice;
	}

	/**
	 * Memo has a setter but no getter, so its value can be stored but not read back through this
	 * class.
	 */
	public void setMemo(String memo) {
		this.memo = memo;
	}
}
