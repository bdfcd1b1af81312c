/*
 * Carries one hotel's details, its room list and the chosen stay dates between screens as a
 * Serializable Intent extra. HotelFillTableActivity computes the nights from idate and odate and
 * picks a room from rooms by the roomIndex extra.
 */
package com.vallanor.impay.hotel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 酒店查询结果中的一家酒店，含其房型；idate/odate 为入住、离店日期（yyyy-MM-dd）
 */
public class Hotel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String hotelId;
	private String hotelName;
	private String address;
	private String phone;
	private String intro;
	/**
	 * HotelDetailActivity shows this value between a "￥" prefix and a "起" suffix.
	 */
	private String lowestPrice;
	private String starCode;
	private String picUrl;
	/**
	 * Check-in date as yyyy-MM-dd. It is sent as checkindate and parsed with that pattern, so
	 * another format leaves the night count at 0.
	 */
	private String idate;
	private String odate;
	/**
	 * Always non-null and exposed only by reference, so callers add rooms to the returned list.
	 * Serializing the hotel also requires every Room to be serializable.
	 */
	private ArrayList<Room> rooms = new ArrayList<Room>();

	public String getHotelId() {
		return hotelId;
	}

	public void setHotelId(String hotelId) {
		this.hotelId = hotelId;
	}

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getLowestPrice() {
		return lowestPrice;
	}

	public void setLowestPrice(String lowestPrice) {
		this.lowestPrice = lowestPrice;
	}

	public String getStarCode() {
		return starCode;
	}

	public void setStarCode(String starCode) {
		this.starCode = starCode;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getIdate() {
		return idate;
	}

	public void setIdate(String idate) {
		this.idate = idate;
	}

	public String getOdate() {
		return odate;
	}

	public void setOdate(String odate) {
		this.odate = odate;
	}

	public ArrayList<Room> getRooms() {
		return rooms;
	}
}
