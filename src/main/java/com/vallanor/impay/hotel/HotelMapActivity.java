package com.vallanor.impay.hotel;

/**
 * 酒店地图的配置：百度地图 Web 服务（逆地理编码）的 key。
 * 发布时由系统属性 baidu_map_key 给出，未给出时为空串。
 */
public class HotelMapActivity {
	public static final String mapKey = System.getProperty("baidu_map_key", "");
}
