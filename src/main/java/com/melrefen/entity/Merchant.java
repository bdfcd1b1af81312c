/*
 * A shop where a coupon can be used, filled by XmlParse through reflection.
 */
package com.melrefen.entity;

import java.io.Serializable;

/**
 * 使用优惠券的商户(门店);ca_x 为经度,ca_y 为纬度(百度 bd09ll),ca_refpoi 为 POI 编号
 */
public class Merchant implements Serializable {

	private String ca_place = "";
	private String ca_address = "";
	private String ca_tel = "";
	/**
	 * These are the only non-string fields: XmlParse parses their attributes with
	 * Double.parseDouble, and they stay 0 when the attribute is missing.
	 */
	private double ca_x;
	private double ca_y;
	private String ca_refpoi = "";

	public String getCa_place() {
		return ca_place;
	}

	public String getCa_address() {
		return ca_address;
	}

	public String getCa_tel() {
		return ca_tel;
	}

	public double getCa_x() {
		return ca_x;
	}

	public double getCa_y() {
		return ca_y;
	}

	public String getCa_refpoi() {
		return ca_refpoi;
	}

}
