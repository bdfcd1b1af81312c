/*
 * Parses a server answer in XML into a map from the name of each direct child element of the root
 * to that element's text. Fixed field names are then read through getters, which return null when
 * the field is absent. getProductInfo builds a ProductInfo from the same map. setResultValue and
 * cleanValue change the map after parsing.
 */
package com.vallanor.impay.xml;

import com.vallanor.impay.data.ProductInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 服务器应答（XML）的解析结果。应答格式见 HttpsUtils：根元素下每个子元素是一个字段，
 * 元素名即字段名（resultValue、resultMessage、jsonData 以及各业务字段），取其文本。
 */
public class EpaymentXMLData {
	private final HashMap<String, String> values = new HashMap<String, String>();

	/** 解析应答XML；格式不对时抛出异常 */
	public static EpaymentXMLData parse(byte[] xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Entity references stay as their own nodes in the tree instead of being replaced by their
		// text.
		factory.setExpandEntityReferences(false);
		// A malformed document makes this call throw, and the exception passes out of parse to the
		// caller.
		Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
		EpaymentXMLData data = new EpaymentXMLData();
		NodeList nodes = doc.getDocumentElement().getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Only element children count, so whitespace text between the fields is skipped.
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				// getTextContent joins the text of all descendants, so a field with nested
				// elements gives their joined text; a later element with the same name overwrites
				// the earlier one.
				data.values.put(node.getNodeName(), node.getTextContent());
			}
		}
		return data;
	}

	private String get(String name) {
		return values.get(name);
	}

	/** 清空全部字段 */
	public void cleanValue() {
		// After clearing, every getter returns null until setResultValue puts a value back.
		values.clear();
	}

	/** 应答码，0000 为成功 */
	public String getResultValue() { return get("resultValue"); }
	/**
	 * Lets a caller set the result code directly, for example after cleanValue, without parsing
	 * any XML.
	 */
	public void setResultValue(String value) { values.put("resultValue", value); }
	public String getResultMessage() { return get("resultMessage"); }
	/** JSON格式的应答体：{"result":{"resultCode":..,"message":..},"resultBean":..} */
	public String getJSONData() { return get("jsonData"); }

	// 用户信息
	public String getRealName() { return get("realName"); }
	public String getIdentity() { return get("identity"); }
	public String getFlag() { return get("flag"); }
	public String getType() { return get("type"); }
	public String getName() { return get("name"); }
	public String getmUserScore() { return get("mUserScore"); }
	public String getFastCashDay() { return get("fastCashDay"); }

	// 金额（单位分）
	public String getRealAmt() { return get("realAmt"); }
	public String getBalanceValue() { return get("balanceValue"); }
	/** 可提现余额 */
	public String getBalanceB() { return get("balanceB"); }
	public String getCashAmt() { return get("cashAmt"); }
	public String getFee() { return get("fee"); }
	public String getFeeCode() { return get("feeCode"); }
	public String getTotalAmt() { return get("totalAmt"); }
	public String getAmt() { return get("amt"); }
	public String getMoney() { return get("money"); }

	// 交易与卡
	public String getOrderId() { return get("orderId"); }
	public String getPayMode() { return get("payMode"); }
	public String getPrintInfo() { return get("printInfo"); }
	public String getCardInfoList() { return get("cardInfoList"); }
	public String getCardIdx() { return get("cardIdx"); }
	/** 明细列表（JSON）与明细条数（为 0 时界面不显示明细入口） */
	public String getTransSet() { return get("transSet"); }
	public String getLastDetail() { return get("lastDetail"); }

	/** 按条码查询的商品，字段名同 ProductInfo 的属性名 */
	public ProductInfo getProductInfo() {
		// Each property is read by its own element name and missing ones are set to null, so a
		// ProductInfo is returned even for an answer that holds no product.
		ProductInfo p = new ProductInfo();
		p.setProductid(get("productid"));
		p.setProductBarcode(get("productBarcode"));
		p.setProductName(get("productName"));
		p.setProductInfo(get("productInfo"));
		p.setProductSpec(get("productSpec"));
		p.setProductUnit(get("productUnit"));
		p.setProductParPrice(get("productParPrice"));
		p.setProductSellPrice(get("productSellPrice"));
		p.setProductCostPrice(get("productCostPrice"));
		p.setProductType(get("productType"));
		p.setIsInStock(get("isInStock"));
		p.setProductProvider(get("productProvider"));
		p.setProductImage(get("productImage"));
		return p;
	}
}
