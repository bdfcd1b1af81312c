/*
 * One district of a city, with its business circles packed into one bracketed string; XmlParse
 * fills both fields.
 */
package com.melrefen.entity;

import java.io.Serializable;

/**
 * 城市的区域;circle 为该区域的商圈,写成 "[A][B][C]"
 */
public class District implements Serializable {

	private String district = "";
	private String circle = "";

	public String getDistrict() {
		return district;
	}

	public String getCircle() {
		return circle;
	}

}
