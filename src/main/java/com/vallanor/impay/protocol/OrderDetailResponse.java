/*
 * Fills one OrderInfo from the resultBean object after the shared result code is read. Every field
 * is copied as a string; amount and status are not interpreted here.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.OrderInfo;

import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 订单查询应答（EnquiryOrder / EnquiryOrder2）：resultBean 为订单
 * {"merchantId","orderId","orderDesc","productId","realAmt","orderStatus"}。
 */
public class OrderDetailResponse extends QZResponseMessage2 {

	private OrderInfo order;

	public OrderInfo getOrder() {
		return order;
	}

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		JSONObject bean = (JSONObject) obj.get("resultBean");
		if (bean == null) {
			// A missing resultBean, as with an empty reply string, throws and leaves any earlier
			// order untouched.
			throw new ParseException(ParseException.ERROR_UNEXPECTED_EXCEPTION);
		}
		order = new OrderInfo();
		order.setMerchantId((String) bean.get("merchantId"));
		order.setOrderId((String) bean.get("orderId"));
		order.setOrderDesc((String) bean.get("orderDesc"));
		order.setProductId((String) bean.get("productId"));
		order.setRealAmt((String) bean.get("realAmt"));
		order.setOrderStatus((String) bean.get("orderStatus"));
	}
}
