/*
 * Maps each subcategory name in resultBean to a ProductInfo on which only the product name is set.
 * The list is rebuilt on each parse and is empty without resultBean.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.ProductInfo;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 商品小类应答（MallqueryProductByType），resultBean 为小类数组 [{"smallType":"手机"}]。
 * 每个小类以 ProductInfo 的商品名带出，商品类别页按名称列出并据此查询商品。
 */
public class ProductSubCategoryResponse extends QZResponseMessage2 {

	private ArrayList<ProductInfo> list;

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		list = new ArrayList<ProductInfo>();
		JSONArray array = (JSONArray) obj.get("resultBean");
		if (array == null) {
			return;
		}
		for (Object o : array) {
			ProductInfo p = new ProductInfo();
			p.setProductName((String) ((JSONObject) o).get("smallType"));
			list.add(p);
		}
	}

	public ArrayList<ProductInfo> getList() {
		return list;
	}
}
