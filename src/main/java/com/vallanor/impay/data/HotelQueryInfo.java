/*
 * Mutable, serializable set of hotel search conditions; the strings start null and the numeric
 * fields start at 0.
 */
package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * 酒店查询条件：城市（名称及经纬度）、入住/离店日期、价格区间、星级、关键字、商圈或地址
 */
public class HotelQueryInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cityName;
	/**
	 * Latitude and longitude are kept as strings, so the caller must parse them before computing
	 * with them.
	 */
	private String cityLat;
	private String cityLon;
	/**
	 * Dates are plain strings; nothing here checks their format or that check-out comes after
	 * check-in.
	 */
	private String checkInDate;
	private String checkOutDate;
	/**
	 * The price bounds are ints that default to 0; nothing checks that lowPrice is at most
	 * highPrice.
	 */
	private int lowPrice;
	private int highPrice;
	/**
	 * Defaults to 0 when never set.
	 */
	private int star;
	private String keyword;
	private String keyword_street;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityLat() {
		return cityLat;
	}

	public void setCityLat(String cityLat) {
		this.cityLat = cityLat;
	}

	public String getCityLon() {
		return cityLon;
	}

	public void setCityLon(String cityLon) {
		this.cityLon = cityLon;
	}

	public String getCheckInDate() {
		return checkInDate;
	}

	public void setCheckInDate(String checkInDate) {
		this.checkInDate = checkInDate;
	}

	public String getCheckOutDate() {
		return checkOutDate;
	}

	public void setCheckOutDate(String checkOutDate) {
		this.checkOutDate = checkOutDate;
	}

	public int getLowPrice() {
		return lowPrice;
	}

	public void setLowPrice(int lowPrice) {
		this.lowPrice = lowPrice;
	}

	public int getHighPrice() {
		return highPrice;
	}

	public void setHighPrice(int highPrice) {
		this.highPrice = highPrice;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword_street() {
		return keyword_street;
	}

	public void setKeyword_street(String keyword_street) {
		this.keyword_street = keyword_street;
	}
}
