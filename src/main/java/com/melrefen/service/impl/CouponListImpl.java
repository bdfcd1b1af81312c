/*
 * Fetches one page of coupons. It builds a GET query from the arguments, decodes the reply as GBK
 * and re-encodes it as UTF-8 for XmlParse. It also records the reply's page-end flag for
 * getPageEnd.
 */
package com.melrefen.service.impl;

import com.melrefen.config.DingdingUrl;
import com.melrefen.entity.CouponList;
import com.melrefen.service.CouponListService;
import com.melrefen.util.HttpConnection;
import com.melrefen.util.XmlParse;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 向优惠券服务 GET couponListUrl?cityNo=&keyword=&category=&page=&pageSize=&center=&lat=&lng=&apiKey=
 * (参数为 UTF-8 URL 编码),回答为 GBK 编码的 XML。
 */
public class CouponListImpl implements CouponListService {

	/**
	 * Only a parse that completes updates this; a failed call keeps the previous page's value.
	 */
	private int pageEnd = 0;

	@Override
	public List<CouponList> getCouponList(String cityNo, String keyword, String categoryNo, String page,
			String pageSize, String center, String latitude, String longitude, String apiKey) {
		try {
			String url = DingdingUrl.couponListUrl + "?cityNo=" + enc(cityNo) + "&keyword=" + enc(keyword)
					+ "&category=" + enc(categoryNo) + "&page=" + enc(page) + "&pageSize=" + enc(pageSize)
					+ "&center=" + enc(center) + "&lat=" + enc(latitude) + "&lng=" + enc(longitude)
					+ "&apiKey=" + enc(apiKey);
			String xml = new HttpConnection().getHttpConnection(url, "GBK");
			List<CouponList> list = new ArrayList<CouponList>();
			pageEnd = XmlParse.parseCouponListXML(new ByteArrayInputStream(xml.getBytes("UTF-8")), "UTF-8", list);
			// An empty page and any failure both give null, so callers cannot tell them apart.
			return list.isEmpty() ? null : list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public int getPageEnd() {
		return pageEnd;
	}

	/**
	 * Null becomes an empty parameter; PoiInfoImpl uses this too.
	 */
	static String enc(String value) throws Exception {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}
}
