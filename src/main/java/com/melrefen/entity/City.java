/*
 * One city from the city list XML: XmlParse sets its fields by reflection and appends each
 * following district to its list.
 */
package com.melrefen.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市:名称、城市编号和它的区域
 */
public class City implements Serializable {

	private String city = "";
	private String cityNo = "";
	private List<District> district = new ArrayList<District>();

	public String getCity() {
		return city;
	}

	public String getCityNo() {
		return cityNo;
	}

	public List<District> getDistrict() {
		return district;
	}
}
