/*
 * Fetches one merchant's details with a GET that carries the POI id and the configured API key. It
 * then parses the GBK reply, re-encoded as UTF-8, with XmlParse.
 */
package com.melrefen.service.impl;

import com.melrefen.config.DingdingUrl;
import com.melrefen.entity.PoiInfo;
import com.melrefen.service.PoiInfoService;
import com.melrefen.util.HttpConnection;
import com.melrefen.util.XmlParse;

import java.io.ByteArrayInputStream;

/**
 * 向优惠券服务 GET poiInfoUrl?poiId=&apiKey=,回答为 GBK 编码的 XML。
 */
public class PoiInfoImpl implements PoiInfoService {

	@Override
	public PoiInfo getPoiInfo(String poiId) {
		try {
			String xml = new HttpConnection().getHttpConnection(DingdingUrl.poiInfoUrl + "?poiId="
					+ CouponListImpl.enc(poiId) + "&apiKey=" + CouponListImpl.enc(DingdingUrl.apiKey), "GBK");
			// Null when the reply holds no poi tag.
			return XmlParse.parsePoiInfoXML(new ByteArrayInputStream(xml.getBytes("UTF-8")), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
