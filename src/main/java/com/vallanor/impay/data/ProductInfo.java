/*
 * Serializable bean for one mall product, with string fields and an int purchase count. Prices are
 * stored as given; a fen string such as "9940" shows as ￥99.40 through MoneyEncoder.getPrice.
 * clear() puts the object back in the state of a new instance, with every string null and the
 * count 0.
 */
package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * 商城商品信息。价格以分为单位的数字串，productPurchaseNum 是放入购物车的数量。
 * 同一商品以条形码区分（购物车据此合并）。
 */
public class ProductInfo implements Serializable {

	/**
	 * A fixed version lets older serialized copies load after a field is added, but a field whose
	 * type changes makes loading fail.
	 */
	private static final long serialVersionUID = 1L;

	private String productid;
	private String productBarcode;
	private String productName;
	private String productInfo;
	private String productSpec;
	private String productUnit;
	private String productParPrice;
	private String productSellPrice;
	private String productCostPrice;
	private String productType;
	private String isInStock;
	private String productProvider;
	private String productImage;
	/**
	 * The setter stores any int as given, including 0 or a negative number; nothing in this class
	 * caps or checks it.
	 */
	private int productPurchaseNum;

	public String getProductid() { return productid; }
	public void setProductid(String productid) { this.productid = productid; }
	public String getProductBarcode() { return productBarcode; }
	public void setProductBarcode(String productBarcode) { this.productBarcode = productBarcode; }
	public String getProductName() { return productName; }
	public void setProductName(String productName) { this.productName = productName; }
	public String getProductInfo() { return productInfo; }
	public void setProductInfo(String productInfo) { this.productInfo = productInfo; }
	public String getProductSpec() { return productSpec; }
	public void setProductSpec(String productSpec) { this.productSpec = productSpec; }
	public String getProductUnit() { return productUnit; }
	public void setProductUnit(String productUnit) { this.productUnit = productUnit; }
	public String getProductParPrice() { return productParPrice; }
	public void setProductParPrice(String productParPrice) { this.productParPrice = productParPrice; }
	public String getProductSellPrice() { return productSellPrice; }
	public void setProductSellPrice(String productSellPrice) { this.productSellPrice = productSellPrice; }
	public String getProductCostPrice() { return productCostPrice; }
	public void setProductCostPrice(String productCostPrice) { this.productCostPrice = productCostPrice; }
	public String getProductType() { return productType; }
	public void setProductType(String productType) { this.productType = productType; }
	public String getIsInStock() { return isInStock; }
	public void setIsInStock(String isInStock) { this.isInStock = isInStock; }
	public String getProductProvider() { return productProvider; }
	public void setProductProvider(String productProvider) { this.productProvider = productProvider; }
	public String getProductImage() { return productImage; }
	public void setProductImage(String productImage) { this.productImage = productImage; }
	public int getProductPurchaseNum() { return productPurchaseNum; }
	public void setProductPurchaseNum(int productPurchaseNum) { this.productPurchaseNum = productPurchaseNum; }

	public void clear() {
		// These chained assignments null all thirteen string fields across three lines. A string
		// field added to the class must be added here as well, or its value survives a clear.
		productid = productBarcode = productName = productInfo = productSpec = productUnit = null;
		productParPrice = productSellPrice = productCostPrice = productType = isInStock = null;
		productProvider = productImage = null;
		// The count goes back to 0, the same value a new object starts with.
		productPurchaseNum = 0;
	}
}
