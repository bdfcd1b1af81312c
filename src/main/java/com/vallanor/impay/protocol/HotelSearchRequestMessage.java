/*
 * Carries the hotel search conditions as plain settable fields; no request text is built here.
 * Several fields, including the coordinates, prices and paging, have only setters in this class.
 */
package com.vallanor.impay.protocol;

/**
 * 酒店查询（YJHotelSearchPub）的请求条件
 */
public class HotelSearchRequestMessage {
	private String cityName;
	private String cityLongitude;
	private String cityLatitude;
	private String checkInDate;
	private String checkOutDate;
	/**
	 * The int conditions stay 0 if never set, so a search that sets no star or price holds zeros.
	 */
	private int star;
	private int lowPrice;
	private int highPrice;
	private String keyword;
	/**
	 * A second keyword field alongside keyword; either may stay null.
	 */
	private String keyword_street;
	/**
	 * pageSize and pageNum also default to 0; HotelSearchResponseMessage reports page numbers
	 * starting from 0.
	 */
	private int pageSize;
	private int pageNum;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCityLongitude(String cityLongitude) {
		this.cityLongitude = cityLongitude;
	}

	public void setCityLatitude(String cityLatitude) {
		this.cityLatitude = cityLatitude;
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

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public void setLowPrice(int lowPrice) {
		this.lowPrice = lowPrice;
	}

	public void setHighPrice(int highPrice) {
		this.highPrice = highPrice;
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

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
}
