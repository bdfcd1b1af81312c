/*
 * Plain holder for one coupon with no setters: XmlParse writes its private fields by reflection,
 * each from the attribute with exactly the same name.
 */
package com.melrefen.entity;

import java.io.Serializable;

/**
 * 优惠券(字段由 XmlParse 按属性名填入)
 */
public class Coupon implements Serializable {

	/**
	 * Every field starts as an empty string, so a missing attribute reads as empty, not null.
	 * Renaming a field makes XmlParse throw when it meets that attribute.
	 */
	private String dis_place = "";
	private String dis_title = "";
	private String dis_intro = "";
	private String dis_imgsrc100 = "";
	private String dis_clicks = "";
	private String dis_startdate = "";
	private String dis_expdate = "";
	private String dis_detailInfo = "";
	private String dis_desc = "";

	public String getDis_place() {
		return dis_place;
	}

	public String getDis_title() {
		return dis_title;
	}

	public String getDis_intro() {
		return dis_intro;
	}

	public String getDis_imgsrc100() {
		return dis_imgsrc100;
	}

	public String getDis_clicks() {
		return dis_clicks;
	}

	public String getDis_startdate() {
		return dis_startdate;
	}

	public String getDis_expdate() {
		return dis_expdate;
	}

	public String getDis_detailInfo() {
		return dis_detailInfo;
	}

	public String getDis_desc() {
		return dis_desc;
	}

}
