/*
 * Process-wide cart shared by every shop screen through getInstance. getProductList hands out the
 * live list itself, so edits made through it change the cart directly. Products are matched by
 * identity or by equal barcode.
 */
package com.vallanor.impay.shop;

import com.vallanor.impay.data.ProductInfo;

import java.util.ArrayList;

/**
 * 商城购物车（单例）。商城各页共用同一个商品列表，购物车页直接显示并删改它；
 * 同一条形码的商品只占一行，数量以最后一次放入的为准。
 */
public class ProductShoppingCart {

	private static ProductShoppingCart instance;

	private final ArrayList<ProductInfo> productList = new ArrayList<ProductInfo>();

	/**
	 * synchronized so only one instance is created, even if two threads make the first call
	 * together.
	 */
	public static synchronized ProductShoppingCart getInstance() {
		if (instance == null) {
			instance = new ProductShoppingCart();
		}
		return instance;
	}

	public ArrayList<ProductInfo> getProductList() {
		return productList;
	}

	/** 购物车中该商品的数量，不在购物车中为 0 */
	public int numbersInShoppingCart(ProductInfo product) {
		ProductInfo inCart = find(product);
		return inCart == null ? 0 : inCart.getProductPurchaseNum();
	}

	/** 放入商品：已在购物车中的改为新的数量，否则加在末尾 */
	public void putProduct(ProductInfo product) {
		ProductInfo inCart = find(product);
		if (inCart == null) {
			productList.add(product);
		} else {
			// The existing entry keeps its object and only the quantity is copied; for example, 3
			// in the cart followed by a put of 5 gives 5, not 8.
			inCart.setProductPurchaseNum(product.getProductPurchaseNum());
		}
	}

	/** 购物车中商品的总件数 */
	public int totalNumber() {
		int total = 0;
		for (ProductInfo p : productList) {
			total += p.getProductPurchaseNum();
		}
		return total;
	}

	public void clear() {
		productList.clear();
	}

	private ProductInfo find(ProductInfo product) {
		for (ProductInfo p : productList) {
			// Matches the same object or an equal non-null barcode. Two products that both lack a
			// barcode match only when they are the same object.
			if (p == product || (p.getProductBarcode() != null && p.getProductBarcode().equals(product.getProductBarcode()))) {
				return p;
			}
		}
		return null;
	}
}
