package com.melrefen.config;

/**
 * 优惠券(叮叮)服务的地址和密钥。服务用 HTTP GET 回答 GBK 编码的 XML(格式见 XmlParse)。
 */
public class DingdingUrl {

	private static final String BASE = "http://coupon.example/dingding/";
	/** 城市、区域、商圈列表 */
	public static final String cityUrl = BASE + "cityList";
	/** 优惠券列表,参数见 CouponListImpl */
	public static final String couponListUrl = BASE + "couponList";
	/** 商户(POI)详情,参数 poiId */
	public static final String poiInfoUrl = BASE + "poiInfo";
	public static final String apiKey = "YOUR_DINGDING_API_KEY";
	public static final String baiduMapKey = "YOUR_BAIDU_API_KEY";
}
