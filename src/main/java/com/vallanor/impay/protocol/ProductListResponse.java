/*
 * Builds one ProductInfo per resultBean element through parseProduct, keeping reply order, with a
 * new list on each parse and an empty one when resultBean is missing. All thirteen fields stay
 * strings, so a productSellPrice of "1999" still means 1999 fen, 19.99 yuan, and is not converted
 * here.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.ProductInfo;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 商品列表应答（MallqueryProductBySmallType），resultBean 为商品数组：
 * [{"productid","productBarcode","productName","productInfo","productSpec","productUnit",
 * "productParPrice","productSellPrice","productCostPrice","productType","isInStock",
 * "productProvider","productImage"}]，价格以分计。
 */
public class ProductListResponse extends QZResponseMessage2 {

	private ArrayList<ProductInfo> list;

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		list = new ArrayList<ProductInfo>();
		JSONArray array = (JSONArray) obj.get("resultBean");
		if (array == null) {
			return;
		}
		for (Object o : array) {
			// Elements must be JSON objects; any other element throws ClassCastException.
			list.add(parseProduct((JSONObject) o));
		}
	}

	/** 一件商品的 JSON 对象转成 ProductInfo */
	private static ProductInfo parseProduct(JSONObject item) {
		ProductInfo p = new ProductInfo();
		p.setProductid((String) item.get("productid"));
		p.setProductBarcode((String) item.get("productBarcode"));
		p.setProductName((String) item.get("productName"));
		p.setProductInfo((String) item.get("productInfo"));
		p.setProductSpec((String) item.get("productSpec"));
		p.setProductUnit((String) item.get("productUnit"));
		p.setProductParPrice((String) item.get("productParPrice"));
		p.setProductSellPrice((String) item.get("productSellPrice"));
		p.setProductCostPrice((String) item.get("productCostPrice"));
		p.setProductType((String) item.get("productType"));
		// The stock state is kept as the raw text sent, not turned into a boolean.
		p.setIsInStock((String) item.get("isInStock"));
		p.setProductProvider((String) item.get("productProvider"));
		p.setProductImage((String) item.get("productImage"));
		return p;
	}

	/**
	 * Returns null before the first parse.
	 */
	public ArrayList<ProductInfo> getList() {
		return list;
	}
}
