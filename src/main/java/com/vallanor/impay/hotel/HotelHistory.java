/*
 * Immutable, serializable record of one hotel booking: the constructor sets every value once and
 * the getters only read them. Being Serializable lets it travel as an Intent extra.
 */
package com.vallanor.impay.hotel;

import java.io.Serializable;

/**
 * 一条酒店预订记录：订单号、酒店、总价，下单日期 yyyyMMdd、时间 HHmmss
 */
public class HotelHistory implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderid;
	private String hotelName;
	/**
	 * Kept as text, exactly as stored and shown, with no numeric parsing.
	 */
	private String totalprice;
	private String orderdate;
	private String ordertime;

	public HotelHistory(String orderid, String hotelName, String totalprice, String orderdate, String ordertime) {
		this.orderid = orderid;
		this.hotelName = hotelName;
		this.totalprice = totalprice;
		this.orderdate = orderdate;
		this.ordertime = ordertime;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getHotelName() {
		return hotelName;
	}

	public String getTotalprice() {
		return totalprice;
	}

	public String getOrderdate() {
		return orderdate;
	}

	public String getOrdertime() {
		return ordertime;
	}
}
