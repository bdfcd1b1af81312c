/*
 * Turns the coupon service's XML into entities with a pull parser. Each parse method walks start
 * tags in document order and creates the entity for each known tag. fill then copies every
 * attribute into the entity's field of the same name by reflection. Child tags attach to the most
 * recently created parent, so a parent must appear first; nesting and end tags are not checked.
 */
package com.melrefen.util;

import android.util.Xml;

import com.melrefen.entity.City;
import com.melrefen.entity.CouponList;
import com.melrefen.entity.Coupon;
import com.melrefen.entity.District;
import com.melrefen.entity.Merchant;
import com.melrefen.entity.PoiInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析优惠券服务的 XML。每个元素的属性名就是实体的字段名(缺少的属性为空串,缺少的坐标为 0):
 * <pre>
 * &lt;cities&gt;&lt;city city="北京" cityNo="010"&gt;&lt;district district="朝阳区" circle="[国贸][三里屯]"/&gt;&lt;/city&gt;&lt;/cities&gt;
 * &lt;coupons pageEnd="0"&gt;&lt;couponList&gt;
 *     &lt;coupon dis_place="" dis_title="" dis_intro="" dis_imgsrc100="" dis_clicks="" dis_startdate="" dis_expdate="" dis_detailInfo="" dis_desc=""/&gt;
 *     &lt;vCoupon .../&gt;(该商户有多张优惠券时为其全部优惠券,否则没有)
 *     &lt;merchant ca_place="" ca_address="" ca_tel="" ca_x="经度" ca_y="纬度" ca_refpoi="POI编号"/&gt;(零个或多个)
 * &lt;/couponList&gt;&lt;/coupons&gt;(pageEnd 非 0 表示已是最后一页)
 * &lt;poi bhours="" businfo="" payment="" tese=""/&gt;
 * </pre>
 */
public class XmlParse {

	public static List<City> parseCityXML(InputStream in, String encoding) throws Exception {
		List<City> cities = new ArrayList<City>();
		XmlPullParser p = parser(in, encoding);
		for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
			if (e != XmlPullParser.START_TAG) {
				continue;
			}
			if ("city".equals(p.getName())) {
				cities.add(fill(p, new City()));
			} else if ("district".equals(p.getName())) {
				// A district before any city makes get(-1) throw, and the whole parse fails.
				cities.get(cities.size() - 1).getDistrict().add(fill(p, new District()));
			}
		}
		return cities;
	}

	/** 把一页优惠券加入 out,返回 pageEnd */
	public static int parseCouponListXML(InputStream in, String encoding, List<CouponList> out) throws Exception {
		int pageEnd = 0;
		XmlPullParser p = parser(in, encoding);
		for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
			if (e != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = p.getName();
			if ("coupons".equals(tag)) {
				// A missing or non-numeric pageEnd makes parseInt throw; with no coupons tag the
				// result stays 0.
				pageEnd = Integer.parseInt(p.getAttributeValue(null, "pageEnd"));
			} else if ("couponList".equals(tag)) {
				// Later coupon, vCoupon and merchant tags go into this newest entry; a second
				// coupon tag replaces the first.
				out.add(new CouponList());
			} else if ("coupon".equals(tag)) {
				out.get(out.size() - 1).setCoupon(fill(p, new Coupon()));
			} else if ("vCoupon".equals(tag)) {
				out.get(out.size() - 1).getvCoupons().add(fill(p, new Coupon()));
			} else if ("merchant".equals(tag)) {
				out.get(out.size() - 1).getMerchants().add(fill(p, new Merchant()));
			}
		}
		return pageEnd;
	}

	/** 没有 poi 元素时为 null */
	public static PoiInfo parsePoiInfoXML(InputStream in, String encoding) throws Exception {
		XmlPullParser p = parser(in, encoding);
		for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
			// Stops at the first poi tag without reading the rest of the input.
			if (e == XmlPullParser.START_TAG && "poi".equals(p.getName())) {
				return fill(p, new PoiInfo());
			}
		}
		return null;
	}

	private static XmlPullParser parser(InputStream in, String encoding) throws Exception {
		XmlPullParser p = Xml.newPullParser();
		p.setInput(in, encoding);
		return p;
	}

	/** 把当前元素的属性写入实体的同名字段 */
	private static <T> T fill(XmlPullParser p, T entity) throws Exception {
		for (int i = 0; i < p.getAttributeCount(); i++) {
			// An attribute with no field of that exact name, declared in the entity class itself,
			// throws NoSuchFieldException.
			Field f = entity.getClass().getDeclaredField(p.getAttributeName(i));
			f.setAccessible(true);
			String v = p.getAttributeValue(i);
			// double fields get the parsed number, e.g. ca_x="116.4" gives 116.4, and a non-number
			// throws; every other field gets the raw string.
			f.set(entity, f.getType() == double.class ? (Object) Double.parseDouble(v) : v);
		}
		return entity;
	}
}
